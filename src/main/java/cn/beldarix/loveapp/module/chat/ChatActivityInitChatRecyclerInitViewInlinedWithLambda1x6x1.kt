/*
 * Confirm handler of a dialog that claims a red packet. It calls getHongbao with the record id; on
 * a response it stops the activity timer, drops the loading state and marks the packet claimed
 * both in the row data and on screen. The message ext update runs on an App executor thread, then
 * returns to the UI thread to call requestSendHongbao. Everything is read through the enclosing
 * click listener, which holds the row's info, rootView and itemListener.
 */
package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

import rx.android.schedulers.AndroidSchedulers

class ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x6x1(private val clickListener: ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x6) : BaseDialogFragment.OnDismissListener{
    override fun onConfirmClick() {
        // A record id of 0 counts as no packet: no request is made and only a toast shows.
        if (clickListener.info.redPacketRecordId != 0) {
            clickListener.itemListener.activity.setLoading(true)
            // The subscription is added to the context's addSub() collection; HttpObserver gets
            // the context and activity, and only next is overridden here.
            clickListener.itemListener.context.addSub().add(HttpClient.create().getHongbao(clickListener.info.redPacketRecordId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<String>(clickListener.itemListener.context,clickListener.itemListener.activity) {

                        override fun next(t: BaseResponse<String>) {
                            clickListener.itemListener.activity.timer.cancel()
                            clickListener.itemListener.activity.setLoading(false)
                            //后台更新消息扩展，再发送领取提示
                            App.getExecutors(clickListener.itemListener.context).execute {
                                val extJson = clickListener.itemListener.activity.getMessageExt(
                                        clickListener.itemListener.activity.getMessageExtJson(clickListener.info.emMessage))
                                if (extJson != null) {
                                    val moneyInfo = clickListener.itemListener.activity.getMessageMoneyExt(extJson.moneyInfo)
                                    if (moneyInfo != null) {
                                        // moneyStatus 1 and type 102 are set before serializing,
                                        // so the stored attribute carries them.
                                        moneyInfo.moneyStatus = 1
                                        moneyInfo.type = 102
                                        var moneyStatusJSON = clickListener.itemListener.activity.toJsonMessageMoneyExt(moneyInfo)
                                        extJson.moneyInfo = moneyStatusJSON
                                        var messageExt = clickListener.itemListener.activity.toJsonMessageExt(extJson)
                                        clickListener.itemListener.activity.messageSetAttr(clickListener.info.emMessage, messageExt)
                                        clickListener.itemListener.activity.updateChatMessage(clickListener.info.emMessage)
                                        // Set after moneyStatusJSON was built, so msgId goes only
                                        // to requestSendHongbao, not into the stored attribute.
                                        moneyInfo.msgId = clickListener.info.msgId
                                        clickListener.itemListener.context.runOnUiThread {
                                            clickListener.itemListener.activity.requestSendHongbao(moneyInfo,"红包已被领取")
                                        }
                                    }
                                }
                            }
                            // The in-memory row is marked claimed directly, so
                            // notifyDataSetChanged redraws it as claimed without waiting for the
                            // background ext update.
                            clickListener.info.moneyStatus = 1
                            clickListener.rootView.findViewById<TypeFaceTextView>(R.id.time_text_chat_money).text = "已领取"
                            clickListener.itemListener.activity.notifyDataSetChanged()

                            LogUtil.show("====onclick执行=======info.moneyStatus:"+clickListener.info.moneyStatus
                                    +"===time_text_chat_money.text:"+clickListener.rootView.findViewById<TypeFaceTextView>(R.id.time_text_chat_money).text,"task")
                            // Called last, once info already holds the claimed state.
                            clickListener.itemListener.activity.dealMoneyTime()
                        }
                    }))
        } else {
            showToastCenterText(clickListener.itemListener.context,"无效红包")
        }
    }
}
