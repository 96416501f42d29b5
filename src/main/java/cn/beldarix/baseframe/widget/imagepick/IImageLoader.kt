/*
 * Adapts the image picker's ImageLoader to the setImageURLGif extension for both thumbnails and
 * previews. The activity, width and height arguments are ignored, and clearMemoryCache does
 * nothing.
 */
package cn.beldarix.baseframe.widget.imagepick

import android.app.Activity
import android.widget.ImageView

import cn.beldarix.baseframe.util.setImageURLGif

import com.lzy.imagepicker.loader.ImageLoader

/**
 * 图片加载
 */

class IImageLoader : ImageLoader {
    override fun clearMemoryCache() {

    }

    override fun displayImagePreview(activity: Activity?, path: String?, imageView: ImageView, width: Int, height: Int) {
        imageView.setImageURLGif(path)
    }

    override fun displayImage(activity: Activity?, path: String?, imageView: ImageView, width: Int, height: Int) {
        imageView.setImageURLGif(path)
    }
}
