/*
 * Allows refresh only when the RecyclerView cannot scroll further up, and load-more only when it
 * cannot scroll further down. Each also requires its flag.
 */
package cn.beldarix.baseframe.base

import android.support.v7.widget.RecyclerView
import android.view.View
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider

/**
 * 注释：Recyclerview和SmartRefreshLayout结合使用代码片段
 */
class RecyclerScrollBoundaryDecider(private val isRefresh: Boolean, private val recyclerView: RecyclerView, private val isLoadMore: Boolean) : ScrollBoundaryDecider {
    override fun canRefresh(content: View?): Boolean {
        // A direction of -1 tests upward scrolling and 1 tests downward.
        return isRefresh && !recyclerView.canScrollVertically(-1)
    }

    override fun canLoadmore(content: View?): Boolean {
        return isLoadMore && !recyclerView.canScrollVertically(1)
    }
}
