/*
 * Keeps one lazily built listener for each kind of chat SDK callback (connection, message,
 * contact, group) in a singleton object, so each getter hands the same instance to whoever
 * registers it. Each listener is created on the first call to its getter and captures that call's
 * Context; later calls return the cached object and ignore the Context they pass. Callbacks that
 * show UI, open screens or change the local conversation store post their work to the main looper
 * through a Handler. Results reach other screens as EventBus events (MessageEvent, IsReadedEvent),
 * and most callbacks only write a log line.
 */
package cn.beldarix.loveapp.module.chat

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.getGroupMiandarao
import cn.beldarix.baseframe.util.getMessageNotify
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.loveapp.module.guide.PhoneCodeActivity
import cn.beldarix.loveapp.util.LoginUtil

import com.google.gson.Gson
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMContactListener
import com.hyphenate.EMError
import com.hyphenate.EMGroupChangeListener
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMMucSharedFile
import com.hyphenate.util.NetUtils

import org.greenrobot.eventbus.EventBus

/**
 * 环信聊天监听器
 */

object IMListener {

    /**
     * Cached listener instances, each null until its getter first runs; nothing in this object
     * sets them back to null, so the Context captured on the first call stays in use for as long
     * as the object lives.
     */
    private var msgListener: EMMessageListener? = null
    private var addFriendListener: EMContactListener? = null
    private var connectionListener: EMConnectionListener? = null
    private var mGroupChangeListener: EMGroupChangeListener? = null

    //连接状态监听
    fun getConnectionListener(mContext: Context): EMConnectionListener {
        // Built only on the first call; every later call returns this same reference, so repeated
        // registrations see one object.
        if (connectionListener == null) {
            connectionListener = object : EMConnectionListener {
                override fun onConnected() {
                    LogUtil.show("聊天服务器已连接", "环信")
                }

                // error is an SDK error code: two codes force a logout and send the user to the
                // login screen, and every other code is only logged.
                override fun onDisconnected(error: Int) {
                    //子线程无法弹出Toast
                    val mainHandler = Handler(Looper.getMainLooper())
                    // Inside the posted Runnable, the logout branches run in a fixed order: log,
                    // clear stored login data, show the toast, then open the login screen.
                    mainHandler.post(object : Runnable {
                        override fun run() {
                            when (error) {
                                EMError.USER_LOGIN_ANOTHER_DEVICE -> {
                                    LogUtil.show("帐号在其他设备登录", "环信")
                                    // Login data is cleared before the login screen is started, so
                                    // that screen opens with no session left from the account that
                                    // was signed out.
                                    LoginUtil.clearLoginInfo(mContext)
                                    Toast.makeText(mContext, "帐号在其他设备登录", Toast.LENGTH_SHORT).show()
                                    // Opens the phone login screen with isFinishAll and isFromIM
                                    // set to true, and passes the same text as the toast as
                                    // tipMessage.
                                    PhoneCodeActivity.newInstance(mContext, 3, "手机号登录注册",
                                        isShowXieyi = true,
                                        isLoginByPwd = false,
                                        isRegister = false,
                                        isUpdatePwd = false,
                                        isFinishAll = true,
                                        isToken = false,
                                        tipMessage = "帐号在其他设备登录", isFromIM = true)
                                }

                                // Same logout sequence as the other-device case; only the log,
                                // toast and tip text differ.
                                EMError.USER_REMOVED -> {
                                    LogUtil.show("账号已被删除", "环信")
                                    LoginUtil.clearLoginInfo(mContext)
                                    Toast.makeText(mContext, "账号已被删除", Toast.LENGTH_SHORT).show()
                                    PhoneCodeActivity.newInstance(mContext, 3, "手机号登录注册",
                                        isShowXieyi = true,
                                        isLoginByPwd = false,
                                        isRegister = false,
                                        isUpdatePwd = false,
                                        isFinishAll = true,
                                        isToken = false,
                                        tipMessage = "账号已被删除", isFromIM = true)
                                }
                                else -> {
                                    // Every other disconnect code only logs: network availability
                                    // decides which of two messages is written, and the user stays
                                    // on the current screen.
                                    if (NetUtils.hasNetwork(mContext)!!)
                                    //连接不到聊天服务器
                                        LogUtil.show("连接不到聊天服务器","环信") else
                                    //当前网络不可用，请检查网络设置
                                        LogUtil.show("当前网络不可用，请检查网络设置", "环信")
                                }
                            }
                        }
                    })
                }
            }
        }
        // Cannot be null here, because the branch above assigns it whenever it was null.
        return connectionListener!!
    }

    //消息监听
    fun getMsgListener(mContext: Context): EMMessageListener {
        if (msgListener == null) {
            msgListener = object : EMMessageListener {
                //收到新消息
                override fun onMessageReceived(messages: MutableList<EMMessage>) {
                    //屏蔽消息判断
                    if (getMessageNotify(sharedPreferences(mContext))) {
                        // Reached only when getMessageNotify returns true; otherwise the whole
                        // batch produces neither an EventBus event nor any notification.
                        val event = MessageEvent()
                        // The event carries the whole batch, including messages that the filters
                        // below skip for notifications, so subscribers see every received message.
                        event.messageList.addAll(messages)
                        EventBus.getDefault().post(event)

                        // Logs the name of the thread that delivered the batch, before the
                        // notification work is handed to the main looper.
                        val thread = Thread.currentThread()
                        LogUtil.show("======收到消息======${thread.name}", "环信")
                        val handler = Handler(Looper.getMainLooper())
                        handler.post(object : Runnable {
                            override fun run() {
                                // Each message passes the filters in order: the open chat screen,
                                // then the blocked-group list, then the isMsgExt attribute. Only
                                // single-chat messages that pass all of them reach NotifyUtil.
                                for (item in messages) {
                                    //若聊天界面显示，则不显示通知
                                    if (AppManager.isForeground(mContext, ChatActivity::class.java.name) && item.conversationId() == ChatActivity.conversationId)
                                        // Both conditions must hold: a foreground ChatActivity
                                        // that shows a different conversation still lets the
                                        // notification through.
                                        continue
                                    //群消息勿扰设置判断
                                    val groupIdBlock = sharedPreferences(mContext).getGroupMiandarao()
                                    // The blocked list is read from preferences again for each
                                    // message in the batch, not once per batch.
                                    LogUtil.show("ImListener==groupIdBlock:$groupIdBlock","message")
                                    // An empty stored value skips the split, so no conversation is
                                    // blocked.
                                    if (groupIdBlock.isNotEmpty()) {
                                        // Stored as comma-separated ids: "g1,g2" splits to [g1,
                                        // g2], and a message whose conversationId is g2 is
                                        // skipped. Matching is exact per item, so "g1, g2" yields
                                        // " g2", which does not match g2.
                                        val listBlock = groupIdBlock.split(",")
                                        if (listBlock.contains(item.conversationId()))
                                            continue
                                    }
                                    // With an empty string as the default, a message that lacks
                                    // the attribute takes the else branch, the same as one whose
                                    // value is empty.
                                    val stringAttribute = item.getStringAttribute("isMsgExt", "")
                                    if (!stringAttribute.isNullOrEmpty()) {
                                        try {
                                            val json = item.getStringAttribute("isMsgExt", "")
                                            // Only values containing "{" are parsed; a non-empty
                                            // value without it produces no notification for that
                                            // message.
                                            if (json.contains("{")) {
                                                // A Gson parse failure throws into the catch below,
                                                // so malformed JSON suppresses only this message's
                                                // notification while the loop goes on.
                                                val bean = Gson().fromJson(json, MessageExtBean::class.java)
                                                val entity = MessageBean()
                                                when (item.chatType) {
                                                    //仅单聊消息弹出通知
                                                    EMMessage.ChatType.Chat -> {
                                                        // The entity passed to NotifyUtil carries only the
                                                        // "c_" type string and the conversation id, nothing
                                                        // else from the message.
                                                        entity.conversationChatType = "c_"
                                                        entity.conversationId = item.conversationId()
                                                        NotifyUtil.initNotify(mContext, entity)
                                                    }
                                                }
                                            }
                                        } catch (e: Exception) {
                                            // Errors are printed and swallowed, so one bad message
                                            // does not stop the remaining messages in the batch.
                                            e.printStackTrace()
                                        }
                                    } else {
                                        // Same notification path as the parsed-JSON case, reached
                                        // without any parsing.
                                        val entity = MessageBean()
                                        when (item.chatType) {
                                            //仅单聊消息弹出通知
                                            EMMessage.ChatType.Chat -> {
                                                entity.conversationChatType = "c_"
                                                entity.conversationId = item.conversationId()
                                                NotifyUtil.initNotify(mContext, entity)
                                            }
                                        }
                                    }
                                }
                            }
                        })
                    }
                }

                //收到新的 CMD 消息
                override fun onCmdMessageReceived(messages: MutableList<EMMessage>) {
                    // CMD messages are only logged; no event is posted and nothing is stored.
                    LogUtil.show("====收到透传消息========", "环信")
                }

                //消息被阅读
                override fun onMessageRead(messages: MutableList<EMMessage>) {
                    LogUtil.show("=====收到已读回执=======", "环信")
                    // Read receipts are forwarded as IsReadedEvent whether or not the notify
                    // setting that gates new messages is on.
                    val event = IsReadedEvent()
                    event.messageList.addAll(messages)
                    EventBus.getDefault().post(event)
                }

                //带有Id的消息送达
                override fun onMessageDelivered(message: MutableList<EMMessage>) {
                    LogUtil.show("===收到已送达回执=========", "环信")
                }

                //消息被撤回
                override fun onMessageRecalled(messages: MutableList<EMMessage>) {
                    // Recalls are only logged, so this listener sends no event when a message is
                    // withdrawn.
                    LogUtil.show("======消息被撤回======", "环信")
                }

                //消息的本地属性发生改变
                override fun onMessageChanged(message: EMMessage, change: Any) {
                    LogUtil.show("====消息状态变动========", "环信")
                }
            }
        }
        // Returns the cached instance, so the Context argument of later calls has no effect.
        return msgListener!!
    }

    //用户通讯录变化等
    fun getFriendListener(mContext: Context): EMContactListener {
        // Every contact callback below only logs, so contact changes produce no events from this
        // listener.
        if (addFriendListener == null) {
            addFriendListener = object : EMContactListener {
                //增加联系人时回调此方法
                override fun onContactAdded(username: String?) {
                    LogUtil.show("======增加联系人时回调此方法======", "环信")
                }

                //收到好友邀请
                override fun onContactInvited(username: String?, reason: String?) {
                    LogUtil.show("======收到好友邀请======", "环信")
                }

                //好友请求被同意
                override fun onFriendRequestAccepted(username: String?) {
                    LogUtil.show("======好友请求被同意======", "环信")
                }

                //好友请求被拒绝
                override fun onFriendRequestDeclined(username: String?) {
                    LogUtil.show("======好友请求被拒绝======", "环信")
                }

                //被删除时回调此方法
                override fun onContactDeleted(username: String?) {
                    LogUtil.show("======被删除时回调此方法======", "环信")
                }
            }
        }
        return addFriendListener!!
    }

    //用户群组变化等
    fun getGroupChangeListener(mContext: Context): EMGroupChangeListener {
        // Among the group callbacks, only onGroupDestroyed does more than write a log line.
        if (mGroupChangeListener == null) {
            mGroupChangeListener = object : EMGroupChangeListener {

                //用户被邀请
                override fun onInvitationReceived(groupId: String?, groupName: String?, inviter: String?, reason: String?) {
                    LogUtil.show("当前用户收到加入群组邀请", "环信")
                }

                //用户申请入群
                override fun onRequestToJoinReceived(groupId: String?, groupName: String?, applicant: String?, reason: String?) {
                    LogUtil.show("用户申请加入群", "环信")
                }

                //用户申请被拒绝
                override fun onRequestToJoinDeclined(groupId: String?, groupName: String?, decliner: String?, reason: String?) {
                    LogUtil.show("加群申请被拒绝", "环信")
                }

                //用户申请被同意
                override fun onRequestToJoinAccepted(groupId: String?, groupName: String?, accepter: String?) {
                    LogUtil.show("加群申请被对方接受", "环信")
                }

                //群组邀请被接受
                override fun onInvitationAccepted(groupId: String?, invitee: String?, reason: String?) {
                    LogUtil.show("群组邀请被接受", "环信")
                }

                //群组邀请被拒绝
                override fun onInvitationDeclined(groupId: String?, invitee: String?, reason: String?) {
                    LogUtil.show("群组邀请被拒绝", "环信")
                }

                //自动同意加入群组
                override fun onAutoAcceptInvitationFromGroup(groupId: String?, inviter: String?, inviteMessage: String?) {
                    LogUtil.show("自动同意加入群组", "环信")
                }

                //当前用户被移出群组
                override fun onUserRemoved(groupId: String?, groupName: String?) {
                    LogUtil.show("当前登录用户被管理员移除出群组", "环信")
                }

                //群组被解散
                override fun onGroupDestroyed(groupId: String?, groupName: String?) {
                    LogUtil.show("群组被解散", "环信")
                    val mainHandler = Handler(Looper.getMainLooper())
                    // When groupId is null the cleanup is skipped and only the log line above
                    // runs.
                    groupId?.let {
                        mainHandler.post(object : Runnable {
                            override fun run() {
                                try {
                                    // Deletes the local conversation for the destroyed group, with
                                    // true asking the SDK to delete its messages as well.
                                    EMClient.getInstance().chatManager().deleteConversation(groupId, true)

                                    // Posted only after the deletion returns, with isDelete set;
                                    // if the deletion throws, the catch skips the event as well.
                                    val event = MessageEvent()
                                    event.isDelete = true
                                    EventBus.getDefault().post(event)

                                } catch (e: Exception) {
                                    // Failures are printed and swallowed, so a failed cleanup
                                    // posts no event and is not retried.
                                    e.printStackTrace()
                                }
                            }
                        })
                    }
                }


                //成员加入
                override fun onMemberJoined(groupId: String?, member: String?) {
                    LogUtil.show("群组加入新成员事件", "环信")
                }

                //成员主动退出
                override fun onMemberExited(groupId: String?, member: String?) {
                    LogUtil.show("群组成员主动退出事件", "环信")
                }

                //群组公告更改
                override fun onAnnouncementChanged(groupId: String?, announcement: String?) {
                    LogUtil.show("群公告更改事件", "环信")
                }

                //群组共享文件添加
                override fun onSharedFileAdded(groupId: String?, sharedFile: EMMucSharedFile?) {
                    LogUtil.show("群组增加共享文件事件", "环信")
                }

                //群组共享文件删除
                override fun onSharedFileDeleted(groupId: String?, fileId: String?) {
                    LogUtil.show("群组删除共享文件事件", "环信")
                }

                //群组管理员变化
                override fun onAdminAdded(groupId: String?, administrator: String?) {
                    LogUtil.show("添加成员管理员权限", "环信")
                }

                //群组管理员变化
                override fun onAdminRemoved(groupId: String?, administrator: String?) {
                    LogUtil.show("取消某管理员权限", "环信")
                }

                //群组所有者变化
                override fun onOwnerChanged(groupId: String?, newOwner: String?, oldOwner: String?) {
                    LogUtil.show("转移群组所有者权限", "环信")
                }

                //群组禁言成员
                override fun onMuteListAdded(groupId: String?, mutes: MutableList<String>?, muteExpire: Long) {
                    LogUtil.show("有成员被禁言", "环信")
                }

                //群组取消禁言成员
                override fun onMuteListRemoved(groupId: String?, mutes: MutableList<String>?) {
                    LogUtil.show("有成员从禁言列表中移除", "环信")
                }

            }
        }
        return mGroupChangeListener!!
    }

}
