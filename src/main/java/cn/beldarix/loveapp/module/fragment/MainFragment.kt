/*
 * Runs the home screen, which shows nearby matched users as a stack of swipeable cards, plus a sex
 * filter, loading, empty and error screens, and a voice-duration countdown. requestData fetches
 * the match list, replaces mList and refreshes mAdapter. Swipes reported by
 * ItemTouchHelperCallbackPager, and taps on the buttons through initOperate, both end in
 * requestLeftOrRight, which sends the like, skip or collect action. Chat and payment dialogs
 * report back through EventBus events. Those events carry mAdapter.hashCode() as a string tag, so
 * this instance only reacts to results from dialogs it opened itself. Views, the adapter and
 * mMediaManager are lateinit and set in initView, so most entry points first check isInitRoot().
 */
package cn.beldarix.loveapp.module.fragment

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.ResultBean
import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.bean.VipListInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getAppNo
import cn.beldarix.baseframe.util.getName
import cn.beldarix.baseframe.util.getSex
import cn.beldarix.baseframe.util.getUrl
import cn.beldarix.baseframe.util.getVipStatus
import cn.beldarix.baseframe.util.setAppNo
import cn.beldarix.baseframe.util.setAutoAgreeFriend
import cn.beldarix.baseframe.util.setBalance
import cn.beldarix.baseframe.util.setBgUrl
import cn.beldarix.baseframe.util.setName
import cn.beldarix.baseframe.util.setUrl
import cn.beldarix.baseframe.util.setVipStatus
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.slide.ItemTouchHelperCallbackPager
import cn.beldarix.baseframe.widget.slide.OnSlideListener
import cn.beldarix.baseframe.widget.slide.SlidePagerLayoutManager
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.dialog.ChatBuyDialogFragment
import cn.beldarix.loveapp.dialog.ChatPaySuccessDialogFragment
import cn.beldarix.loveapp.dialog.ChatTipDialogFragment
import cn.beldarix.loveapp.dialog.PipeiFailDialogFragment
import cn.beldarix.loveapp.dialog.VipTipDialogFragment
import cn.beldarix.loveapp.module.activity.UpdateUserInfoActivity
import cn.beldarix.loveapp.module.activity.UserInfoActivity
import cn.beldarix.loveapp.module.chat.ChatActivity
import cn.beldarix.loveapp.module.chat.MessageExtBean
import cn.beldarix.loveapp.module.guide.PhoneCodeActivity
import cn.beldarix.loveapp.module.qrcode.QRCodeActivity
import cn.beldarix.loveapp.widget.record.MediaManager

import com.github.florent37.viewanimator.ViewAnimator
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage

import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.util.Timer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * 首页
 */


class MainFragment : BaseFragment() {
    /**
     * Read from the "type" argument in onCreate; newInstance always stores TYPE_XIHUAN there.
     * initOperate and requestLeftOrRight take their own type parameter, which hides this field
     * inside them.
     */
    private var type: Int = 0
    /**
     * Full length in seconds of the voice clip being timed. TimerHandler ignores every message
     * while this is 0, so nothing is drawn before the first initTimeVoice call.
     */
    internal var voiceDurationReal: Int = 0
    /**
     * Running countdown value, started equal to voiceDurationReal in initTimeVoice and decremented
     * by TimerHandler message 13.
     */
    private var voiceDurationTemp: Int = 0
    private var isFirstVisible: Boolean = true


    /**
     * The loading, empty and error views are placed inside root_layout. mView must already be
     * inflated when this is called.
     */
    override fun getEmptyLayout(): View {
        return mView!!.findViewById<FrameLayout>(R.id.root_layout)
    }

    companion object {
        /**
         * Always starts in TYPE_XIHUAN mode. The value goes through arguments so that it is read
         * back in onCreate.
         */
        fun newInstance(): MainFragment {
            val fragment = MainFragment()
            val args = Bundle()
            args.putInt("type", TYPE_XIHUAN)
            fragment.arguments = args
            return fragment
        }

        /**
         * These values are passed to initOperate and requestLeftOrRight. TYPE_XIHUAN_NO is also
         * sent unchanged to slideLeftOrRight.
         */
        const val TYPE_XIHUAN = 0//喜欢
        const val TYPE_XIHUAN_NO = 1//不喜欢
        const val TYPE_XIHUAN_SUPER = 2//收藏 超级喜欢
        /**
         * Duration in milliseconds of the left and right card flings. The upward collect fling
         * uses 400 * 3 / 2 = 600 ms.
         */
        const val DURATION_ANIMATOR = 400L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            type = bundle.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }

    /**
     * The visibility hint can arrive before any view exists, so nothing happens until isInitView()
     * is true. After that, each time the page becomes visible it reloads from the first page
     * behind the loading screen. Each time it is hidden, playback and the countdown stop.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser) {
                if (isFirstVisible) {
                    isFirstVisible = false
                }
                showLoading()
                requestData(true)
            } else {
                pauseVoice()
            }
        }
    }

    /**
     * mMediaManager is lateinit and created in initView, so it is only released when the root was
     * built.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isInitRoot()) {
            mMediaManager!!.release()
        }
    }

    /**
     * The root is built first so that initData's showLoading passes its isInitRoot check and the
     * first request can start.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Fills the shared loading_pipei layout with the user's avatar and an error text. The
     * background is selected when the stored sex is "女". Cards and action buttons are hidden. A
     * null errorText becomes "未知错误" in the retry dialog, whose confirm button calls retry().
     */
    override fun setFailView(errorText: String?) {
        if (isInitRoot()) {
            mViewError.findViewById<CircleImageView>(R.id.header_icon_loading).setCircleImageUrl(getUrl(sharedPreferences(mContext)))
            mViewError.findViewById<ImageView>(R.id.loading_bg).isSelected = getSex(sharedPreferences(mContext)) == "女"
            mViewError.findViewById<TypeFaceTextView>(R.id.tip_text_loading).text = errorText
            mEmptyLayout.setErrorView(mViewError)
            mView!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.INVISIBLE
            mView!!.findViewById<LinearLayout>(R.id.operate_layout).visibility = View.INVISIBLE
            super.setFailView(errorText)
            failTipDialog(errorText ?: "未知错误")
        }
    }

    /**
     * Same layout as the error state but with a fixed text. Reached from requestData when the
     * server returns an empty list, and it also opens the retry dialog.
     */
    override fun setNoDataView() {
        if (isInitRoot()) {
            mViewEmpty.findViewById<CircleImageView>(R.id.header_icon_loading).setCircleImageUrl(getUrl(sharedPreferences(mContext)))
            mViewEmpty.findViewById<ImageView>(R.id.loading_bg).isSelected = getSex(sharedPreferences(mContext)) == "女"
            mViewEmpty.findViewById<TypeFaceTextView>(R.id.tip_text_loading).text = "附近暂无用户"
            mEmptyLayout.setEmptyView(mViewEmpty)
            mView!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.INVISIBLE
            mView!!.findViewById<LinearLayout>(R.id.operate_layout).visibility = View.INVISIBLE
            super.setNoDataView()
            failTipDialog("没有找到更多用户，请稍后再试")
        }
    }

    /**
     * Besides showing the loading layout, this clears the swipe callback's listDelete. Cards
     * removed from the old list then do not carry over into the list that requestData is about to
     * load.
     */
    override fun showLoading() {
        if (isInitRoot()) {
            mViewLoading.findViewById<CircleImageView>(R.id.header_icon_loading).setCircleImageUrl(getUrl(sharedPreferences(mContext)))
            mViewLoading.findViewById<ImageView>(R.id.loading_bg).isSelected = getSex(sharedPreferences(mContext)) == "女"
            mViewLoading.findViewById<TypeFaceTextView>(R.id.tip_text_loading).text = "正在为您匹配附近的人"
            mEmptyLayout.setLoadingView(mViewLoading)
            mView!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.INVISIBLE
            mView!!.findViewById<LinearLayout>(R.id.operate_layout).visibility = View.INVISIBLE
            mItemTouchHelperCallback.listDelete.clear()
            super.showLoading()
        }
    }

    /**
     * Created in initView and released in onDestroy. pauseVoice and initTimeVoice use it only
     * after initView has run.
     */
    internal lateinit var mMediaManager: MediaManager
    /**
     * Wires the whole screen once the root view exists. It sets the status-bar spacer, creates the
     * three state views, builds the card adapter and attaches click handlers to the four action
     * buttons.
     */
    override fun initView(mRoot: View) {
        mMediaManager = MediaManager(MainFragmentInitViewClosure)
        //状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            // The status bar height is only used on API 19 and up. Below that the spacer gets a
            // zero top margin.
            statusHeight = AppUtil.getStatusBar(mContext)
        } else {
            statusHeight = 0
        }
        // The sex selector stays hidden until requestMatchData has loaded the saved match setting.
        mRoot.findViewById<LinearLayout>(R.id.sex_parent_layout).visibility = View.INVISIBLE
        mRoot.findViewById<ImageButton>(R.id.nvsheng_select_text).setOnClickListener(MainFragmentInitViewInlinedWithLambda1(mRoot, this))
        mRoot.findViewById<ImageButton>(R.id.nansheng_select_text).setOnClickListener(MainFragmentInitViewInlinedWithLambda2(mRoot, this))
        viewSetLayoutParamsMarginLinear(mRoot.findViewById<View>(R.id.view_temp), 0, statusHeight, 0, 0)
        // Each state gets its own inflated copy of the same layout. Setting the avatar or text for
        // one state therefore leaves the other two untouched.
        mViewLoading = View.inflate(mContext, R.layout.loading_pipei, null)
        mViewEmpty = View.inflate(mContext, R.layout.loading_pipei, null)
        mViewError = View.inflate(mContext, R.layout.loading_pipei, null)
        // mList is passed by reference. The adapter, the swipe callback and the click handlers all
        // read this same list.
        mAdapter = initMainRecyclerAdapter(mContext, mRoot.findViewById(R.id.recycler_view), mList)
        mRoot.findViewById<TypeFaceTextView>(R.id.qrcode_tip_img).setOnClickListener {
            // isFastClick() blocks repeated taps so that the QR code screen opens only once.
            if (!mContext.isFastClick()) {
                QRCodeActivity.newInstance(mContext, mContext.getUserID(), getName(sharedPreferences(mContext)), getUrl(sharedPreferences(mContext)), getAppNo(sharedPreferences(mContext)))
            }
        }
        mRoot.findViewById<ImageButton>(R.id.xiayige).setOnClickListener {
            initOperate(TYPE_XIHUAN_NO)
        }
        mRoot.findViewById<ImageButton>(R.id.xihuan).setOnClickListener {
            // A like tap does not fling the card itself. It opens the chat purchase dialog with
            // isNeedRemove true. The card is removed later, when PaySuccessEvent or
            // ChatTimeoutPayEvent comes back with isNeedRemove and calls initOperate(TYPE_XIHUAN).
            if (!isHideContent() && !isAnimatorRunning && !FastClickUtil.isFastClick() && isAllowSlide() && mList.isNotEmpty()) {
                val info = mList[0]
                if (mList.isNotEmpty()) {
                    isShowChatTipDialog(info)
                }
            }
        }
        mRoot.findViewById<ImageButton>(R.id.shoucang).setOnClickListener {
            initOperate(TYPE_XIHUAN_SUPER)
        }
    }

    private lateinit var mViewLoading: View
    private lateinit var mViewEmpty: View
    private lateinit var mViewError: View
    /**
     * Top margin applied to view_temp in initView, in pixels.
     */
    private var statusHeight: Int = 0
    internal lateinit var mAdapter: BaseRecyclerAdapter<PersonInfoBean>
    /**
     * Created inside initMainRecyclerAdapter. Its listDelete is cleared on every showLoading.
     */
    internal lateinit var mItemTouchHelperCallback: ItemTouchHelperCallbackPager<PersonInfoBean>
    private lateinit var mItemTouchHelper: ItemTouchHelper
    private lateinit var mSlideManager: SlidePagerLayoutManager<PersonInfoBean>

    /**
     * Runs the first load from onCreateView. Later reloads come from setUserVisibleHint, onResume,
     * retry and onClear.
     */
    private fun initData() {
        showLoading()
        requestData(true)
    }

    /**
     * Loads the user's own profile only to show and preset the sex filter. A nonzero matchSex
     * selects the female button, and 0 selects the male button; for example, matchSex 1 selects
     * nvsheng_select_text. Errors are ignored, so on failure the selector stays hidden.
     */
    private fun requestMatchData() {

        mContext.addSub().add(HttpClient.create().getUserInfo(mContext.getUserID()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                val info = t.data
                if (info != null) {
                    mView!!.findViewById<LinearLayout>(R.id.sex_parent_layout).visibility = View.VISIBLE
                    if (info.matchSex != 0) {
                        mView!!.findViewById<ImageButton>(R.id.nvsheng_select_text).isSelected = true
                        mView!!.findViewById<ImageButton>(R.id.nansheng_select_text).isSelected = false
                    } else {
                        mView!!.findViewById<ImageButton>(R.id.nvsheng_select_text).isSelected = false
                        mView!!.findViewById<ImageButton>(R.id.nansheng_select_text).isSelected = true
                    }
                }
            }

            override fun error(errorInfo: String?) {
            }
        }))
    }

    /**
     * 设置性别
     */
    internal fun requestUpdateMatch() {
        // Sends 1 when the female button is selected, otherwise 0, which mirrors the mapping in
        // requestMatchData. On success the card list is reloaded under the new filter. On failure
        // a toast is shown and the saved setting is read again so the buttons match the server.
        mContext.addSub().add(HttpClient.create().updateMatchSetting(mContext.getUserID(), if (mView!!.findViewById<ImageButton>(R.id.nvsheng_select_text).isSelected) 1 else 0).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<String>(mContext, this) {
            override fun next(t: BaseResponse<String>) {
                showLoading()
                requestData(true)
            }

            override fun error(errorInfo: String?) {
                mContext.showToastCenterText(errorInfo ?: "未知错误")
                requestMatchData()
            }
        }))
    }

    /**
     * Set by retry() before it opens the login screen. onResume reloads only once after returning,
     * and only if login then succeeded.
     */
    private var isFromLogin = false

    override fun onResume() {
        super.onResume()
        if (isInitRoot() && isFromLogin) {
            // 来自登录的界面
            isFromLogin = false
            if (mContext.isLoginOnly()) {
                //已经登录了
                showLoading()
                requestData(true)
            }
        }
    }

    /**
     * Called from the retry dialog's confirm button. If logged in, it reloads from the first page.
     * Otherwise it remembers to reload after login and opens PhoneCodeActivity.
     */
    override fun retry() {
        if (mContext.isLoginOnly()) {
            //已经登录了
            showLoading()
            requestData(true)
        } else {
            //未登录
            isFromLogin = true
            PhoneCodeActivity.newInstance(mContext)
        }
    }

    /**
     * Reset to 1 on every first load. The matchList call here sends no page number.
     */
    private var pageNum = 1
    private var isLastPage = true
    /**
     * Card data shared with the adapter and swipe callback. Button actions treat mList[0] as the
     * current card and animate the RecyclerView's last child view for it.
     */
    internal val mList = arrayListOf<PersonInfoBean>()

    /**
     * When isFirst is true it also refreshes the sex selector and resets pageNum. A successful
     * response always leaves the loading state. A null data field leaves the old list unchanged. A
     * non-null list fully replaces mList, so repeated loads never append.
     */
    internal fun requestData(isFirst: Boolean) {
        if (isFirst) {
            requestMatchData()
            pageNum = 1
        }
        mContext.addSub().add(HttpClient.create().matchList().observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<List<PersonInfoBean>>(mContext, this) {
            override fun next(t: BaseResponse<List<PersonInfoBean>>) {
                showContentView()
                val data = t.data
                if (data != null) {
                    mList.clear()
                    mList.addAll(data)
                    mList.forEach {
                        // Marks each card with whether its head icon is already in the
                        // App.getProxy cache, before the adapter binds it.
                        val isCached = App.getProxy(mContext).isCached(it.headIcon)
                        it.isCached = isCached
                    }
                    mAdapter.notifyDataSetChanged()

                    // An empty result shows the empty state, which also opens the retry dialog.
                    // The visibility lines that follow repeat what setNoDataView already did.
                    if (mList.isEmpty()) {
                        setNoDataView()
                        mView!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.INVISIBLE
                        mView!!.findViewById<LinearLayout>(R.id.operate_layout).visibility = View.INVISIBLE
                    } else {
                        mView!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                        mView!!.findViewById<LinearLayout>(R.id.operate_layout).visibility = View.VISIBLE
                    }
                }

            }

            override fun error(errorInfo: String?) {
                // The base HttpObserver decides how a failed match request is shown.
                super.error(errorInfo)
            }
        }))
    }

    //Timer
    internal val mHandler = TimerHandler(this)
    /**
     * A cancelled java.util.Timer rejects new tasks. Any countdown started after pauseTimerVoice
     * therefore needs a fresh Timer assigned to this var.
     */
    internal var timerVoice = Timer()
    private var timerVoiceView: TextView? = null

    /**
     * Every button path checks this flag, so a tap cannot start a second card animation while it
     * is true.
     */
    internal var isAnimatorRunning = false

    /**
     * Returns true, so every check that calls it passes. The swipe listeners and item clicks all
     * go through this method.
     */
    private fun isAllowSlide(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: OperateEvent) {
        if (isInitRoot()) {
            mView!!.postDelayed({
                if (event.type == TYPE_XIHUAN) {
                    if (mList.isNotEmpty()) {
                        val info = mList[0]
                        isShowChatTipDialog(info)
                    }
                } else {
                    initOperate(event.type)
                }
            }, 300)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessBaoguangEvent) {
        if (isInitRoot()) {
            val eventType = event.eventType
            if (eventType == mAdapter.hashCode().toString()) {
                mContext.showToastCenterText("已获取曝光特权")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) {
        if (isInitRoot()) {
            val eventType = event.eventType
            if (eventType == mAdapter.hashCode().toString()) {
                val fragmentTag = ChatPaySuccessDialogFragment::class.java.name
                val fragment = ChatPaySuccessDialogFragment.newInstance("恋爱聊天请求已发送，请耐心等待对方回复")
                fragment.show(childFragmentManager, fragmentTag)
                if (event.isNeedRemove) {
                    mView!!.postDelayed({
                        initOperate(TYPE_XIHUAN)
                    }, 300)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        if (isInitRoot()) {
            requestUserInfo()
        }
    }

    //更新用户信息
    private fun requestUserInfo() {
        // Only for logged-in users. It copies the server profile into shared preferences. The
        // background is the first photo parsed from pictureWall, or empty when there is no photo.
        // Missing head icon, nickname or username are stored as empty strings.
        if (mContext.isLoginOnly()) {
            mContext.addSub().add(HttpClient.create().getUserInfo(mContext.getUserID()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    showContentView()
                    val info = t.data
                    if (info != null) {
                        val pictureWall = info.pictureWall
                        if (!pictureWall.isNullOrEmpty()) {
                            val listPhoto = StringUtil.getPhotoRealList(info.pictureWall)
                            if (listPhoto.isNotEmpty()) {
                                setBgUrl(sharedPreferences(mContext), "${listPhoto[0]}")
                            } else {
                                setBgUrl(sharedPreferences(mContext), "")
                            }
                        } else {
                            setBgUrl(sharedPreferences(mContext), "")
                        }
                        setBalance(sharedPreferences(mContext), info.balance)
                        setUrl(sharedPreferences(mContext), info.headIcon ?: "")
                        setName(sharedPreferences(mContext), info.nickname ?: "")
                        setAppNo(sharedPreferences(mContext), info.username ?: "")
                        setVipStatus(sharedPreferences(mContext), info.vipStatus)
                        setAutoAgreeFriend(sharedPreferences(mContext), info.autoPassChat)

                    }

                }

                override fun error(errorInfo: String?) {
                }
            }))
        }
    }

    /**
     * Playback stops first because the card is leaving. A collect posts the collect tip event and
     * calls requestCollect tagged with this adapter. A like makes no request here and only opens
     * the chat dialog when isShowDialog is true. Any other type is sent to slideLeftOrRight, and
     * its result is ignored.
     */
    private fun requestLeftOrRight(info: PersonInfoBean, type: Int, isShowDialog: Boolean = false) {
        pauseVoice()
        if (type == TYPE_XIHUAN_SUPER) {
            //超级喜欢 收藏
            EventBus.getDefault().post(MainActivity.CollectAddTipEvent())
            mContext.requestCollect(1, info.id!!, null, mAdapter.hashCode().toString(), 1)
        } else if (type == TYPE_XIHUAN) {
            if (isShowDialog) {
                isShowChatTipDialog(info, false)
            }
        } else {
            mContext.addSub().add(HttpClient.create().slideLeftOrRight(info.id!!, type).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<ResultBean>(mContext, this) {
                override fun next(t: BaseResponse<ResultBean>) {
                    val data = t.data

                }

                override fun error(errorInfo: String?) {
                }
            }))
        }
    }

    /**
     * 会员方案
     * //如果vip状态发生变化，需重新请求列表
     */
    internal val mListVip = arrayListOf<VipListInfoBean>()
    /**
     * Starts at -1, so the stored VIP status differs from it until a vip list response updates it.
     */
    internal var vipStatus: Int = -1

    /**
     * Fetches plans again when none are cached or the stored VIP status differs from vipStatus.
     * Otherwise it can reopen the plan dialog straight from mListVip.
     */
    private fun requestVipList(isShowDialog: Boolean = true) {
        if (mListVip.isEmpty() || getVipStatus(sharedPreferences(mContext)) != vipStatus) {
            mContext.addSub().add(HttpClient.create().vipList().observeOn(AndroidSchedulers.mainThread()).subscribe(MainFragmentRequestVipListClosure(this, isShowDialog, mContext, this)))
        } else {
            if (isShowDialog) {
                val fragmentTag = VipTipDialogFragment::class.java.name
                val fragment = VipTipDialogFragment.newInstance(mListVip)
                fragment.show(childFragmentManager, fragmentTag)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatActivity.ChatTimeoutPayEvent) {
        if (isInitRoot()) {
            val typeEvent = event.evenType
            if (typeEvent == mAdapter.hashCode().toString()) {
                val fragmentTag = ChatPaySuccessDialogFragment::class.java.name
                val fragment = ChatPaySuccessDialogFragment.newInstance("恋爱续费成功")
                fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestSendSixin(event.userId)
                    }
                })
                fragment.show(childFragmentManager, fragmentTag)
                if (event.isNeedRemove) {
                    mView!!.postDelayed({
                        initOperate(TYPE_XIHUAN)
                    }, 300)
                }
            }
        }
    }

    /**
     * Turns the money info into a JSON string. requestSendSixin stores it as a string field inside
     * the outer message JSON, so it is encoded twice.
     */
    private fun toJsonMessageMoneyExt(info: ChatMoneyInfoBean): String {
        val toJson = Gson().toJson(info)
        return toJson
    }

    private fun toJsonMessageExt(info: MessageExtBean): String {
        val toJson = Gson().toJson(info)
        return toJson
    }

    /**
     * 自定义属性
     */
    private fun messageSetAttr(message: EMMessage, json: String) {
        // The whole extension JSON is carried in the single message attribute "isMsgExt".
        message!!.setAttribute("isMsgExt", json)
    }

    /**
     * 发送提醒
     */
    private fun requestSendSixin(userId: Int) {
        // Builds a text message to userId, which is sent as a string id, with StringUtil.encode
        // applied to the text. The extension leaves the peer's name and avatar empty, sets
        // IsPayContinueChat to 1 and IsShowPrivate to 0. The send result goes to the status
        // callback created with this fragment and userId.
        val message = EMMessage.createTxtSendMessage(StringUtil.encode("${getName(sharedPreferences(mContext))}守护了你们的恋情，你们的亲密度提升了"), "${userId}")
        val msgBean = MessageExtBean()
        msgBean.setUserName(getName(sharedPreferences(mContext)))//我方用户昵称
        msgBean.setUserHeadIcon(getUrl(sharedPreferences(mContext)))//我方用户头像
        msgBean.setToUserHeadIcon("")//对方头像
        msgBean.setToUserName("")//对方用户昵称
        msgBean.setIsPayContinueChat(1)//是否符合继续付费
        val moneyInfo = ChatMoneyInfoBean()
        moneyInfo.setIsShowPrivate(0)//是否显示私照功能
        msgBean.setMoneyInfo(toJsonMessageMoneyExt(moneyInfo))
        val json = toJsonMessageExt(msgBean)
        LogUtil.show("================$json", "环信")
        messageSetAttr(message, json)
        message.setChatType(EMMessage.ChatType.Chat)
        message.setMessageStatusCallback(MainFragmentRequestSendSixinClosure(this, userId))
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * 【匹配失败】 失败重试
     */
    private fun failTipDialog(content: String): Boolean {
        // Opens the match-failed dialog, whose confirm button calls retry(). It always returns
        // true.
        val fragmentTag = PipeiFailDialogFragment::class.java.name
        val fragment = PipeiFailDialogFragment.newInstance(content)
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                retry()
            }
        })
        fragment.show(childFragmentManager, fragmentTag)
        return true
    }


    /**
     * 【聊天提示】
     */
    private fun isShowChatTipDialog(info: PersonInfoBean, isNeedRemove: Boolean = true): Boolean {
        // Opens ChatBuyDialogFragment tagged with this adapter's hash, so the payment events it
        // leads to are accepted above. The last argument is 2 when info.getIsChat() is -1 and 4
        // otherwise. isNeedRemove is false when the card has already been swiped away.
        val fragmentTag = ChatTipDialogFragment::class.java.name
        val fragment = ChatBuyDialogFragment.newInstance(mAdapter.hashCode().toString(), info, isNeedRemove, if (info.getIsChat() == -1) 2 else 4)
        fragment.show(childFragmentManager, fragmentTag)
        return true
    }

    override fun onPause() {
        super.onPause()
        // Voice playback and the countdown stop whenever the fragment pauses.
        pauseVoice()
    }

    internal fun initTimeVoice(duration: Int, view: TextView) {
        // A duration of 0 or less changes nothing. Otherwise the previous countdown is stopped
        // first, which redraws the old view with its full length, before the new view and duration
        // are taken. For example, duration 15 sets both counters to 15. Counting starts from the
        // prepared listener given to mMediaManager.
        if (duration > 0) {
            pauseTimerVoice()
            timerVoiceView = view
            voiceDurationReal = duration
            voiceDurationTemp = voiceDurationReal
            mMediaManager.setOnPreparedListener(MainFragmentInitTimeVoiceClosure(this, view))
        }
    }

    internal fun pauseTimerVoice() {
        // Cancels the ticks and sends message 12 with arg1 set to the full duration. TimerHandler
        // then resets the label, for example to "15″".
        timerVoice.cancel()
        mHandler.obtainMessage(12, voiceDurationReal, 0, timerVoiceView).sendToTarget()
    }

    private fun pauseVoice() {
        // mMediaManager is lateinit, so without this check pausing before initView would throw.
        if (isInitRoot()) {
            mMediaManager.pause()
            pauseTimerVoice()
        }
    }

    /**
     *type TYPE_XIHUAN (喜欢)
     *type TYPE_XIHUAN_NO (跳过)
     *type TYPE_XIHUAN_SUPER (收藏)
     */
    private fun initOperate(type: Int) {
        // Each branch takes mList[0], sends its action before any animation, then pops its tip
        // badge from scale 0 to 1 in 133 ms. The last child card is flung only when the card has a
        // tip image and the RecyclerView has children. On a screen 1080 px wide, a like moves from
        // 0 to 1080, a skip moves from 0 to -1080, and a collect rises by the full screen height
        // over 600 ms.
        if (isInitRoot() && activity != null) {
            val mRoot = mView!!
            when (type) {
                TYPE_XIHUAN -> {
                    if (!isHideContent() && !isAnimatorRunning && !FastClickUtil.isFastClick() && isAllowSlide() && mList.isNotEmpty()) {
                        val info = mList[0]
                        requestLeftOrRight(info, type)
                        // A like shows the badge enabled and selected. The skip branch uses
                        // enabled and unselected, and the collect branch uses disabled, which are
                        // the same states that onSliding uses for right, left and up drags.
                        if (info.slideTipImage != null) {
                            info.slideTipImage!!.isEnabled = true
                            info.slideTipImage!!.isSelected = true
                            ViewAnimator.animate(info.slideTipImage!!).scale(0f, 1f).interpolator(LinearInterpolator()).duration(133).start()
                        }
                        if (mRoot.findViewById<RecyclerView>(R.id.recycler_view).childCount > 0 && info.slideTipImage != null) {
                            val lastView = mRoot.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(mRoot.findViewById<RecyclerView>(R.id.recycler_view).childCount - 1)
                            if (lastView != null) {
                                val translationXEnd = App.getDisplayW().toFloat()
                                ViewAnimator.animate(lastView).translationX(0f, translationXEnd).scale(1f, 0.8f).interpolator(LinearInterpolator()).duration(DURATION_ANIMATOR).onStart(MainFragmentInitOperateInlinedWithLambda1(info, this, type)).onStop(MainFragmentInitOperateInlinedWithLambda2(info, lastView, this, type)).start()
                            }
                        }
                    }
                }
                TYPE_XIHUAN_NO -> {
                    if (!isHideContent() && !isAnimatorRunning && !FastClickUtil.isFastClick() && isAllowSlide() && mList.isNotEmpty()) {
                        val info = mList[0]
                        requestLeftOrRight(info, type)
                        if (info.slideTipImage != null) {
                            info.slideTipImage!!.isEnabled = true
                            info.slideTipImage!!.isSelected = false
                            ViewAnimator.animate(info.slideTipImage!!).scale(0f, 1f).interpolator(LinearInterpolator()).duration(133).start()
                        }
                        if (mRoot.findViewById<RecyclerView>(R.id.recycler_view).childCount > 0 && info.slideTipImage != null) {
                            val lastView = mRoot.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(mRoot.findViewById<RecyclerView>(R.id.recycler_view).childCount - 1)
                            if (lastView != null) {
                                val translationXEnd = App.getDisplayW().toFloat()
                                ViewAnimator.animate(lastView).translationX(0f, -1f * translationXEnd).scale(1f, 0.8f).interpolator(LinearInterpolator()).duration(DURATION_ANIMATOR).onStart(MainFragmentInitOperateInlinedWithLambda3(info, this, type)).onStop(MainFragmentInitOperateInlinedWithLambda4(info, lastView, this, type)).start()
                            }
                        }
                    }
                }
                TYPE_XIHUAN_SUPER -> {
                    if (!isHideContent() && !isAnimatorRunning && !FastClickUtil.isFastClick() && isAllowSlide() && mList.isNotEmpty()) {
                        val info = mList[0]
                        requestLeftOrRight(info, type)
                        if (info.slideTipImage != null) {
                            info.slideTipImage!!.isEnabled = false
                            ViewAnimator.animate(info.slideTipImage!!).scale(0f, 1f).interpolator(LinearInterpolator()).duration(133).start()
                        }
                        if (mRoot.findViewById<RecyclerView>(R.id.recycler_view).childCount > 0 && info.slideTipImage != null) {
                            val lastView = mRoot.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(mRoot.findViewById<RecyclerView>(R.id.recycler_view).childCount - 1)
                            if (lastView != null) {
                                val translationXEnd = App.getDisplayH().toFloat()
                                ViewAnimator.animate(lastView).translationY(0f, -1f * translationXEnd).scale(1f, 0.8f).interpolator(LinearInterpolator()).duration(DURATION_ANIMATOR * 3 / 2).onStart(MainFragmentInitOperateInlinedWithLambda5(info, this, type)).onStop(MainFragmentInitOperateInlinedWithLambda6(info, lastView, this, type)).start()
                            }
                        }
                    }
                }
            }

        }
    }


    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView?, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        // Two-decimal format handed to the card adapter; for example, 1.5 is shown as "1.50".
        val df = DecimalFormat("0.00")//格式化小数
        // The same list object goes to the adapter and to the swipe callback. A removal by either
        // one is therefore seen by both and by mList.
        val mAdapter = MainFragmentInitMainRecyclerAdapterClosure(this, list, df, R.layout.item_pipei, list)
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps outside the list bounds are ignored, because adapter positions can be stale
                // while a card animates away.
                if (position >= 0 && position <= list.size - 1) {
                    if (!FastClickUtil.isFastClick()) {
                        if (isAllowSlide()) {
                            val info = list[position]
                            UserInfoActivity.newInstance(baseActivity, info.nickname, info.id, 0, info)
                        }
                    }
                }
            }
        })

        mItemTouchHelperCallback = ItemTouchHelperCallbackPager(mAdapter, list)
        mItemTouchHelperCallback.setOnSlideListener(object : OnSlideListener<PersonInfoBean> {
            override fun isAllowSlide(): Boolean {
                return this@MainFragment.isAllowSlide()
            }

            // direction 2 左滑中, 3 右滑中, 4 上滑中
            override fun onSliding(viewHolder: RecyclerView.ViewHolder?, ratio: Float, direction: Int) {
                if (viewHolder != null) {
                    val position = viewHolder.adapterPosition
                    if (position >= 0 && position <= list.size - 1) {
                        val info = list[position]
                        if (direction == 2) {
                            if (info.slideTipImage != null) {
                                LogUtil.show("===正在向左左左左左滑动=direction==${direction}===========ratio===${ratio}====", "slide")
                                info.slideTipImage!!.isEnabled = true
                                info.slideTipImage!!.isSelected = false
                                info.scaleX = Math.abs(ratio)
                                info.scaleY = Math.abs(ratio)
                                info.slideTipImage!!.scaleX = Math.abs(ratio)
                                info.slideTipImage!!.scaleY = Math.abs(ratio)
                            }
                        } else if (direction == 3) {
                            if (info.slideTipImage != null) {
                                info.slideTipImage!!.isEnabled = true
                                info.slideTipImage!!.isSelected = true
                                info.scaleX = Math.abs(ratio)
                                info.scaleY = Math.abs(ratio)
                                info.slideTipImage!!.scaleX = Math.abs(ratio)
                                info.slideTipImage!!.scaleY = Math.abs(ratio)
                                LogUtil.show("===正在向右右右右右右滑动=direction==${direction}===========ratio===${ratio}====", "slide")
                            }
                        } else if (direction == 4) {
                            if (info.slideTipImage != null) {
                                info.slideTipImage!!.isEnabled = false
                                info.scaleX = Math.abs(ratio)
                                info.scaleY = Math.abs(ratio)
                                info.slideTipImage!!.scaleX = Math.abs(ratio)
                                info.slideTipImage!!.scaleY = Math.abs(ratio)
                                LogUtil.show("===正在向上上上上上上滑动=direction==${direction}===========ratio===${ratio}====", "slide")
                            }
                        } else {
                            LogUtil.show("===复原复原复原复原复原=direction==${direction}===========ratio===${ratio}====", "slide")
                            if (info.slideTipImage != null) {
                                info.slideTipImage!!.isEnabled = true
                                info.slideTipImage!!.isSelected = false
                                info.scaleX = Math.abs(0f)
                                info.scaleY = Math.abs(0f)
                                info.slideTipImage!!.scaleX = Math.abs(0f)
                                info.slideTipImage!!.scaleY = Math.abs(0f)
                            }
                        }
                    }
                }
            }

            // direction 6 左滑完成, 7 右滑完成, 8 上滑完成
            override fun onSlided(viewHolder: RecyclerView.ViewHolder?, info: PersonInfoBean?, direction: Int) {
                if (info != null) {
                    if (direction == 6) {
                        if (info.slideTipImage != null) {
                            LogUtil.show("==向左左左左左左滑动了=direction==${direction}=============", "slide")
                            info.slideTipImage!!.isEnabled = true
                            info.slideTipImage!!.isSelected = false
                            info.scaleX = Math.abs(1f)
                            info.scaleY = Math.abs(1f)
                            info.slideTipImage!!.scaleX = Math.abs(1f)
                            info.slideTipImage!!.scaleY = Math.abs(1f)
                            requestLeftOrRight(info, TYPE_XIHUAN_NO)
                        }
                    } else if (direction == 7) {
                        if (info.slideTipImage != null) {
                            LogUtil.show("===向右右右右右滑动了=direction==${direction}=========", "slide")
                            info.slideTipImage!!.isEnabled = true
                            info.slideTipImage!!.isSelected = true
                            info.scaleX = Math.abs(1f)
                            info.scaleY = Math.abs(1f)
                            info.slideTipImage!!.scaleX = Math.abs(1f)
                            info.slideTipImage!!.scaleY = Math.abs(1f)
                            requestLeftOrRight(info, TYPE_XIHUAN, true)
                        }
                    } else if (direction == 8) {
                        if (info.slideTipImage != null) {
                            LogUtil.show("===向上上上上上上滑动了=direction==${direction}=========", "slide")
                            info.slideTipImage!!.isEnabled = false
                            info.scaleX = Math.abs(1f)
                            info.scaleY = Math.abs(1f)
                            info.slideTipImage!!.scaleX = Math.abs(1f)
                            info.slideTipImage!!.scaleY = Math.abs(1f)
                            requestLeftOrRight(info, TYPE_XIHUAN_SUPER)
                        }
                    }
                }
            }

            // Called when the swipe callback reports that the last card has left. The list is then
            // reloaded from the first page.
            override fun onClear() {
                LogUtil.show("===数据清空了=====", "slide")
                showLoading()
                requestData(true)
            }

        })
        // The helper must wrap the callback configured above. It is attached before the layout
        // manager and adapter are set.
        mItemTouchHelper = ItemTouchHelper(mItemTouchHelperCallback)
        mSlideManager = SlidePagerLayoutManager(recyclerView, mItemTouchHelper)
        // The layout manager gets a listener that only forwards isAllowSlide. All swipe reactions
        // are handled by the callback's listener.
        mSlideManager.setOnSlideListener(object : OnSlideListener<PersonInfoBean> {
            override fun isAllowSlide(): Boolean {
                return this@MainFragment.isAllowSlide()
            }

            override fun onSliding(viewHolder: RecyclerView.ViewHolder?, ratio: Float, direction: Int) {
            }

            override fun onSlided(viewHolder: RecyclerView.ViewHolder?, t: PersonInfoBean?, direction: Int) {
            }

            override fun onClear() {
            }
        })
        mItemTouchHelper!!.attachToRecyclerView(recyclerView)
        val itemAnimator = recyclerView!!.itemAnimator
        // A change duration of 0 turns off RecyclerView's crossfade when an item is updated, so
        // rebinding a card does not flash.
        itemAnimator.changeDuration = 0
        recyclerView!!.layoutManager = mSlideManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Builds a horizontal photo strip using 36 dp images with 8 dp padding and 6 dp corner radius.
     * Tapping any photo opens outInfo's profile, not the photo itself.
     */
    internal fun initMainUserCircleRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<String>, outInfo: PersonInfoBean): BaseRecyclerAdapter<String> {
        val sizeIv = StringUtil.dp2px(36f)
        val paddingIv = StringUtil.dp2px(8f)
        val radius = StringUtil.dp2px(6f)
        val mAdapter = MainFragmentInitMainUserCircleRecyclerAdapterClosure(list, sizeIv, paddingIv, radius, R.layout.item_add_photo, list)
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (position >= 0 && position <= list.size - 1) {
                    if (!FastClickUtil.isFastClick()) {
                        if (isAllowSlide()) {
                            UserInfoActivity.newInstance(baseActivity, outInfo.nickname, outInfo.id, 0, outInfo)
                        }
                    }
                }
            }
        })
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        val itemAnimator = recyclerView!!.itemAnimator
        itemAnimator.changeDuration = 0
        recyclerView!!.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Holds the fragment weakly, so queued timer messages do not keep a destroyed fragment
     * reachable. Once it has been collected, messages are ignored.
     */
    internal class TimerHandler(fragment: MainFragment) : Handler(Looper.getMainLooper()) {
        val weakReference: WeakReference<MainFragment>

        init {
            weakReference = WeakReference(fragment)
        }

        override fun handleMessage(msg: Message?) {
            val fragment = weakReference.get()
            // Messages are dropped when the duration is 0, when the fragment is gone, or when obj
            // is not a TextView.
            if (msg != null && fragment != null && fragment.voiceDurationReal != 0) {
                val view = msg.obj
                if (view != null && view is TextView) {
                    when (msg.what) {
                        12 -> {
                            // Reset message: shows the full duration passed in arg1.
                            view.text = "${msg.arg1}″"
                        }
                        13 -> {
                            // Tick message. Each tick lowers the shared countdown before drawing.
                            // For a 3-second clip the ticks show 2, 1 and 0, and the next tick
                            // reaches -1 and shows 3 again. The counter stays negative until
                            // initTimeVoice resets it.
                            val voiceDurationTemp = --fragment.voiceDurationTemp
                            view.text = "${voiceDurationTemp}″"
                            if (voiceDurationTemp < 0) {
                                view.text = "${fragment.voiceDurationReal}″"
                            }
                        }
                    }

                }
            }
        }
    }

    class OperateEvent {
        /**
         * The default -1 matches no branch of initOperate, so an event sent without a type has no
         * effect.
         */
        var type: Int = -1
    }

    class PaySuccessBaoguangEvent {
        /**
         * Must be set to the receiving fragment's adapter hash string for eventInfo to react.
         */
        var eventType = ""
    }

    class PaySuccessEvent {
        var userId: Int = 0
        var eventType = ""
        /**
         * True by default, so the liked card is removed after the success dialog unless the sender
         * clears it.
         */
        var isNeedRemove = true
    }
}
