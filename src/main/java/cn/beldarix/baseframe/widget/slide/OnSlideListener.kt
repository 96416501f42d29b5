package cn.beldarix.baseframe.widget.slide

import android.support.v7.widget.RecyclerView

/**
 * Card swipe callbacks. onSliding: direction 2 left, 3 right, 4 up (1 = back to rest) with the
 * ratio of the way to a swipe; onSlided: 6 left, 7 right, 8 up once the card is gone; onClear when
 * no card is left.
 */
interface OnSlideListener<T> {
    fun isAllowSlide(): Boolean
    fun onSliding(viewHolder: RecyclerView.ViewHolder?, ratio: Float, direction: Int)
    fun onSlided(viewHolder: RecyclerView.ViewHolder?, t: T?, direction: Int)
    fun onClear()
}
