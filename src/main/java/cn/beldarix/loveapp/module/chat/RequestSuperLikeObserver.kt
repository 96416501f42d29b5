/*
 * Handles the HTTP result of a super-like request made from ChatActivity. Both the success and
 * failure paths re-enable the TextView that triggered the request, store a super type on the
 * activity and pass further work to the activity's background executor.
 */
package cn.beldarix.loveapp.module.chat

import android.widget.TextView

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.ResultBean

class RequestSuperLikeObserver(private val outer: ChatActivity, private val textView: TextView, private val superType: Int, activity: BaseActivity, view: BaseView) : HttpObserver<ResultBean>(activity,view) {
    override fun error(errorInfo: String?) {
        super.error(errorInfo)
        textView.isEnabled = true
        // On failure the activity gets back the superType that was requested, not a server value.
        outer.superTypeResult = superType
        App.getExecutors(outer.mContext).execute(ChatActivityRequestSuperLikeErrorClosure1x1(outer, superType))
    }

    override fun next(t: BaseResponse<ResultBean>) {
        textView.isEnabled = true
        val data = t.data
        // A response without data re-enables the view but leaves superTypeResult unchanged and
        // starts no runnable.
        if (data != null) {
            outer.superTypeResult = data!!.result
            App.getExecutors(outer.mContext).execute(ChatActivityRequestSuperLikeNextClosure1x1(outer, data!!))
        }
    }
}
