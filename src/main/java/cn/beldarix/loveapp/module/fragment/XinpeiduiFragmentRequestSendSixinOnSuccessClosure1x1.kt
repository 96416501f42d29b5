/*
 * Clears the fragment's loading state, posts a new MessageEvent on the default EventBus, then
 * opens ChatActivity using outer's toUserName and userId.
 */
package cn.beldarix.loveapp.module.fragment

import cn.beldarix.loveapp.module.chat.ChatActivity
import cn.beldarix.loveapp.module.chat.MessageEvent

import org.greenrobot.eventbus.EventBus

internal class XinpeiduiFragmentRequestSendSixinOnSuccessClosure1x1(private val outer: XinpeiduiFragmentRequestSendSixinClosure) : Runnable {

    override fun run() {
        outer.fragment.setLoading(false)
        EventBus.getDefault().post(MessageEvent())
        ChatActivity.newInstance(outer.fragment.mContext, outer.toUserName, outer.userId.toString())
    }
}
