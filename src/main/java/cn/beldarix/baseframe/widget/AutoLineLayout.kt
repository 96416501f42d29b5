/*
 * onMeasure and onLayout run the same wrapping walk over the visible children. Each child's width
 * plus its horizontal margins is added to x until it would pass the inner width. Then x returns to
 * 0 and y moves down by the tallest child of that line. onMeasure adds up the lines into the
 * height, and onLayout places each child at its x and y. The two loops must stay in step, or
 * children land outside the measured area. Only MarginLayoutParams are accepted, as the generate
 * and check overrides enforce.
 */
package cn.beldarix.baseframe.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

// Lays children left to right, starting a new line when the next child no longer fits.
class AutoLineLayout(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Inner width left for children. Under an UNSPECIFIED spec this may be 0, and then every
        // child after the first starts a new line.
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            // Children are measured against the full parent specs with nothing counted as used, so
            // a child wider than the inner width is not shrunk to fit.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            // x > 0 keeps an over-wide child on an empty line instead of breaking again. Example:
            // with inner width 300 and children 120, 120 and 100 wide, the third would reach 340,
            // so it starts line two at x 0.
            if (x > 0 && x + w > maxWidth) {
                x = 0
                y += lineHeight
                lineHeight = 0
            }
            x += w
            lineHeight = Math.max(lineHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin)
        }
        // Width is always the spec size, even for wrap_content. Height is the lines plus padding,
        // limited by the spec through resolveSize.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(y + lineHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Inner width comes from the actual bounds, which match the measured width when the parent
        // honours it.
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            if (x > 0 && x + w > maxWidth) {
                x = 0
                y += lineHeight
                lineHeight = 0
            }
            // Padding and the child's left and top margins offset its box. The right and bottom
            // margins only count toward the step to the next child and the line height.
            val left = paddingLeft + x + lp.leftMargin
            val top = paddingTop + y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += w
            lineHeight = Math.max(lineHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet) = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams() = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams) = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams) = p is MarginLayoutParams
}
