/*
 * Finishes a send paired with a MessageBean. On success, it swaps the newest type-1 MessageLitePal
 * record of the conversation for one built from the sent message. Then, on the UI thread, it ends
 * loading, sets privateStatus to 2, refreshes the list and calls ChatActivity.newInstance. On
 * error, only loading is cleared.
 */
package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.db.MessageLitePal
import cn.beldarix.baseframe.util.LogUtil

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMMessage

import org.litepal.LitePal

class ChatActivityRequestSendPrivateChatTimeTipClosure(private val activity: ChatActivity, private val message: EMMessage, private val data: MessageBean) : EMCallBack {
    override fun onSuccess() {

        LogUtil.show("====onSuccess=====setMessageStatusCallback===", "环信")
        LogUtil.show("发送成功之后的msgId才是真实的消息id=onSuccess==message.msgid:${message.msgId}=========", "send")
        // This runs on the callback's thread. Only the newest match by createTime is removed: with
        // records at 100 and 200, the 200 one goes and 100 stays.
        val messageLitePal = LitePal.where("type=? and conversationId=?", 1.toString(), activity.conversationId).order("createTime desc").findFirst(MessageLitePal::class.java)
        messageLitePal?.delete()
        val msgLitePal = MessageLitePal()
        msgLitePal.type = 1
        // Time and id come from the message after the send succeeded.
        msgLitePal.createTime = message.msgTime
        msgLitePal.msgId = message.msgId
        msgLitePal.conversationId = activity.conversationId
        msgLitePal.save()
        activity.runOnUiThread {
            activity.setLoading(false)
            data.privateStatus = 2
            activity.notifyDataSetChanged()
            ChatActivity.newInstance(activity.mContext, activity.toUserName, activity.conversationId, true)
        }
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==" + progress + "=", "环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==", "环信")
        activity.runOnUiThread {
            activity.setLoading(false)
        }

    }
}
