/*
 * Shows a fixed "no more data" footer by inflating a layout into itself, sized to fill the width
 * and wrap its content in height.
 */
package cn.beldarix.baseframe.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.R

class FootNoDataLayout(mContext: Context, attributeSet: AttributeSet? = null) : LinearLayout(mContext, attributeSet) {
    init {
        init(mContext)
    }

    private fun init(mContext: Context) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.view_no_more, this)
        // Because inflating with a root returns the root, this replaces the footer's own layout
        // params.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
