/*
 * Receives OSS upload callbacks for ChatActivity and logs progress, success and failure with the
 * name of the calling thread. Only a failure produces visible feedback: a toast shown on the UI
 * thread.
 */
package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.showToast

class UploadUrlCallback(private val outer: ChatActivity):OSSUploadProgressCallback {
    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
        LogUtil.show("=======current=======$current===========currentSize======$currentSize" +
                "==========totalSize=======$totalSize" +
                "========" + Thread.currentThread().name)
    }

    override fun onSuccess(fileName: String, filePath: String) {
        LogUtil.show(
                "====fileName=====$fileName" +
                        "=======filePath=======$filePath" +
                        "========" + Thread.currentThread().name)

        outer.runOnUiThread {
        }
    }

    override fun onFail() {
        LogUtil.show("========" + Thread.currentThread().name)

        // The callback thread is not assumed to be the main thread, so the toast is posted through
        // runOnUiThread before it touches the UI.
        outer.runOnUiThread {
            outer.showToast("上传图片失败")
        }
    }
}
