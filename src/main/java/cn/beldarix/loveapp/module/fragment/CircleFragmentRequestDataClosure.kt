/*
 * Handles a page of posts for the fragment's main list. isFirst decides whether the reply replaces
 * mList or is appended to it. Either way the page counter and isLastPage come from the reply, both
 * refresh-layout animations end, and load-more is turned off on the last page. After that it
 * toggles the header's empty-state layout and the bottom footer, and on error it ends both
 * animations as failed.
 */
package cn.beldarix.loveapp.module.fragment

import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.loveapp.R

import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CircleFragmentRequestDataClosure(val fragment: CircleFragment,private val isFirst:Boolean, baseActivity: BaseActivity, baseView: BaseView) :
    HttpObserver<BasePageInfoBean<DataInfoBean>>(baseActivity, baseView) {
    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
        fragment.showContentView()
        val data = t.data
        if (data != null) {
            fragment.pageNum = fragment.pageNum + 1
            fragment.isLastPage = data.isIsLastPage
            fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!fragment.isLastPage)
                fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                if (isFirst) {
                    fragment.mList.clear()
                }
                // position is read after any clear, so it is 0 for a first load; with 20 rows
                // already present and 10 new ones, rows 20 to 29 are reported as inserted.
                val position = fragment.mList.size
                fragment.mList.addAll(data.list)
                if (isFirst) {
                    fragment.mAdapter.notifyDataSetChanged()
                } else {
                    if (data.list != null) {
                        fragment.mAdapter.notifyItemRangeInserted(position, data.list.size)
                    }
                }
            // Decided from the whole mList after the merge, so an empty later page leaves the
            // empty-state layout hidden while earlier rows remain.
            if(fragment.mList.isEmpty()){
                fragment.mViewTop.findViewById<LinearLayout>(R.id.no_data_layout).visibility = View.VISIBLE
            }else{
                fragment.mViewTop.findViewById<LinearLayout>(R.id.no_data_layout).visibility = View.GONE

            }
            // The footer is added when isLastPage is true and removed otherwise, so a later reply
            // that is not the last page takes it away again.
            if( fragment.isLastPage){
                fragment.mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(fragment.mViewBottom)
            }else{
                fragment.mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(fragment.mViewBottom)
            }
        } else {
            // A null data still ends both animations but leaves pageNum, mList and isLastPage
            // unchanged.
            fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        }
    }

    override fun error(errorInfo: String?) {
        super.error(errorInfo)
        fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
        fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
    }
}
