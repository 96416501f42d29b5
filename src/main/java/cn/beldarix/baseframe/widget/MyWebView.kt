/*
 * Every scroll is forwarded to a single listener. If there is no listener, nothing else is
 * computed. When the view is within one pixel of the scaled content bottom, the listener also gets
 * onPageEnd. Otherwise, while the scroll offset is less than one view height, it gets onPageTop.
 * The two are never both called for one scroll.
 */
package cn.beldarix.baseframe.widget

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView

// The X5 web view reporting its scrolling, scrolling within its first screen (top) and reaching the end.
class MyWebView(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    interface OnScrollChangeListener {
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
        fun onPageEnd(l: Int, t: Int, oldl: Int, oldt: Int)
        fun onPageTop(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    private var listener: OnScrollChangeListener? = null

    fun setOnScrollChangeListener(listener: OnScrollChangeListener) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val l1 = listener ?: return
        l1.onScrollChanged(l, t, oldl, oldt)
        // contentHeight times scale gives the content height in view pixels. Example: content 1000
        // at scale 2 is 2000; with height 800 scrolled to 1200 the gap is 0, which counts as the
        // end.
        if (contentHeight * scale - (height + webScrollY) <= 1) l1.onPageEnd(l, t, oldl, oldt)
        else if (webScrollY < height) l1.onPageTop(l, t, oldl, oldt)
    }
}
