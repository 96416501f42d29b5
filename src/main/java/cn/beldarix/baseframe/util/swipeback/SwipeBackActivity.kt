package cn.beldarix.baseframe.util.swipeback

import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.View

/**
 * A drag from the left edge slides the screen to the right; let go past a third of the width and
 * the screen closes, otherwise it slides back.
 */
abstract class SwipeBackActivity : AppCompatActivity() {

    private var startX = -1f

    // Screens that must not close by swiping return false.
    open fun supportSlideBack() = true

    private val content: View
        get() = window.decorView.findViewById(android.R.id.content)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return super.dispatchTouchEvent(ev)
        val width = content.width.toFloat()
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> startX = if (supportSlideBack() && ev.x < resources.displayMetrics.density * 20 && ActivityLifecycleHelper.hasPrevious(this)) ev.x else -1f
            MotionEvent.ACTION_MOVE -> if (startX >= 0) {
                content.translationX = Math.max(0f, ev.x - startX)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (startX >= 0) {
                startX = -1f
                if (content.translationX > width / 3) {
                    content.animate().translationX(width).setDuration(150).withEndAction {
                        finish()
                        overridePendingTransition(0, 0)
                    }.start()
                } else {
                    content.animate().translationX(0f).setDuration(150).start()
                }
                if (content.translationX > 0) return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
