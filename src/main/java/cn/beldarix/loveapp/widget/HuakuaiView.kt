/*
 * Slider-puzzle check drawn as a grey box, with a dark gap at a random x and a colored piece moved
 * by setUnitMoveDistance. testPuzzle compares the piece's left edge with the gap's left edge, and
 * reSet picks a new gap at the next draw.
 */
package cn.beldarix.loveapp.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.loveapp.R
import java.util.Random

/**
 * 滑块拼图验证：拼块随滑动条右移，松手时离缺口足够近即成功
 */
class HuakuaiView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val pieceSize = StringUtil.dp2px(44f).toFloat()
    private val tolerance = StringUtil.dp2px(6f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mainColor = ContextCompat.getColor(context, R.color.main_color)
    private var targetX = -1f
    private var moveDistance = 0f
    private var isDrawShade = true
    private var mListener: onPuzzleListener? = null

    interface onPuzzleListener {
        fun onFail()
        fun onSuccess()
    }

    fun setPuzzleListener(listener: onPuzzleListener) {
        mListener = listener
    }

    /**
     * Pixels per slider step: width 600 and piece size 132 over max 100 give 4.68.
     */
    fun getAverageDistance(max: Int): Float = (width - pieceSize) / max

    fun setUnitMoveDistance(distance: Float) {
        // Clamped so the piece stays inside the view.
        moveDistance = distance.coerceIn(0f, Math.max(0f, width - pieceSize))
        invalidate()
    }

    fun setIsDrawShade(isDrawShade: Boolean) {
        this.isDrawShade = isDrawShade
        invalidate()
    }

    fun reSet() {
        targetX = -1f
        moveDistance = 0f
        invalidate()
    }

    fun testPuzzle() {
        // Success needs the two left edges within the 6 dp tolerance, in either direction.
        if (Math.abs(moveDistance - targetX) <= tolerance) mListener?.onSuccess() else mListener?.onFail()
    }

    override fun onDraw(canvas: Canvas) {
        if (targetX < 0 && width > 0) {
            // Chosen on the first draw that has a real width, between one piece from the left edge
            // and one piece from the right edge. The gap therefore never overlaps the piece's
            // start position and always fits in the view.
            targetX = pieceSize + Random().nextFloat() * Math.max(0f, width - 2 * pieceSize)
        }
        val top = (height - pieceSize) / 2
        canvas.drawColor(Color.LTGRAY)
        if (isDrawShade) {
            paint.color = Color.DKGRAY
            canvas.drawRect(targetX, top, targetX + pieceSize, top + pieceSize, paint)
        }
        paint.color = mainColor
        canvas.drawRect(moveDistance, top, moveDistance + pieceSize, top + pieceSize, paint)
    }
}
