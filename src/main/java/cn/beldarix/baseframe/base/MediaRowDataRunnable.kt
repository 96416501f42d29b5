/*
 * Shows a small screenshot preview popup that closes itself after five seconds. Tapping the
 * preview replaces it with a share popup that has QQ, WeChat and WeChat Moments buttons. Both
 * popups display firstBitmap. Each share button saves the separate bitmap to the gallery on a
 * worker thread, then returns to the UI thread to pass the saved path to the activity's uploadPic.
 * run() must be called on the main thread, because it inflates views, shows popups and builds a
 * Handler on the current looper.
 */
package cn.beldarix.baseframe.base

import android.graphics.Bitmap
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.util.ImageDownloadUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 注释：显示截图预览，点击后弹出截图分享窗口
 */
internal class MediaRowDataRunnable(private val activity: BaseActivity, private val firstBitmap: Bitmap, private val bitmap: Bitmap) : Runnable {
    override fun run() {
        val view = LayoutInflater.from(activity.mContext).inflate(R.layout.popup_jietu, null)

        //按屏幕宽高比设置截图预览的高度
        val layoutParams = view.findViewById<ImageView>(R.id.jietu_img).layoutParams
        // Multiplication comes before integer division to keep precision; e.g. a 1080x1920 screen
        // with dp2px(100f)=300 gives 1920*300/1080 = 533 px.
        layoutParams.height = activity.resources.displayMetrics.heightPixels*StringUtil.dp2px(100f)/activity.resources.displayMetrics.widthPixels
        val popupWindow = activity.showPopupJietu(view)

        // Closes the preview after 5000 ms even if the user never taps it.
        Handler().postDelayed({
            popupWindow.dismiss()
        }, 5000)
        view.findViewById<ImageView>(R.id.jietu_img).setImageBitmap(firstBitmap)
        // The preview is dismissed before the share popup is shown, so only one of the two is on
        // screen.
        view.findViewById<LinearLayout>(R.id.jietu_layout).setOnClickListener {
            popupWindow.dismiss()
            val view2 = LayoutInflater.from(activity.mContext).inflate(R.layout.popup_jietu_fenxiang, null)
            val popupWindow2 = activity.showPopupJietuFenx(view2)
            view2.findViewById<ImageView>(R.id.jietu_fenxiang_img).setImageBitmap(firstBitmap)
            view2.findViewById<ImageView>(R.id.close_jietu_fenxiang_img).setOnClickListener { popupWindow2.dismiss() }
            // Saving runs off the UI thread. The returned string is the saved file path, and an
            // empty result means the save failed, so a failure toast is shown instead of
            // uploading.
            view2.findViewById<ImageView>(R.id.qq_jietu_fenxiang).setOnClickListener {
                Thread {
                    val flag = ImageDownloadUtil.saveImageToGallery(activity.mContext, bitmap)
                    activity.runOnUiThread {
                        if (!TextUtils.isEmpty(flag)) {
                            activity.uploadPic(flag, SHARE_MEDIA.QQ, popupWindow2)
                        } else {
                            activity.showToast("分享失败")
                        }
                    }
                }.start()
            }
            // Same flow as the QQ button, with the WeChat platform.
            view2.findViewById<ImageView>(R.id.weixin_jietu_fenxiang).setOnClickListener {
                Thread {
                    val flag = ImageDownloadUtil.saveImageToGallery(activity.mContext, bitmap)
                    activity.runOnUiThread {
                        if (!TextUtils.isEmpty(flag)) {
                            activity.uploadPic(flag, SHARE_MEDIA.WEIXIN, popupWindow2)
                        } else {
                            activity.showToast("分享失败")
                        }
                    }
                }.start()
            }
            // Same flow again, for WeChat Moments.
            view2.findViewById<ImageView>(R.id.pengyouq_jietu_fenxiang).setOnClickListener {
                Thread {
                    val flag = ImageDownloadUtil.saveImageToGallery(activity.mContext, bitmap)
                    activity.runOnUiThread {
                        if (!TextUtils.isEmpty(flag)) {
                            activity.uploadPic(flag, SHARE_MEDIA.WEIXIN_CIRCLE, popupWindow2)
                        } else {
                            activity.showToast("分享失败")
                        }
                    }
                }.start()
            }
        }
    }
}
