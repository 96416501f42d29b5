/*
 * Handles one page of the person list for `LianrenFragment`. `isFirst` chooses between replacing
 * the list (refresh) and appending to it (load more). On success it advances `pageNum`, records
 * `isLastPage`, stops both refresh indicators and toggles load-more. After merging the page it
 * chooses between the content view and the empty view, and adds the end-of-list footer only on the
 * last page. Errors mark both indicators as failed and show a failure placeholder only while the
 * list is empty.
 */
package cn.beldarix.loveapp.module.fragment

import android.view.View
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.loveapp.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class LianrenFragmentRequestDataClosure(val fragment: LianrenFragment,val isFirst:Boolean,baseActivity: BaseActivity, baseView: BaseView) : HttpObserver<BasePageInfoBean<DataInfoBean>>( baseActivity,baseView) {
    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
        val data = t.data
        if (data != null) {
            // The page counter advances whenever `data` is present, even when `data.list` is null
            // or empty.
            fragment.pageNum++
            fragment.isLastPage = data.isIsLastPage
            (fragment.mView as View).findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!fragment.isLastPage)
            (fragment.mView as View).findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            (fragment.mView as View).findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            if (isFirst) {
                fragment.mListPerson.clear()
            }
            // The old size is captured before appending so the insert notice starts there. For
            // example, 20 existing items plus 10 new ones gives an insert of 10 at index 20.
            val position = fragment.mListPerson.size
            if (data.list != null) {
                fragment.mListPerson.addAll(data.list)
            }
            // After a clear, only a full refresh matches the adapter to the new contents.
            if (isFirst) {
                fragment.mAdapterPerson.notifyDataSetChanged()
            } else {
                if (data.list!=null) {
                    fragment.mAdapterPerson.notifyItemRangeInserted(position, data.list.size)
                }
            }
            // The empty check runs after merging, so an empty first page shows the empty view.
            if (fragment.mListPerson.isEmpty()) {
                fragment.mViewTop.setNoDataView()
            } else {
                fragment.mViewTop.showContentView()
            }
            if (fragment.isLastPage) {
                (fragment.mView as View).findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(fragment.mViewBottom)
            } else {
                (fragment.mView as View).findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(fragment.mViewBottom)
            }
        }

    }

    /**
     * Existing rows stay visible on failure. The error placeholder replaces content only when
     * nothing is loaded.
     */
    override fun error(errorInfo: String?) {
        super.error(errorInfo)
        if (fragment.mListPerson.isEmpty()) {
            // A null message falls back to a fixed server-error text.
            fragment.mViewTop.setNoDataView(if (errorInfo == null) {
                "服务器异常"
            } else {
                errorInfo
            }, R.drawable.ic_fail_data)
        }
        (fragment.mView as View).findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
        (fragment.mView as View).findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
    }
}
