/*
 * After a successful upload, clears the loading state and hands the platform, file name and share
 * popup to the activity's shareImage.
 */
package cn.beldarix.baseframe.base

import android.widget.PopupWindow
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 注释：上传图片成功
 */
internal class UploadPicSuccessRunnable (private val activity: BaseActivity, private val shareMedia: SHARE_MEDIA, private val popupWindow: PopupWindow, private val fileName: String) : Runnable {
    override fun run() {
        // Loading is cleared before the share starts.
        activity.setLoading(false)
        activity.shareImage(shareMedia, fileName, popupWindow)
    }

}
