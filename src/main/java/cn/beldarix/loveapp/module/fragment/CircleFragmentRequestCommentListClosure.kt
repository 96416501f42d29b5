/*
 * Handles one page of comments for a single post. On a reply it appends the page to
 * objectInfo.commentList, advances its page counter, redraws row pos and sets the load-more row
 * from whether this was the last page. On error it clears the loading flag and shows the load-more
 * row and its text again instead of the spinner.
 */
package cn.beldarix.loveapp.module.fragment

import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.DataInfoBean

class CircleFragmentRequestCommentListClosure(private  val fragment: CircleFragment,private val objectInfo: DataInfoBean,private val pos: Int,private val loadMoreLayout: View,private val loadMoreText: View,private val loadMoreLoading: View, baseActivity: BaseActivity, baseView: BaseView) :
    HttpObserver<BasePageInfoBean<DataInfoBean>>(baseActivity, baseView) {
    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
        objectInfo.isLoading = false
        objectInfo.pageNum = objectInfo.pageNum +1
        val data = t.data
        data?.let {
            objectInfo.commentList.addAll(data.list)
            fragment.mAdapter.notifyItemChanged(pos)
            // isHasMore stores 0 for the last page and 1 otherwise; for example, isIsLastPage true
            // gives 0 and hides loadMoreLayout.
            objectInfo.isHasMore = if(data.isIsLastPage ) 0 else 1
            if(data.isIsLastPage ){
                loadMoreLayout.visibility = View.GONE
            }else{
                loadMoreLayout.visibility = View.VISIBLE
            }
            loadMoreText.visibility = View.VISIBLE
            loadMoreLoading.visibility = View.INVISIBLE
        }
    }

    /**
     * Resets the same views as next, but keeps loadMoreLayout visible whatever page was reached.
     */
    override fun error(errorInfo: String?) {
        super.error(errorInfo)
            objectInfo.isLoading = false
            loadMoreLayout.visibility = View.VISIBLE
            loadMoreText.visibility = View.VISIBLE
            loadMoreLoading.visibility = View.INVISIBLE
    }
}
