/*
 * Renews the newest private message of the current conversation. It finds that message's stored
 * record and moves its timestamp to now in both the local database and the chat SDK message. It
 * then sends a renewal notice carrying the money info and updates the matching list row's
 * lastTime. Each step stops silently when the record, the SDK message, the ext key or the money
 * info is missing.
 */
package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.db.MessageLitePal

import com.hyphenate.chat.EMMessage

import org.litepal.LitePal

internal class ChatActivityEventInfoClosure3 internal constructor(private val activity: ChatActivity) : Runnable {

    override fun run() {
        // Filtering on type 1, ordering by createTime desc and taking findFirst picks the most
        // recently created record of that type in this conversation.
        val msgLitePal = LitePal.where("type=? and conversationId=?", 1.toString(), activity.conversationId)
                .order("createTime desc").findFirst(MessageLitePal::class.java)
        if (msgLitePal != null) {
            val msgId = msgLitePal.msgId

            val emMessage = activity.getChatMessage(msgId)
            if (emMessage != null) {
                emMessage.msgTime = System.currentTimeMillis()
                msgLitePal.createTime = emMessage.msgTime
                msgLitePal.saveOrUpdate()
                activity.updateChatMessage(emMessage)

                // 发送私密聊天续费消息
                val ext = activity.getMessageExtJson(emMessage)
                val privateKey = activity.getMessageExt(ext)
                if (privateKey != null) {
                    val message = activity.getMessageMoneyExt(privateKey.moneyInfo)
                    if (message != null) {
                        message.type = 101//续费业务类型
                        message.msgId = msgId
                        val json = activity.toJsonMessageMoneyExt(message)
                        activity.mContext.runOnUiThread {
                            val sendMsg = EMMessage.createTxtSendMessage("[私密聊天续费]", activity.conversationId.toString())
                            activity.requestUpdateMsg(sendMsg, json)
                        }
                    }
                }
                // Only the first row with the same msgId is updated, because the loop breaks after
                // one refresh.
                for (i in 0 until activity.mList.size) {
                    val item = activity.mList[i]
                    if (item.msgId == msgId) {
                        item.lastTime = emMessage.msgTime
                        activity.notifyDataSetChanged()
                        break
                    }
                }
            }
        }
    }
}
