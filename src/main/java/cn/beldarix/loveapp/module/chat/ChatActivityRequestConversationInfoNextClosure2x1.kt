package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.db.PersonInfoLitePal

class ChatActivityRequestConversationInfoNextClosure2x1(
    private val callback: ConversationInfoCallback,
    private val data: PersonInfoBean
) : Runnable {

    override fun run() {
        for ((index, item) in callback.activity.mList.withIndex()) {
            if (item.fromId == "-3") {
                item.isTimeOutChat = callback.activity.isTimeOutChat
                callback.activity.mContext.runOnUiThread {
                    callback.activity.mAdapter.notifyItemChanged(index)
                }
                break
            }
        }


        val personInfoLitePal = PersonInfoLitePal()
        personInfoLitePal.userId = callback.activity.conversationId
        personInfoLitePal.headIcon = data.headIcon
        personInfoLitePal.nickname = data.nickname
        personInfoLitePal.vipStatus = data.vipStatus
        personInfoLitePal.saveOrUpdate()
    }
}
