/*
 * Fills in each message's sender head icon, name and VIP status from the local PersonInfoLitePal
 * table, matched on fromId, then emits the same list once and completes.
 */
package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.db.PersonInfoLitePal
import org.litepal.LitePal
import rx.Observable
import rx.Subscriber

/**
 *描述： 从数据库查询消息的用户
 */
class ChatActivityRequestMessageUserinfoClosure<T>(private val info: List<MessageBean>) : Observable.OnSubscribe<List<MessageBean>> {
    override fun call(subscribe: Subscriber<in List<MessageBean>>) {
        for (messageBean in info) {
            // Runs one synchronous query per message on the subscribing thread.
            val dataBean = LitePal.where("userId=?", messageBean.fromId).findFirst(PersonInfoLitePal::class.java)
            if (dataBean!=null){
                messageBean.fromHeadIcon = dataBean.headIcon
                messageBean.fromName = dataBean.nickname
                messageBean.vipStatus = dataBean.vipStatus
            }else if (!messageBean.fromHeadIcon.isNullOrEmpty() && !messageBean.fromName.isNullOrEmpty()){
                //保存用户到数据库
                Thread {
                    // An unknown sender is cached only when the message carries both an icon and a
                    // name. The save runs on a separate thread that is not awaited, so the list
                    // can be emitted before it finishes.
                    val liteInfo = PersonInfoLitePal()
                    liteInfo.userId = messageBean.fromId
                    liteInfo.headIcon = messageBean.fromHeadIcon
                    liteInfo.nickname = messageBean.fromName
                    liteInfo.vipStatus = messageBean.vipStatus
                    liteInfo.saveOrUpdate("userId=?", liteInfo.userId)
                }.start()
            }
        }
        subscribe.onNext(info)
        subscribe.onCompleted()
    }
}
