/*
 * Runs after the conversation's profile data arrives. It refreshes the "-3" item's isTimeOutChat
 * and the super-like tip's superType and isGetData, redrawing each row on the UI thread. It then
 * stores the partner's head icon, nickname and VIP status in LitePal under the conversation id.
 */
package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.db.PersonInfoLitePal

class ChatActivityRequestConversationInfoNextClosure2x1(
    private val callback: ChatActivityRequestConversationInfoClosure2,
    private val data: PersonInfoBean
) : Runnable {

    override fun run() {
        // Both loops stop after their first match, so only one item per fromId is updated. The
        // list is read on the calling thread, and only notifyItemChanged is posted to the UI
        // thread.
        for ((index, item) in callback.chatActivity.mList.withIndex()) {
            if (item.fromId == "-3") {
                item.isTimeOutChat = callback.chatActivity.isTimeOutChat
                callback.chatActivity.mContext.runOnUiThread {
                    callback.chatActivity.mAdapter.notifyItemChanged(index)
                }
                break
            }
        }
        for ((index, item) in callback.chatActivity.mList.withIndex()) {
            if (item.fromId == ChatActivity.FROM_SUPER_LIKE_TIP_ID) {
                item.superType = callback.chatActivity.superTypeResult
                item.isGetData = 1
                callback.chatActivity.mContext.runOnUiThread { callback.chatActivity.mAdapter.notifyItemChanged(index) }
                break
            }
        }


        val personInfoLitePal = PersonInfoLitePal()
        personInfoLitePal.userId = callback.chatActivity.conversationId
        personInfoLitePal.headIcon = data.headIcon
        personInfoLitePal.nickname = data.nickname
        personInfoLitePal.vipStatus = data.vipStatus
        // saveOrUpdate updates rows whose userId matches the conversation id, or inserts a new row
        // when none matches, so repeated calls do not add rows for a user already stored.
        personInfoLitePal.saveOrUpdate("userId=?", personInfoLitePal.userId)
    }
}
