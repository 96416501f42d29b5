/*
 * Status callback for a message send through EMCallBack: progress and errors are only logged,
 * while success switches to the UI thread to run SendSuccessRunnable, which opens the chat with
 * userId.
 */
package cn.beldarix.loveapp.module.qrcode

import cn.beldarix.baseframe.util.LogUtil

import com.hyphenate.EMCallBack

class QRCodeActivityRequestSendSixinClosure(val activity: QRCodeActivity, val userId: Int) : EMCallBack {
    override fun onSuccess() {
        LogUtil.show("====onSuccess=====setMessageStatusCallback===", "环信")
        activity.getMContext().runOnUiThread(SendSuccessRunnable(this))
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==$progress=", "环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==", "环信")
    }

}
