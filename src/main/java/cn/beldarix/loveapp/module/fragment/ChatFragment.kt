package cn.beldarix.loveapp.module.fragment

import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.baseframe.db.PersonInfoLitePal
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.module.chat.AppHttpClient
import cn.beldarix.loveapp.module.chat.ConversationExtBean
import cn.beldarix.loveapp.module.chat.MessageBean
import cn.beldarix.loveapp.module.chat.MessageEvent
import cn.beldarix.loveapp.module.chat.MessageExtBean
import cn.beldarix.loveapp.module.chat.MessageListComparator
import cn.beldarix.loveapp.module.search.SearchActivity

import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMFileMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMLocationMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.chat.EMVoiceMessageBody
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class ChatFragment : BaseFragment() {
    private var type = 0
    private var isNest = false
    private var unReadMessageNum = 0 //未读信息条数
    private var userId = 0
    private lateinit var mAdapter: BaseRecyclerAdapter<MessageBean>
    private var mMessageTask: MessageReadTask? = null
    companion object {
        fun newInstance(type: Int = 0, userId: Int = 0, isNest: Boolean = false): ChatFragment {
            val fragment = ChatFragment()
            val args = Bundle()
            args.putInt("userId", userId)
            args.putInt("type", type)
            args.putBoolean("isNest", isNest)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            type = args.getInt("type")
            userId = args.getInt("userId")
            isNest = args.getBoolean("isNest")
        }
    }

    override fun getLayoutId(): Int {
        return  R.layout.fragment_chat
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()){
            if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh){
                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (!isInitRoot()) {
            return
        }
    }

    private var isFirstVisible = true
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser){
            if(isFirstVisible){
                isFirstVisible = false
                if(!isInitRoot()){
                    initRootLayout()
                    initData()
                }
            }else{
                requestData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mMessageTask?.cancel(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<FrameLayout>(R.id.search_layout).setOnClickListener {
            if (!mContext.isFastClick()) {
                SearchActivity.newInstance(
                    mContext,
                    2
                )
            }
        }

        mAdapter = initMainRecyclerAdapter(
            mContext,
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),
            mList
        )
        mContext.initSrlMaterialHeader(mView.findViewById<SmartRefreshLayout>(R.id.srl))
        mEmptyLayout.setIsNest(isNest)
        mContext.initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl),mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),!isNest)

        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData()
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    private var isFirstResume = true
    private fun initData() {
        showLoading()
        requestData()
    }
    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {
            if (!isFirstResume){
                requestData()
            }
            isFirstResume = false
        }
    }

    override fun retry() {
        showLoading()
        requestData()
    }

    private var isFirstRequest = true//是否第一次刷新列表

    //收到消息事件就刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {
        if (!isInitRoot()) {
            return
        }
        requestData()
    }

    private var pageNum = 1
    private var isLastPage = true

    private fun requestData(isFirst: Boolean = true) {
        if (isFirst) {
            pageNum = 1
        }
        mMessageTask = MessageReadTask(this, mMessageListener)
        mMessageTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private val mMessageListener = object : MessageReadListener{
        override fun messageDataUpdate(data: List<MessageBean>) {

            requestMessageUserinfo(data, isFirstRequest || isUserVisible())
        }
    }

    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<MessageBean>
    ): BaseRecyclerAdapter<MessageBean> {
        val mAdapter = AtomicReference<BaseRecyclerAdapter<MessageBean>?>(null)
        mAdapter.set(ChatFragmentInitMainRecyclerAdapterClosure(
            this,
            list,
            mAdapter,
            baseActivity,
            R.layout.item_chat_friend,
            list
        ))
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemDecoration = LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05)
            .setLeftPadding(R.dimen.dp_60)
            .setRightPadding(0f)
            .setShowLastLine(true)
            .setColorResource(R.color.gray_e1)
            .build()
        recyclerView.addItemDecoration(itemDecoration)

        //这句就是禁用默认动画
        recyclerView.itemAnimator.changeDuration = 0

        recyclerView.layoutManager = manager
        recyclerView.setAdapter(mAdapter.get())
        return mAdapter.get()!!
    }

    internal fun requestDeleteData(objectId: String,pos:Int) {
        //清空内存的
        EMClient.getInstance().chatManager().deleteConversation(objectId,true)
        //findDataPosition
        for (i in mList.size - 1 downTo 0) {
            val item = mList[i]
            if (item.userId == objectId){
                mList.removeAt(i)
                mAdapter.notifyItemRemoved(i)
                break
            }
        }
        if(mList.isEmpty()){
            setNoDataView()
        }
    }

    private val mList: ArrayList<MessageBean> = ArrayList()
    /**
     * 获取会话拓展属性
     */
    private fun getConversationExt(json: String?): ConversationExtBean? {
        if (!json.isNullOrEmpty()){
            if (json!!.contains("{")){
                try {
                    return Gson().fromJson(json, ChatFragmentGetConversationExtClosure().type)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
        return null
    }
    /**
     * 获取消息属性
     */
    private fun getMessageExt(json: String?): MessageExtBean? {
        if (!json.isNullOrEmpty()){
            if (json!!.contains("{")){
                try {
                    return  Gson().fromJson(json, MessageExtBean::class.java)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
        return null
    }
    /**
     * 获取金额消息属性
     */
    private fun getMessageMoneyExt(json: String?):ChatMoneyInfoBean?{
        if (!json.isNullOrEmpty()){
            if (json!!.contains("{")){
                try {
                    return  Gson().fromJson(json, ChatMoneyInfoBean::class.java)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    class MessageReadTask(context: ChatFragment, private val listener: MessageReadListener) :
        AsyncTask<Void, List<MessageBean>, Void>() {

        val weakReference: WeakReference<ChatFragment>

        companion object {
            private const val FIRST_NOTIFY_SIZE = 10
            private const val NOTIFY_SIZE_OFFSET = 20
        }

        init {
            weakReference = WeakReference(context)
        }

        protected override fun doInBackground(vararg voids: Void?): Void? {
            val mFragment = weakReference.get()
            if (mFragment != null) {
                val messageList = ArrayList<MessageBean>()
                val manager = EMClient.getInstance().chatManager()
                //获取所有会话，包括陌生人
                val chatMap = manager.allConversations
                loop@ for ((_, value) in chatMap) {
                    if (value != null) {
                        var info = MessageBean()
                        when (value.type ?: continue@loop) {
                            EMConversation.EMConversationType.Chat -> {
                                info.conversationChatType = "c_"
                                info.unReadNum = value.unreadMsgCount
                                info.type = value.type
                                info.userId = value.conversationId()
                                val lastMessage = value.lastMessage
                                if (lastMessage != null) {
                                    info.lastTime = lastMessage.msgTime
                                    //取出来给列表排序
                                    val bean = mFragment.getConversationExt(value.extField)
                                    if (bean != null){
                                        info.isTop = bean.isTop
                                        if (!bean.nameAlias.isNullOrEmpty()){
                                            info.nickNameAlias = bean.nameAlias
                                        }
                                    }
                                    when (lastMessage.type) {
                                        EMMessage.Type.IMAGE ->
                                            if (lastMessage.body is EMImageMessageBody) {
                                                info.lastMessage = "[图片消息]"
                                            }
                                        EMMessage.Type.VOICE ->
                                            if (lastMessage.body is EMVoiceMessageBody) {
                                                info.lastMessage = "[语音消息]"
                                            }
                                        EMMessage.Type.VIDEO ->
                                            if (lastMessage.body is EMVideoMessageBody) {
                                                info.lastMessage = "[视频消息]"
                                            }
                                        EMMessage.Type.LOCATION ->
                                            if (lastMessage.body is EMLocationMessageBody) {
                                                info.lastMessage = "[位置消息]"
                                            }
                                        EMMessage.Type.FILE -> {
                                            lastMessage.body is EMFileMessageBody
                                            continue@loop
                                        }
                                        EMMessage.Type.CMD -> {
                                            lastMessage.body is EMCmdMessageBody
                                            continue@loop
                                        }
                                        else -> {
                                            val messageBody = lastMessage.body
                                            if (messageBody is EMTextMessageBody) {
                                                info.lastMessage = messageBody.message
                                            }
                                        }
                                    }
                                    val strListStr = lastMessage.getStringAttribute("isMsgExt","")
                                    if (strListStr.isNullOrEmpty()){
                                        messageList.add(info)
                                        continue@loop
                                    }
                                    val msgBean = mFragment.getMessageExt(strListStr)
                                    if(msgBean != null){
                                        if (lastMessage.from == mFragment.mContext.getUserID().toString()){
                                            info.headIcon = msgBean.toUserHeadIcon
                                            info.nickName = msgBean.toUserName
                                        }else{
                                            info.headIcon = msgBean.userHeadIcon
                                            info.nickName = msgBean.userName
                                        }
                                        if (!TextUtils.isEmpty(info.nickNameAlias)){
                                            info.nickName = info.nickNameAlias
                                        }
                                        val moneyInfo = mFragment.getMessageMoneyExt(msgBean.moneyInfo)
                                        if(moneyInfo !=null){
                                            info.moneyMsgId = moneyInfo.msgId
                                        }
                                        info.isGetGift = msgBean.isGetGift
                                    }
                                    if(info.moneyMsgId.isNullOrEmpty()){
                                        messageList.add(info)
                                        continue@loop
                                    }
                                    if(lastMessage.from != mFragment.mContext.getUserID().toString()){
                                        messageList.add(info)
                                        continue@loop
                                    }
                                }

                            }
                            else -> continue@loop
                        }

                    }
                }


                Collections.sort(messageList,MessageListComparator())
                var messagetListTemp = ArrayList<MessageBean>()
                //最上面的是置顶的
                for (i in messageList.size - 1 downTo 0) {
                    if (messageList[i].isTop){
                        messagetListTemp.add(messageList.removeAt(i))
                    }
                }
                Collections.sort(messagetListTemp,MessageListComparator())
                messageList.addAll(0,messagetListTemp)

                publishProgress(messageList)

            }
            return null
        }

        override fun onProgressUpdate(vararg values: List<MessageBean>) {

            listener.messageDataUpdate(values[0])
            super.onProgressUpdate(*values)
        }
    }
    interface MessageReadListener {
        fun messageDataUpdate(data: List<MessageBean>)
    }

    /**
     * 更新用户信息到本地
     */
    private fun requestMessageUserinfo(
            info: List<MessageBean>,
            isUpdateDb: Boolean = true) {
        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        isFirstRequest = false
        unReadMessageNum = 0

        LogUtil.show("======isUpdateDb:$isUpdateDb============","isUpdateDb")
        Observable.create<Int> {
            var num = 0
            for (item in info){
                //遍历
                num += item.unReadNum
            }
            it.onNext(num)
            it.onCompleted()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { total ->
                    unReadMessageNum = total
                    val act = mContext
                    if(act is MainActivity){
                        act.unreadNum = unReadMessageNum
                    }
                    if (isUpdateDb){
                        initRequestData(info)
                    }
                }
        if (info.isEmpty()){
            mList.clear()
            mAdapter.notifyDataSetChanged()
            setNoDataView()
        }else{
            mContext.addSub().add(Observable.create<List<MessageBean>> {subscribe->

                run breaking@ {
                    info.forEach { msgBean ->
                        val dataBean = LitePal.where("userId=?",msgBean.userId).findFirst(PersonInfoLitePal::class.java)
                        when {
                            dataBean != null -> {
                                msgBean.headIcon = dataBean.headIcon
                                msgBean.nickName = if (msgBean.nickNameAlias.isNullOrEmpty()){
                                    dataBean.nickname
                                }else{
                                    msgBean.nickNameAlias
                                }
                                msgBean.vipStatus = dataBean.vipStatus
                            }
                            !msgBean.headIcon.isNullOrEmpty() && !msgBean.nickName.isNullOrEmpty() -> {
                                App.getExecutors(mContext).execute(ChatFragmentRequestMessageUserinfoClosure3x1x1(msgBean))
                            }
                        }
                    }

                    subscribe.onNext(info)
                    subscribe.onCompleted()
                }
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Action1<List<MessageBean>> {
                        override fun call(list: List<MessageBean>?) {
                            LogUtil.show("====Schedulers："+Thread.currentThread().name+"======","Schedulers")
                            mList.clear()
                            mList.addAll(list!!)
                            mAdapter.notifyDataSetChanged()
                            if (mList.isEmpty()){
                                setNoDataView()
                            }else{
                                mEmptyLayout.showContent()
                            }
                        }
                    }, object : Action1<Throwable> {
                        override fun call(t: Throwable?) {
                            if (mList.isEmpty()){
                                setNoDataView()
                            }else{
                                showContentView()
                            }
                        }
                    }))

        }
    }

    private fun initRequestData(info: List<MessageBean>) {
        if (info.isNotEmpty()){
            val listTemp = ArrayList<String>()
            info.forEach {
                listTemp.add(it.userId)
            }
            val ids = Gson().toJson(listTemp)
            mContext.addSub().add(AppHttpClient.create().getMessageUserInfo(ids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<List<PersonInfoBean>>(mContext,this as BaseView){
                    override fun error(errorInfo: String?) {
                    }

                    override fun next(t: BaseResponse<List<PersonInfoBean>>) {
                        val data = t.data
                        if(data != null){
                            App.getExecutors(mContext).execute(ChatFragmentInitRequestDataNextClosure2x1(data))
                        }
                    }

                }))

        }

    }
}
