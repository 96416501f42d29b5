/*
 * Runnable for a successful location send that refreshes the callback's row in the adapter and
 * then posts a MessageEvent on EventBus.
 */
package cn.beldarix.loveapp.module.chat

import org.greenrobot.eventbus.EventBus

/**
 *描述： 定位消息发送成功
 */
class ChatActivityRequestSendLocationOnSuccessClosure1x1(private val callback: ChatActivityRequestSendLocationClosure) : Runnable {
    override fun run() {
        this.callback.activity.mAdapter.notifyItemChanged(this.callback.position)
        EventBus.getDefault().post(MessageEvent())
    }
}
