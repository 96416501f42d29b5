/*
 * Handles the reply to adding a comment: it clears the fragment's loading state, then puts the
 * returned comment at the front of the matching post's commentList and redraws only that row.
 */
package cn.beldarix.loveapp.module.fragment

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.DataInfoBean

class CircleFragmentRequestAddCommentClosure(val fragment: CircleFragment,val objectId: Int, baseActivity: BaseActivity, baseView: BaseView): HttpObserver<DataInfoBean>(baseActivity, baseView) {
    override fun next(t: BaseResponse<DataInfoBean>) {
        fragment.setLoading(false)
        val data = t.data
        data?.let {
            for (i in 0 until fragment.mList.size){
                val item = fragment.mList[i]
                // Only the first post whose id equals objectId is updated; if none matches, or
                // data is null, mList stays as it was.
                if(item.id == objectId){
                    item.commentList.add(0,it)
                    fragment.mAdapter.notifyItemChanged(i)
                    break
                }
            }
        }
    }
}
