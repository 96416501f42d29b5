package cn.beldarix.baseframe.widget.slide

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

/**
 * Stacks up to MAX_SHOW cards on top of each other, item 0 on top and the ones under it slightly
 * smaller and lower; the swipe itself is the ItemTouchHelper's, attached to the same list.
 */
@Suppress("UNUSED_PARAMETER")
open class SlideLayoutManager<T>(recyclerView: RecyclerView?, itemTouchHelper: ItemTouchHelper) : RecyclerView.LayoutManager() {

    private var listener: OnSlideListener<T>? = null

    fun setOnSlideListener(listener: OnSlideListener<T>) {
        this.listener = listener
    }

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val count = Math.min(itemCount, MAX_SHOW)
        for (position in count - 1 downTo 0) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val left = (width - getDecoratedMeasuredWidth(view)) / 2
            val top = (height - getDecoratedMeasuredHeight(view)) / 2
            layoutDecoratedWithMargins(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view))
            val scale = 1f - position * 0.05f
            view.scaleX = scale
            view.scaleY = scale
            view.translationY = position * view.measuredHeight * 0.03f
        }
    }

    companion object {
        const val MAX_SHOW = 3
    }
}
