/*
 * Attaches a PagerSnapHelper and a child attach listener when the RecyclerView attaches, and
 * removes that listener on detach. The first child attach reports initialisation, and each
 * detached child reports a released page. Scroll-state changes report the snapped page. Each
 * scroll call stores its delta in drift, whose sign tells release direction.
 */
package cn.beldarix.baseframe.widget.layoutmanage

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * A full-page list that snaps one item at a time and reports the first layout, the page left and
 * the page settled on. Without scroll select a page is reported only once the list stops.
 */
class ViewPagerLayoutManager(context: Context, orientation: Int) : LinearLayoutManager(context, orientation, false) {

    private val snapHelper = PagerSnapHelper()
    private var listener: OnViewPagerListener? = null
    private var allowScrollSelect = true
    /**
     * Last scroll delta; positive means moving toward later positions.
     */
    private var drift = 0
    /**
     * When false, vertical scrolling is refused even for a vertical list; horizontal scrolling is
     * unaffected.
     */
    private var canScrollVertical = true
    private var initialized = false
    private var childAttachListener: RecyclerView.OnChildAttachStateChangeListener? = null

    fun setOnViewPagerListener(listener: OnViewPagerListener) {
        this.listener = listener
    }

    fun setAllowScrollSelect(allow: Boolean) {
        allowScrollSelect = allow
    }

    fun setIsCanScrollVertical(can: Boolean) {
        canScrollVertical = can
    }

    override fun canScrollVertically() = canScrollVertical && super.canScrollVertically()

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        snapHelper.attachToRecyclerView(view)
        val attachListener = object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(child: View) {
                // initialized never resets, so onInitComplete fires at most once, and only if the
                // listener was set before the first child attached.
                if (!initialized) {
                    initialized = true
                    listener?.onInitComplete()
                }
            }

            override fun onChildViewDetachedFromWindow(child: View) {
                // isNext is true when the last scroll was forward or zero.
                listener?.onPageRelease(drift >= 0, getPosition(child))
            }
        }
        childAttachListener = attachListener
        view.addOnChildAttachStateChangeListener(attachListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        // Removed so that re-attaching does not stack a second listener.
        childAttachListener?.let { view.removeOnChildAttachStateChangeListener(it) }
        childAttachListener = null
    }

    override fun onScrollStateChanged(state: Int) {
        // With scroll select on, a fling reports at SETTLING and again at IDLE, so the same page
        // can be reported twice.
        if (state == RecyclerView.SCROLL_STATE_IDLE || (allowScrollSelect && state == RecyclerView.SCROLL_STATE_SETTLING)) {
            // With no child to snap to, for example an empty list, nothing is reported.
            val view = snapHelper.findSnapView(this) ?: return
            val position = getPosition(view)
            // isBottom is true only for the last item. For example, with 5 items it is true at
            // position 4.
            listener?.onPageSelected(position, position == itemCount - 1)
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        drift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        drift = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }
}
