package cn.beldarix.loveapp.module.chat

class ChatActivityRequestConversationInfoErrorClosure2x1(private val callback: ConversationInfoCallback) : Runnable {

    override fun run() {
        for ((index, item) in callback.activity.mList.withIndex()) {
            if (item.fromId == "-2") {
                item.isGetData = 1
                callback.activity.mContext.runOnUiThread {
                    callback.activity.mAdapter.notifyItemChanged(index)
                }
                break
            }
        }
    }
}
