/*
 * Loads images into ImageView through Glide, with optional rounded, circular or blurred
 * transforms, and routes network URLs through an HttpProxyCacheServer. Each URL loader gives up
 * unless the view's context unwraps to a live Activity, then builds RequestOptions and picks a
 * source: if getUrlCached reports a local path or proxy-cached copy, getCacheFile supplies a File;
 * otherwise getProxyUrl supplies a proxy URL and records the original in proxiedUrls. Most URL
 * loaders attach a listener that, on failure, posts one retry through the proxy with the same
 * options. proxiedUrls is the shared state: getProxyUrl adds to it, and getUrlCached reads it to
 * decide whether to delete a leftover ".download" file. isGif and getIsGifWH decode only image
 * headers to read the MIME type and size.
 */
package cn.beldarix.baseframe.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.util.glide.RoundedCornersTransformation2

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.danikula.videocache.HttpProxyCacheServer
import com.danikula.videocache.file.Md5FileNameGenerator

import java.io.File
import java.net.URL
import java.util.Collections

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Delegates with radius 0, FitCenter scaling (isCenterCrop false) and no size override, so it gets
 * the same cache, proxy and retry routing as the rounded loader.
 */
fun ImageView.setImageURL(url: String?, placeholder: Int = R.drawable.default_placeholder) {
    setImageURLRound(url, 0, false, 0, 0, placeholder)
}

/**
 *@param isOriginal 去除图片留白
 *@param placeholder 占位图
 */
fun ImageView.setImageURLGif(url: String?, isOriginal: Boolean = false, placeholder: Int = 0) {
    val context = context
    if (context == null || url.isNullOrEmpty())
        return

    // Glide.with throws for a destroyed Activity, and this check also returns early when the
    // context does not wrap an Activity at all, so nothing loads then.
    if (!contextIsActAndNoFinish(context)) return

    // DiskCacheStrategy.NONE keeps Glide from writing its own disk cache here; the bytes come from
    // the local file or the proxy instead. A placeholder of 0 means no placeholder or error
    // drawable is set.
    var requestOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .priority(Priority.HIGH).let {
            if (placeholder == 0) {
                it
            } else {
                it.placeholder(placeholder).error(placeholder)
            }
        }.let {
            if (isOriginal) {
                // SIZE_ORIGINAL decodes at the image's own pixel size instead of downscaling to
                // the view's bounds.
                it.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) // 去除图片留白
            } else {
                it
            }
        }

    // asDrawable lets Glide produce an animated GIF drawable; an asBitmap request would decode
    // only one frame.
    Glide.with(context)
        .asDrawable()
        .apply(requestOptions)
        .listener(
            getRequestListenerDrawable(
                this, url, requestOptions
            )
        )
        .let {
            // A cached URL loads the file directly; otherwise the proxy URL is loaded, which also
            // adds the URL to proxiedUrls.
            if (getUrlCached(context, url)) {
                it.load(getCacheFile(context, url))
            } else {
                it.load(getProxyUrl(context, url))
            }
        }.into(this)
}

/**
 * Loads a resource id with no listener and no proxy routing; the try block catches exceptions from
 * Glide.with or the request chain and only prints them.
 */
fun ImageView.setImageURL(resource: Int) {
    val context = context
    if (context == null)
        return
    try {
        if (!contextIsActAndNoFinish(context))
            return
        Glide.with(context)
            .asBitmap()
            .load(resource)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.default_placeholder)
                    .error(R.drawable.default_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
            )
            .into(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


//磨砂效果
fun ImageView.setImageURLGs(
    resource: Int,
    default_placeholder: Int = R.drawable.default_placeholder,
    radius: Int = 16
) {
    // Blurs a resource image; BlurTransformation takes the blur radius and a sampling factor of 2,
    // so with the defaults the image is downsampled by 2 and blurred with radius 16.
    val context = context
    if (context == null)
        return
    try {
        if (!contextIsActAndNoFinish(context))
            return
        Glide.with(context)
            .asBitmap()
            .load(resource)
            .apply(
                RequestOptions()
                    .placeholder(default_placeholder)
                    .error(default_placeholder)
                    .transforms(
                        BlurTransformation(radius, 2)
                    )
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
            )
            .into(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun ImageView.setImageURLGs(
    url: String,
    default_placeholder: Int = R.drawable.default_placeholder,
    radius: Int = 16
) {
    val context = context
    // An empty URL returns before any request, so the view keeps whatever it showed before.
    if (context == null || url.isEmpty())
        return
    if (!contextIsActAndNoFinish(context))
        return

    var requestOptions = RequestOptions()
        .placeholder(default_placeholder)
        .error(default_placeholder)
        .transforms(
            BlurTransformation(radius, 2)
        )
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .dontAnimate()
    // The listener receives the same requestOptions, so a proxy retry after a failure is blurred
    // the same way.
    Glide.with(context)
        .asBitmap()
        .listener(
            getRequestListenerBitmap(
                this, url, requestOptions
            )
        )
        .apply(
            requestOptions
        )
        .let {
            if (getUrlCached(context, url)) {
                it.load(getCacheFile(context, url))
            } else {
                it.load(getProxyUrl(context, url))
            }
        }.into(this)
}


/**
 * url:图片地址
 * radius:圆角度数
 * overrideWidth:自定义宽
 * overrideHeight自定义高
 */
fun ImageView.setImageURLRound(
    url: String?,
    radius: Int = 0,
    isCenterCrop: Boolean = true,
    overrideWidth: Int = 0,
    overrideHeight: Int = 0,
    placeholder: Int = R.drawable.default_placeholder
) {
    val context = context
    if (context == null || url.isNullOrEmpty())
        return
    if (!contextIsActAndNoFinish(context)) return

    // Transforms run in order: the image is cropped or fitted first, then
    // RoundedCornersTransformation2 gets the radius and a margin of 0.
    var requestOptions: RequestOptions = RequestOptions()
        .transforms(
            if (isCenterCrop) CenterCrop() else FitCenter(),
            RoundedCornersTransformation2(radius, 0)
        )
        .placeholder(placeholder)
        .error(placeholder)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .dontAnimate()
    // The override applies only when both sizes are nonzero; for example 200 by 0 is ignored and
    // Glide sizes the image from the view.
    if (overrideWidth != 0 && overrideHeight != 0) {
        requestOptions = requestOptions.override(overrideWidth, overrideHeight)
    }

    Glide.with(context)
        .asBitmap()
        .listener(
            getRequestListenerBitmap(
                this, url, requestOptions
            )
        )
        .apply(
            requestOptions
        )
        .let {
            if (getUrlCached(context, url)) {
                it.load(getCacheFile(context, url))
            } else {
                it.load(getProxyUrl(context, url))
            }
        }.into(this)
}

/**
 * url:图片地址
 * radius:圆角度数
 * overrideWidth:自定义宽
 * overrideHeight自定义高
 */
fun ImageView.setImageURLRound(
    url: Int,
    radius: Int = StringUtil.dp2px(6f),
    isCenterCrop: Boolean = true,
    overrideWidth: Int = 0,
    overrideHeight: Int = 0,
    placeholder: Int = R.drawable.default_placeholder
) {
    // Unlike the String overload, this one defaults the radius to 6dp, uses the library
    // RoundedCornersTransformation, and has no listener or proxy routing since the model is a
    // resource id.
    val context = context
    if (context == null)
        return
    if (!contextIsActAndNoFinish(context)) return
    var requestOptions: RequestOptions = RequestOptions()
        .transforms(
            if (isCenterCrop) CenterCrop() else FitCenter(),
            RoundedCornersTransformation(radius, 0)
        )
        .placeholder(placeholder)
        .error(placeholder)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .dontAnimate()
    if (overrideWidth != 0 && overrideHeight != 0) {
        requestOptions = requestOptions.override(overrideWidth, overrideHeight)
    }
    Glide.with(context)
        .asBitmap()
        .load(url)
        .apply(requestOptions).into(this)
}


/**
 * radius:圆角像素值，默认6dp
 */
fun ImageView.setImageURLRound(
    resource: Bitmap,
    radius: Int = StringUtil.dp2px(6f),
    isCenterCrop: Boolean = true
) {
    // Loads an in-memory Bitmap with crop or fit followed by rounded corners; no listener is
    // attached.
    val context = context
    if (context == null)
        return
    if (!contextIsActAndNoFinish(context))
        return
    Glide.with(context)
        .asBitmap()
        .load(resource)
        .apply(
            RequestOptions()
                .placeholder(R.drawable.default_placeholder)
                .error(R.drawable.default_placeholder)
                .transforms(
                    if (isCenterCrop) CenterCrop() else FitCenter(),
                    RoundedCornersTransformation(radius, 0)
                )
                .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
        )
        .into(this)
}


/**
 * radius:圆角像素值，默认6dp
 */
fun ImageView.setImageURLRoundTop(
    url: String?,
    radius: Int = StringUtil.dp2px(6f),
    isCenterCrop: Boolean = true
) {
    val context = context
    if (context == null || url.isNullOrEmpty())
        return
    if (!contextIsActAndNoFinish(context)) return
    // CornerType.TOP rounds only the two top corners; the radius is in pixels, 6dp converted by
    // default.
    var requestOptions = RequestOptions()
        .transforms(
            if (isCenterCrop) CenterCrop() else FitCenter(),
            RoundedCornersTransformation(
                radius, 0, RoundedCornersTransformation.CornerType.TOP
            )
        )
        .placeholder(R.drawable.default_placeholder)
        .error(R.drawable.default_placeholder)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .dontAnimate()
    Glide.with(context)
        .asBitmap()
        .listener(
            getRequestListenerBitmap(
                this, url, requestOptions
            )
        )
        .apply(
            requestOptions
        )
        .let {
            if (getUrlCached(context, url)) {
                it.load(getCacheFile(context, url))
            } else {
                it.load(getProxyUrl(context, url))
            }
        }.into(this)
}

/**
 * radius:圆角像素值，默认6dp
 */
fun ImageView.setImageURLRoundLeft(
    url: String?,
    radius: Int = StringUtil.dp2px(6f),
    isCenterCrop: Boolean = true
) {
    val context = context
    if (context == null || url.isNullOrEmpty())
        return
    if (!contextIsActAndNoFinish(context)) return

    // Same as the top variant but rounds only the left two corners.
    var requestOptions = RequestOptions()
        .transforms(
            if (isCenterCrop) CenterCrop() else FitCenter(),
            RoundedCornersTransformation(
                radius, 0, RoundedCornersTransformation.CornerType.LEFT
            )
        )
        .placeholder(R.drawable.default_placeholder)
        .error(R.drawable.default_placeholder)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .dontAnimate()
    Glide.with(context)
        .asBitmap()
        .listener(
            getRequestListenerBitmap(
                this, url, requestOptions
            )
        )
        .apply(
            requestOptions
        )
        .let {
            if (getUrlCached(context, url)) {
                it.load(getCacheFile(context, url))
            } else {
                it.load(getProxyUrl(context, url))
            }
        }.into(this)
}

/**
 * radius:圆角像素值，默认6dp
 */
fun ImageView.setImageURLRoundBottom(
    url: String?,
    radius: Int = StringUtil.dp2px(6f),
    isCenterCrop: Boolean = true
) {
    // Unlike the top and left String variants, the whole body is wrapped so any exception during
    // setup is printed and swallowed.
    try {
        val context = context
        if (context == null || url.isNullOrEmpty())
            return
        if (!contextIsActAndNoFinish(context)) return

        var requestOptions = RequestOptions()
            .transforms(
                if (isCenterCrop) CenterCrop() else FitCenter(),
                RoundedCornersTransformation(
                    radius, 0, RoundedCornersTransformation.CornerType.BOTTOM
                )
            )
            .placeholder(R.drawable.default_placeholder)
            .error(R.drawable.default_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
        Glide.with(context)
            .asBitmap()
            .listener(
                getRequestListenerBitmap(
                    this, url, requestOptions
                )
            )
            .apply(
                requestOptions
            )
            .let {
                if (getUrlCached(context, url)) {
                    it.load(getCacheFile(context, url))
                } else {
                    it.load(getProxyUrl(context, url))
                }
            }.into(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * radius:圆角像素值，默认6dp
 */
fun ImageView.setImageURLRoundTop(
    url: Int, radius: Int = StringUtil.dp2px(6f),
    isCenterCrop: Boolean = true
) {
    // Resource-id variant: no listener and no proxy, and exceptions are caught and printed.
    val context = context
    try {
        if (context == null)
            return
        if (!contextIsActAndNoFinish(context)) return
        Glide.with(context)
            .asBitmap()
            .load(url)
            .apply(
                RequestOptions()
                    .transforms(
                        if (isCenterCrop) CenterCrop() else FitCenter(),
                        RoundedCornersTransformation(
                            radius, 0, RoundedCornersTransformation.CornerType.TOP
                        )
                    )
                    .placeholder(R.drawable.default_placeholder)
                    .error(R.drawable.default_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
            )
            .into(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * radius:圆角像素值，默认6dp
 */
fun ImageView.setImageURLRoundLeft(
    url: Int, radius: Int = StringUtil.dp2px(6f),
    isCenterCrop: Boolean = true
) {
    // Resource-id variant rounding only the left two corners.
    val context = context
    try {
        if (context == null)
            return
        if (!contextIsActAndNoFinish(context)) return
        Glide.with(context)
            .asBitmap()
            .load(url)
            .apply(
                RequestOptions()
                    .transforms(
                        if (isCenterCrop) CenterCrop() else FitCenter(),
                        RoundedCornersTransformation(
                            radius, 0, RoundedCornersTransformation.CornerType.LEFT
                        )
                    )
                    .placeholder(R.drawable.default_placeholder)
                    .error(R.drawable.default_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
            )
            .into(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * radius:圆角像素值，默认6dp
 */
fun ImageView.setImageURLRoundBottom(
    url: Int, radius: Int = StringUtil.dp2px(6f),
    isCenterCrop: Boolean = true
) {
    // Resource-id variant rounding only the bottom two corners.
    val context = context
    try {
        if (context == null)
            return
        if (!contextIsActAndNoFinish(context)) return
        Glide.with(context)
            .asBitmap()
            .load(url)
            .apply(
                RequestOptions()
                    .transforms(
                        if (isCenterCrop) CenterCrop() else FitCenter(),
                        RoundedCornersTransformation(
                            radius, 0, RoundedCornersTransformation.CornerType.BOTTOM
                        )
                    )
                    .placeholder(R.drawable.default_placeholder)
                    .error(R.drawable.default_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
            )
            .into(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 *  圆形头像
 */
fun ImageView.setCircleImageUrl(
    urlEmpty: String?,
    defaultHolder: Int = R.drawable.morentouxiang
) {
    val context = context
    if (context == null)
        return
    // A null or empty URL falls back to the resource overload, so defaultHolder is still drawn
    // circular.
    if (urlEmpty.isNullOrEmpty()) {
        setCircleImageUrl(defaultHolder)
    } else {
        if (!contextIsActAndNoFinish(context))
            return
        // Clears the background so nothing set behind the view shows outside the circular crop.
        setBackgroundResource(0)
        // URLs on this host pass through StringUtil.getWxHeaderUrl first; the returned string is
        // then used for both the cache check and the proxy.
        val url = if (urlEmpty.contains("thirdwx.qlogo.cn")) {
            StringUtil.getWxHeaderUrl(urlEmpty)
        } else {
            urlEmpty
        }

        // circleCropTransform crops the image to a circle fitting the smaller side; placeholder
        // and error use defaultHolder.
        var requestOptions =
            RequestOptions
                .circleCropTransform()
                .placeholder(defaultHolder)
                .error(defaultHolder)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)

        Glide.with(context)
            .asDrawable()
            .listener(getRequestListenerDrawable(this, url, requestOptions))
            .apply(
                requestOptions
            )
            .let {
                if (getUrlCached(context, url)) {
                    it.load(getCacheFile(context, url))
                } else {
                    it.load(getProxyUrl(context, url))
                }
            }.into(this)
    }

}

/**
 *  圆形
 */
fun ImageView.setCircleImageUrl(
    resource: Int,
    defaultHolder: Int = R.drawable.morentouxiang
) {
    val context = context
    if (context == null)
        return
    if (!contextIsActAndNoFinish(context))
        return
    setBackgroundResource(0)
    // With no asBitmap or asDrawable, Glide requests a Drawable by default.
    Glide.with(context)
        .load(resource)
        .apply(
            RequestOptions.circleCropTransform()
                .placeholder(defaultHolder)
                .error(defaultHolder)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        )
        .into(this)
}

/**
 * Builds a Drawable listener whose onLoadFailed retries once through the proxy; it returns null
 * when the view has no context, and Glide then runs without a listener.
 */
fun getRequestListenerDrawable(
    imageView: ImageView,
    url: String?,
    requestOptions: RequestOptions
): RequestListener<Drawable>? {
    val context = imageView.context ?: return null
    return object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            Log.wtf("Glide", e)
            //在主线程中通过代理地址重新加载
            imageView.post {
                if (contextIsActAndNoFinish(context)) {
                    try {
                        context.let { context ->
                            val builder = Glide.with(context)
                                .asDrawable()
                                .apply(requestOptions)
                            url?.let {
                                // Only URLs starting with "http", ignoring case, are retried; the
                                // proxy URL is wrapped in java.net.URL as the model. The retry
                                // carries no listener, so a second failure shows the error
                                // drawable and does not retry again.
                                if (it.startsWith("http", true)) {
                                    builder.load(URL(getProxyUrl(context, it)))
                                        .into(imageView)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Returning true tells Glide the failure is handled, so Glide does not apply the error
            // drawable to the target; for a non-http URL nothing is reloaded either.
            return true
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide set the loaded resource on the target as usual.
            return false
        }
    }
}

/**
 * Bitmap counterpart of getRequestListenerDrawable for the asBitmap loaders: same
 * retry-once-through-the-proxy behavior and same null result when the view has no context.
 */
fun getRequestListenerBitmap(
    imageView: ImageView,
    url: String?,
    requestOptions: RequestOptions
): RequestListener<Bitmap>? {
    val context = imageView.context ?: return null
    return object : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            Log.wtf("Glide", e)
            //在主线程中通过代理地址重新加载
            imageView.post {
                if (contextIsActAndNoFinish(context)) {
                    try {
                        context.let { context ->
                            val builder = Glide.with(context)
                                .asBitmap()
                                .apply(requestOptions)
                            url?.let {
                                if (it.startsWith("http", true)) {
                                    // The retry is an asBitmap request with the original options,
                                    // so transforms such as rounding or blur are applied again.
                                    builder.load(URL(getProxyUrl(context, it)))
                                        .into(imageView)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            return true
        }

        override fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }
    }
}

/**
 * 判断图片是否是GIF,只检查本地文件或已缓存的文件
 */
fun isGif(context: Context, url: String): Boolean {
    // Returns true only when a local file or an existing proxy cache file decodes with a MIME type
    // containing "gif"; an uncached network URL returns false without downloading.
    var result = false
    var bitmap: Bitmap? = null
    try {
        // 只解码图片边界信息，不加载像素
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        if (FileUtils.isFileExists(url)) {
            val file = File(url)
            bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
        } else {
            // Uses the default isInvokeCache of true, so for a URL not yet proxied this check may
            // also delete a leftover ".download" file.
            if (getUrlCached(context, url)) {
                val fileCache = getCacheFile(context, url)
                if (fileCache != null && fileCache.exists()) {
                    bitmap = BitmapFactory.decodeFile(fileCache.absolutePath, options)
                }
            }
        }
        //options.outMimeType 为 "image/gif" alse "image/jpeg" or "image/png"
        if (options.outMimeType != null) {
            // outMimeType is, for example, "image/gif", giving true, or "image/png", giving false;
            // it stays null when neither file was decoded, and the result stays false.
            result = options.outMimeType.contains("gif", true)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        if (bitmap != null) {
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }
    return result
}

/**
 * Reports through callBack whether the image is a GIF and its pixel width and height, using a
 * local file, then the proxy cache, then a download.
 */
fun getIsGifWH(context: Context, url: String, callBack: GifCallBack) {
    var result = false
    var bitmap: Bitmap? = null
    val options = BitmapFactory.Options()
    try {
        // 只解码图片边界信息，不加载像素
        options.inJustDecodeBounds = true
        if (FileUtils.isFileExists(url)) {
            val file = File(url)
            bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
            if (options.outMimeType != null) {
                result = options.outMimeType.contains("gif", true)
            }
            // This path and the cached path call back synchronously before the function returns.
            callBack.gifCallback(result, options!!.outWidth, options!!.outHeight)
        } else {
            // Passes isInvokeCache false, so checking here never deletes a partial ".download"
            // file.
            if (getUrlCached(context, url, false)) {
                val fileCache = getCacheFile(context, url)
                // If the proxy reports the URL cached but the computed file is missing, no
                // callback is made.
                if (fileCache != null && fileCache.exists()) {
                    bitmap = BitmapFactory.decodeFile(fileCache.absolutePath, options)
                    //options.outMimeType 为 "image/gif" alse "image/jpeg" or "image/png"
                    if (options.outMimeType != null) {
                        result = options.outMimeType.contains("gif", true)
                    }
                    callBack.gifCallback(result, options!!.outWidth, options!!.outHeight)
                }
            } else { //未缓存时先下载文件再判断
                // When the hosting Activity is finishing or absent, no download starts and the
                // callback never fires.
                if (contextIsActAndNoFinish(context)) {
                    // Downloads the file through the proxy URL; Glide delivers onResourceReady
                    // later, so the callback runs asynchronously. SimpleTarget's failure method is
                    // not overridden, so a failed download produces no callback.
                    Glide.with(context)
                        .asFile()
                        .load(
                            getProxyUrl(
                                context,
                                url
                            )
                        )
                        .into(object : SimpleTarget<File>() {
                            override fun onResourceReady(
                                resource: File,
                                transition: Transition<in File>?
                            ) {
                                var bitmapFile: Bitmap? = null
                                try {
                                    bitmapFile = BitmapFactory.decodeFile(
                                        resource.absolutePath,
                                        options
                                    )
                                    if (options.outMimeType != null) {
                                        // The same options object is reused from the outer scope,
                                        // still set to decode bounds only.
                                        result = options.outMimeType.contains("gif", true)
                                    }
                                    // If decoding fails, BitmapFactory sets outWidth and outHeight
                                    // to -1, and those values are passed on.
                                    callBack.gifCallback(
                                        result,
                                        options!!.outWidth, options!!.outHeight
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                } finally {
                                    if (bitmapFile != null) {
                                        if (!bitmapFile.isRecycled) {
                                            bitmapFile.recycle()
                                        }
                                    }
                                }
                            }
                        })
                }
            }
        }

    } catch (e: Exception) {
        e.printStackTrace()
    } finally {

        if (bitmap != null) {
            if (!bitmap!!.isRecycled) {
                bitmap!!.recycle()
            }
        }
    }
}


/**
 * Returns true only when the context unwraps to an Activity that is neither finishing nor
 * destroyed; an application context therefore gives false.
 */
fun contextIsActAndNoFinish(context: Context): Boolean {
    val activity = findActivity(context)
    return if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
        true
    } else false
}

/**
 * Activity is matched before ContextWrapper because an Activity is itself a ContextWrapper.
 * Wrappers such as a theme wrapper around an Activity are unwrapped through baseContext until a
 * non-wrapper is reached, which yields null.
 */
private tailrec fun findActivity(context: Context?): Activity? = when (context) {
    is Activity -> context
    is ContextWrapper -> findActivity(context.baseContext)
    else -> null
}

/**
 * URLs handed to the proxy in this process. It is synchronized because Glide callbacks and UI code
 * may touch it from different threads. Entries are only added, never removed, so it grows with
 * each distinct URL.
 */
private val proxiedUrls: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())


/**
 * Returns true for an existing local file path or a URL the proxy reports as fully cached.
 * Otherwise it returns false, and when isInvokeCache is set and the URL has not yet been proxied
 * in this process, it first deletes any leftover partial ".download" file for it.
 */
fun getUrlCached(context: Context, url: String?, isInvokeCache: Boolean = true): Boolean {
    var isCache = false
    if (!url.isNullOrEmpty()) {
        if (FileUtils.isFileExists(url)) {
            return true
        }
        isCache = getProxy(context).isCached(url)
        LogUtil.show("#######url:${url}#######isCache:${isCache}", "proxy")
        // Skipping URLs in proxiedUrls keeps a partial file the proxy may be writing for an
        // already-requested URL from being deleted.
        if (!isCache && isInvokeCache && !proxiedUrls.contains(url)) {
            try {
                val file = getCacheFileDownLoad(context, url)
                LogUtil.show("#######file:${file?.name}", "proxy")
                if (file != null && file.exists()) {
                    val delete = file.delete()
                    LogUtil.show("#######deleteCacheFile:${delete}", "proxy")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    return isCache
}

/**
 * Every proxy call in this file goes through here with the application context, so no Activity is
 * handed to ExecutorObj.newProxy.
 */
fun getProxy(context: Context): HttpProxyCacheServer {
    return ExecutorObj.newProxy(context.applicationContext)
}

/**
 * Records the URL in proxiedUrls before asking the proxy, then returns the proxy's URL; a null or
 * empty input returns an empty string and records nothing.
 */
fun getProxyUrl(context: Context, url: String?): String {
    var urlProxy = ""
    if (!url.isNullOrEmpty()) {
        proxiedUrls.add(url)
        urlProxy = getProxy(context).getProxyUrl(url)
        LogUtil.show("#######getProxyUrl:${urlProxy}", "proxy")
    }
    return urlProxy
}

/**
 * Returns the local path itself when it exists as a file. Otherwise it builds the expected proxy
 * cache location, StorageUtils2's cache directory plus the Md5FileNameGenerator name of the URL,
 * without checking that the file exists.
 */
fun getCacheFile(context: Context, url: String?): File? {
    if (url.isNullOrEmpty()) {
        return null
    }

    if (FileUtils.isFileExists(url)) {
        return File(url)
    }
    return File(
        StorageUtils2.getIndividualCacheDirectory(
            context
        ), Md5FileNameGenerator().generate(url)
    )
}

/**
 * Same location as getCacheFile with ".download" appended, which is the partial file getUrlCached
 * deletes; unlike getCacheFile it never returns a local path.
 */
fun getCacheFileDownLoad(context: Context, url: String?): File? {
    if (url.isNullOrEmpty()) {
        return null
    }
    return File(
        StorageUtils2.getIndividualCacheDirectory(
            context
        ), Md5FileNameGenerator().generate(url) + ".download"
    )
}
