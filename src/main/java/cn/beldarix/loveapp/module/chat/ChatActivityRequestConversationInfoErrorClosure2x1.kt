/*
 * Finds the first list item whose fromId is "-2", sets its isGetData to 1 and refreshes just that
 * row on the UI thread. Nothing changes if no item matches.
 */
package cn.beldarix.loveapp.module.chat

class ChatActivityRequestConversationInfoErrorClosure2x1(private val callback: ChatActivityRequestConversationInfoClosure2) : Runnable {

    override fun run() {
        for ((index, item) in callback.chatActivity.mList.withIndex()) {
            if (item.fromId == "-2") {
                item.isGetData = 1
                callback.chatActivity.mContext.runOnUiThread {
                    callback.chatActivity.mAdapter.notifyItemChanged(index)
                }
                break
            }
        }
    }
}
