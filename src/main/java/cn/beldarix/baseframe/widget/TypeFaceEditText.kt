/*
 * Keeps setSelection within a length limit and, while its text can scroll vertically, stops the
 * parent from intercepting touches so the user can scroll inside the field. On ACTION_DOWN,
 * onTouchEvent calls canVerticalScroll, which refreshes mOffsetHeight. onScrollChanged then
 * compares the new vertical scroll with that value and hands touches back to the parent at the top
 * or the bottom.
 */
package cn.beldarix.baseframe.widget

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText

import cn.beldarix.baseframe.util.AppUtil

open class TypeFaceEditText(mContext: Context, attributeSet: AttributeSet? = null) : EditText(mContext, attributeSet) {
    /**
     * Content height minus visible height, in pixels, as last computed by canVerticalScroll.
     * onScrollChanged reads it, so it stays 0 until the first ACTION_DOWN.
     */
    private var mOffsetHeight = 0

    init {
        init(mContext)
    }

    private fun init(mContext: Context) {
    }

    /**
     * Replaces every existing input filter with this single length filter.
     */
    fun setFilterLength(length: Int) {
        filters = arrayOf(InputFilter.LengthFilter(length))
    }

    //防止setSelection()越界
    override fun setSelection(index: Int) {
        // A maximum of 0 means no limit. Example: with a maximum of 10, setSelection(15) selects
        // 10 and setSelection(4) stays at 4.
        val maxLength = AppUtil.getMaxLength(this)
        if (maxLength == 0) {
            super.setSelection(index)
        } else if (index <= maxLength) {
            super.setSelection(index)
        } else {
            super.setSelection(maxLength)
        }
    }


    private fun canVerticalScroll(): Boolean {
        //scrollY = 0 不可滑，scrollY = mOffsetHeight 底部 scrollY= 中间部分-1~1
        val scrollY = scrollY
        //总共可以加起来的像数
        val scrollRange = this.layout.height
        //实际可见的像数实在这里就是文官的高度 顶部下标为1
        val scrollExtent = this.height - compoundPaddingTop - compoundPaddingBottom
        //也就是超出屏幕像数
        mOffsetHeight = scrollRange - scrollExtent
        // Example: a layout height of 500 and a visible height of 300 give mOffsetHeight 200, so
        // any scrollY above 0 or below 199 counts as scrollable.
        return mOffsetHeight != 0 && (scrollY > 0 || scrollY < mOffsetHeight - 1)
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The EditText handles the event first, and its result is returned unchanged.
        val result = super.onTouchEvent(event)
        // The parent is blocked only on a press and only when the text can scroll. UP or CANCEL
        // always release it.
        if (event.action == MotionEvent.ACTION_DOWN && canVerticalScroll() && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true)
        } else if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && parent != null) {
            parent.requestDisallowInterceptTouchEvent(false)
        }
        return result
    }

    override fun onScrollChanged(horiz: Int, vert: Int, oldHoriz: Int, oldVert: Int) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert)
        // Reaching the top (0) or the bottom (mOffsetHeight) returns touch handling to the parent
        // while the gesture is still under way.
        if ((vert == mOffsetHeight || vert == 0) && parent != null) {
            parent.requestDisallowInterceptTouchEvent(false)
        }
    }


}
