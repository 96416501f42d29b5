/*
 * Copies data.result into superType of the first chat entry whose fromId is "-2" and posts a
 * redraw of that row to the UI thread.
 */
package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.basebean.ResultBean

/**
 * 超级喜欢请求成功后，用返回结果更新超级喜欢消息（fromId 为 "-2"）并刷新该条目
 */
class ChatActivityRequestSuperLikeNextClosure1x1(private val activity: ChatActivity, private val data: ResultBean) : Runnable {
    override fun run() {
        for (i in 0 until activity.mList.size) {
            val messageBean: MessageBean = activity.mList[i]
            if (messageBean.fromId == "-2") {
                messageBean.superType = data.result
                // index keeps the found position for the posted refresh. If no entry has fromId
                // "-2", the list and the adapter stay untouched.
                val index = i
                activity.mContext.runOnUiThread {
                    activity.mAdapter.notifyItemChanged(index)
                }
                break
            }
        }
    }
}
