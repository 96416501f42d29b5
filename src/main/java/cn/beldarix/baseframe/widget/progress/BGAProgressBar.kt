/*
 * onDraw paints the bar itself without calling the superclass: a translucent white pill across the
 * full width, then a pill in reachedColor from the left edge.
 */
package cn.beldarix.baseframe.widget.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.ProgressBar

// A flat horizontal bar: the reached part in the reached colour over a light track.
class BGAProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var reachedColor = Color.parseColor("#FF5A7E")

    /**
     * Takes a colour resource id, resolved through the context, and redraws.
     */
    fun setReachedColor(colorRes: Int) {
        reachedColor = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        paint.color = Color.parseColor("#33FFFFFF")
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), h), h / 2, h / 2, paint)
        paint.color = reachedColor
        // Reached width is width × progress / max, with max floored at 1; width 300, progress 40
        // and max 100 give 120.
        canvas.drawRoundRect(RectF(0f, 0f, width * progress.toFloat() / Math.max(max, 1), h), h / 2, h / 2, paint)
    }
}
