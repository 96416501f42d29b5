/*
 * Handles one page of the chat favourites list for ChatShoucangActivity, either the first page
 * (isFirst) or a later one. A successful response advances the activity's pageNum and isLastPage,
 * stops the SmartRefreshLayout indicators, merges the items into mList and notifies mAdapter. The
 * same shared state on the activity then decides whether the empty view and the end-of-list footer
 * appear. On failure, both indicators are stopped and marked as failed.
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

/**
 * 聊天收藏列表分页请求观察者封装
 *
 */
class ChatShoucangRequestDataObserver(private val chatActivity: ChatShoucangActivity,
                                      private val isFirst: Boolean,
                                      activity: BaseActivity,
                                      view: BaseView)
    : HttpObserver<BasePageInfoBean<DataInfoBean>>(activity, view) {

    /**
     * The content view is shown before the null check, so a response without data still leaves the
     * loading state. Nothing else changes in that case.
     */
    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
        chatActivity.showContentView()
        val dataBean = t.data
        if (dataBean != null) {
            // pageNum grows on every successful response, including the first load, so the next
            // request asks for the following page.
            chatActivity.pageNum++
            chatActivity.isLastPage = dataBean.isIsLastPage
            // Load-more is turned off once the server reports the last page, so pulling up no
            // longer fires requests.
            chatActivity.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!chatActivity.isLastPage)
            chatActivity.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            chatActivity.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            if (isFirst) {
                chatActivity.mList.clear()
            }
            // This is taken after the optional clear, so it is where new rows begin. For example,
            // 20 existing rows plus a 10-item page gives notifyItemRangeInserted(20, 10).
            val startPosition = chatActivity.mList.size
            val showList = dataBean.list
            chatActivity.mList.addAll(showList)
            // A first load replaces the whole list, so only a full refresh is correct. Appended
            // pages get an insert notification that keeps the existing rows in place.
            if (isFirst) {
                chatActivity.mAdapter.notifyDataSetChanged()
            } else {
                if (showList != null) {
                    chatActivity.mAdapter.notifyItemRangeInserted(startPosition, showList.size)
                }
            }
            if (chatActivity.mList.isEmpty()) {
                chatActivity.setNoDataView()
            }
            // The footer is added only on the last page and removed otherwise, so it never sits
            // between pages.
            if (chatActivity.isLastPage) {
                chatActivity.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(chatActivity.mViewBottom)
            } else {
                chatActivity.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(chatActivity.mViewBottom)
            }
        }
    }

    override fun error(errorInfo: String?) {
        super.error(errorInfo)
        // Passing false marks the load-more and refresh as failed, so the indicators stop without
        // showing success.
        chatActivity.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
        chatActivity.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
    }

}
