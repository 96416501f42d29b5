/*
 * Builds outgoing chat messages of several kinds and sends them through the EMClient chat manager.
 * The kinds are text, pay-to-continue text, gift receipt, hidden update, red packet, private chat,
 * private time tip, location, voice and image. Each sender fills a MessageExtBean with both users'
 * names and avatars plus a JSON money-info block, attaches it with messageSetAttr, applies
 * messageChatType, and usually registers a status callback before calling sendMessage. Most kinds
 * append a MessageBean to mList, which backs mAdapter, right away and record its index so the
 * callback can update that row later. The red packet, private chat and time tip callbacks instead
 * add or replace a row rebuilt from the sent message once delivery succeeds. Callbacks reach the activity
 * through a WeakReference and push all list and view work onto the UI thread.
 */
package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.baseframe.bean.GiftListInfoBean
import cn.beldarix.baseframe.util.KeyboardHeightObserver
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getMoneyInfo
import cn.beldarix.baseframe.util.getName
import cn.beldarix.baseframe.util.getUrl
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.widget.MsgEditText
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.adapter.ChatRecyclerAdapter
import cn.beldarix.loveapp.base.AppBaseActivity
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import java.lang.ref.WeakReference

class ChatActivity : AppBaseActivity(), KeyboardHeightObserver {

    /**
     * Adapter over the rows. Its itemCount minus one is the scroll target after every append, so
     * it must be initialised before any send method that appends a row runs; reading an unset
     * lateinit throws.
     */
    lateinit var mAdapter: ChatRecyclerAdapter


    /**
     * When true, every outgoing money-info block gets setIsShowPrivate(1), otherwise 0. Only
     * requestSendPrivateChatTimeTip ignores it and always sends 1.
     */
    private var isPrivate: Boolean = false

    /**
     * Stays empty until a red packet, private chat or time tip send succeeds. Each such success
     * overwrites it with that message's msgId, so it holds the id of the latest one.
     */
    var sixinMsgId: String = ""


    /**
     * The peer's avatar and name, copied unchanged into the MessageExtBean of every outgoing
     * message next to the sender's own name and avatar, which are read from shared preferences.
     */
    var toUserHeadIcon: String = ""
    var toUserName: String = ""
    /**
     * Target id handed to every EMMessage factory call in this class.
     */
    var conversationId = ""
    /**
     * Applied to each outgoing message just before it is sent; defaults to one-to-one Chat.
     */
    private var messageChatType: EMMessage.ChatType = EMMessage.ChatType.Chat

    /**
     * Rows shown by mAdapter, in send order. Senders append at the end and use the size before the
     * append as the row index. No code here removes rows, so those indices stay valid when
     * callbacks fire.
     */
    val mList = ArrayList<MessageBean>()


    /**
     * Status callback for typed text. It keeps the index at which the message's row was appended.
     * It makes UI calls through a WeakReference, and when that reference returns null the refresh
     * or toast is skipped.
     */
    private inner class SixinSendCallback(act: ChatActivity, val position: Int) : EMCallBack {

        private val reference: WeakReference<ChatActivity>

        init {
            reference = WeakReference(act)
        }

        // Called by the SDK when sending completes, so the row update is posted with
        // runOnUiThread. It takes the EMMessage held by the row at position and stores it back
        // into that row before refreshing. The log line and the lookup also run on the UI
        // thread.
        override fun onSuccess() {
            reference.get()?.runOnUiThread {
                LogUtil.show("发送成功之前的msgId，不是真实的id，是根据时间戳生成的===msgid:" + mList[position].getEmMessage().msgId + "=========", "send")
                mList[position].getEmMessage().let {
                    mList[position].setEmMessage(it)
                    reference.get()?.notifyDataSetChanged()
                }
            }

        }

        // On failure the row stays in mList as it was added; the only feedback is a toast with the
        // SDK's error code and reason.
        override fun onError(code: Int, error: String?) {
            reference.get()?.runOnUiThread {
                reference.get()?.ctoast("发送失败,错误码：$code,原因：$error")
            }
        }

        // Progress events are ignored; only completion and failure are acted on.
        override fun onProgress(progress: Int, status: String?) {
        }

    }

    /**
     * Sends typed text, and does nothing unless isAllowSendMessage() is true. The input box is
     * cleared first. Both the body and the row preview use StringUtil.encode(info). The row is
     * appended and scrolled to before sendMessage, so the callback's position already exists when
     * it fires.
     */
    private fun requestSendSixin(info: String) {
        if (isAllowSendMessage()) {
            findViewById<MsgEditText>(R.id.chat_edit).setText("")
            showContentView()
            val message = EMMessage.createTxtSendMessage(StringUtil.encode(info), conversationId.toString())

            val msgBean = MessageExtBean()
            msgBean.userName = sharedPreferences().getName()
            msgBean.userHeadIcon = sharedPreferences().getUrl()
            msgBean.toUserHeadIcon = toUserHeadIcon
            msgBean.toUserName = toUserName

            // A fresh money-info object; this method sets only the private-display flag on it and
            // no price or seconds.
            var moneyInfo = ChatMoneyInfoBean()
            moneyInfo.setIsShowPrivate(if (isPrivate) 1 else 0)
            msgBean.setMoneyInfo(toJsonMessageMoneyExt(moneyInfo));
            var json = toJsonMessageExt(msgBean)
            LogUtil.show("================$json", "环信")

            messageSetAttr(message, json);


            message.setChatType(messageChatType)
            // Index the new row will occupy, taken before the add below. For example, with 7 rows,
            // position is 7 and the row lands at index 7.
            val position = mList.size
            // Registered before sendMessage so that no status event arrives while no callback is
            // set.
            message.setMessageStatusCallback(SixinSendCallback(this, position))

            val data = MessageBean()
            data.setEmMessage(message)
            data.fromId = getMContext().getUserID().toString()
            data.fromHeadIcon = sharedPreferences().getUrl()
            data.fromName = sharedPreferences().getName()
            data.lastMessage = StringUtil.encode(info)
            // The row time comes from the message's own timestamp, which is fixed when the message
            // is created.
            data.lastTime = message.msgTime
            mList.add(data)
            notifyDataSetChanged()
            // Scrolls to the last adapter position so the new row is visible.
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)

            // Hands the message to the SDK; the outcome comes back later through
            // SixinSendCallback.
            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }

    /**
     * Same row refresh and error toast as SixinSendCallback, used for pay-to-continue text.
     */
    private inner class PayContinueChatCallback(act: ChatActivity, val position: Int) : EMCallBack {
        private val reference: WeakReference<ChatActivity>

        init {
            reference = WeakReference(act)
        }

        override fun onSuccess() {
            LogUtil.show("发送成功之前的msgId，不是真实的id，是根据时间戳生成的===msgid:" + mList[mList.size - 1].getEmMessage().msgId + "=========", "send")
            mList[mList.size - 1].getEmMessage().let {
                reference.get()?.runOnUiThread {
                    mList[position].setEmMessage(it)
                    reference.get()?.notifyDataSetChanged()
                }
            }

        }

        override fun onError(code: Int, error: String?) {
            reference.get()?.runOnUiThread {
                reference.get()?.ctoast("发送失败,错误码：$code,原因：$error")
            }
        }

        override fun onProgress(progress: Int, status: String?) {
        }

    }

    /**
     * Same flow as requestSendSixin: gate, clear input, encode, append, scroll, send. The
     * difference is that both the ext bean and the local row are marked with
     * setIsPayContinueChat(1).
     */
    private fun requestSendPayContinueChat(info: String) {
        if (isAllowSendMessage()) {
            findViewById<MsgEditText>(R.id.chat_edit).setText("")
            showContentView()
            val message = EMMessage.createTxtSendMessage(StringUtil.encode(info), conversationId.toString())

            val msgBean = MessageExtBean()
            msgBean.userName = sharedPreferences().getName()
            msgBean.userHeadIcon = sharedPreferences().getUrl()
            msgBean.toUserHeadIcon = toUserHeadIcon
            msgBean.toUserName = toUserName
            // This flag travels to the peer inside the ext JSON; the matching flag on the row
            // marks it locally.
            msgBean.setIsPayContinueChat(1)

            var moneyInfo = ChatMoneyInfoBean()
            moneyInfo.setIsShowPrivate(if (isPrivate) 1 else 0)
            msgBean.setMoneyInfo(toJsonMessageMoneyExt(moneyInfo));
            var json = toJsonMessageExt(msgBean)
            LogUtil.show("================$json", "环信")

            messageSetAttr(message, json);


            message.setChatType(messageChatType)
            val position = mList.size
            message.setMessageStatusCallback(PayContinueChatCallback(this, position))

            val data = MessageBean()
            // Set on the row before it is added, so the adapter sees the flag on the first
            // refresh.
            data.setIsPayContinueChat(1)
            data.setEmMessage(message)
            data.fromId = getMContext().getUserID().toString()
            data.fromHeadIcon = sharedPreferences().getUrl()
            data.fromName = sharedPreferences().getName()
            data.lastMessage = StringUtil.encode(info)
            data.lastTime = message.msgTime
            mList.add(data)
            notifyDataSetChanged()
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)

            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }

    /**
     * Sends a notice that a gift was taken. The body joins the gift name, fixed text and the
     * intimacy formatted by StringUtil.formatPrice, and is encoded like typed text. It clears the
     * input but skips the isAllowSendMessage gate, adds no row and registers no callback, so
     * neither success nor failure is reported here.
     */
    fun requestSendGetGift(info: GiftListInfoBean.GiftListBean) {
        findViewById<MsgEditText>(R.id.chat_edit).setText("")
        showContentView()
        val message = EMMessage.createTxtSendMessage(StringUtil.encode(info.name + "已被领取，亲密度增加" + StringUtil.formatPrice(info.intimacy)), conversationId.toString())

        val msgBean = MessageExtBean()
        msgBean.userName = sharedPreferences().getName()
        msgBean.userHeadIcon = sharedPreferences().getUrl()
        msgBean.toUserHeadIcon = toUserHeadIcon
        msgBean.toUserName = toUserName
        msgBean.setIsGetGift(1)

        var moneyInfo = ChatMoneyInfoBean()
        // Private flag follows isPrivate, as in the other plain senders.
        moneyInfo.setIsShowPrivate(if (isPrivate) 1 else 0)
        msgBean.setMoneyInfo(toJsonMessageMoneyExt(moneyInfo));
        var json = toJsonMessageExt(msgBean)
        LogUtil.show("================$json", "环信")

        messageSetAttr(message, json);


        message.setChatType(messageChatType)
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * Re-sends a message supplied by the caller, with setIsHideMsg(1) and the caller's money-info
     * JSON string used as-is instead of one built here. It is gated by isAllowSendMessage(),
     * leaves mList untouched and sets no callback.
     */
    fun requestUpdateMsg(message: EMMessage, moneyInfo: String) {
        if (isAllowSendMessage()) {
            showContentView()
            val msgBean = MessageExtBean()
            msgBean.setIsHideMsg(1)
            msgBean.userName = sharedPreferences().getName()
            msgBean.userHeadIcon = sharedPreferences().getUrl()
            msgBean.toUserHeadIcon = toUserHeadIcon
            msgBean.toUserName = toUserName
            msgBean.setMoneyInfo(moneyInfo);
            var json = toJsonMessageExt(msgBean)
            LogUtil.show("================$json", "环信")

            messageSetAttr(message, json);


            message.setChatType(messageChatType)
            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }

    /**
     * Callback for red packet sends. Besides the row index it keeps the sent message itself, which
     * onSuccess turns into a new row.
     */
    private inner class HongbaoSendCallback(act: ChatActivity, val position: Int, val mlocalMessage: EMMessage) : EMCallBack {

        private val reference: WeakReference<ChatActivity>

        init {
            reference = WeakReference(act)
        }

        /**
         * On success, on the UI thread, builds a new row from mlocalMessage. The preview is a
         * fixed label, and seconds and price are read back from the message's parsed money info.
         * sixinMsgId takes the message's msgId. The row then replaces the one added before sending,
         * or is appended if there is none, and the list is refreshed and scrolled to the end.
         */
        override fun onSuccess() {
            LogUtil.show("发送成功之前的msgId，不是真实的id，是根据时间戳生成的===msgid:" + mList[mList.size - 1].getEmMessage().msgId + "=========", "send")
            mList[mList.size - 1].getEmMessage().let {
                LogUtil.show("\"发送成功之前的msgId，不是真实的id，是根据时间戳生成的===msgid:" + mlocalMessage.msgId + "=========", "send")
                reference.get()?.runOnUiThread {
                    val data = MessageBean()
                    data.setEmMessage(mlocalMessage)
                    data.fromId = getMContext().getUserID().toString()
                    data.fromHeadIcon = this@ChatActivity.sharedPreferences().getUrl()
                    data.fromName = this@ChatActivity.sharedPreferences().getName()
                    data.lastMessage = "发红包"
                    sixinMsgId = mlocalMessage.msgId

                    // getMoneyInfo parses the money info that requestSendHongbao serialized from
                    // the caller's ChatMoneyInfoBean.
                    var moneyInfo = mlocalMessage.getMoneyInfo()
                    data.moneyTotalSeconds = moneyInfo.seconds
                    data.money = moneyInfo.price
                    data.lastTime = mlocalMessage.msgTime
                    if (mList.getOrNull(position)?.getEmMessage() === mlocalMessage) mList[position] = data else mList.add(data)
                    reference.get()?.notifyDataSetChanged()
                    findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)
                }
            }

        }

        override fun onError(code: Int, error: String?) {
            reference.get()?.runOnUiThread {
                reference.get()?.ctoast("发送失败,错误码：$code,原因：$error")
            }
        }

        override fun onProgress(progress: Int, status: String?) {
        }

    }

    /**
     * Sends a red packet whose text is used raw, not encoded, and does not clear the input box.
     * The caller's info object is changed: its private flag is overwritten from isPrivate before
     * being serialized.
     */
    fun requestSendHongbao(info: ChatMoneyInfoBean, text: String) {
        if (isAllowSendMessage()) {
            showContentView()
            val message = EMMessage.createTxtSendMessage(text, conversationId.toString())

            val msgBean = MessageExtBean()
            msgBean.userName = sharedPreferences().getName()
            msgBean.userHeadIcon = sharedPreferences().getUrl()
            msgBean.toUserHeadIcon = toUserHeadIcon
            msgBean.toUserName = toUserName
            info.setIsShowPrivate(if (isPrivate) 1 else 0)
            msgBean.setMoneyInfo(toJsonMessageMoneyExt(info));
            var json = toJsonMessageExt(msgBean)
            LogUtil.show("================$json", "环信")

            messageSetAttr(message, json);


            message.setChatType(messageChatType)
            // Row index passed to the callback, taken before any add.
            val position = mList.size
            message.setMessageStatusCallback(HongbaoSendCallback(this, position, message))


            // Only a message without a msgId gets a local list entry right away
            if (info.msgId.isNullOrEmpty()) {
                val data = MessageBean()
                data.setEmMessage(message)
                data.fromId = getMContext().getUserID().toString()
                data.fromHeadIcon = sharedPreferences().getUrl()
                data.fromName = sharedPreferences().getName()
                data.lastMessage = text
                // moneyTotalSeconds and money come straight from info; the callback reads the same
                // two values back from the message's money info.
                data.moneyTotalSeconds = info.seconds
                data.money = info.price
                data.lastTime = message.msgTime
                mList.add(data)
                notifyDataSetChanged()
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)
            }
            // Sent whether or not a local row was added above.
            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }

    /**
     * Callback for private-chat sends; it keeps the sent message so onSuccess can rebuild a row
     * from it.
     */
    private inner class PrivateChatSendCallback(act: ChatActivity, val position: Int, val mlocalMessage: EMMessage) : EMCallBack {

        private val reference: WeakReference<ChatActivity>

        init {
            reference = WeakReference(act)
        }

        /**
         * On success, on the UI thread, builds a row whose preview is the message's text body. The
         * cast holds because requestSendPrivateChat always creates a text message. The private
         * flag, private seconds and price are read back from the money info, and sixinMsgId is set
         * to the msgId before the row at position is replaced and scrolled to.
         */
        override fun onSuccess() {
            LogUtil.show("发送成功之前的msgId，不是真实的id，是根据时间戳生成的===msgid:" + mList[mList.size - 1].getEmMessage().msgId + "=========", "send")
            mList[mList.size - 1].getEmMessage().let {
                LogUtil.show("\"发送成功之前的msgId，不是真实的id，是根据时间戳生成的===msgid:" + mlocalMessage.msgId + "=========", "send")
                reference.get()?.runOnUiThread {
                    val data = MessageBean()
                    data.setEmMessage(mlocalMessage)
                    data.fromId = getMContext().getUserID().toString()
                    data.fromHeadIcon = this@ChatActivity.sharedPreferences().getUrl()
                    data.fromName = this@ChatActivity.sharedPreferences().getName()
                    var cp = mlocalMessage.body as EMTextMessageBody
                    data.lastMessage = cp.message
                    sixinMsgId = mlocalMessage.msgId

                    var moneyInfo = mlocalMessage.getMoneyInfo()
                    data.isPrivate = moneyInfo.isPrivate
                    data.privateChatSeconds = moneyInfo.privateChatSeconds
                    data.privateMoney = moneyInfo.price
                    data.lastTime = mlocalMessage.msgTime
                    mList[position] = data
                    reference.get()?.notifyDataSetChanged()
                    findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)
                }
            }

        }

        override fun onError(code: Int, error: String?) {
            reference.get()?.runOnUiThread {
                reference.get()?.ctoast("发送失败,错误码：$code,原因：$error")
            }
        }

        override fun onProgress(progress: Int, status: String?) {
        }

    }

    /**
     * Sends private-chat text unencoded and leaves the input box as it is. Like the red packet
     * sender, it overwrites the private flag on the caller's info from isPrivate. Unlike it, the
     * row is always appended before sending, with privateChatSeconds taken from info.seconds.
     */
    private fun requestSendPrivateChat(info: ChatMoneyInfoBean, text: String) {
        if (isAllowSendMessage()) {
            showContentView()
            val message = EMMessage.createTxtSendMessage(text, conversationId.toString())

            val msgBean = MessageExtBean()
            msgBean.userName = sharedPreferences().getName()
            msgBean.userHeadIcon = sharedPreferences().getUrl()
            msgBean.toUserHeadIcon = toUserHeadIcon
            msgBean.toUserName = toUserName
            info.setIsShowPrivate(if (isPrivate) 1 else 0)
            msgBean.setMoneyInfo(toJsonMessageMoneyExt(info));
            var json = toJsonMessageExt(msgBean)
            LogUtil.show("================$json", "环信")

            messageSetAttr(message, json);


            message.setChatType(messageChatType)
            val position = mList.size
            message.setMessageStatusCallback(PrivateChatSendCallback(this, position, message))

            val data = MessageBean()
            data.setEmMessage(message)
            data.fromId = getMContext().getUserID().toString()
            data.fromHeadIcon = sharedPreferences().getUrl()
            data.fromName = sharedPreferences().getName()
            data.lastMessage = text
            data.isPrivate = info.isPrivate
            // info.seconds feeds privateChatSeconds here, while the callback reads
            // privateChatSeconds from the parsed money info.
            data.privateChatSeconds = info.seconds
            data.privateMoney = info.price
            data.lastTime = message.msgTime
            mList.add(data)
            notifyDataSetChanged()
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)
            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }


    /**
     * Callback for the private time tip; it has no row index because requestSendPrivateChatTimeTip
     * adds no row of its own.
     */
    private inner class PrivateChatTimeTipCallback(act: ChatActivity, val mlocalMessage: EMMessage, val data: MessageBean) : EMCallBack {
        private val reference: WeakReference<ChatActivity>

        init {
            reference = WeakReference(act)
        }

        /**
         * The tip reaches mList only after delivery succeeds. The new row carries the sent
         * message's money info re-serialized as ext JSON and updates sixinMsgId.
         */
        override fun onSuccess() {
            LogUtil.show("发送成功之前的msgId，不是真实的id，是根据时间戳生成的===msgid:" + mList[mList.size - 1].getEmMessage().msgId + "=========", "send")
            mList[mList.size - 1].getEmMessage().let {
                LogUtil.show("\"发送成功之前的msgId，不是真实的id，是根据时间戳生成的===msgid:" + mlocalMessage.msgId + "=========", "send")
                reference.get()?.runOnUiThread {
                    val data = MessageBean()
                    data.setEmMessage(mlocalMessage)
                    data.fromId = getMContext().getUserID().toString()
                    data.fromHeadIcon = this@ChatActivity.sharedPreferences().getUrl()
                    data.fromName = this@ChatActivity.sharedPreferences().getName()
                    sixinMsgId = mlocalMessage.msgId

                    var moneyInfo = mlocalMessage.getMoneyInfo()
                    // Stores the money info back as JSON on the row rather than copying single
                    // fields, unlike the red packet and private chat callbacks.
                    data.setExtJson(toJsonMessageMoneyExt(moneyInfo))
                    data.lastTime = mlocalMessage.msgTime
                    mList.add(data)
                    reference.get()?.notifyDataSetChanged()
                    findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)
                }
            }

        }

        override fun onError(code: Int, error: String?) {
            reference.get()?.runOnUiThread {
                reference.get()?.ctoast("发送失败,错误码：$code,原因：$error")
            }
        }

        override fun onProgress(progress: Int, status: String?) {
        }

    }

    /**
     * Sends a fixed-text private tip. It has no isAllowSendMessage gate and does not clear the
     * input box.
     */
    fun requestSendPrivateChatTimeTip(info: ChatMoneyInfoBean, data: MessageBean) {
        showContentView()
        val message = EMMessage.createTxtSendMessage("私密聊天消息", conversationId.toString())
        val msgBean = MessageExtBean()
        msgBean.userName = sharedPreferences().getName()
        msgBean.userHeadIcon = sharedPreferences().getUrl()
        msgBean.toUserHeadIcon = toUserHeadIcon
        msgBean.toUserName = toUserName
        // Forced to 1 on the caller's info regardless of isPrivate.
        info.setIsShowPrivate(1)
        msgBean.setMoneyInfo(toJsonMessageMoneyExt(info));
        var json = toJsonMessageExt(msgBean)
        LogUtil.show("================$json", "环信")
        messageSetAttr(message, json);
        LogUtil.show("发送成功之前的msgId，不是真实的id，是根据时间戳生成的===message.msgid:" + message.msgId + "=========", "send")

        message.setChatType(messageChatType)

        // Registered before sendMessage; this callback is the only place where the tip gets a row.
        message.setMessageStatusCallback(PrivateChatTimeTipCallback(this, message, data))
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * Same row refresh and error toast as SixinSendCallback, for location messages.
     */
    private inner class LocationSendCallback(act: ChatActivity, val position: Int) : EMCallBack {
        private val reference: WeakReference<ChatActivity>

        init {
            reference = WeakReference(act)
        }

        override fun onSuccess() {
            LogUtil.show("发送成功之前的msgId，不是真实的id，是根据时间戳生成的===msgid:" + mList[mList.size - 1].getEmMessage().msgId + "=========", "send")
            mList[mList.size - 1].getEmMessage().let {
                reference.get()?.runOnUiThread {
                    mList[position].setEmMessage(it)
                    reference.get()?.notifyDataSetChanged()
                }
            }

        }

        override fun onError(code: Int, error: String?) {
            reference.get()?.runOnUiThread {
                reference.get()?.ctoast("发送失败,错误码：$code,原因：$error")
            }
        }

        override fun onProgress(progress: Int, status: String?) {
        }

    }


    /**
     * Sends a location message that the SDK builds from the coordinates and address. Gate, ext
     * data, chat type, callback, row, scroll and send follow the same order as for text.
     */
    private fun requestSendLocation(latitude: Double, longitude: Double, address: String) {
        if (isAllowSendMessage()) {
            showContentView()
            val message = EMMessage.createLocationSendMessage(latitude, longitude, address, conversationId.toString())

            val msgBean = MessageExtBean()
            msgBean.userName = sharedPreferences().getName()
            msgBean.userHeadIcon = sharedPreferences().getUrl()
            msgBean.toUserHeadIcon = toUserHeadIcon
            msgBean.toUserName = toUserName

            var info = ChatMoneyInfoBean()
            info.setIsShowPrivate(if (isPrivate) 1 else 0)
            msgBean.setMoneyInfo(toJsonMessageMoneyExt(info));
            var json = toJsonMessageExt(msgBean)
            LogUtil.show("================$json", "环信")

            messageSetAttr(message, json);


            message.setChatType(messageChatType)
            val position = mList.size
            message.setMessageStatusCallback(LocationSendCallback(this, position))

            val data = MessageBean()
            data.setEmMessage(message)
            data.fromId = getMContext().getUserID().toString()
            data.fromHeadIcon = sharedPreferences().getUrl()
            data.fromName = sharedPreferences().getName()
            // The row also stores the same coordinates and address directly, alongside the message
            // that holds them.
            data.latitude = latitude
            data.longitude = longitude
            data.address = address
            data.lastTime = message.msgTime
            mList.add(data)
            notifyDataSetChanged()
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)

            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }

    /**
     * Same row refresh and error toast as SixinSendCallback, for voice messages.
     */
    private inner class VoiceSendCallback(act: ChatActivity, val position: Int) : EMCallBack {
        private val reference: WeakReference<ChatActivity>

        init {
            reference = WeakReference(act)
        }

        override fun onSuccess() {
            reference.get()?.runOnUiThread {
                LogUtil.show("发送成功之前的msgId，不是真实的id，是根据时间戳生成的===msgid:" + mList[position].getEmMessage().msgId + "=========", "send")
                mList[position].getEmMessage().let {
                    mList[position].setEmMessage(it)
                    reference.get()?.notifyDataSetChanged()
                }
            }

        }

        override fun onError(code: Int, error: String?) {
            reference.get()?.runOnUiThread {
                reference.get()?.ctoast("发送失败,错误码：$code,原因：$error")
            }
        }

        override fun onProgress(progress: Int, status: String?) {
        }

    }

    /**
     * Sends the voice file at voicePath together with its length in seconds, and follows the same
     * order as the other media senders.
     */
    private fun requestSendVoice(voicePath: String, voiceSeconds: Int) {
        if (isAllowSendMessage()) {
            showContentView()
            val message = EMMessage.createVoiceSendMessage(voicePath, voiceSeconds, conversationId.toString())

            val msgBean = MessageExtBean()
            msgBean.userName = sharedPreferences().getName()
            msgBean.userHeadIcon = sharedPreferences().getUrl()
            msgBean.toUserHeadIcon = toUserHeadIcon
            msgBean.toUserName = toUserName

            var info = ChatMoneyInfoBean()
            info.setIsShowPrivate(if (isPrivate) 1 else 0)
            msgBean.setMoneyInfo(toJsonMessageMoneyExt(info));
            var json = toJsonMessageExt(msgBean)
            LogUtil.show("================$json", "环信")

            messageSetAttr(message, json);


            message.setChatType(messageChatType)
            val position = mList.size
            message.setMessageStatusCallback(VoiceSendCallback(this, position))

            val data = MessageBean()
            data.setEmMessage(message)
            data.fromId = getMContext().getUserID().toString()
            data.fromHeadIcon = sharedPreferences().getUrl()
            data.fromName = sharedPreferences().getName()
            // Path and length are copied onto the row as well as being held inside the message.
            data.voicePath = voicePath
            data.voiceSeconds = voiceSeconds
            data.lastTime = message.msgTime
            mList.add(data)
            notifyDataSetChanged()
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)
            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }


    /**
     * Same row refresh and error toast as SixinSendCallback, for image messages.
     */
    private inner class ImgSendCallback(act: ChatActivity, val position: Int) : EMCallBack {
        private val reference: WeakReference<ChatActivity>

        init {
            reference = WeakReference(act)
        }

        override fun onSuccess() {
            reference.get()?.runOnUiThread {
                LogUtil.show("发送成功之前的msgId，不是真实的id，是根据时间戳生成的===msgid:" + mList[position].getEmMessage().msgId + "=========", "send")
                mList[position].getEmMessage().let {
                    mList[position].setEmMessage(it)
                    reference.get()?.notifyDataSetChanged()
                }
            }

        }

        override fun onError(code: Int, error: String?) {
            reference.get()?.runOnUiThread {
                reference.get()?.ctoast("发送失败,错误码：$code,原因：$error")
            }
        }

        override fun onProgress(progress: Int, status: String?) {
        }

    }

    /**
     * Sends the image file at imgPath. isYuantu, false by default, is passed as
     * createImageSendMessage's second argument.
     */
    private fun requestSendImg(imgPath: String, isYuantu: Boolean = false) {
        if (isAllowSendMessage()) {
            showContentView()
            val message = EMMessage.createImageSendMessage(imgPath, isYuantu, conversationId.toString())

            val msgBean = MessageExtBean()
            msgBean.userName = sharedPreferences().getName()
            msgBean.userHeadIcon = sharedPreferences().getUrl()
            msgBean.toUserHeadIcon = toUserHeadIcon
            msgBean.toUserName = toUserName

            var info = ChatMoneyInfoBean()
            info.setIsShowPrivate(if (isPrivate) 1 else 0)
            msgBean.setMoneyInfo(toJsonMessageMoneyExt(info));
            var json = toJsonMessageExt(msgBean)
            LogUtil.show("================$json", "环信")

            messageSetAttr(message, json);


            message.setChatType(messageChatType)
            val position = mList.size
            message.setMessageStatusCallback(ImgSendCallback(this, position))

            val data = MessageBean()
            data.setEmMessage(message)
            data.fromId = getMContext().getUserID().toString()
            data.fromHeadIcon = sharedPreferences().getUrl()
            data.fromName = sharedPreferences().getName()
            // The row keeps the local file path handed to the SDK.
            data.imagePath = imgPath
            data.lastTime = message.msgTime
            mList.add(data)
            notifyDataSetChanged()
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)


            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }


}
