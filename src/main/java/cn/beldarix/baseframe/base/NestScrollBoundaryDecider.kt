/*
 * Tells SmartRefreshLayout whether a NestedScrollView sits at its top or its bottom. Refresh and
 * load-more are each also gated by their constructor flag.
 */
package cn.beldarix.baseframe.base

import android.support.v4.widget.NestedScrollView
import android.view.View
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider

/**
 * 注释：NestedScrollView和SmartRefreshLayout结合使用代码片段
 */
class NestScrollBoundaryDecider(private val isRefresh: Boolean, private val nestScrollView: NestedScrollView, private val isLoadMore: Boolean) : ScrollBoundaryDecider {

    override fun canRefresh(content: View?): Boolean {
        return isRefresh && nestScrollView.scrollY == 0
    }

    override fun canLoadmore(content: View?): Boolean {
        // Bottom is reached when scrollY equals the child's height minus the view's height plus
        // its vertical padding; e.g. 2000 - 800 + 0 = 1200.
        return isLoadMore && (!nestScrollView.canScrollVertically(0) || nestScrollView.scrollY == nestScrollView.getChildAt(0).measuredHeight - nestScrollView.measuredHeight + nestScrollView.paddingBottom + nestScrollView.paddingTop)
    }
}
