/*
 * Turns chat-SDK EMMessage objects into MessageBean rows for one conversation. Each row takes
 * extra data from a JSON string stored in the message's "isMsgExt" attribute, which holds further
 * gift and money JSON as string fields. dealMessage fills the base and body fields, then reads
 * that extension. A hidden message is never listed: on an executor it rewrites or re-times an
 * earlier message named by its money info, deletes itself, and patches the matching row in mList
 * or the batch being built. Other rows are added to the batch only when their isShowPrivate flag
 * matches isPrivate. conversationId must be set before any of this reaches the SDK or LitePal.
 */
package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.baseframe.bean.GiftListInfoBean
import cn.beldarix.baseframe.db.MessageLitePal
import cn.beldarix.baseframe.util.KeyboardHeightObserver
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.loveapp.base.AppBaseActivity
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMFileMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMLocationMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.chat.EMVoiceMessageBody
import org.litepal.LitePal

/**
 * The fields here carry state for one conversation, which dealMessage reads on every call; the
 * keyboard-height callback is not handled among the members shown.
 */
class ChatActivity : AppBaseActivity(), KeyboardHeightObserver {
    /**
     * Chooses which rows dealMessage keeps: when true only entries with isShowPrivate nonzero,
     * when false only those with isShowPrivate zero; it also blocks the join prompt when already
     * true.
     */
    private var isPrivate = false

    var toUserName = ""
    /**
     * Key used for getConversation, ackMessageRead and the LitePal type 1 records; it starts
     * empty, so a lookup made before it is set finds no conversation.
     */
    var conversationId = ""


    /**
     * Returns null without calling Gson for null, empty or brace-free text, so "abc" gives null at
     * once; a parse exception is printed and also gives null, so callers only need a null check.
     */
    fun getMessageExt(json: String?): MessageExtBean? {
        var bean: MessageExtBean? = null

        if (json.isNullOrEmpty() || !json.contains("{")) {
            return bean
        }
        try {
            bean = Gson().fromJson(json, MessageExtBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bean
    }


    /**
     * Does nothing when the conversation is not found or msgId is null or empty; any SDK exception
     * is printed and swallowed, so callers go on as if the removal worked.
     */
    private fun deleteMessage(msgId: String?) {
        try {
            val emConversation = EMClient.getInstance().chatManager().getConversation(conversationId)
            if (emConversation != null && !msgId.isNullOrEmpty()) {
                emConversation.removeMessage(msgId)
                LogUtil.show("==removeMessage成功========msgId:$msgId", "delete")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the same "isMsgExt" key that messageSetAttr writes; a null message or a missing
     * attribute gives "", which dealMessage treats as a message with no extension.
     */
    fun getMessageExtJson(message: EMMessage?): String {
        return if (message == null) "" else message.getStringAttribute("isMsgExt", "")
    }


    /**
     * Gift data is JSON kept as a string inside MessageExtBean.giftInfo, so it is parsed in a
     * second pass with the same null and brace guard.
     */
    private fun getMessageGiftInfoExt(json: String?): GiftListInfoBean.GiftListBean? {
        var bean: GiftListInfoBean.GiftListBean? = null

        if (json.isNullOrEmpty() || !json.contains("{")) {
            return bean
        }
        try {
            bean = Gson().fromJson(json, GiftListInfoBean.GiftListBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bean
    }


    /**
     * Money data is JSON nested as a string in MessageExtBean.moneyInfo; returns null on blank,
     * brace-free or unparsable input.
     */
    fun getMessageMoneyExt(json: String?): ChatMoneyInfoBean? {
        var bean: ChatMoneyInfoBean? = null

        if (json.isNullOrEmpty() || !json.contains("{")) {
            return bean
        }
        try {
            bean = Gson().fromJson(json, ChatMoneyInfoBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bean
    }


    /**
     * Serializes the money bean back to a string so it can be stored in moneyInfo before the outer
     * bean is serialized.
     */
    fun toJsonMessageMoneyExt(info: ChatMoneyInfoBean): String {
        return Gson().toJson(info)
    }


    /**
     * Outer half of the two-level encoding: call this after moneyInfo already holds the
     * re-serialized money JSON.
     */
    fun toJsonMessageExt(info: MessageExtBean): String {
        return Gson().toJson(info)
    }


    /**
     * 获取本地消息信息
     */
    fun getChatMessage(msgId: String?): EMMessage? {
        // A null or empty id returns null without a call to the SDK, so the executor blocks can
        // pass msgId straight through.
        return if (msgId.isNullOrEmpty()) null else EMClient.getInstance().chatManager().getMessage(msgId)

    }


    /**
     * 更新本地消息信息
     */
    fun updateChatMessage(message: EMMessage?) {
        // Persists changes made to the local message object, such as a new msgTime or a rewritten
        // attribute, to the SDK's local store.
        EMClient.getInstance().chatManager().updateMessage(message)
    }

    fun messageSetAttr(message: EMMessage, json: String?) {
        // Replaces the whole extension string, so callers rebuild the full MessageExtBean and do
        // not just patch one field.
        message.setAttribute("isMsgExt", json)
    }


    /**
     * Builds one MessageBean and adds it to listMessage at most once, at the end, after the
     * filters; isReceiver only enables the private-chat join prompt.
     */
    private fun dealMessage(emMessage: EMMessage, listMessage: ArrayList<MessageBean>, isReceiver: Boolean = false) {
        val info = MessageBean()
        info.isAcked = emMessage.isAcked
        info.msgId = emMessage.msgId
        info.emMessage = emMessage
        info.lastTime = emMessage.msgTime
        info.fromId = emMessage.from
        // The id is compared as a string, so a message from the other side that is not yet acked
        // gets a read ack for conversationId; the user's own messages are never acked here.
        if (info.fromId != mContext.userID.toString()){
            if (!info.isAcked){
                EMClient.getInstance().chatManager().ackMessageRead(conversationId, info.msgId)
            }
        }
        // Stored as 1 when listened and 0 when not, not as a Boolean.
        info.readedVoice = if (emMessage.isListened) 1 else 0
        when (emMessage.type) {
            EMMessage.Type.TXT -> {
                val msgBody = emMessage.body
                if (msgBody is EMTextMessageBody) {
                    info.lastMessage = msgBody.message
                }
            }

            EMMessage.Type.IMAGE -> {
                val msgBody = emMessage.body
                if (msgBody is EMImageMessageBody) {
                    // Only the remote URL is kept for images; no local path is copied.
                    info.imagePath = msgBody.getRemoteUrl()
                }
            }

            EMMessage.Type.VIDEO -> {
                val msgBody = emMessage.body
                if (msgBody is EMVideoMessageBody) {
                    // Video keeps the local path, remote URL, thumbnail and duration, so either
                    // copy can be used later.
                    info.vodPath = msgBody.localUrl
                    info.remoteVodPath = msgBody.remoteUrl
                    info.vodThumbPath = msgBody.thumbnailUrl
                    info.vodSeconds = msgBody.duration
                }
            }
            EMMessage.Type.VOICE -> {
                val msgBody = emMessage.body
                if (msgBody is EMVoiceMessageBody) {
                    info.voicePath = msgBody.localUrl
                    info.remoteVoicePath = msgBody.remoteUrl
                    info.voiceSeconds = msgBody.length
                }
            }
            // FILE and CMD messages return here, before the log and extension steps, so they never
            // reach listMessage.
            EMMessage.Type.FILE -> {
                val msgBody = emMessage.body
                if (msgBody is EMFileMessageBody) {

                }
                return
            }
            EMMessage.Type.LOCATION -> {
                val msgBody = emMessage.body
                if (msgBody is EMLocationMessageBody) {
                    info.latitude = msgBody.latitude
                    info.longitude = msgBody.longitude
                    info.address = msgBody.address
                }
            }
            EMMessage.Type.CMD -> {
                val msgBody = emMessage.body
                if (msgBody is EMCmdMessageBody) {
                    val strAction = msgBody.action()
                    LogUtil.show("=======action:$strAction=====", "CMD")
                }
                return
            }
            else -> {
                // Any other type is read as text only when its body really is an
                // EMTextMessageBody; otherwise lastMessage keeps its default.
                val msgBody = emMessage.body
                if (msgBody is EMTextMessageBody) {
                    info.lastMessage = msgBody.message
                }
            }
        }
        LogUtil.show("==isAcked==" + emMessage.isAcked + "========isUnread====" + emMessage.isUnread + "====msgId====" + emMessage.msgId + "====content=====" + StringUtil.decode(info.lastMessage), "环信")

        val messageExtJson = getMessageExtJson(emMessage)
        // With no extension the row is listed with its base fields only and skips the privacy
        // filter below.
        if (messageExtJson.isEmpty()) {
                listMessage.add(info)
        } else {
            val messageExtBean = getMessageExt(messageExtJson)
            // If the extension exists but does not parse, the message is dropped: nothing below
            // adds it.
            if (messageExtBean != null) {
                info.fromHeadIcon = messageExtBean.userHeadIcon
                info.fromName = messageExtBean.userName
                info.isHideMsg = messageExtBean.isHideMsg
                info.isFirstTipMsg = messageExtBean.isFirstTipMsg
                info.isPayContinueChat = messageExtBean.isPayContinueChat
                info.isGetGift = messageExtBean.isGetGift
                val gift = getMessageGiftInfoExt(messageExtBean.giftInfo)
                if (gift != null) {
                    info.giftInfoBean = gift
                }
                //优先处理隐藏消息
                if (info.isHideMsg != 0) {
                    //说明是隐藏消息
                    val messageMoneyExt = getMessageMoneyExt(messageExtBean.moneyInfo)
                    // A hidden message only does something when its money info names another
                    // message by msgId; it is never added to listMessage on this path.
                    if (messageMoneyExt != null) {
                        if (!messageMoneyExt.msgId.isNullOrEmpty()) {
                            // The block captures info and listMessage, so it can still patch rows
                            // of this batch after dealMessage returns.
                            App.getExecutors(mContext).execute {

                                // Type 101 with isShowPrivate set re-times the referenced message
                                // to now, saves it and deletes the hidden message itself.
                                if (messageMoneyExt.type == 101 && messageMoneyExt.isShowPrivate != 0) {
                                    val chatMessage = getChatMessage(messageMoneyExt.msgId)
                                    if (chatMessage != null) {
                                        //更新本地消息信息
                                        chatMessage.msgTime = System.currentTimeMillis()
                                        updateChatMessage(chatMessage)
                                        //找到并删除这条消息
                                        deleteMessage(info.msgId)
                                        var isFindMsg = false
                                        // mList is searched first; listMessage is scanned only if
                                        // no row in mList matches, and at most one row is changed.
                                        for (item in mList) {
                                            if (item.msgId == messageMoneyExt.msgId) {
                                                isFindMsg = true
                                                item.lastTime = chatMessage.msgTime
                                                notifyDataSetChanged()
                                                break
                                            }
                                        }
                                        if (isFindMsg) {
                                            return@execute
                                        }
                                        for (item in listMessage) {
                                            if (item.msgId == messageMoneyExt.msgId) {
                                                item.lastTime = chatMessage.msgTime
                                                notifyDataSetChanged()
                                                return@execute
                                            }
                                        }

                                    }
                                } else if (messageMoneyExt.type == 100 && messageMoneyExt.isShowPrivate == 0) {
                                    //说明是【私密聊天】更新私密聊天的信息
                                    val chatMessage = getChatMessage(messageMoneyExt.msgId)
                                    // Type 100 with isShowPrivate zero copies only privateStatus
                                    // into the referenced message's stored money JSON. Any other
                                    // type and flag pair does nothing.
                                    if (chatMessage != null) {
                                        val messageExtJson2 = getMessageExtJson(chatMessage)
                                        val messageExtBean2 = getMessageExt(messageExtJson2)
                                        if (messageExtBean2 != null) {
                                            val messageMoneyExt2 = getMessageMoneyExt(messageExtBean2.moneyInfo)
                                            if (messageMoneyExt2 != null) {
                                                messageMoneyExt2.privateStatus = messageMoneyExt.privateStatus
                                                // Re-encode in two steps: the money JSON goes into
                                                // moneyInfo first, then the whole extension is
                                                // serialized and written back under "isMsgExt".
                                                val jsonMoney = toJsonMessageMoneyExt(messageMoneyExt2)
                                                messageExtBean2.moneyInfo = jsonMoney
                                                val jsonExt = toJsonMessageExt(messageExtBean2)
                                                messageSetAttr(chatMessage, jsonExt)
                                                //更新私密聊天的信息
                                                updateChatMessage(chatMessage)
                                                //找到并删除这条消息
                                                deleteMessage(info.msgId)

                                                var isFindMsg = false
                                                // Same two-stage search as above, but only
                                                // privateStatus changes on the matching row.
                                                for (item in mList) {
                                                    if (item.msgId == messageMoneyExt.msgId) {
                                                        isFindMsg = true
                                                        item.privateStatus = messageMoneyExt.privateStatus
                                                        notifyDataSetChanged()
                                                        break
                                                    }
                                                }
                                                if (isFindMsg) {
                                                    return@execute
                                                }
                                                for (item in listMessage) {
                                                    if (item.msgId == messageMoneyExt.msgId) {
                                                        item.privateStatus = messageMoneyExt.privateStatus
                                                        notifyDataSetChanged()
                                                        return@execute
                                                    }
                                                }

                                            }
                                        }

                                    }
                                }
                            }

                        }
                    }
                } else {
                    //说明聊天金额信息
                    val messageMoneyExt = getMessageMoneyExt(messageExtBean.moneyInfo)
                    // Visible extension path: money info decides between private-chat fields
                    // (isPrivate nonzero) and the red-packet fields below.
                    if (messageMoneyExt != null) {
                        info.isShowPrivate = messageMoneyExt.isShowPrivate
                        info.isPrivate = messageMoneyExt.isPrivate
                        if (messageMoneyExt.isPrivate != 0) {

                            info.privateMoney = messageMoneyExt.price
                            info.privateStatus = messageMoneyExt.privateStatus
                            info.privateMsgId = messageMoneyExt.msgId
                            info.privateChatSeconds = messageMoneyExt.seconds
                            //私密聊天
                            if (info.isShowPrivate != 0 && info.privateChatSeconds > 0 && info.isPrivate != 0) {
                                App.getExecutors(mContext).execute {
                                    // Deletes only the newest type 1 record for this conversation,
                                    // then saves a new one stamped with this message's time and
                                    // id.
                                    var item = LitePal.where("type=? and conversationId=?", 1.toString(), conversationId).order("createTime desc").findFirst(MessageLitePal::class.java)
                                    item?.run {
                                        delete()
                                    }
                                    item = MessageLitePal().also {
                                        it.type = 1
                                        it.createTime = info.lastTime
                                        it.msgId = info.msgId
                                        it.conversationId = conversationId
                                        it.save()
                                    }
                                }

                                // Only when this screen is not private, the message arrived live
                                // and came from the other user: on the UI thread it shows a toast
                                // and opens this activity again in private mode.
                                if (!isPrivate && isReceiver && info.fromId != mContext.userID.toString()) {
                                    mContext.runOnUiThread {
                                        mContext.showToastCenterText("对方已加入私密聊天")
                                        ChatActivity.newInstance(mContext, toUserName, conversationId, true)
                                    }
                                }
                            }
                        } else {
                            //说明是红包
                            info.redPacketRecordId = messageMoneyExt.recordId
                            // Red-packet path: money fields are copied as they are; seconds is a
                            // duration in seconds.
                            info.money = messageMoneyExt.price
                            info.moneyTotalSeconds = messageMoneyExt.seconds //秒
                            info.moneyStatus = messageMoneyExt.moneyStatus
                            info.moneyMsgId = messageMoneyExt.msgId
                            // Type 102 copies moneyStatus onto the referenced message's stored
                            // JSON and patches its row, but unlike the hidden path this message is
                            // not deleted and still passes through the filter below.
                            if (messageMoneyExt.type == 102) {
                                if (!messageMoneyExt.msgId.isNullOrEmpty()) {
                                    App.getExecutors(mContext).execute {
                                        val chatMessage = getChatMessage(messageMoneyExt.msgId)
                                        if (chatMessage != null) {
                                            val messageExtJson2 = getMessageExtJson(chatMessage)
                                            val messageExtBean2 = getMessageExt(messageExtJson2)
                                            if (messageExtBean2 != null) {
                                                // An empty moneyInfo on the referenced message
                                                // leaves it untouched, since there is no money JSON
                                                // to update.
                                                if (!messageExtBean2.moneyInfo.isNullOrEmpty()) {
                                                    val messageMoneyExt2 = getMessageMoneyExt(messageExtBean2.moneyInfo)
                                                    if (messageMoneyExt2 != null) {
                                                        messageMoneyExt2.moneyStatus = messageMoneyExt.moneyStatus
                                                        val jsonMoney = toJsonMessageMoneyExt(messageMoneyExt2)
                                                        messageExtBean2.moneyInfo = jsonMoney
                                                        val jsonExt = toJsonMessageExt(messageExtBean2)
                                                        messageSetAttr(chatMessage, jsonExt)
                                                        //更新红包消息的信息
                                                        updateChatMessage(chatMessage)
                                                        var isFindMsg = false
                                                        for (item in mList) {
                                                            if (item.msgId == messageMoneyExt.msgId) {
                                                                isFindMsg = true
                                                                item.moneyStatus = messageMoneyExt.moneyStatus
                                                                notifyDataSetChanged()
                                                                break
                                                            }
                                                        }
                                                        if (isFindMsg) {
                                                            return@execute
                                                        }
                                                        for (item in listMessage) {
                                                            if (item.msgId == messageMoneyExt.msgId) {
                                                                item.moneyStatus = messageMoneyExt.moneyStatus
                                                                notifyDataSetChanged()
                                                                return@execute
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                    // A row with no moneyMsgId is listed when its isShowPrivate matches isPrivate.
                    // A row with one is listed only if sent by the other user. For example, on a
                    // non-private screen your own red packet is dropped, while theirs with
                    // isShowPrivate 0 is kept.
                    if (info.moneyMsgId.isNullOrEmpty()) {
                        if (isPrivate) {
                            if (info.isShowPrivate != 0) {
                                listMessage.add(info)
                            }
                        } else {
                            if (info.isShowPrivate == 0) {
                                listMessage.add(info)
                            }
                        }
                    } else {
                        if (info.fromId != mContext.userID.toString()){
                            if (isPrivate) {
                                if (info.isShowPrivate != 0) {
                                    listMessage.add(info)
                                }
                            } else {
                                if (info.isShowPrivate == 0) {
                                    listMessage.add(info)
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Rows the executor blocks search first when patching a referenced message; they change item
     * fields in place and then call notifyDataSetChanged.
     */
    val mList = ArrayList<MessageBean>()
    /**
     * Starts null and is passed to requestMessageUserinfo on every dealData call.
     */
    private var messageListTemp: ArrayList<MessageBean>? = null

    /**
     * The base class work runs first, then the user-info request gets the same isFirst flag.
     */
    override fun dealData(isFirst: Boolean) {
        super.dealData(isFirst)
        requestMessageUserinfo(messageListTemp, isFirst)
    }

}
