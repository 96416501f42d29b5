/*
 * Runnable for a failed location send that refreshes the callback's row and posts no event.
 */
package cn.beldarix.loveapp.module.chat

/**
 *描述： 定位消息发送失败
 */
class ChatActivityRequestSendLocationOnErrorClosure1x1(private val callback: ChatActivityRequestSendLocationClosure) : Runnable {
    override fun run() {
        this.callback.activity.mAdapter.notifyItemChanged(this.callback.position)
    }
}
