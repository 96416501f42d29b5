/*
 * A Runnable that caches one MessageBean's user id, avatar, nickname and VIP status in
 * PersonInfoLitePal. It updates the row matching userId, or inserts one when none matches.
 */
package cn.beldarix.loveapp.module.fragment

import cn.beldarix.baseframe.db.PersonInfoLitePal
import cn.beldarix.loveapp.module.chat.MessageBean

internal class ChatFragmentRequestMessageUserinfoClosure3x1x1(private val messageBean: MessageBean) : Runnable {
    override fun run() {
        val liteInfo = PersonInfoLitePal()
        liteInfo.userId = messageBean.userId
        liteInfo.headIcon = messageBean.headIcon
        liteInfo.nickname = messageBean.nickName
        liteInfo.vipStatus = messageBean.vipStatus
        liteInfo.saveOrUpdate("userId=?", liteInfo.userId)
    }
}
