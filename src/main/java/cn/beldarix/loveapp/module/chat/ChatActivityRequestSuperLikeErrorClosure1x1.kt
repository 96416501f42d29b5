/*
 * Scans the chat list on whatever thread runs it, restores superType for the first entry whose
 * fromId is "-2", and posts a refresh of that row.
 */
package cn.beldarix.loveapp.module.chat

/**
 * 超级喜欢请求失败后，把超级喜欢消息（fromId 为 "-2"）的状态恢复并刷新该条目
 */
class ChatActivityRequestSuperLikeErrorClosure1x1(private val activity: ChatActivity, private val superType: Int) : Runnable {
    override fun run() {
        for (i in 0 until activity.mList.size) {
            val messageBean: MessageBean = activity.mList[i]
            if (messageBean.fromId == "-2") {
                messageBean.superType = superType
                val index = i
                activity.mContext.runOnUiThread {
                    activity.mAdapter.notifyItemChanged(index)
                }
                // Only the first match changes: with matches at 1 and 3, index 3 is left alone. If
                // nothing matches, nothing happens.
                break
            }
        }
    }
}
