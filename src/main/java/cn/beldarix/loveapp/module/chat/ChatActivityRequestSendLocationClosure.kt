/*
 * Reacts to the outcome of sending a Hyphenate message through EMCallBack. Every callback is
 * logged, and success and error each hand this instance to their own Runnable, which runs on the
 * activity's UI thread.
 */
package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.util.LogUtil

import com.hyphenate.EMCallBack

class ChatActivityRequestSendLocationClosure(val activity: ChatActivity, val position: Int) : EMCallBack {
    override fun onSuccess() {
        LogUtil.show("====onSuccess=====setMessageStatusCallback===", "环信")
        activity.runOnUiThread(ChatActivityRequestSendLocationOnSuccessClosure1x1(this))
    }

    /**
     * Progress is only logged, so nothing on screen changes while the send is running.
     */
    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==" + progress + "=", "环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==", "环信")
        activity.runOnUiThread(ChatActivityRequestSendLocationOnErrorClosure1x1(this))
    }


}
