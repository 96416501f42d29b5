/*
 * Shows a paged list of records from lianrenYuqiList in a HeaderRecyclerView with a LayoutChatTop
 * header of shortcut entries, pull-to-refresh and load-more. newInstance packs type, userId and
 * isNest into arguments that onCreate reads back; onCreateView then builds the layout and initData
 * starts the first load. Refreshes come from pull, bottom-tab taps, later resumes, becoming
 * visible again and EventBus payment events, and all go through requestData, with results handled
 * by the closure classes it subscribes. Payment events are matched against this fragment's adapter
 * hash code, and a confirmed renewal dialog sends a Hyphenate text message carrying a JSON
 * extension attribute.
 */
package cn.beldarix.loveapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.util.getName
import cn.beldarix.baseframe.util.getUrl
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.dialog.ChatPaySuccessDialogFragment
import cn.beldarix.loveapp.module.activity.ChatLikeActivity
import cn.beldarix.loveapp.module.activity.ChatShoucangActivity
import cn.beldarix.loveapp.module.activity.ChatXinpeiduiActivity
import cn.beldarix.loveapp.module.activity.NotifyActivity
import cn.beldarix.loveapp.module.chat.ChatActivity
import cn.beldarix.loveapp.module.chat.MessageExtBean
import cn.beldarix.loveapp.module.search.SearchActivity
import cn.beldarix.loveapp.widget.LayoutChatTop

import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.concurrent.atomic.AtomicReference

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * 恋人信息
 */
class LianrenFragment : BaseFragment() {

    /**
     * The argument keys written here must match the ones onCreate reads; each parameter defaults
     * to 0 or false.
     */
    companion object {
        fun newInstance(
            type: Int = 0,
            userId: Int = 0,
            isNest: Boolean = false
        ): LianrenFragment {
            val fragment = LianrenFragment()
            val args = Bundle()
            args.putInt("userId", userId)
            args.putInt("type", type)
            args.putBoolean("isNest", isNest)
            fragment.arguments = args
            return fragment
        }
    }

    private var type: Int = 0
    private var userId: Int = 0
    private var isNest: Boolean =false

    /**
     * Empty and error states take the place of the SmartRefreshLayout, so the header and list are
     * hidden together.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When no arguments were set, the fields keep their defaults of 0, 0 and false.
        arguments?.let {
            type = it.getInt("type")
            userId = it.getInt("userId")
            isNest = it.getBoolean("isNest")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_chat
    }

    /**
     * Handles a repeated tap on the bottom tab: it scrolls to the top and triggers an immediate
     * auto refresh. It does nothing before the root layout exists or while refresh is disabled.
     * The drag rate is lowered to 1 only around autoRefresh(0) and set to 2.5 right after it.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
                .smoothScrollToPosition(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl)
                .setHeaderMaxDragRate(1f)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl)
                .setHeaderMaxDragRate(2.5f)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (!isInitRoot()) {
            return
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MainFragment.PaySuccessEvent) {
        // Event types are strings, and only one equal to this adapter's hashCode as text is
        // handled. For example, hash 12345 matches eventType "12345", so payments started from
        // another fragment's list are ignored here.
        val eventType = event.eventType
        if (eventType == mAdapterPerson.hashCode().toString()) {
            val mPayFrag = ChatPaySuccessDialogFragment.newInstance("恋爱聊天请求已发送，请耐心等待对方回复")
            mPayFrag.show(childFragmentManager, ChatPaySuccessDialogFragment::class.java.name)
            requestData(true) //刷新
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatActivity.ChatTimeoutPayEvent) {
        val eventType = event.evenType
        if (eventType == mAdapterPerson.hashCode().toString()) {
            //续费成功弹框
            val mPayFrag = ChatPaySuccessDialogFragment.newInstance("恋爱续费成功")
            // The private message goes out only when the user confirms the dialog, while the list
            // refresh below runs at once either way.
            mPayFrag.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    requestSendSixin(event.userId) //发送私信
                }
            }
            mPayFrag.show(childFragmentManager, ChatPaySuccessDialogFragment::class.java.name)
            requestData(true) //刷新
        }
    }


    /** 发送消息 */
    private fun toJsonMessageMoneyExt(info: ChatMoneyInfoBean): String {
        // A new Gson is built on every call, and the whole bean is serialized with Gson's default
        // field naming.
        val gson = Gson()
        return gson.toJson(info)
    }

    private fun toJsonMessageExt(info: MessageExtBean): String {
        val gson = Gson()
        return gson.toJson(info)
    }

    private fun messageSetAttr(message: EMMessage, json: String) {
        // The whole extension travels as one JSON string under the single attribute key
        // "isMsgExt".
        message.setAttribute("isMsgExt", json)
    }

    /**
     * Builds a one-to-one text message addressed to userId as a string, with an encoded body made
     * from the stored user name. It attaches the extension JSON, registers a status callback
     * closure holding this fragment and userId, and hands the message to the Hyphenate chat
     * manager to send.
     */
    private fun requestSendSixin(userId: Int) {
        //从sp中获取用户名
        val message = EMMessage.createTxtSendMessage(
            StringUtil.encode(
                sharedPreferences(mContext).getName() + "守护了你们的恋情，你们的亲密度提升了"
            ), userId.toString()
        )
        //推送 拓展信息

        val msgBean = MessageExtBean()
        msgBean.setUserName(sharedPreferences(mContext).getName())
        msgBean.setUserHeadIcon(sharedPreferences(mContext).getUrl())
        // Recipient name and avatar are sent as empty strings; only the sender's name and avatar
        // come from shared preferences.
        msgBean.setToUserHeadIcon("")
        msgBean.setToUserName("")
        msgBean.setIsPayContinueChat(1)
        val moneyInfo = ChatMoneyInfoBean()
        moneyInfo.setIsShowPrivate(0)
        // moneyInfo is serialized first and stored as a string, so the outer JSON holds it as an
        // escaped nested JSON string.
        msgBean.setMoneyInfo(toJsonMessageMoneyExt(moneyInfo))
        val json = toJsonMessageExt(msgBean)
        LogUtil.show("================$json", "环信")
        messageSetAttr(message, json)
        message.chatType = EMMessage.ChatType.Chat
        //设置消息状态回调
        message.setMessageStatusCallback(LianrenFragmentRequestSendSixinClosure(this, userId))
        //消息发送
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * Runs only once the view is initialised. The first time it becomes visible, it builds the
     * root layout and loads data if that was not done yet. Each later time it becomes visible, it
     * reloads page 1.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        //加载完成并可见--加载数据
        if (isInitView()) {
            if (isVisibleToUser) {
                if (isFirstVisible) {
                    isFirstVisible = false
                    if (!isInitRoot()) {
                        initRootLayout()
                        initData()
                    }
                } else {
                    requestData(true)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * isFirstVisible separates the first visibility from later ones, and isFirstResume makes
     * onResume skip the load that initData already started.
     */
    private var isFirstVisible: Boolean = true
    private var isFirstResume: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // mView, which is returned below, is inherited state, so the base call must run before
        // initRootLayout uses it.
        super.onCreateView(inflater, container, savedInstanceState) //初始化父类数据
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Created in initView; initData and retry call showLoading on it, so reading it before
     * initView runs throws UninitializedPropertyAccessException.
     */
    internal lateinit var mViewTop: LayoutChatTop

    override fun initView(mView: View) {
        mViewTop = LayoutChatTop(mContext)
        //搜索点击
        mView.findViewById<FrameLayout>(R.id.search_layout).setOnClickListener {
            if (!mContext.isFastClick()) {
                SearchActivity.newInstance(mContext, 2)
            }
        }
        //Recycler
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addHeaderView(mViewTop)
        // The adapter is bound to mListPerson itself, so changes to that list are what the
        // recycler displays.
        mAdapterPerson = initMainFriendRecyclerAdapter(
            mContext,
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),
            mListPerson
        )
        //初始化刷新
        mContext.initSrlMaterialHeader(mView.findViewById<SmartRefreshLayout>(R.id.srl))
        // isNest goes to the empty layout, and its negation is the last argument of
        // initSrlRecycler.
        mEmptyLayout.setIsNest(isNest)
        mContext.initSrlRecycler(
            mView.findViewById<SmartRefreshLayout>(R.id.srl),
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),
            !isNest
        )
        //初始化Smart加载
        // 刷新
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            // A pull reloads from page 1, while load-more calls requestData(false), which keeps
            // the current pageNum.
            requestData(true)
        }
        //加载
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
        initViewTop()
    }

    private fun initViewTop() {
        // Each header shortcut is guarded by isFastClick so that a double tap opens only one
        // screen.
        mViewTop.findViewById<LinearLayout>(R.id.xinpeidui_layout).setOnClickListener {
            if (!mContext.isFastClick()) {
                ChatXinpeiduiActivity.newInstance(mContext)
            }
        }
        mViewTop.findViewById<LinearLayout>(R.id.wodeshoucang_layout).setOnClickListener {
            if (!mContext.isFastClick()) {
                ChatShoucangActivity.newInstance(mContext)
            }
        }
        mViewTop.findViewById<LinearLayout>(R.id.guanfang_notify_layout).setOnClickListener {
            if (!mContext.isFastClick()) {
                NotifyActivity.newInstance(mContext,"官方通知")
            }
        }
        mViewTop.findViewById<LinearLayout>(R.id.chaojixihuan_layout).setOnClickListener {
            if (!mContext.isFastClick()) {
                ChatLikeActivity.newInstance(mContext)
            }
        }
        mViewTop.findViewById<LinearLayout>(R.id.no_data_layout).setOnClickListener {
            if (!mContext.isFastClick()) {
                // The no-data area in the header acts as a retry button.
                retry()
            }
        }
    }

    private fun initData() {
        //初始化数据
        mViewTop.showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        // On the first resume after initialisation, it only clears the flag because initData
        // already loaded data. For example, returning later from a chat screen triggers a second
        // onResume, which reloads page 1.
        if (!isInitRoot()) {
            return
        }
        if (!isFirstResume) {
            requestData(true)
        }
        isFirstResume = false
    }

    override fun retry() {
        // Same as initData: show loading and reload from page 1.
        mViewTop.showLoading()
        requestData(true)
    }

    /**
     * pageNum is 1-based and reset to 1 for every first-page request; isLastPage starts true.
     */
    internal var pageNum: Int = 1
    internal var isLastPage: Boolean = true

    /******************************************************** 请求网络数据 */
    private fun requestData(isFirst: Boolean = true) {
        if (isFirst) {
            pageNum = 1
        }
        mContext.addSub().add(
            HttpClient.create()
                .lianrenYuqiList(pageNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LianrenFragmentRequestDataClosure(this, isFirst, mContext, this))
        )
    }


    //好友列表适配器
    internal lateinit var mAdapterPerson: BaseRecyclerAdapter<DataInfoBean>
    //好友列表数据
    internal val mListPerson = ArrayList<DataInfoBean>()

    private fun initMainFriendRecyclerAdapter(
        baseActivity: BaseActivity, recyclerView: HeaderRecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        //RecyclerView
        val mAdapter = AtomicReference<BaseRecyclerAdapter<DataInfoBean>?>(null)
        //RecyclerView
        mAdapter.set(
            LianrenFragmentInitMainFriendRecyclerAdapterClosure(
                this, list, mAdapter,
                baseActivity, R.layout.layout_chat_friend, list
            )
        )
        //recycler布局
        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        //设置分割线
        val decoration = LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05)
            .setLeftPadding(R.dimen.dp_60)
            .setRightPadding(0f)
            .setShowLastLine(true)
            .setShowFirstLine(false)
            .setColorResource(R.color.gray_e1)
            .build()
        recyclerView.addItemDecoration(decoration)
        // A change duration of 0 removes the change animation, so rows updated in place do not
        // flicker.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter.get()
        // Non-null here because set() above stored the closure before get() is called.
        return mAdapter.get()!!
    }

    /**
     * 请求删除
     * @param objectId 对象objectId
     */
    internal fun requestDeleteData(objectId: String, pos: Int) {
        // The loading indicator is turned on before the delete request; the result for objectId is
        // handled by the delete closure on the main thread.
        setLoading(true)
        mContext.addSub().add(
            HttpClient.create()
                .deleteLianrenyuqi(objectId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LianrenFragmentRequestDeleteDataClosure(this, objectId, mContext, this))
        )
    }

    /**
     * 获取用户信息
     */
    private fun requestUserInfo() {
        // Fetches the signed-in user's info using mContext.getUserID() and observes it on the main
        // thread; error only defers to HttpObserver's handling.
        mContext.addSub().add(
            HttpClient.create()
                .getUserInfo(mContext.getUserID())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        val data = t.data

                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                })
        )
    }
}
