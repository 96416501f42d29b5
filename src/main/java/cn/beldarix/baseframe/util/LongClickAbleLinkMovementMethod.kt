/*
 * Maps each down or up touch to the character offset under the finger and looks up the
 * ClickableSpan there; every other action goes to LinkMovementMethod unchanged. A down on a link
 * selects the first span found there and stores the time in downTime. The matching up runs onClick
 * only if it comes before the long-press timeout, so a held press leaves the link alone.
 * getInstance hands out one shared object, so downTime is shared by every view that uses it.
 */
package cn.beldarix.baseframe.util

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView

// Link taps like LinkMovementMethod, but a long press on a link is left to the view's long click.
class LongClickAbleLinkMovementMethod : LinkMovementMethod() {

    /**
     * Wall-clock time of the last down on a link; the next up subtracts it to get the length of
     * the press.
     */
    private var downTime = 0L

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) return super.onTouchEvent(widget, buffer, event)
        val layout = widget.layout
        // Touch coordinates are turned into layout coordinates: the padding is removed and the
        // scroll is added, so a scrolled view still hits the right line and offset.
        val line = layout.getLineForVertical(event.y.toInt() - widget.totalPaddingTop + widget.scrollY)
        val off = layout.getOffsetForHorizontal(line, event.x - widget.totalPaddingLeft + widget.scrollX)
        val links = buffer.getSpans(off, off, ClickableSpan::class.java)
        // Off a link, the selection is cleared and false is returned, so this method does not
        // consume the touch and the view can handle it.
        if (links.isEmpty()) {
            Selection.removeSelection(buffer)
            return false
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = System.currentTimeMillis()
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]))
        } else if (System.currentTimeMillis() - downTime < ViewConfiguration.getLongPressTimeout()) {
            links[0].onClick(widget)
        }
        return true
    }

    companion object {
        private val instance = LongClickAbleLinkMovementMethod()
        fun getInstance() = instance
    }
}
