/*
 * Callback for the voice-sign upload. Progress is logged, failure clears loading and shows a
 * toast, and success moves on to the image step.
 */
package cn.beldarix.loveapp.module.activity

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.showToast

class UploadVoiceCallback(private val activity: UpdateUserInfoActivity) : OSSUploadProgressCallback {
    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
        LogUtil.show("=======current=======" + current + "===========currentSize======" + currentSize + "==========totalSize=======" + totalSize + "========" + Thread.currentThread().name)
    }

    override fun onSuccess(fileName: String, filePath: String) {
        LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name)
        activity.runOnUiThread {
            // voiceSign is set before uploadUrl runs with the current headIcon, so the voice
            // result is stored first. Both steps run on the UI thread.
            activity.voiceSign = fileName
            activity.uploadUrl(activity.headIcon)
        }
    }

    override fun onFail() {
        LogUtil.show("========" + Thread.currentThread().name)
        activity.runOnUiThread {
            activity.setLoading(false)
            activity.showToast("上传语音失败")
        }
    }
}
