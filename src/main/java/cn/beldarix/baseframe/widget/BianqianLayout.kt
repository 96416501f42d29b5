/*
 * Compound view that inflates the biaoqian_layout resource into itself and then sizes itself to
 * wrap its content.
 */
package cn.beldarix.baseframe.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.R

class BianqianLayout(mContext: Context, attributeSet: AttributeSet? = null) : LinearLayout(mContext, attributeSet) {

    init {
        init(mContext)
    }

    private fun init(mContext: Context) {
        // With this as root the children attach here and the call returns this layout, so the next
        // line sizes the layout itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.biaoqian_layout, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
