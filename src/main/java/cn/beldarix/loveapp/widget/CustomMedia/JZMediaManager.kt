/*
 * Holds the shared media engine and the texture view of the playing Jzvd, and sizes that view to
 * the video. startVideo sets textureView, JZMediaIjk reports the video size, and onMeasure scales
 * the view according to Jzvd.displayType.
 */
package cn.beldarix.loveapp.widget.CustomMedia

import android.content.Context
import android.view.TextureView

/**
 * 当前的播放内核和显示画面的TextureView
 */
object JZMediaManager {
    var media = JZMediaIjk()
    lateinit var textureView: JZTextureView
}

/**
 * 按视频宽高和Jzvd的显示方式（适应/铺满/裁剪）测量自身
 */
class JZTextureView(context: Context) : TextureView(context) {
    var currentVideoWidth = 0
    var currentVideoHeight = 0

    fun setVideoSize(width: Int, height: Int) {
        currentVideoWidth = width
        currentVideoHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val h = MeasureSpec.getSize(heightMeasureSpec)
        // Until the video size is known, or in fill-parent mode, the view takes all the space it
        // is offered.
        if (currentVideoWidth == 0 || currentVideoHeight == 0 || Jzvd.displayType == Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT) {
            setMeasuredDimension(w, h)
            return
        }
        val sw = w.toFloat() / currentVideoWidth
        val sh = h.toFloat() / currentVideoHeight
        // Fit mode uses the smaller ratio and FILL_SCROP the larger: a 1080x600 box with 1920x1080
        // video gives 1066x600 when fitted or 1080x607 when filled.
        val scale = if (Jzvd.displayType == Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP) Math.max(sw, sh) else Math.min(sw, sh)
        setMeasuredDimension((currentVideoWidth * scale).toInt(), (currentVideoHeight * scale).toInt())
    }
}
