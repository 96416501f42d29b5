/*
 * Relays OSS video-upload progress, success and failure to the WebViewActivity. Progress keeps the
 * loading overlay up with the current value, success hides it and sends the stored photo URL plus
 * the uploaded file name to the page, and failure hides it and shows a toast.
 */
package cn.beldarix.loveapp.base

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.showToast

/**
 * 上传视频回调
 */
class WebViewVideoUploadCallback(private val activity: WebViewActivity,private val photoUrl: String): OSSUploadProgressCallback {

    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
        LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize========${Thread.currentThread().name}")
        // Each callback posts its UI work through runOnUiThread, since it may run on an upload
        // thread.
        activity.runOnUiThread{
            activity.setLoading(true,false,true,current)
        }
    }

    override fun onSuccess(fileName: String, filePath: String) {
        LogUtil.show("====fileName=====${fileName}=======filePath=======${filePath}========${Thread.currentThread().name}")
        activity.runOnUiThread{
            activity.setLoading(false)
            activity.sendVideoToJs(photoUrl,fileName)
        }
    }

    override fun onFail() {
        LogUtil.show("========${Thread.currentThread().name}")
        activity.runOnUiThread {
            activity.setLoading(false)
            activity.showToast("上传视频失败")
        }

    }

}
