/*
 * A tag chip view: it inflates layout_tag into itself, and setData sets the inner text view's
 * background, text and click handler.
 */
package cn.beldarix.loveapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

class LayoutTag(mContext: Context, attributeSet: AttributeSet? = null): FrameLayout(mContext,attributeSet){
    private lateinit var view:View
    init {
        init(mContext)
    }
    private fun init(mContext: Context){
        // When inflate gets a non-null root, it attaches the layout and returns that root, so view
        // is this LayoutTag itself.
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_tag,this)
        // Because view is this frame, these wrap_content params size the tag itself.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * 设置数据
     */
    fun setData(backgroundResources: Int, text: String, onClickListener: View.OnClickListener){
        // Each call replaces the background, text and listener, so one tag can be reused with new
        // data.
        view.findViewById<TypeFaceTextView>(R.id.tag_item).setBackgroundResource(backgroundResources)
        view.findViewById<TypeFaceTextView>(R.id.tag_item).text = text
        view.findViewById<TypeFaceTextView>(R.id.tag_item).setOnClickListener(onClickListener)
    }
}
