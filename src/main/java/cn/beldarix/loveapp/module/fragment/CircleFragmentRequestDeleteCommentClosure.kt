/*
 * Handles the reply to deleting a comment: it clears the fragment's loading state, removes the
 * first entry in commentList whose id is commentId, and redraws the post row at pos.
 */
package cn.beldarix.loveapp.module.fragment

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.DataInfoBean

class CircleFragmentRequestDeleteCommentClosure(private val fragment: CircleFragment, private val commentList: ArrayList<DataInfoBean>,private val commentId: Int,private val pos: Int, baseActivity: BaseActivity,baseView: BaseView) : HttpObserver<String>(baseActivity, baseView) {
    override fun next(t: BaseResponse<String>) {
        fragment.setLoading(false)
        // The response body is not read; the removal runs on every call to next, and nothing
        // changes if no id matches.
        for (i in 0 until commentList.size){
            val comment = commentList[i]
            if(comment.id == commentId){
                commentList.removeAt(i)
                fragment.mAdapter.notifyItemChanged(pos)
                break
            }
        }
    }
}
