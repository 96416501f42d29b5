/*
 * Header view that switches between three states: a no-data placeholder, a loading indicator, or
 * neither, so the content beneath shows. Each method sets both panels, so at most one is visible
 * at a time.
 */
package cn.beldarix.loveapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

class LayoutChatTop(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {

    private lateinit var view: View

    init {
        init(mContext)
    }

    private fun init(mContext: Context) {
        // Inflating with this as parent attaches the layout and returns this same view, so the
        // params apply to the header itself.
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_chat_top, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The defaults supply a generic message and image; the image is set as the background, not as
     * the image source.
     */
    fun setNoDataView(text: String = "还没有数据呢", imgResources: Int = R.drawable.ic_no_data) {
        view.findViewById<LinearLayout>(R.id.no_data_layout).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.loading_layout).visibility = View.GONE

        view.findViewById<ImageView>(R.id.no_data_img).setBackgroundResource(imgResources)
        view.findViewById<TypeFaceTextView>(R.id.no_data_text).text = text
    }

    fun showLoading() {
        view.findViewById<LinearLayout>(R.id.no_data_layout).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.loading_layout).visibility = View.VISIBLE
    }

    fun showContentView() {
        // Writes happen only while a panel is visible, so repeated calls once content shows leave
        // the views alone.
        if (view.findViewById<LinearLayout>(R.id.no_data_layout).visibility == View.VISIBLE
                || view.findViewById<LinearLayout>(R.id.loading_layout).visibility == View.VISIBLE) {
            view.findViewById<LinearLayout>(R.id.no_data_layout).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.loading_layout).visibility = View.GONE
        }
    }
}
