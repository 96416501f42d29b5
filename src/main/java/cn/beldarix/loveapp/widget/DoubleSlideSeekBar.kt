/*
 * Range slider over 12 to 60, drawn as a grey track with a colored segment and two round thumbs at
 * small and big. A touch-down picks the nearer thumb, and each move or release updates that value,
 * redraws and reports both values as floats; small never passes big.
 */
package cn.beldarix.loveapp.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.loveapp.R

/**
 * 双滑块的范围选择条（年龄12~60），拖动任一滑块时回调当前的小值和大值
 */
class DoubleSlideSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val minValue = 12f
    private val maxValue = 60f
    private var small = minValue
    private var big = maxValue
    private var dragSmall = true
    private val radius = StringUtil.dp2px(10f).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = StringUtil.dp2px(3f).toFloat() }
    private val mainColor = ContextCompat.getColor(context, R.color.main_color)
    private var mOnRangeListener: onRangeListener? = null

    interface onRangeListener {
        fun onRange(low: Float, big: Float)
    }

    fun setOnRangeListener(listener: onRangeListener) {
        mOnRangeListener = listener
    }

    fun setSmallAndBigValue(smallValue: Int, bigValue: Int) {
        small = smallValue.toFloat().coerceIn(minValue, maxValue)
        // Big is clamped to at least small, so (70, 30) gives 60 and 60.
        big = bigValue.toFloat().coerceIn(small, maxValue)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is three thumb radii; the width is whatever the parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (radius * 3).toInt())
    }

    /**
     * Maps a value onto the track between radius and width minus radius: with width 500 and radius
     * 30, the value 36 lands at x 250. valueOf is the inverse, clamped to the range.
     */
    private fun xOf(value: Float) = radius + (width - 2 * radius) * (value - minValue) / (maxValue - minValue)

    private fun valueOf(x: Float) = (minValue + (x - radius) / (width - 2 * radius) * (maxValue - minValue)).coerceIn(minValue, maxValue)

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        paint.color = Color.LTGRAY
        canvas.drawLine(radius, y, width - radius, y, paint)
        paint.color = mainColor
        canvas.drawLine(xOf(small), y, xOf(big), y, paint)
        canvas.drawCircle(xOf(small), y, radius, paint)
        canvas.drawCircle(xOf(big), y, radius, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val value = valueOf(event.x)
        when (event.action) {
            // When the thumbs overlap, the distances tie, so a touch left of them takes the small
            // thumb and any other touch takes the big one.
            MotionEvent.ACTION_DOWN -> dragSmall = Math.abs(event.x - xOf(small)) < Math.abs(event.x - xOf(big)) || (small == big && value < small)
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                if (dragSmall) small = Math.min(value, big) else big = Math.max(value, small)
                invalidate()
                mOnRangeListener?.onRange(small, big)
            }
        }
        return true
    }
}
