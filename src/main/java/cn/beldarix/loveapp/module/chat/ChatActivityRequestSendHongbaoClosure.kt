/*
 * Send callback for a red-packet message. On success it copies the sent message's msgId onto the
 * list item at position, refreshes that row and posts a MessageEvent; on error it only refreshes
 * the row.
 */
package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.util.LogUtil
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMMessage
import org.greenrobot.eventbus.EventBus

/**
 *描述： 红包消息发送后的回调
 */
class ChatActivityRequestSendHongbaoClosure(val chatActivity: ChatActivity, val position: Int, val message: EMMessage) : EMCallBack {
    override fun onSuccess() {
        LogUtil.show("====onSuccess=====setMessageStatusCallback===", "环信")
        this.chatActivity.runOnUiThread {
            // With 5 items, only positions 0 to 4 get the msgId. An out-of-range position skips
            // the copy, but the row is still notified.
            if (this.position >= 0 && this.position <= this.chatActivity.mList.size - 1) {
                val o = this.chatActivity.mList[this.position]
                o.msgId = this.message.msgId
            }
            this.chatActivity.mAdapter.notifyItemChanged(this.position)
            EventBus.getDefault().post(MessageEvent())
        }
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==${progress}=", "环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==", "环信")
        this.chatActivity.runOnUiThread {
            this.chatActivity.mAdapter.notifyItemChanged(this.position)
        }
    }

}
