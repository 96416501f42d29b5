/*
 * Sets alpha, offset and scale from position: pages at or left of centre, or past one width right,
 * stay normal; pages beyond one width left turn fully transparent.
 */
package cn.beldarix.baseframe.widget.pagetrans

import android.support.v4.view.ViewPager
import android.view.View

// The leaving page fades and shrinks behind the one sliding in.
class DepthPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        if (position <= 0f || position > 1f) {
            page.alpha = if (position < -1f) 0f else 1f
            page.translationX = 0f
            page.scaleX = 1f
            page.scaleY = 1f
            return
        }
        page.alpha = 1 - position
        // Undoing the pager's own offset holds the page in place; at position 0.5, alpha is 0.5
        // and scale is 0.875.
        page.translationX = page.width * -position
        val scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position)
        page.scaleX = scale
        page.scaleY = scale
    }

    companion object {
        private const val MIN_SCALE = 0.75f
    }
}
