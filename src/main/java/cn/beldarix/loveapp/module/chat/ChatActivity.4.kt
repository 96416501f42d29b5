/*
 * Runs a chat screen on the Hyphenate chat SDK (EMClient): onCreate reads the peer name, privacy
 * flag and conversation id from the launching intent, and the activity then shows, loads and sends
 * messages for that conversation. Messages live in mList, which the ChatRecyclerAdapter renders.
 * Every visible change goes through notifyDataSetChanged, which moves to the UI thread and cancels
 * both timers before refreshing the adapter. getData pulls history from the conversation's cached
 * messages and the local database, converts it through dealMessage, sorts it, and decides whether
 * pull-to-refresh may fetch older pages. Separate helpers share text to WeChat or open a mini
 * program on background threads.
 */
package cn.beldarix.loveapp.module.chat

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.baseframe.bean.GiftListInfoBean
import cn.beldarix.baseframe.util.KeyboardHeightObserver
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getName
import cn.beldarix.baseframe.util.getUrl
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.MsgEditText
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.adapter.ChatRecyclerAdapter
import cn.beldarix.loveapp.base.AppBaseActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.Collections
import java.util.Timer
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatActivity : AppBaseActivity(), KeyboardHeightObserver {
    /**
     * Filled from the "conversationId" extra in onCreate; it is both the key used to look up the
     * conversation and the recipient of every sent message.
     */
    var conversationId: String = ""
    var toUserName: String = ""
    var toUserHeadIcon: String = ""
    /**
     * Stays false when the intent carries no "isPrivate" extra; each gift message records it as 1
     * or 0 in its money info.
     */
    private var isPrivate: Boolean = false

    lateinit var mAdapter: ChatRecyclerAdapter
    /**
     * The last voice bubbles whose backgrounds may hold a running frame animation; stopPlay stops
     * them and restores the static frame.
     */
    var mLastAnimViewLeft: View? = null
    var mLastAnimViewRight: View? = null
    /**
     * Both timers are cancelled on every notifyDataSetChanged, so they must be assigned before the
     * first list refresh or the lateinit access throws.
     */
    lateinit var timer: Timer
    lateinit var timerPrivate: Timer


    /**
     * Back first closes the open action panel and deselects the emoji and add buttons; the
     * activity only closes when the panel is already gone.
     */
    override fun onBackPressed() {
        if (findViewById<FrameLayout>(R.id.flAction).visibility != View.GONE) {
            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
            findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
            findViewById<ImageButton>(R.id.add_img).isSelected = false
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Sends a gift as a text message with an encoded placeholder body, with extension JSON
     * carrying both users' names and avatars, the gift as JSON and the private flag; the gift
     * bubble is added to mList and scrolled into view before the SDK send starts.
     */
    private fun requestSendGiftInfo(info: GiftListInfoBean.GiftListBean){
        findViewById<MsgEditText>(R.id.chat_edit).setText("")
        showContentView()
        val message = EMMessage.createTxtSendMessage(StringUtil.encode("[礼物信息]"), conversationId.toString())
        val msgBean = MessageExtBean()
        msgBean.setUserName(getName(sharedPreferences(this)))
        msgBean.setUserHeadIcon(getUrl(sharedPreferences(this)))
        msgBean.setToUserHeadIcon(toUserHeadIcon)
        msgBean.setToUserName(toUserName)
        msgBean.setGiftInfo(Gson().toJson(info))
        val moneyInfo = ChatMoneyInfoBean()
        moneyInfo.setIsShowPrivate(if (isPrivate) 1 else 0)
        msgBean.setMoneyInfo(toJsonMessageMoneyExt(moneyInfo))
        val json = toJsonMessageExt(msgBean)
        LogUtil.show("================$json", "环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        // Read before the add, so it is the index the new item lands at: with 12 messages in mList
        // the gift goes to index 12, and SendGiftCallback gets that index to update the bubble
        // later.
        val sendPosition = mList.size
        message.setMessageStatusCallback(SendGiftCallback(this,sendPosition))
        val data = MessageBean().apply {
            emMessage = message
            fromId = getMContext().getUserID().toString()
            fromHeadIcon = getUrl(sharedPreferences(this@ChatActivity))
            fromName = getName(sharedPreferences(this@ChatActivity))
            lastMessage = StringUtil.encode("[礼物信息]")
            lastTime = message.msgTime
            giftInfoBean = info
        }
        mList.add(data)
        notifyDataSetChanged()
        findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)
        // Sending comes last, so the item and its status callback already exist when the SDK
        // reports progress or failure.
        EMClient.getInstance().chatManager().sendMessage(message)
    }


    /**
     * Every gift message is stamped with this chat type; nothing in this class changes it from
     * Chat.
     */
    private var messageChatType = EMMessage.ChatType.Chat

    /**
     * Delivered on the main thread by EventBus; only event type 6 is handled, and it inserts an
     * @-mention span built from the event's value, name and id into the input box, then waits for
     * the next layout pass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: PublishEvent) {
        when (event.getType()) {
            6 -> {
                findViewById<MsgEditText>(R.id.chat_edit).addAtSpan(event.getAteValue(), event.getAteName(), event.getAteId().toString())
                findViewById<MsgEditText>(R.id.chat_edit).viewTreeObserver.addOnGlobalLayoutListener(UpdateInfoListener(this))
            }
        }
    }

    /**
     * Stops any running animation on the last left and right voice bubbles and resets each to its
     * static third frame, so only one bubble appears to play at a time.
     */
    fun stopPlay() {
        if (mLastAnimViewLeft != null) {
            val background = mLastAnimViewLeft!!.background
            if (background is AnimationDrawable) {
                if (background.isRunning) {
                    background.stop()
                }
            }
            mLastAnimViewLeft?.setBackgroundResource(R.drawable.v_anim3_left)
        }
        if (mLastAnimViewRight != null) {
            val background = mLastAnimViewRight!!.background
            if (background is AnimationDrawable) {
                if (background.isRunning) {
                    background.stop()
                }
            }
            mLastAnimViewRight?.setBackgroundResource(R.drawable.v_anim3)
        }
    }

    /**
     * Backing list for the chat adapter; items added here only show after notifyDataSetChanged.
     */
    val mList = arrayListOf<MessageBean>()
    /**
     * The extras are read before initView so that view setup already sees the peer name, flag and
     * conversation id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toUserName = intent.getStringExtra("nameTitle")
        isPrivate = intent.getBooleanExtra("isPrivate", isPrivate)
        conversationId = intent.getStringExtra("conversationId")
        initView()
    }



    /**
     * True until the user first changes the list's scroll state; the scroll listener in
     * initChatRecycler clears it.
     */
    private var isFirstLoad = true
    /**
     * Maps the message send status to the status icon. With no message, the icon is hidden and its
     * animation stopped. FAIL shows the static icon, SUCCESS hides it, and any other state selects
     * the icon and starts its animation. The click listener is attached in every case except a
     * null view or a null message.
     */
    fun dealMessageStatus(
        view: ImageView?,
        info: MessageBean,
        position: Int
    ) {
        LogUtil.show("==dealMessageStatus====info.emMessage.status():${info.getEmMessage()?.status()}===position:$position===view:$view=","status")
        if (view == null) {
            return
        }
        if (info.getEmMessage() == null) {
            view.visibility = View.GONE
            view.isSelected = false
            val drawable = view.drawable
            if (drawable is AnimationDrawable) {
                if (drawable.isRunning) {
                    drawable.stop()
                }
            }
            return
        }
        if (info.getEmMessage().status() == EMMessage.Status.FAIL) {
            val drawable = view.drawable
            if (drawable is AnimationDrawable) {
                if (drawable.isRunning) {
                    drawable.stop()
                }
            }
            view.setImageResource(info.getImgResources())
            view.visibility = View.VISIBLE
            view.isSelected = false
        } else if (info.getEmMessage().status() == EMMessage.Status.SUCCESS) {
            val drawable = view.drawable
            if (drawable is AnimationDrawable) {
                if (drawable.isRunning) {
                    drawable.stop()
                }
            }
            view.setImageResource(info.getImgResources())
            view.visibility = View.GONE
            view.isSelected = false
        } else {
            view.setImageResource(info.getImgResources())
            view.isSelected = true
            if (info.isClickRetry()) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
            // The drawable is read after setImageResource, so the animation that starts is the
            // newly set one.
            val drawable = view.drawable
            if (drawable is AnimationDrawable) {
                drawable.start()
            }
        }
        view.setOnClickListener(MessageStatusClickListener(this,view,info,position))
    }

    /**
     * Converts 100dp and 8dp to pixels once and passes them to LongClickListener with the item,
     * holder and list; a null view gets no listener.
     */
    fun dealLongClickListener(view: View?, info: MessageBean, mList: ArrayList<MessageBean>, holder: RecyclerView.ViewHolder, isLeft: Boolean){
        if(view != null){
            val yMax = StringUtil.dp2px(100F)
            val spaceDp = StringUtil.dp2px(8F)
            view.setOnLongClickListener(
                LongClickListener(this,
                    view,
                    isLeft,
                    spaceDp,
                    yMax,
                    info,
                    holder,
                    mList
                ))
        }
    }
    /**
     * Posted through runOnUiThread, so SDK callbacks on other threads can call it; the timers are
     * cancelled before the adapter redraws.
     */
    fun notifyDataSetChanged() {
        getMContext().runOnUiThread(object : Runnable {
            override fun run() {
                timer.cancel()
                timerPrivate.cancel()
                mAdapter.notifyDataSetChanged()
            }
        })
    }



    private fun initChatRecycler(
        mContext: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<MessageBean>,
        srl:SmartRefreshLayout
    ): ChatRecyclerAdapter{
        // Holder for the adapter, so the adapter and the layout listener can reach it once it is assigned
        val mAdapter = Ref.ObjectRef<ChatRecyclerAdapter>()
            // One adapter covers tip rows plus left and right layouts for text, photo, voice,
            // video, location, money, private and gift messages, with 40dp passed in as a pixel
            // size.
            mAdapter.element = ChatRecyclerInit(
                this,
                list,
                StringUtil.dp2px(40F),
                mContext,
                mAdapter,
                R.layout.item_chat_tip_final,R.layout.item_chat_tip_super_like_final,R.layout.item_chat_tip_time_out_final,R.layout.item_chat_tip_private_chat_final,
                R.layout.item_chat_text_left_final,R.layout.item_chat_text_right_final,
                R.layout.item_chat_photo_left_final,R.layout.item_chat_photo_right_final,
                R.layout.item_chat_voice_left_final,R.layout.item_chat_voice_right_final,
                R.layout.item_chat_vod_left_final,R.layout.item_chat_vod_right_final,
                R.layout.item_chat_location_left_final,R.layout.item_chat_location_right_final,
                R.layout.item_chat_money_left_final,R.layout.item_chat_money_right_final,
                R.layout.item_chat_private_left_final,R.layout.item_chat_private_right_final,
                R.layout.chat_item_chat_gift_left_final,R.layout.chat_item_chat_gift_right_final,
                list
            )
        // The layout-change listener gets the holder rather than the adapter, so it reads whatever
        // adapter is assigned when layout changes.
        recyclerView.addOnLayoutChangeListener(ChatLayoutChangeListener(mAdapter,recyclerView))
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                LogUtil.show("======newState============$newState","chat")
                isFirstLoad = false
            }
        })
        val mLinearLayoutManager = LinearLayoutManager(mContext).apply {
            // Stacking from the end keeps a short conversation pinned to the bottom, next to the
            // input.
            stackFromEnd = true
            orientation = LinearLayoutManager.VERTICAL
        }
        recyclerView.layoutManager = mLinearLayoutManager
        // A zero change duration makes in-place updates, such as send-status changes, redraw
        // without a cross-fade.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.setAdapter(mAdapter.element)
        return mAdapter.element
    }


    //微信分享
    fun shareTextToWx(message: String) {
        // Installation is checked on the calling thread; registering and sending happen on a new
        // thread. The request targets a WeChat chat session, and without WeChat only a toast is
        // shown.
        val api = WXAPIFactory.createWXAPI(getMContext().getApplicationContext(), "YOUR_WECHAT_APP_ID", true)
        if (api.isWXAppInstalled) {
            object : Thread() {
                override fun run() {
                    api.registerApp("YOUR_WECHAT_APP_ID")
                    val textObj = WXTextObject().apply { text = message }
                    val msg = WXMediaMessage().apply {
                        mediaObject = textObj
                        description = message
                    }

                    val req = SendMessageToWX.Req().apply {
                        // The transaction tag is "text" followed by the current milliseconds, so
                        // each share request carries its own id.
                        transaction = buildTransaction("text")
                        this.message = msg
                        scene = SendMessageToWX.Req.WXSceneSession  // 聊天界面
                    }
                    api.sendReq(req)
                }
            }.start()

        } else {
            showToast(getMContext(), "需要安装微信应用")
        }
    }

    /**
     * Launches the release build of a WeChat mini program at the given path on a background
     * thread, or shows the same toast when WeChat is missing.
     */
    private fun openXiaochengxu() {
        val api = WXAPIFactory.createWXAPI(
            getMContext().getApplicationContext(),
            "YOUR_WECHAT_APP_ID",
            true
        )
        if (api.isWXAppInstalled) {
            object : Thread() {
                override fun run() {
                    val req = WXLaunchMiniProgram.Req()

                    req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                    req.path = "?foo=bar"// 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE // 可选打开 开发版，体验版和正式版

                    api.sendReq(req)
                }
            }.start()
        } else {
            showToast(getMContext(), "需要安装微信应用")
        }
    }

    /**
     * Turns a null or empty type into just the millisecond count; otherwise the type is prefixed,
     * so "text" at 12345 ms gives "text12345".
     */
    private fun buildTransaction(type: String?): String {
        return if (TextUtils.isEmpty(type))
            System.currentTimeMillis().toString()
        else
            type + System.currentTimeMillis()
    }

    /**
     * The first load shows the loading state, then requests conversation info and the first page
     * of history; retry repeats both requests.
     */
    private fun initData() {
        showLoading()
        requestConversationInfo()
        requestChatList(true)
    }

    override fun retry() {
        super.retry()
        requestConversationInfo()
        requestChatList(true)
    }

    /**
     * Total message count reported by the conversation; getData compares loaded counts against it
     * to detect the last page.
     */
    private var allMsgCount = 0
    private var pageNum = 1
    private var isLastPage = true
    /**
     * Number of older messages requested from the database per load, and the full-page size used
     * in the last-page test.
     */
    private val pageSize = 10
    private var messageListTemp:ArrayList<MessageBean> = ArrayList()
    private var messageList:ArrayList<EMMessage> = ArrayList()

    /**
     * A first load resets pageNum to 1; either way queryDB receives the same flag.
     */
    private fun requestChatList(isFirst: Boolean) {
        if(isFirst){
            pageNum = 1
        }

        queryDB(isFirst)
    }
    /**
     * Marks the conversation read, rebuilds messageList from scratch, converts each message
     * through dealMessage into messageListTemp, sorts the result with ChatComparator and
     * recomputes isLastPage.
     */
    override fun getData(isFirst: Boolean) {
        super.getData(isFirst)
        val conversation = EMClient.getInstance().chatManager().getConversation(conversationId.toString())
        if (conversation != null) {
            allMsgCount = conversation.getAllMsgCount()
            conversation.markAllMessagesAsRead()
            messageList.clear()
            if(isFirst) {
                messageList.addAll(conversation.getAllMessages() ?: ArrayList())
                val count = messageList.size
                // A first load is topped up from the database only when the cached messages are
                // fewer than both the total and a page. For example, with pageSize 20, 5 cached
                // and 50 total, 15 older messages are loaded before the topmost id.
                if (count < conversation.getAllMsgCount() && count < pageSize) {
                    // 获取已经在列表中的最上边的一条消息id
                    var msgId = ""
                    if(messageList.isNotEmpty()){
                        msgId = messageList[0].msgId
                    }
                    // 获取更多messages，调用此方法的时候从DB获取的messages
                    messageList.addAll(conversation.loadMoreMsgFromDB(msgId, pageSize - count) ?: ArrayList() )
                }
            }else{
                // Later loads fetch a page that starts from the earliest cached message; an empty
                // cache passes an empty id.
                val messages = conversation.getAllMessages() ?: ArrayList()
                messageList.addAll(
                    conversation.loadMoreMsgFromDB(
                        messages.let { if (it.isEmpty()) "" else it[0].msgId },
                        pageSize
                    ) ?: ArrayList()
                )
            }
            messageListTemp.clear()
            messageList.forEach {
                dealMessage(it, messageListTemp)
            }
            Collections.sort(messageListTemp, ChatComparator())
            if(isFirst){
                // On a first load, the list is complete when the converted count equals the total,
                // for example 30 of 30.
                isLastPage = messageListTemp.size == allMsgCount
            }else{
                // On a later load, a short page means the end. A full page is the end only if
                // mList plus that page reaches the total, for example 40 + 20 = 60.
                isLastPage = messageListTemp.size < pageSize
                if(messageListTemp.size == pageSize){
                    isLastPage = mList.size + pageSize == allMsgCount
                }
            }
        }
        // Runs even when the conversation is missing, in which case the previous isLastPage
        // applies; its initial true leaves refresh disabled.
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(!isLastPage)
    }

    /**
     * Returns null for null or empty text, text without '{', or JSON that Gson cannot parse (the
     * stack trace is printed); otherwise returns the parsed bean.
     */
    fun getConversationExt(json: String?): ConversationExtBean? {
        if(!json.isNullOrEmpty() && json!!.contains("{")){
            try{
                return Gson().fromJson<ConversationExtBean>(json, object : TypeToken<ConversationExtBean>() {}.type)
            }catch (e:Exception){
                e.printStackTrace()
            }

        }

        return null
    }
}
