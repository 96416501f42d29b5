/*
 * Extension helpers of this package (toasts, images, OSS upload, times) in the plain-call forms
 * the callers use: name(receiver, args).
 */
package cn.beldarix.baseframe.util

import android.widget.ImageView
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import com.alibaba.sdk.android.oss.OSSClient

/**
 * Forwards to the BaseActivity method of the same name. msg may be null here, while
 * showToastCenter below requires a non-null message.
 */
fun showToast(activity: BaseActivity, msg: String?) = activity.showToast(msg)

fun showToastCenter(activity: BaseActivity, message: String) = activity.showToastCenter(message)

fun showToastCenterText(activity: BaseActivity, message: String?) = activity.showToastCenterText(message)

fun setImageURL(imageView: ImageView, url: String?) = imageView.setImageURL(url)

fun setImageURLGif(imageView: ImageView, url: String?, isOriginal: Boolean) = imageView.setImageURLGif(url, isOriginal)

/**
 * Arguments pass through in the same order; the radius, crop flag and override size keep the
 * meaning the ImageView extension gives them.
 */
fun setImageURLRound(imageView: ImageView, url: String?, radius: Int, isCenterCrop: Boolean, overrideWidth: Int, overrideHeight: Int) =
        imageView.setImageURLRound(url, radius, isCenterCrop, overrideWidth, overrideHeight)

fun setCircleImageUrl(imageView: ImageView, url: String?) = imageView.setCircleImageUrl(url)

/**
 * app and oss chain together: app(activity) gives the App, whose oss() client is then passed to
 * upload.
 */
fun app(activity: BaseActivity): App = activity.app()

fun oss(app: App): OSSClient = app.oss()

/**
 * filePath, dirs and callback reach the client's upload extension unchanged; that extension
 * decides how progress and results reach the callback.
 */
fun upload(client: OSSClient, filePath: String, dirs: String, callback: OSSUploadProgressCallback) = client.upload(filePath, dirs, callback)

/**
 * The three time formatters take a Long and convert nothing; the unit expected is that of the
 * extensions they call.
 */
fun toSumTime(time: Long): String = time.toSumTime()

fun toSumTime2(time: Long): String = time.toSumTime2()

fun toVipEndTime(time: Long): String = time.toVipEndTime()
