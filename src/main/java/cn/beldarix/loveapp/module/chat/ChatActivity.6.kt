/*
 * Shows one chat conversation as a list of MessageBean rows in mList, backed by mAdapter, and
 * reacts to EventBus events delivered on the main thread: new messages, read receipts, captured
 * photos and videos, and payment results. Payment events carry an evenType that is compared with
 * mAdapter.hashCode() as a string, so only the screen whose adapter matches acts on them. Message
 * batches go through requestMessageUserinfo, which fills in names and avatars from the local user
 * table on an IO thread and then inserts the rows on the main thread. On the first batch,
 * initRequestData also fetches sender profiles from the server and stores them through
 * InitRequestDataTask. The Runnable tasks run on App executors and post every change to mList back
 * to the UI thread, and the fromId values "-1", "-2" and "-3" mark rows that the screen adds
 * itself rather than real messages.
 */
package cn.beldarix.loveapp.module.chat

import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.AteInfoEvent
import cn.beldarix.baseframe.basebean.TakePhotoEvent
import cn.beldarix.baseframe.basebean.VideoEventBean
import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.getName
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.KeyboardHeightObserver
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.adapter.ChatRecyclerAdapter
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.dialog.ChatPaySuccessDialogFragment
import cn.beldarix.loveapp.module.activity.UserInfoActivity
import cn.beldarix.loveapp.module.fragment.MainFragment
import com.google.gson.Gson
import com.hyphenate.chat.EMMessage
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.Collections
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class ChatActivity : AppBaseActivity(), KeyboardHeightObserver {

    private var allMsgCount = 0
    /**
     * 是否是私密聊天
     */
    private var isPrivate = false

    /**
     * 私密聊天是否过期了
     */
    var isPrivateTimeOut = false
    /**
     * Reset to 0 when a matching ChatTimeoutPayEvent arrives.
     */
    var isTimeOutChat: Int = 0  //聊天是否超时

    /**
     * Must be assigned before any payment event arrives, because every payment handler reads
     * mAdapter.hashCode(), and reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: ChatRecyclerAdapter
    var toUserName = ""   //聊天对方的名字
    var conversationId = ""

    /**
     * Rows shown by mAdapter in display order, oldest first. Every change to it in this code
     * happens on the main thread, through the MAIN subscribers, observeOn(mainThread) or
     * runOnUiThread.
     */
    val mList = ArrayList<MessageBean>()
    private var messageList: ArrayList<EMMessage>? = null
    //是否是第一次请求数据
    private var isFirstRequestData = true


    class RefreshGroupNickNameEvent
    class PayHongbaoEvent {
        var info: ChatMoneyInfoBean? = null
        /**
         * Must equal mAdapter.hashCode().toString() for this screen to handle the event, and the
         * same holds for the other events' evenType below.
         */
        var evenType: String = ""
    }

    class ChatSimiPayEvent {
        var info: ChatMoneyInfoBean? = null
        var evenType: String = ""
    }

    class ChatTimeoutPayEvent {
        var userId: Int = 0
        var evenType: String = ""
        var isNeedRemove = true
    }


    class PaySuperLikeEvent {
        var evenType: String = ""
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoEventBean) {
        // A video event without a thumbnail gets one derived from the file at event.path before
        // the send request.
        if (event.thumbPath.isNullOrEmpty()) {
            //如果为空的话重新生成
            val videoInfo = AppUtil.getVideoInfo(mContext, event.path)
            event.thumbPath = videoInfo.thumbPath
        }
        LogUtil.show("===event.path, event.thumbPath, event.duration====" + event.path + "=====" + event.thumbPath + "=========" + event.duration + "=", "chat")
        requestSendVideo(event.path, event.thumbPath, event.duration)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TakePhotoEvent) {

        requestSendImg(event.path)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshGroupNickNameEvent) {
        // Re-runs the profile lookup over the whole list, which has effect only while
        // isFirstRequestData is still true.
        initRequestData(mList)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {
        if (!TextUtils.isEmpty(event.nameAlias)) {
            toUserName = event.nameAlias
            findViewById<TypeFaceTextView>(R.id.biaoti_text).text = toUserName
        }
        // A delete event closes the screen even when a new alias was applied just above.
        if (event.isDelete) {
            finish()
        } else {
            if (event.messageList.isNotEmpty()) {
                val messages = ArrayList<MessageBean>()
                for (emMessage in event.messageList) {
                    // Only messages of this conversation are converted, and the sorted batch is
                    // passed with isReceiver = true so it is appended after the existing rows.
                    if (emMessage.conversationId() == conversationId.toString()) {
                        dealMessage(emMessage, messages, true)
                    }
                }
                Collections.sort(messages, ChatComparator())
                requestMessageUserinfo(messages, false, true)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: IsReadedEvent) {

        // One matching message is enough to mark every row as acked, and the list is refreshed
        // once for each matching message.
        if (event.messageList.isNotEmpty()) {
            for (emMessage in event.messageList) {
                if (emMessage.conversationId() == conversationId.toString()) {
                    for (messageBean in mList) {
                        messageBean.setAcked(true)
                    }
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 是否需要付费
     */
    private fun isNeedPayPrivate() {
        // Only private chats check whether they must be paid for, and the check runs off the main
        // thread.
        if (isPrivate) {
            App.getExecutors(mContext).execute(IsNeedPayPrivateTask(this))
        }
    }

    /**
     * 私密聊天请求下
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatSimiPayEvent) {
        if (event.evenType == mAdapter.hashCode().toString()) {
            // On a normal chat the payment sends a private-chat invitation. On a private chat it
            // counts as a renewal, which clears the timeout flag and removes the expiry rows.
            if (!isPrivate) {
                if (event.info != null) {
                    requestSendPrivateChat(event.info!!, "[私密聊天邀请消息]")
                }
            } else {

                showToastCenterText("私密聊天续费成功")
                isPrivateTimeOut = false
                App.getExecutors(mContext).execute(PrivateChatResumeTask(this))

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PayHongbaoEvent) {
        if (event.evenType == mAdapter.hashCode().toString()) {
            if (event.info != null) {
                requestSendHongbao(event.info!!, "[红包消息]")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuperLikeEvent) {
        if (event.evenType == mAdapter.hashCode().toString()) {
            App.getExecutors(mContext).execute(SuperLikeTask(this))
        }
    }

    /**
     * 聊天只能过后，付费继续聊天
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatTimeoutPayEvent) {
        // After paying to continue a timed-out chat, a notice with the current user's stored name
        // is sent, and the conversation info is reloaded.
        if (event.evenType == mAdapter.hashCode().toString()) {
            isTimeOutChat = 0
            requestSendPayContinueChat(mContext.sharedPreferences().getName() + "守护了你们的恋情，你们的亲密度提升了")
            requestConversationInfo()
        }
    }

    /**
     * 付费成功后
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MainFragment.PaySuccessEvent) {
        if (event.eventType == mAdapter.hashCode().toString()) {
            ChatPaySuccessDialogFragment.newInstance("恋爱聊天请求已发送，请耐心等待对方回复").show(supportFragmentManager, ChatPaySuccessDialogFragment::class.java.name)

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AteInfoEvent) {
        // Only the activity whose class name matches the event opens the mentioned user's profile.
        if (event.className == this.javaClass.name) {
            UserInfoActivity.newInstance(mContext, event.userName, event.userId)
        }
    }

    private fun error(): List<MessageBean> {
        throw Exception()
    }

    /**
     * Adds a batch of rows to mList. isFirst marks the initial page, and isReceiver appends live
     * messages at the end instead of placing older history at the top.
     */
    private fun requestMessageUserinfo(info: List<MessageBean>, isFirst: Boolean, isReceiver: Boolean = false) {
        // An empty batch stops both spinners. If the list is still empty, a normal chat gets a
        // "-1" greeting row and a "-3" row, while a private chat starts a refresh.
        if (info.isEmpty()) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            if (mList.isEmpty()) {
                if (!isPrivate) {
                    val data = MessageBean()
                    data.lastTime = System.currentTimeMillis()
                    data.lastMessage = "我们是情侣了，开始聊天吧！"
                    data.fromId = "-1"
                    mList.add(data)
                    val data2 = MessageBean()
                    data2.lastTime = System.currentTimeMillis()
                    data2.fromId = "-3"
                    mList.add(data2)
                    notifyDataSetChanged()
                    requestConversationInfo()
                } else {
                    if (findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
                        // The drag rate is lowered to 1f only for the programmatic refresh and
                        // then set back to 2.5f for manual pulls.
                        findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
                        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
                        findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
                    }
                }
            }

            findViewById<ImageButton>(R.id.more_img).visibility = View.VISIBLE
            showContentView()
        } else {
            // Names are filled in on an IO thread, and the result is applied on the main thread.
            addSub().add(Observable.create(RequestMessageUserinfoOnSubscribe(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 {
                    findViewById<ImageButton>(R.id.more_img).visibility = View.VISIBLE
                    showContentView()
                    // Size before the insert. For example, with 20 rows and 10 older messages, the
                    // new rows take positions 0 to 9 and the list scrolls to 9. As received
                    // messages, they take 20 to 29 through notifyItemRangeInserted(20, 10).
                    val position = mList.size
                    if (!isReceiver) {
                        mList.addAll(0, info)
                        // When the list was empty, a full refresh is used instead of a range
                        // insert.
                        if (position == 0) {
                            notifyDataSetChanged()
                        } else {
                            mAdapter.notifyItemRangeInserted(0, info.size)
                            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(info.size - 1)
                        }
                    } else {
                        mList.addAll(info)

                        if (position == 0) {
                            notifyDataSetChanged()
                        } else {
                            mAdapter.notifyItemRangeInserted(position, info.size)
                            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)
                        }
                    }

                    // The first page of a normal chat ends with a "-3" row, as in the empty case,
                    // and conversation info is requested.
                    if (isFirst && !isPrivate) {
                        val data2 = MessageBean()
                        data2.lastTime = System.currentTimeMillis()
                        data2.fromId = "-3"
                        mList.add(data2)
                        requestConversationInfo()
                    }
                    LogUtil.show("==========count====" + mList.size + "==============" + allMsgCount, "环信")

                    findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                    findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    // Only after the first page does the private payment check run and the list
                    // jump to the bottom without animation.
                    if (isFirst) {
                        isNeedPayPrivate()
                        findViewById<HeaderRecyclerView>(R.id.recycler_view).scrollToPosition(mAdapter.itemCount - 1)
                    }
                }, Action1 {
                    findViewById<ImageButton>(R.id.more_img).visibility = View.VISIBLE
                    showContentView()
                    findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                    findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                }))

            //初始化给Service请求群组里面的相关用户的信息.
            initRequestData(info)
        }
    }

    /**
     * 初始化聊天信息
     */
    private fun initRequestData(info: List<MessageBean>) {

        // An empty batch does nothing and leaves isFirstRequestData unchanged.
        if (info.isNotEmpty()) {
            if (isFirstRequestData) {
                isFirstRequestData = false
            } else {
                //如果不是第一次加载的话，这里不重新请求。

                return
            }
            // The sender ids are sent as a JSON array, such as ["12","34"], keeping duplicates and
            // nulls as they are.
            val listTemp = ArrayList<String?>()
            for (it: MessageBean in info) {
                listTemp.add(it.fromId)
            }
            val idstr = Gson().toJson(listTemp)
            mContext.addSub().add(AppHttpClient.create().getMessageUserInfo(idstr)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver(mContext, this) {
                    override fun next(t: BaseResponse) {
                        try {
                            // The cast does not check the element type. Any exception thrown while
                            // handling the response is caught and printed.
                            val listData = t.data as List<SimpleUserBean>?
                            if (listData != null) {
                                // The database write is handed to an executor so it stays off the
                                // main thread.
                                App.getExecutors(mContext).execute(InitRequestDataTask(listData))
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Server errors are ignored, so names come only from rows already stored.
                    override fun error(errorInfo: String?) {
                    }
                }))
        }
    }
}

/**
 * 是否需要付费
 */
class IsNeedPayPrivateTask(private val context: ChatActivity) : Runnable {
    /**
     * Runs on an executor. When isChatContinue is false, it marks the private chat as expired and
     * then, on the UI thread, puts a "-2" notice row at the top and shows the renewal dialog.
     */
    override fun run() {
        try {
            if (!context.isChatContinue) {
                context.isPrivateTimeOut = true
                context.runOnUiThread {
                    context.mList.add(0, MessageBean().apply {
                        lastTime = System.currentTimeMillis()
                        lastMessage = ""
                        fromId = "-2"
                    })

                    context.notifyDataSetChanged()

                    PaySimiTimeoutDialogFragment().show(context.supportFragmentManager,
                            PaySimiTimeoutDialogFragment::class.java.name)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * 私密聊天付费续费
 */
class PrivateChatResumeTask(private val context: ChatActivity) : Runnable {
    /**
     * Removes every "-2" expiry row that IsNeedPayPrivateTask inserted. The try block covers only
     * the posting, because the lambda runs later on the UI thread.
     */
    override fun run() {

        try {
            // 续费后去掉过期提示
            context.runOnUiThread {
                context.mList.removeAll { it.fromId == "-2" }
                context.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

/**
 * 付费超级喜欢后刷新列表
 */
class SuperLikeTask(private val context: ChatActivity) : Runnable {
    /**
     * Only refreshes the list on the UI thread, and no row is changed here.
     */
    override fun run() {
        try {
            context.runOnUiThread {
                context.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * 初始化请求数据Task
 */
class InitRequestDataTask(private val listData: List<SimpleUserBean>) : Runnable {
    /**
     * Writes the whole profile batch in one transaction, so later lookups by fromId in
     * RequestMessageUserinfoOnSubscribe can find these users.
     */
    override fun run() {
        try {

            val repository = AppDatabase.getInstance().simpleUserDao()
            AppDatabase.getInstance().runInTransaction {
                repository.insertAll(listData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

/**
 * 为消息补全用户昵称和头像
 */
class RequestMessageUserinfoOnSubscribe(private val info: List<MessageBean>) : Observable.OnSubscribe<List<MessageBean>> {
    /**
     * Runs on the IO thread chosen by the caller. It edits the given beans in place, leaves a row
     * unchanged when no stored user matches its fromId, and emits the same list. Any exception
     * goes to onError and reaches the caller's error handler.
     */
    override fun call(subscriber: Subscriber<in List<MessageBean>>) {
        try {
            for (it: MessageBean in info) {
                val simpleUserBean = AppDatabase.getInstance().simpleUserDao().getById(it.fromId)
                if (simpleUserBean != null) {
                    it.nickName = simpleUserBean.nickname
                    it.userLogo = simpleUserBean.logo
                }
            }
            subscriber.onNext(info)
            subscriber.onCompleted()
        } catch (e: Exception) {
            subscriber.onError(e)
        }
    }
}
