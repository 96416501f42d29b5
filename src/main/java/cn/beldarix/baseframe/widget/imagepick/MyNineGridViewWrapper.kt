package cn.beldarix.baseframe.widget.imagepick

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

// The picture cell of MyNineGridView, loaded by MyNineGridView's image loader.
class MyNineGridViewWrapper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    init {
        scaleType = ScaleType.CENTER_CROP
    }
}
