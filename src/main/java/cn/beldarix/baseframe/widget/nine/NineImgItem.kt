/*
 * Builds one cell of an image grid by inflating a layout into this FrameLayout. The layout holds
 * an image and two text views, and the image is set to crop-fill its bounds. The image and the two
 * texts are looked up again by id each time they are read, so callers always get the views inside
 * the current inflated layout.
 */
package cn.beldarix.baseframe.widget.nine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.widget.TypeFaceTextView

class NineImgItem(
        mContext: Context,
        attributeSet: AttributeSet? = null
) : FrameLayout(mContext, attributeSet) {


    init {
        init(mContext)
    }

    private lateinit var view: View
    private fun init(mContext: Context) {
        // Because a root is passed to inflate, the call returns this FrameLayout itself, so view
        // refers to this item and the layout params below are applied to it.
        val view1 = LayoutInflater.from(mContext).inflate(R.layout.item_nine_img, this)
        view = view1
        view1.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val imageView = view1.findViewById<ImageView>(R.id.img_nine_item)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
    }


    /**
     * Looked up by id on every read instead of being cached in a field.
     */
    val imageItem: ImageView
        get() = view.findViewById(R.id.img_nine_item)

    fun getTipText(): TextView = view.findViewById<TypeFaceTextView>(R.id.gif_tip_text)

    val moreNumText: TextView
        get() = view.findViewById<TypeFaceTextView>(R.id.more_num_tip_text)

}
