/*
 * Inflates a header whose inner frame is sized to the full display width, with a height of three
 * quarters of that width.
 */
package cn.beldarix.loveapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.loveapp.R

class LayoutCircleTop(mContext: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(mContext, attributeSet) {

    init {
        init(mContext)
    }

    private fun init(mContext: Context) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_circle_top, this)
        // The width is read once at construction; for example, 1080 px gives an 810 px tall frame.
        val width = App.displayW

        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val layout = view.findViewById<FrameLayout>(R.id.circle_top_layout)
        // 4:3 aspect ratio across the full display width
        viewSetLayoutParamsWh(layout, width, (width * 0.75f).toInt())
    }

}
