/*
 * A Runnable that copies each PersonInfoBean in data into the local PersonInfoLitePal table. Each
 * copy updates the row whose userId matches, or inserts a new row. The numeric id is stored as
 * text.
 */
package cn.beldarix.loveapp.module.fragment

import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.db.PersonInfoLitePal

internal class ChatFragmentInitRequestDataNextClosure2x1(private val data: List<PersonInfoBean>) : Runnable {

    override fun run() {
        for (listBean in data) {
            val liteInfo = PersonInfoLitePal()
            liteInfo.userId = "${listBean.id}"
            liteInfo.headIcon = listBean.headIcon
            liteInfo.nickname = listBean.nickname
            liteInfo.vipStatus = listBean.vipStatus
            liteInfo.saveOrUpdate("userId=?", liteInfo.userId)
        }
    }
}
