/*
 * Listens for the outcome of sending a message through the Hyphenate EMCallBack. On success it
 * posts a MessageEvent to refresh the message list and opens ChatActivity for userId. Progress and
 * errors are only logged.
 */
package cn.beldarix.loveapp.module.activity

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.loveapp.module.chat.ChatActivity
import cn.beldarix.loveapp.module.chat.MessageEvent

import com.hyphenate.EMCallBack

import org.greenrobot.eventbus.EventBus

class ChatShoucangSendSixinCallback(private val chatActivity: ChatShoucangActivity, private val userId: Int) : EMCallBack {
    override fun onSuccess() {
        LogUtil.show("====onSuccess=====setMessageStatusCallback===", "环信")
        // The event post and the activity launch go through runOnUiThread, so they always run on
        // the main thread.
        chatActivity.mContext.runOnUiThread({
            //刷新消息列表
            EventBus.getDefault().post(MessageEvent())
            ChatActivity.newInstance(chatActivity.mContext, "", userId.toString())
        })
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==" + progress + "=", "环信")
    }

    /**
     * Failure only logs, so the user stays on the current screen with no feedback.
     */
    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==", "环信")
    }
}
