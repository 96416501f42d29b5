/*
 * Runnable that copies each contact's id, head icon, nickname and VIP status into a
 * PersonInfoLitePal row.
 */
package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.db.PersonInfoLitePal

/**
 * 将聊天联系人列表数据存入本地数据库
 */
class ChatActivityInitRequestDataNextClosure2x1(val data: List<PersonInfoBean>) : Runnable {
    override fun run() {
        for (listBean in data) {
            val liteInfo = PersonInfoLitePal()
            liteInfo.userId = listBean.id.toString()
            liteInfo.headIcon = listBean.headIcon
            liteInfo.nickname = listBean.nickname
            liteInfo.vipStatus = listBean.vipStatus
            // saveOrUpdate matches on userId, so a stored contact is updated, not duplicated; an
            // empty list writes nothing.
            liteInfo.saveOrUpdate("userId=?", liteInfo.userId)
        }
    }
}
