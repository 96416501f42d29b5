/*
 * A TextView that can report itself as focused without having real focus. This is controlled by
 * the is_focused_true XML attribute, which is read once at construction and defaults to false.
 */
package cn.beldarix.baseframe.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import cn.beldarix.baseframe.R

open class TypeFaceTextView(mContext: Context, attributeSet: AttributeSet? = null) : TextView(mContext, attributeSet) {
    private var isFocused: Boolean = false

    init {
        init(mContext, attributeSet)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        val typedArray = mContext.obtainStyledAttributes(attributeSet, R.styleable.TypeFaceTextView)
        isFocused = typedArray.getBoolean(R.styleable.TypeFaceTextView_is_focused_true, false)
        typedArray.recycle()
    }

    override fun isFocused(): Boolean {
        // When the attribute is false, the real focus state from TextView decides.
        return if (isFocused) true else super.isFocused()
    }
}
