/*
 * Top-level helpers: opening screens, view layout params, the tab bounce, single-photo preview,
 * the money info of a chat message and the OSS video thumbnail suffix.
 */
package cn.beldarix.baseframe.util

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hyphenate.chat.EMMessage
import com.lzy.ninegrid.ImageInfo

/**
 * The block runs with a new Bundle as its receiver, and reified T supplies the target class, e.g.
 * openActivity<MyImagePreviewActivity> { putInt("CURRENT_ITEM", 0) }.
 */
inline fun <reified T : Activity> Context.openActivity(block: Bundle.() -> Unit) {
    startActivity(Intent(this, T::class.java).putExtras(Bundle().apply(block)))
}

/**
 * JvmName keeps this extension's JVM signature apart from the plain-call function below. Once the
 * receiver becomes the first parameter, both have the same name and parameter types and would
 * otherwise clash.
 */
@JvmName("viewSetLayoutParamsWhExt")
fun View.viewSetLayoutParamsWh(width: Int, height: Int) {
    // Reassigning layoutParams, instead of only changing its fields, makes the view request a new
    // layout. It throws if the view has no layoutParams yet.
    layoutParams = layoutParams.also { it.width = width; it.height = height }
}

fun viewSetLayoutParamsWh(view: View, width: Int, height: Int) = view.viewSetLayoutParamsWh(width, height)

// The margins, whatever layout the view sits in.
private fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    // The cast throws ClassCastException unless the parent's params carry margins. FrameLayout,
    // LinearLayout and RecyclerView params all extend MarginLayoutParams.
    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).also { it.setMargins(left, top, right, bottom) }
}

/**
 * The Frame, Linear and Recycler variants all end in the same setMargins call, so they differ only
 * in name.
 */
fun viewSetLayoutParamsMarginFrame(view: View, left: Int, top: Int, right: Int, bottom: Int) = view.setMargins(left, top, right, bottom)

@JvmName("viewSetLayoutParamsMarginLinearExt")
fun View.viewSetLayoutParamsMarginLinear(left: Int, top: Int, right: Int, bottom: Int) {
    setMargins(left, top, right, bottom)
}

fun viewSetLayoutParamsMarginLinear(view: View, left: Int, top: Int, right: Int, bottom: Int) =
        view.viewSetLayoutParamsMarginLinear(left, top, right, bottom)

@JvmName("viewSetLayoutParamsMarginRecyclerExt")
fun View.viewSetLayoutParamsMarginRecycler(left: Int, top: Int, right: Int, bottom: Int) {
    setMargins(left, top, right, bottom)
}

fun viewSetLayoutParamsMarginRecycler(view: View, left: Int, top: Int, right: Int, bottom: Int) =
        view.viewSetLayoutParamsMarginRecycler(left, top, right, bottom)

// A short bounce of a selected tab's view.
fun View.initAnimator() {
    AnimatorSet().apply {
        // Both axes scale together through 1, 0.8, 1.1 and back to 1 over 300 ms. The view
        // shrinks, overshoots and settles at its normal size.
        playTogether(ObjectAnimator.ofFloat(this@initAnimator, "scaleX", 1f, 0.8f, 1.1f, 1f),
                ObjectAnimator.ofFloat(this@initAnimator, "scaleY", 1f, 0.8f, 1.1f, 1f))
        duration = 300
        start()
    }
}

fun clickSinglePhoto(context: Context, imageView: ImageView, url: String?) {
    val points = IntArray(2)
    // Window coordinates include the status bar; subtracting its height passes y measured from
    // below the status bar.
    imageView.getLocationInWindow(points)
    previewPhoto(context, url ?: "", points[0], points[1] - AppUtil.getStatusBar(context), imageView.width, imageView.height)
}

/**
 * Overload for callers that know only a point: width and height go to the preview as 0.
 */
fun clickSinglePhoto(context: Context, url: String, x: Int, y: Int) = previewPhoto(context, url, x, y, 0, 0)

/**
 * Builds a one-item list in which the same url is both the large and the thumbnail image, then
 * opens it at index 0.
 */
private fun previewPhoto(context: Context, url: String, x: Int, y: Int, width: Int, height: Int) {
    val info = ImageInfo()
    info.bigImageUrl = url
    info.thumbnailUrl = url
    info.imageViewX = x
    info.imageViewY = y
    info.imageViewWidth = width
    info.imageViewHeight = height
    val intent = Intent(context, MyImagePreviewActivity::class.java)
    intent.putExtra("IMAGE_INFO", arrayListOf(info))
    intent.putExtra("CURRENT_ITEM", 0)
    context.startActivity(intent)
    // Turns off the window transition animation. This is only possible when the context is an
    // Activity; other contexts keep the default transition.
    if (context is Activity) context.overridePendingTransition(0, 0)
}

// The ChatMoneyInfoBean a message carries as the "moneyInfo" JSON inside its "isMsgExt" attribute.
fun EMMessage.getMoneyInfo(): ChatMoneyInfoBean {
    try {
        // Reads the isMsgExt attribute, parses it as a JSON object and takes its moneyInfo member.
        // Any parse or cast failure along this chain lands in the catch below.
        val ext = JsonParser().parse(getStringAttribute("isMsgExt", "")).asJsonObject.get("moneyInfo")
        // asString requires moneyInfo to be a JSON string that itself holds JSON, which is then
        // parsed a second time into the bean. A nested object there throws and falls to the catch.
        if (ext != null && !ext.isJsonNull) return Gson().fromJson(ext.asString, ChatMoneyInfoBean::class.java)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // For a missing, null or unreadable moneyInfo the caller gets an empty bean, never null.
    return ChatMoneyInfoBean()
}

// OSS video processing suffix that turns a video URL into its first-second frame.
fun getOssVodThumb(): String = "?x-oss-process=video/snapshot,t_1000,f_jpg,w_0,h_0,m_fast"
