/*
 * Handles the result of a chat server login. On success it loads groups and conversations into
 * memory, then posts an empty MessageEvent on the default EventBus. Progress and failure only log
 * the calling thread's name.
 */
package cn.beldarix.loveapp

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.loveapp.module.chat.MessageEvent
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import org.greenrobot.eventbus.EventBus

internal class MainActivityLoginIMClosure : EMCallBack {
    override fun onSuccess() {
        LogUtil.show("登录聊天服务器成功===" + Thread.currentThread().name, "环信")
        EMClient.getInstance().groupManager().loadAllGroups() // 加载群列表到内存
        EMClient.getInstance().chatManager().loadAllConversations() // 加载会话列表到内存

        // Posted only after both load calls have returned, so a subscriber handling it runs after
        // the loading step.
        EventBus.getDefault().post(MessageEvent())

    }

    override fun onProgress(code: Int, message: String?) {
        LogUtil.show("登录聊天服务器执行中。。。===" + Thread.currentThread().name, "环信")
    }

    override fun onError(code: Int, message: String?) {
        LogUtil.show("登录聊天服务器失败======" + Thread.currentThread().name, "环信")
    }

}
