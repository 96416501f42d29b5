/*
 * Checks whether the newest type-1 message in the current conversation is a private message whose
 * viewing time has run out. If it has, the timeout dialog opens on the UI thread; otherwise the
 * conversation is marked as not timed out.
 */
package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.db.MessageLitePal

import org.litepal.LitePal

class ChatActivityIsNeedPayPrivateClosure(private val activity: ChatActivity) : Runnable {
    override fun run() {

        // Sorting by createTime newest first means findFirst returns the latest type-1 message, or
        // null when the conversation has none.
        val lastMsg = LitePal.where("type=? and conversationId=?",
                1.toString(), activity.conversationId)
                .order("createTime desc")
                .findFirst(MessageLitePal::class.java)
        // The message, its extension JSON, the extension and the money info are each unpacked
        // through activity helpers. A null at any step ends run without changing anything.
        lastMsg?.let {

            val msgBean = activity.getChatMessage(it.msgId)
            msgBean?.let {

                activity.getMessageExtJson(msgBean)?.let {

                    activity.getMessageExt(it)?.let {msgExt->
                        activity.getMessageMoneyExt(msgExt.moneyInfo)?.let {

                            // These lambdas are inline, so return exits run itself. A 0 in either
                            // flag, or a seconds value that is not positive, means no timer
                            // applies.
                            if (it.isShowPrivate==0||it.isPrivate==0) {
                                return
                            }
                            if (it.seconds <= 0) {
                                return
                            }

                            // msgTime is compared against System.currentTimeMillis, so it is in
                            // epoch milliseconds. For example, msgTime 1,000,000 with seconds 60
                            // gives endTime 1,060,000. At a current time of 1,070,000, leftTime is
                            // -10,000, so the dialog opens.
                            val endTime = msgBean.msgTime + it.seconds * 1000
                            val leftTime = endTime - System.currentTimeMillis()
                            if (leftTime <= 0) {

                                activity.mContext.runOnUiThread {
                                    activity.initSimiTimeOutDialog()
                                }
                            } else {

                                activity.isPrivateTimeOut = false
                            }
                        }
                    }
                }
            }
        }
    }
}
