/*
 * Handles a tap on a private-chat card in the chat list, branching on the message's privateStatus.
 * At status 0 it rewrites the money part of the message's ext attribute to status 2, stores it
 * back on the EMMessage and refreshes it. It then builds a text message whose status callback
 * either finishes the flow or clears the loading state. Every other status opens ChatActivity, and
 * all work goes through the activity reached via itemListener.
 */
package cn.beldarix.loveapp.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.showToastCenterText

import com.hyphenate.chat.EMMessage

class ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x4(private val itemListener: ChatActivityInitChatRecyclerClosure, private val info: MessageBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Only 0 starts the join flow; 2 and every other value make the same ChatActivity call.
        when (info.privateStatus) {
            0 ->{
                // Either lookup can yield null, and then nothing happens at all, not even a
                // loading indicator.
                val extJson = itemListener.activity.getMessageExt(itemListener.activity.getMessageExtJson(info.emMessage))
                if (extJson != null) {
                    val moneyInfo = itemListener.activity.getMessageMoneyExt(extJson.moneyInfo)
                    if (moneyInfo != null) {
                        // apply mutates moneyInfo itself before it is serialized, so the JSON
                        // written back carries privateStatus 2, this message's msgId and type 100.
                        var moneyStatusJSON = itemListener.activity.toJsonMessageMoneyExt(moneyInfo.apply {
                            privateStatus = 2
                            msgId = info.msgId
                            type = 100
                        })
                        extJson.moneyInfo = moneyStatusJSON
                        var finalJSON = itemListener.activity.toJsonMessageExt(extJson)
                        itemListener.activity.messageSetAttr(info.emMessage,finalJSON)

                        itemListener.activity.updateChatMessage(info.emMessage)
                        // Set before the message is created; of the callbacks below, only onError
                        // clears it.
                        itemListener.activity.setLoading(true)
                        var message = EMMessage.createTxtSendMessage("[加入私密聊天]", itemListener.activity.conversationId.toString())
                        // Registered before requestUpdateMsg receives the message, so its status
                        // reports reach these handlers; each handler hops to runOnUiThread before
                        // touching the UI.
                        message.setMessageStatusCallback(object :com.hyphenate.EMCallBack{
                            override fun onSuccess() {
                                LogUtil.show("====onSuccess=====setMessageStatusCallback===","环信")
                                itemListener.activity.runOnUiThread {
                                    // This reset comes after moneyStatusJSON was built, so the
                                    // stored attribute keeps status 2 and the msgId. Only the
                                    // object passed to requestSendPrivateChatTimeTip sees 0 and an
                                    // empty msgId.
                                    moneyInfo.apply {
                                        privateStatus = 0
                                        msgId = ""
                                    }
                                    itemListener.activity.requestSendPrivateChatTimeTip(moneyInfo, info)
                                }
                            }
                            override fun onProgress(progress: Int, status: String?) {
                                LogUtil.show("====onProgress=====setMessageStatusCallback==$progress=","环信")
                            }
                            override fun onError(code: Int, error: String?) {
                                LogUtil.show("====onError======setMessageStatusCallback==","环信")
                                itemListener.activity.runOnUiThread {
                                    itemListener.activity.setLoading(false)
                                    showToastCenterText(itemListener.context,"加入失败")
                                }
                            }

                        })
                        // Receives the status-2 JSON built above, not the values reset in
                        // onSuccess.
                        itemListener.activity.requestUpdateMsg(message,moneyStatusJSON)
                    }
                }
            }
            2 ->{
                //去聊天
                ChatActivity.newInstance(itemListener.context,itemListener.activity.toUserName,itemListener.activity.conversationId,true)
            }
            else -> {
                //开启
                ChatActivity.newInstance(itemListener.context,itemListener.activity.toUserName,itemListener.activity.conversationId,true)
            }
        }
    }
}
