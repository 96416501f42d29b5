/*
 * Runs on the UI thread after a message send succeeds: posts a MessageEvent on the default
 * EventBus, then opens ChatActivity for userId with an empty nickname.
 */
package cn.beldarix.loveapp.module.qrcode

import cn.beldarix.loveapp.module.chat.ChatActivity
import cn.beldarix.loveapp.module.chat.MessageEvent

import org.greenrobot.eventbus.EventBus

class SendSuccessRunnable(private val callback: QRCodeActivityRequestSendSixinClosure) : Runnable {

    override fun run() {
        EventBus.getDefault().post(MessageEvent())
        ChatActivity.newInstance(callback.activity.getMContext(), "", callback.userId.toString())
    }

}
