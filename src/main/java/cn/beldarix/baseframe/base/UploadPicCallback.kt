/*
 * Upload progress callback bound to an activity, an optional share target and a popup. Progress
 * updates are ignored, and success only posts a runnable to the UI thread.
 */
package cn.beldarix.baseframe.base

import android.widget.PopupWindow

import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.showToast

import com.umeng.socialize.bean.SHARE_MEDIA

internal class UploadPicCallback(private val activity: BaseActivity, private val shareMedia: SHARE_MEDIA?, private val popupWindow: PopupWindow) : OSSUploadProgressCallback {

    override fun onUploading(current: Int, currentSize: String, totalSize: String) {

    }

    override fun onSuccess(fileName: String, filePath: String) {
        activity.runOnUiThread(Runnable {
        })
    }

    /**
     * Failure arrives from the upload callback, so the work switches to the UI thread before
     * hiding the activity's loading. When no share target was given, it also shows a toast saying
     * the shared image upload failed.
     */
    override fun onFail() {
        activity.runOnUiThread(Runnable {
            activity.hideLoading()
            val isEmpty = shareMedia == null
            if (isEmpty) {
                activity.showToast("分享图片上传失败")
                return@Runnable
            }
        })
    }
}
