/*
 * Slows ViewPager page turns: every five-argument startScroll runs for DURATION milliseconds with
 * deceleration, whatever duration the pager asks for.
 */
package cn.beldarix.baseframe.widget.pagetrans

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller

// A slower page scroll (DURATION ms) for the auto-turning banner, put into the ViewPager.
class MyScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) =
            super.startScroll(startX, startY, dx, dy, DURATION)

    fun acttchToViewPager(viewPager: ViewPager) {
        try {
            // Reflection swaps the pager's private mScroller field; any failure is printed and the
            // pager keeps its own scroller.
            ViewPager::class.java.getDeclaredField("mScroller").apply { isAccessible = true }.set(viewPager, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val DURATION = 800
    }
}
