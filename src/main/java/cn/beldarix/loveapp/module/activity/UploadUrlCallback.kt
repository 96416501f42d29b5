/*
 * Receives progress, success and failure from an image upload for UpdateUserInfoActivity. Progress
 * is only logged. Success and failure go through runOnUiThread before they touch activity fields
 * or views.
 */
package cn.beldarix.loveapp.module.activity

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.widget.LayoutPhotoSelect

class UploadUrlCallback(private val activity: UpdateUserInfoActivity) : OSSUploadProgressCallback {
    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
        LogUtil.show("=======current=======" + current + "===========currentSize======" + currentSize + "==========totalSize=======" + totalSize + "========" + Thread.currentThread().name)

    }

    override fun onSuccess(fileName: String, filePath: String) {
        LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name)
        activity.runOnUiThread {
            // The uploaded file name is stored in headIcon before the photo layout's
            // requestUploadPhoto runs, so the activity already holds the new name.
            activity.headIcon = fileName
            activity.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(activity.mContext)
        }
    }

    override fun onFail() {
        LogUtil.show("========" + Thread.currentThread().name)
        activity.runOnUiThread {
            // Failure clears the loading state so the screen doesn't stay busy.
            activity.setLoading(false)
            activity.showToast("上传图片失败")
        }
    }
}
