/*
 * getMovementFlags lets only position 0 move, onChildDraw tilts it and reports progress through
 * onSliding, and onSwiped moves the item from list into listDelete, refreshes the adapter, reports
 * the result and calls onClear once list is empty; clearView resets the tilt.
 */
package cn.beldarix.baseframe.widget.slide

import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

/**
 * Swipes the top card (item 0) left, right or up; a swiped card leaves the list (kept in
 * listDelete) and the listener hears the direction.
 */
open class ItemTouchHelperCallback<T>(private val adapter: RecyclerView.Adapter<*>, private val list: MutableList<T>) : ItemTouchHelper.Callback() {

    val listDelete = ArrayList<T>()
    private var listener: OnSlideListener<T>? = null

    fun setOnSlideListener(listener: OnSlideListener<T>) {
        this.listener = listener
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // With no listener, null != false holds and swiping is allowed.
        val allow = viewHolder.adapterPosition == 0 && listener?.isAllowSlide() != false
        return makeMovementFlags(0, if (allow) ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.UP else 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        // A holder without an adapter position gives NO_POSITION (-1) and changes nothing.
        if (position !in list.indices) return
        val item = list.removeAt(position)
        listDelete.add(item)
        // A full refresh lays the stack out again, so the next item becomes position 0.
        adapter.notifyDataSetChanged()
        listener?.onSlided(viewHolder, item, when (direction) {
            ItemTouchHelper.LEFT -> 6
            ItemTouchHelper.RIGHT -> 7
            else -> 8
        })
        if (list.isEmpty()) listener?.onClear()
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float,
                             actionState: Int, isCurrentlyActive: Boolean) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) return
        val view = viewHolder.itemView
        // A drag of half the width to the left rotates the card -7.5 degrees.
        view.rotation = dX / view.width * 15
        val ratioX = dX / (view.width * getSwipeThreshold(viewHolder))
        val ratioY = -dY / (view.height * getSwipeThreshold(viewHolder))
        val (ratio, direction) = when {
            dX == 0f && dY == 0f -> 0f to 1
            // Ratios are travel over the swipe threshold; horizontal wins ties and downward drags.
            // Width 400, threshold 0.5 and dX -100 give ratio 0.5 and direction 2.
            Math.abs(ratioX) >= ratioY -> Math.min(Math.abs(ratioX), 1f) to if (dX < 0) 2 else 3
            else -> Math.min(ratioY, 1f) to 4
        }
        listener?.onSliding(viewHolder, ratio, direction)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.rotation = 0f
        // Ratio 0 with direction 1 tells the listener the card is at rest.
        listener?.onSliding(viewHolder, 0f, 1)
    }
}
