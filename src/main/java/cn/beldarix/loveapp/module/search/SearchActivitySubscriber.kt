/*
 * Handles one page of a person search for SearchActivity and writes the result straight into the
 * activity's list, adapter, paging fields and refresh layout. isFirst marks a fresh search or
 * refresh that replaces the list; otherwise the page is appended.
 */
package cn.beldarix.loveapp.module.search

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.loveapp.R

import com.scwang.smartrefresh.layout.SmartRefreshLayout

class SearchActivitySubscriber(private val activity: SearchActivity,
                                        private val isFirst: Boolean,
                                        baseActivity: BaseActivity,
                                        baseView: BaseView) : HttpObserver<BasePageInfoBean<PersonInfoBean>>(baseActivity, baseView) {
    override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
        activity.showContentView()
        activity.setLoading(false)
        // When data is null, only the content view and the loading flag change; the page number
        // and the refresh indicators stay as they were.
        t.data?.let {
            ++activity.pageNum
            activity.isLastPage = it.isIsLastPage
            activity.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!activity.isLastPage)
            activity.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            activity.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            if (isFirst) {
                activity.mList.clear()
            }
            // The insert starts at the old size: 20 rows plus a page of 10 notifies positions 20
            // to 29.
            val position: Int = activity.mList.size
            if (it.list != null) activity.mList.addAll(it.list)
            if (isFirst) {
                activity.mAdapter.notifyDataSetChanged()
            } else {
                if (it.list != null) {
                    activity.mAdapter.notifyItemRangeInserted(position, it.list.size)
                }
            }
            if (activity.mList.isEmpty()) {
                activity.setNoDataView()
            }
            // The end-of-list footer is shown only on the last page and is taken off again when a
            // later search has more pages.
            if (activity.isLastPage) {
                activity.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(activity.mViewBottom)
            } else {
                activity.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(activity.mViewBottom)
            }
        }
    }

    override fun error(errorInfo: String?) {
        super.error(errorInfo)
        // Passing false ends the load-more and refresh animations as failed, after the base class
        // has handled the error.
        activity.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
        activity.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
    }
}
