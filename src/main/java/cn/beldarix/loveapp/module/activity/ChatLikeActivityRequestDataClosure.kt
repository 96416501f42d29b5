/*
 * Handles one page of the liked-chat list for ChatLikeActivity, writing into its shared pageNum,
 * isLastPage, mList and mAdapter. isFirst chooses whether the page replaces the list or is
 * appended to it. On success it ends both refresh and load-more on the refresh layout, then shows
 * the empty view or the end-of-list footer. On error both are ended as failed.
 */
package cn.beldarix.loveapp.module.activity

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.loveapp.R

import com.scwang.smartrefresh.layout.SmartRefreshLayout

class ChatLikeActivityRequestDataClosure(val chatActivity: ChatLikeActivity, val isFirst: Boolean,
                          baseActivity: BaseActivity, baseView: BaseView
) : HttpObserver<BasePageInfoBean<DataInfoBean>>(baseActivity, baseView) {

    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
        chatActivity.showContentView()
        t.data?.run {
            // pageNum advances only when data is non-null, so a null payload leaves the next
            // request asking for the same page.
            chatActivity.pageNum++
            chatActivity.isLastPage = this.isIsLastPage
            chatActivity.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!chatActivity.isLastPage)//禁用加载更多
            chatActivity.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            chatActivity.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            if (isFirst) {
                chatActivity.mList.clear()
            }
            // The size before appending is where the new rows start; for example, 20 rows shown
            // plus 10 arriving notifies positions 20 to 29.
            val positionCount = chatActivity.mList.size
            chatActivity.mList.addAll(list)
            if (isFirst) {
                // The list was cleared, so old positions are gone and only a full refresh is
                // correct.
                chatActivity.mAdapter.notifyDataSetChanged()
            } else {
                this.list?.run {
                    chatActivity.mAdapter.notifyItemRangeInserted(positionCount, this.size)//插入
                }
            }
            if (chatActivity.mList.isEmpty()) {//无数据页面
                chatActivity.setNoDataView()
            }
            // The footer is removed when more pages remain, so a refresh after the end was reached
            // drops it again.
            if (chatActivity.isLastPage) {
                chatActivity.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(chatActivity.mViewBottom)
            } else {
                chatActivity.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(chatActivity.mViewBottom)
            }
        }
    }

    override fun error(errorInfo: String?) {
        super.error(errorInfo)
        // The false argument marks the load as failed and stops the layout's spinner.
        chatActivity.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
        chatActivity.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
    }

}
