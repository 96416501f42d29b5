/*
 * Ends an image upload for WebViewActivity: progress is ignored; success clears loading and passes
 * the file name to sendInfoToJs; failure clears loading and shows a toast.
 */
package cn.beldarix.loveapp.base

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.showToast

/**
 * 上传图片回调
 */
class UploadUrlProgressCallback(private val activity: WebViewActivity): OSSUploadProgressCallback {

    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
    }

    override fun onSuccess(fileName: String, filePath: String) {
        // runOnUiThread runs this on the main thread, and runs it at once if already there.
        activity.runOnUiThread{
            activity.setLoading(false)
            activity.sendInfoToJs(fileName)
        }
    }

    override fun onFail() {
        LogUtil.show("========${Thread.currentThread().name}")
        activity.runOnUiThread {
            activity.setLoading(false)
            activity.showToast("上传图片失败")
        }

    }

}
