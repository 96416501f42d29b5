/*
 * Shows a stack of swipeable match cards for nearby users, fetched from matchList, and turns
 * swipes and button taps into like, pass or super-like actions. initView builds three status
 * pages, the adapter, an ItemTouchHelperCallback and a SlideLayoutManager that all share one
 * mList, and requestData refills that list in place. Swipe callbacks and the animated buttons in
 * initOperate both end in requestLeftOrRight, which picks a network call or a chat-tip dialog.
 * Payment dialogs report back over EventBus, and each subscriber only acts on an eventType equal
 * to mAdapter.hashCode() as a string. Voice playback keeps a countdown label in step through
 * TimerHandler messages.
 */
package cn.beldarix.loveapp.module.fragment

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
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
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.bean.VipListInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getSex
import cn.beldarix.baseframe.util.getUrl
import cn.beldarix.baseframe.util.getVipStatus
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.slide.ItemTouchHelperCallback
import cn.beldarix.baseframe.widget.slide.OnSlideListener
import cn.beldarix.baseframe.widget.slide.SlideLayoutManager
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.dialog.ChatTipDialogFragment
import cn.beldarix.loveapp.dialog.VipTipDialogFragment
import cn.beldarix.loveapp.dialog.ZhifuDialogFragment
import cn.beldarix.loveapp.module.activity.UserInfoActivity
import cn.beldarix.loveapp.module.guide.PhoneCodeActivity
import cn.beldarix.loveapp.widget.record.MediaManager

import com.github.florent37.viewanimator.ViewAnimator

import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.util.Timer

import kotlinx.android.synthetic.main.fragment_main_before.view.*
import kotlinx.android.synthetic.main.loading_pipei_before.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * Extends BaseFragment and fills in its hooks for the empty-layout container, the layout id and
 * the loading, empty and error pages.
 */
@Deprecated("废弃")
class MainFragmentBefore : BaseFragment() {

    /**
     * Checked by the like buttons and initOperate, which refuse to start a card animation while
     * this flag is true.
     */
    internal var isAnimatorRunning = false
    /**
     * Created in initView and released in onDestroy; also paused whenever the page is hidden,
     * paused or a card is acted on.
     */
    internal lateinit var mMediaManager: MediaManager
    private var isFirstVisible = true

    /**
     * The FrameLayout found here is the container the base class swaps between the loading, empty,
     * error and content states.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    private var type = 0
    /**
     * Reads the "type" argument, which newInstance always puts as 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            type = arguments!!.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_before
    }

    /**
     * Only acts once the view is initialised: becoming visible shows the loading page and reloads
     * the first page, and becoming hidden stops any voice playback and its countdown.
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
     * Guarded by isInitRoot() because mMediaManager is a lateinit assigned in initView and would
     * throw if the view was never set up.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isInitRoot()) {
            mMediaManager.release()
        }
    }

    /**
     * initData calls showLoading, which reads mViewLoading and mItemTouchHelperCallback, so
     * initRootLayout must come first for those lateinit fields to be ready.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Fills the error copy of the loading layout with the user's avatar and the given error text,
     * then hides the card list with INVISIBLE so it keeps its layout space.
     */
    override fun setFailView(errorText: String?) {
        if (isInitRoot()) {
            mViewError.header_icon_loading.setCircleImageUrl(mContext.sharedPreferences().getUrl())
            // The background is selected only when the stored sex equals the literal "女", and
            // unselected for any other value, empty included.
            mViewError.loading_bg.isSelected = mContext.sharedPreferences().getSex() == "女"
            mViewError.tip_text_loading.text = errorText
            mEmptyLayout.setErrorView(mViewError)
            mView.recycler_view.visibility = View.INVISIBLE
            super.setFailView(errorText)
        }
    }

    /**
     * Same filling as the error page but with a fixed no-users text; requestData calls this when
     * the server returns an empty list.
     */
    override fun setNoDataView() {
        if (isInitRoot()) {
            mViewEmpty.header_icon_loading.setCircleImageUrl(mContext.sharedPreferences().getUrl())
            mViewEmpty.loading_bg.isSelected = mContext.sharedPreferences().getSex() == "女"
            mViewEmpty.tip_text_loading.text = "附近暂无用户"
            mEmptyLayout.setEmptyView(mViewEmpty)
            mView.recycler_view.visibility = View.INVISIBLE
            super.setNoDataView()
        }
    }

    /**
     * Each of the three status pages is its own inflated view, so the loading page can be set up
     * without disturbing the error or empty ones.
     */
    override fun showLoading() {
        if (isInitRoot()) {
            mViewLoading.header_icon_loading.setCircleImageUrl(mContext.sharedPreferences().getUrl())
            mViewLoading.loading_bg.isSelected = mContext.sharedPreferences().getSex() == "女"
            mViewLoading.tip_text_loading.text = "正在为您匹配附近的人"
            mEmptyLayout.setLoadingView(mViewLoading)
            mView.recycler_view.visibility = View.INVISIBLE
            // Clears the swipe callback's record of deleted cards before a fresh load, so nothing
            // carries over into the new list.
            mItemTouchHelperCallback.listDelete.clear()
            super.showLoading()
        }
    }

    /**
     * Three separate inflations of loading_pipei_before, one per state, filled in by
     * setNoDataView, setFailView and showLoading.
     */
    private lateinit var mViewEmpty: View
    private lateinit var mViewError: View
    private lateinit var mViewLoading: View

    /**
     * The adapter, swipe callback and layout manager are all built in initMainRecyclerAdapter and
     * all work on the same mList instance.
     */
    internal lateinit var mAdapter: BaseRecyclerAdapter<PersonInfoBean>
    private lateinit var mSlideManager: SlideLayoutManager<PersonInfoBean>
    internal lateinit var mItemTouchHelperCallback: ItemTouchHelperCallback<PersonInfoBean>
    private lateinit var mItemTouchHelper: ItemTouchHelper

    /**
     * Status-bar height in pixels; it must be set before initMainRecyclerAdapter runs, since that
     * method adds it to the card top offset.
     */
    private var statusHeight = 0
    override fun initView(mView: View) {
        mMediaManager = MediaManager(MainFragmentBeforeInitViewClosure)
        mView.apply {
            // Below KITKAT the height stays 0, so the top bars get no extra padding.
            statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppUtil.getStatusBar(mContext)
            } else {
                0
            }
            top_layout_main.setPadding(0, statusHeight, 0, 0)
            top_layout_main.setOnClickListener(MainFragmentBeforeInitViewClosure2x1)
            top_layout_main_top.setPadding(0, statusHeight, 0, 0)
            // The three status pages are inflated with a null parent and only attached when
            // mEmptyLayout is handed one of them.
            mViewLoading = LayoutInflater.from(mContext).inflate(R.layout.loading_pipei_before, null)
            mViewEmpty = LayoutInflater.from(mContext).inflate(R.layout.loading_pipei_before, null)
            mViewError = LayoutInflater.from(mContext).inflate(R.layout.loading_pipei_before, null)
            // Runs after statusHeight is set, so dpTop in the adapter includes the real status-bar
            // height.
            mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)
            fanhui_imgbtn.setOnClickListener(MainFragmentBeforeInitViewInlinedWithLambda1(this, this@MainFragmentBefore))
            baoguang_imgbtn.setOnClickListener(MainFragmentBeforeInitViewInlinedWithLambda2(this@MainFragmentBefore))
            // Button that acts like a left swipe: initOperate(1) is TYPE_XIHUAN_NO.
            xiayige.setOnClickListener {
                initOperate(1)
            }
            // The like button does not animate the card; it opens the chat-tip dialog for the top
            // card mList[0], and the card is only flown away later if a PaySuccessEvent asks for
            // removal.
            xihuan.setOnClickListener {
                if (!isHideContent() && !isAnimatorRunning && !FastClickUtil.isFastClick() && isAllowSlide()
                        && !mList.isNullOrEmpty() && mList.isNotEmpty()) {
                    val info = mList[0]
                    isShowChatTipDialog(info)
                }
            }
            // Button that acts like an upward swipe: initOperate(2) is TYPE_XIHUAN_SUPER.
            shoucang.setOnClickListener {
                initOperate(2)
            }
        }
    }

    /**
     * Set by retry before opening the login screen, so onResume knows to reload once the user
     * comes back.
     */
    private var isFromLogin = false
    private fun initData() {
        showLoading()
        requestData(true)
    }

    /**
     * The flag is cleared before the login check, so a return without logging in does not reload,
     * and later resumes skip this branch.
     */
    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {
            if (isFromLogin) {
                isFromLogin = false
                if (mContext.isLoginOnly()) {
                    showLoading()
                    requestData(true)
                }
            }
        }
    }

    /**
     * Called from the base error view: a logged-in user reloads, and anyone else is sent to
     * PhoneCodeActivity with isFromLogin set.
     */
    override fun retry() {
        if (mContext.isLoginOnly()) {
            showLoading()
            requestData(true)
        } else {
            isFromLogin = true
            PhoneCodeActivity.newInstance(mContext)
        }
    }

    private var pageNum = 1
    private var isLastPage = true
    /**
     * Kept as one val instance passed to the adapter and the swipe callback, so requestData must
     * change it in place with clear and addAll rather than replace it.
     */
    internal val mList = ArrayList<PersonInfoBean>()

    /**
     * isFirst only resets pageNum to 1; the matchList request itself takes no page argument.
     */
    internal fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        mContext.addSub().add(HttpClient.create().matchList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<List<PersonInfoBean>>(mContext, this) {

                    override fun next(t: BaseResponse<List<PersonInfoBean>>) {
                        // The content view is shown before the list is checked; for an empty
                        // result setNoDataView hides it again just below.
                        showContentView()
                        mView.recycler_view.visibility = View.VISIBLE
                        val list = t.data
                        // A null data field leaves mList and the adapter untouched while the list
                        // stays visible.
                        list?.let {
                            mList.clear()
                            mList.addAll(list)
                            // Marks each user whose headIcon URL the App proxy already has cached,
                            // for the adapter to read.
                            mList.forEach {
                                val isCached = App.getProxy(mContext).isCached(it.headIcon)
                                it.isCached = isCached
                            }
                            mAdapter.notifyDataSetChanged()
                            // For example, 0 users gives showContentView, then an empty
                            // notifyDataSetChanged, then the no-users page.
                            if (mList.isEmpty()) {
                                setNoDataView()
                            }
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                }))
    }

    /**
     * Builds the card adapter and sets up swiping: ItemTouchHelperCallback drives the visuals and
     * the like, pass and super-like actions, and SlideLayoutManager only asks isAllowSlide. The
     * ItemTouchHelper is attached before the layout manager and adapter are set.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        val decimalFormat = DecimalFormat("0.00")
        val dp12 = StringUtil.dp2px(12f)
        // Top offset for cards: 54dp plus the status-bar height, for example 54dp = 162px at
        // density 3 plus a 72px bar gives 234px.
        val dpTop = StringUtil.dp2px(54f) + statusHeight

        val dpStroke = StringUtil.dp2px(1.5f)
        val adapter: BaseRecyclerAdapter<PersonInfoBean> = MainFragmentBeforeInitMainRecyclerAdapterClosure(
                this, list
                , dpStroke, dp12, dpTop, decimalFormat, R.layout.item_pipei_before, list
        )

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Bounds check on the clicked position, so a stale position after the list changes
                // opens nothing.
                if (position in 0..list.size - 1) {
                    if (!FastClickUtil.isFastClick()) {
                        if (isAllowSlide()) {
                            val info = list[position]
                            UserInfoActivity.newInstance(baseActivity, info.nickname, info.id, 0, info)
                        }
                    }
                }
            }
        })

        // The callback receives the same list as the adapter.
        mItemTouchHelperCallback = ItemTouchHelperCallback(adapter, list)
        mItemTouchHelperCallback.setOnSlideListener(object : OnSlideListener<PersonInfoBean> {
            // The callback's own slide gate is always open; gating is done through the layout
            // manager's listener below.
            override fun isAllowSlide(): Boolean {
                return true
            }

            // Fires during a drag: direction 2, 3 and 4 are left, right and up per the inline
            // comments, and any other value resets the tip image. ratio is used as its absolute
            // value, so a ratio of -0.4 gives a scale of 0.4.
            override fun onSliding(viewHolder: RecyclerView.ViewHolder?, ratio: Float, direction: Int) {
                viewHolder?.adapterPosition?.let {
                    if (it in 0..list.size - 1) {
                        val info = list[it]
                        when (direction) {
                            2 -> {//左
                                info.slideTipImage?.let {
                                    LogUtil.show("===正在向左左左左左滑动=direction==$direction===========ratio===$ratio====", "slide")
                                    it.isEnabled = true
                                    // TYPE_XIHUAN_NO is 1, so this sets isSelected to false for a
                                    // left drag, while the right branch's TYPE_XIHUAN == 0 gives
                                    // true.
                                    it.isSelected = TYPE_XIHUAN_NO == 0
                                    // The scale is stored on the bean as well as applied to the
                                    // tip view, so the bean carries the current swipe state along
                                    // with its view.
                                    info.scaleX = Math.abs(ratio)
                                    info.scaleY = Math.abs(ratio)
                                    it.scaleX = Math.abs(ratio)
                                    it.scaleY = Math.abs(ratio)
                                }
                            }
                            3 -> {//右
                                info.slideTipImage?.let {
                                    it.isEnabled = true
                                    it.isSelected = TYPE_XIHUAN == 0
                                    info.scaleX = Math.abs(ratio)
                                    info.scaleY = Math.abs(ratio)
                                    it.scaleX = Math.abs(ratio)
                                    it.scaleY = Math.abs(ratio)
                                    LogUtil.show("===正在向右右右右右右滑动=direction==$direction===========ratio===$ratio====", "slide")
                                }

                            }
                            4 -> {//上
                                info.slideTipImage?.let {
                                    // Upward drags disable the tip image instead of setting its
                                    // selected state.
                                    it.isEnabled = false
                                    info.scaleX = Math.abs(ratio)
                                    info.scaleY = Math.abs(ratio)
                                    it.scaleX = Math.abs(ratio)
                                    it.scaleY = Math.abs(ratio)
                                    LogUtil.show("===正在向上上上上上上滑动=direction==$direction===========ratio===$ratio====", "slide")
                                }
                            }
                            else -> {
                                LogUtil.show("===复原复原复原复原复原复原=direction==$direction===========ratio===$ratio====", "slide")
                                info.slideTipImage?.let {
                                    it.isEnabled = true
                                    it.isSelected = TYPE_XIHUAN_NO == 0
                                    // Any other direction shrinks the tip image to 0, hiding it
                                    // again when a drag is let go without a decision.
                                    info.scaleX = 0f
                                    info.scaleY = 0f
                                    it.scaleX = 0f
                                    it.scaleY = 0f
                                }
                            }
                        }
                    }
                }
            }

            // Fires once a swipe completes: 6, 7 and 8 are left, right and up, each showing the
            // tip at full scale before calling requestLeftOrRight. A null bean or missing tip
            // image means no request is sent.
            override fun onSlided(viewHolder: RecyclerView.ViewHolder?, info: PersonInfoBean?, direction: Int) {
                info?.let {
                    when (direction) {
                        6 -> {//左
                            it.slideTipImage?.let {
                                LogUtil.show("==向左左左左左左滑动了=direction==$direction=============", "slide")
                                it.isEnabled = true
                                it.isSelected = TYPE_XIHUAN_NO == 0
                                info.scaleX = 1f
                                info.scaleY = 1f
                                it.scaleX = Math.abs(1f)
                                it.scaleY = Math.abs(1f)
                                // A left swipe is a pass, sent to the server through
                                // slideLeftOrRight.
                                requestLeftOrRight(info, TYPE_XIHUAN_NO)
                            }
                        }
                        7 -> {//右
                            it.slideTipImage?.let {
                                LogUtil.show("===向右右右右右滑动了=direction==$direction=========", "slide")
                                it.isEnabled = true
                                it.isSelected = TYPE_XIHUAN == 0
                                info.scaleX = 1f
                                info.scaleY = 1f
                                it.scaleX = Math.abs(1f)
                                it.scaleY = Math.abs(1f)
                                // A right swipe passes isShowDialog = true, so requestLeftOrRight
                                // opens the chat-tip dialog with isNeedRemove false, because the
                                // card has already been swiped.
                                requestLeftOrRight(info, TYPE_XIHUAN, true)
                            }
                        }
                        8 -> {//上
                            it.slideTipImage?.let {
                                LogUtil.show("===向上上上上上上滑动了=direction==$direction=========", "slide")
                                it.isEnabled = false
                                info.scaleX = 1f
                                info.scaleY = 1f
                                it.scaleX = Math.abs(1f)
                                it.scaleY = Math.abs(1f)
                                // An upward swipe is a super like, which posts CollectAddTipEvent
                                // and calls requestCollect.
                                requestLeftOrRight(info, TYPE_XIHUAN_SUPER)
                            }
                        }
                        else -> {}
                    }
                }
            }

            // Runs when the callback reports an empty list, which starts a fresh load from page 1.
            override fun onClear() {
                LogUtil.show("===数据清空了=====", "slide")
                showLoading()
                requestData(true)
            }
        })
        mItemTouchHelper = ItemTouchHelper(mItemTouchHelperCallback)
        mSlideManager = SlideLayoutManager(recyclerView, mItemTouchHelper)
        // This second listener only answers isAllowSlide for the layout manager; its other hooks
        // do nothing.
        mSlideManager.setOnSlideListener(object : OnSlideListener<PersonInfoBean> {
            override fun onSliding(viewHolder: RecyclerView.ViewHolder?, ratio: Float, direction: Int) {
            }

            override fun onSlided(viewHolder: RecyclerView.ViewHolder?, t: PersonInfoBean?, direction: Int) {
            }

            override fun onClear() {
            }

            override fun isAllowSlide(): Boolean {
                return this@MainFragmentBefore.isAllowSlide()
            }

        })
        mItemTouchHelper.attachToRecyclerView(recyclerView)
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of 0 stops the item animator from cross-fading cards on
        // notifyDataSetChanged.
        itemAnimator.changeDuration = 0L
        recyclerView.layoutManager = mSlideManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Returns true in every case, so none of the isAllowSlide() checks in this class block
     * anything.
     */
    private fun isAllowSlide(): Boolean {
        var isAllow = true
        return isAllow
    }

    /**
     * Opens the chat-tip dialog for the user, and on confirm a payment dialog tagged with this
     * adapter's hash string. isNeedRemove is passed on to the payment dialog, and
     * PaySuccessEvent.isNeedRemove decides whether the top card is flown away afterwards.
     */
    private fun isShowChatTipDialog(info: PersonInfoBean, isNeedRemove: Boolean = true): Boolean {
        val fragment = ChatTipDialogFragment.newInstance(info.id)
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String, id: Int) {
                // The id passed on is the one given to onConfirmClick, not info.id.
                val zhifuDialogFragment = ZhifuDialogFragment.newInstance("10"
                        , 2
                        , id, mAdapter.hashCode().toString(), "", isNeedRemove)
                zhifuDialogFragment.show(childFragmentManager, ZhifuDialogFragment::class.java.name)
            }
        }
        fragment.show(childFragmentManager, ChatTipDialogFragment::class.java.name)
        return true
    }

    /**
     * vipStatus starts at -1, so unless the stored VIP status is -1 the first call always fetches
     * the VIP list.
     */
    internal var vipStatus = -1
    internal val mListVip = ArrayList<VipListInfoBean>()
    private fun requestVipList(isShowDialog: Boolean = true) {
        // The cached mListVip is reused only when it is non-empty and the stored VIP status still
        // equals vipStatus; otherwise the list is fetched and the closure receives isShowDialog.
        if (mListVip.isEmpty() || mContext.sharedPreferences().getVipStatus() != vipStatus) {
            mContext.addSub().add(HttpClient.create().vipList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MainFragmentBeforeRequestVipListClosure(this, isShowDialog, mContext, this)))
        } else {
            if (isShowDialog) {
                val fragment = VipTipDialogFragment.newInstance(mListVip)
                fragment.show(childFragmentManager, VipTipDialogFragment::class.java.name)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        pauseVoice()
    }

    /**
     * A cancelled java.util.Timer accepts no new tasks, so any countdown started after
     * pauseTimerVoice needs a new Timer assigned here.
     */
    internal var timerVoice = Timer()
    /**
     * All countdown label updates go through this main-looper handler.
     */
    internal val mHandler = TimerHandler(this)
    private var voiceDurationTemp = 0
    private var voiceView: TextView? = null

    internal var voiceDurationReal = 0
    /**
     * A duration of 0 or less is ignored. pauseTimerVoice runs before the fields are overwritten,
     * so its reset message restores the previous voice view with that view's own duration.
     */
    internal fun initTimeVoice(duration: Int, view: TextView) {//初始化倒计时
        if (duration > 0) {
            pauseTimerVoice()
            voiceDurationReal = duration
            voiceDurationTemp = duration
            voiceView = view
            mMediaManager.setOnPreparedListener(MainFragmentBeforeInitTimeVoiceClosure(this, view))
        }
    }

    internal fun pauseTimerVoice() {
        timerVoice.cancel()
        // Message 12 carries voiceDurationReal in arg1 and the current voiceView; a null view is
        // ignored by the handler.
        mHandler.obtainMessage(12, voiceDurationReal, 0, voiceView).sendToTarget()
    }

    /**
     * Guarded because mMediaManager is lateinit and may not exist yet when visibility or lifecycle
     * callbacks arrive.
     */
    private fun pauseVoice() {
        if (isInitRoot()) {
            mMediaManager.pause()
            pauseTimerVoice()
        }
    }

    /**
     * Holds the fragment weakly, so a queued message does not keep a destroyed fragment in memory;
     * messages arriving after it is collected are dropped.
     */
    internal class TimerHandler(fragment: MainFragmentBefore) : Handler(Looper.getMainLooper()) {
        val weakReference: WeakReference<MainFragmentBefore>

        init {
            this.weakReference = WeakReference(fragment)
        }

        override fun handleMessage(msg: Message?) {
            val fragment = weakReference.get()
            if (msg != null && fragment != null) {
                // No label is touched while voiceDurationReal is 0, that is before initTimeVoice
                // has set a positive duration.
                if (fragment.voiceDurationReal != 0) {
                    val view = msg.obj
                    if (view != null && view is TextView) {
                        when (msg.what) {
                            12 -> {//暂停
                                view.text = "${msg.arg1}″"
                            }
                            13 -> {//倒计时
                                // Each message 13 counts down by one: with a duration of 3 the
                                // label reads 2, 1, 0, and the next tick drops below 0 and shows 3
                                // again.
                                fragment.voiceDurationTemp = fragment.voiceDurationTemp - 1
                                view.text = "${fragment.voiceDurationTemp}″"
                                if (fragment.voiceDurationTemp < 0) {
                                    view.text = "${fragment.voiceDurationReal}″"
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs a button action on the top card: TYPE_XIHUAN_SUPER flies it up, TYPE_XIHUAN_NO left and
     * TYPE_XIHUAN right. Any other type does nothing, since the when has no else. Each branch
     * needs the same guards: content shown, no running animation, no fast repeat click, and a
     * non-empty mList.
     */
    private fun initOperate(type: Int) {
        if (!isInitRoot()) return
        // Stops here when the fragment is detached.
        activity ?: return
        mView.apply {
            when (type) {
                TYPE_XIHUAN_SUPER -> {
                    if (!isHideContent() && !isAnimatorRunning) {
                        if (!FastClickUtil.isFastClick()) {//重复点击
                            if (isAllowSlide()) {
                                if (!mList.isNullOrEmpty()) {
                                    val info = mList[0]
                                    // The request is sent before any animation starts, and it is
                                    // sent even when slideTipImage is null and the card is not
                                    // animated.
                                    requestLeftOrRight(info, type)
                                    // Pops the tip image from scale 0 to 1 over 133 ms, disabled
                                    // here the same way as for an upward drag.
                                    info.slideTipImage?.let {
                                        it.isEnabled = false
                                        ViewAnimator.animate(it)
                                                .scale(0f, 1f)
                                                .interpolator(LinearInterpolator()).duration(133)
                                                .start()
                                    }
                                    if (recycler_view.childCount > 0) {
                                        if (info.slideTipImage != null) {
                                            // The last child of recycler_view is the view animated
                                            // off screen; nothing is animated when the list has no
                                            // children.
                                            recycler_view.getChildAt(recycler_view.childCount - 1)?.let {
                                                val simpleHeight = App.getDisplayH()
                                                // Moves the card up by the full display height over
                                                // 600 ms while shrinking it to 0.8; the onStart and
                                                // onStop closures get the bean, the fragment and the
                                                // type.
                                                ViewAnimator.animate(it)
                                                        .translationY(0f, -simpleHeight.toFloat())
                                                        .scale(1f, 0.8f)
                                                        .interpolator(LinearInterpolator())
                                                        .duration(600)
                                                        .onStart(MainFragmentBeforeInitOperateInlinedWithLambda5(info, this@MainFragmentBefore, type))
                                                        .onStop(MainFragmentBeforeInitOperateInlinedWithLambda6(info, it, this@MainFragmentBefore, type))
                                                        .start()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Pass action: the tip is enabled and unselected, matching a left drag.
                TYPE_XIHUAN_NO -> {
                    if (!isHideContent() && !isAnimatorRunning) {
                        if (!FastClickUtil.isFastClick()) {//重复点击
                            if (isAllowSlide()) {
                                if (!mList.isNullOrEmpty()) {
                                    val info = mList[0]
                                    requestLeftOrRight(info, type)
                                    info.slideTipImage?.let {
                                        it.isEnabled = true
                                        it.isSelected = false
                                        ViewAnimator.animate(it)
                                                .scale(0f, 1f)
                                                .interpolator(LinearInterpolator()).duration(133)
                                                .start()
                                    }
                                    if (recycler_view.childCount > 0) {
                                        if (info.slideTipImage != null) {
                                            recycler_view.getChildAt(recycler_view.childCount - 1)?.let {
                                                val simpleWidth = App.getDisplayW()
                                                // Slides the card left by the display width while
                                                // rotating it to -30 degrees, over DURATION_ANIMATOR
                                                // (400 ms).
                                                ViewAnimator.animate(it)
                                                        .translationX(0f, -simpleWidth.toFloat())
                                                        .rotation(0f, -30f)
                                                        .scale(1f, 0.8f)
                                                        .interpolator(LinearInterpolator())
                                                        .duration(DURATION_ANIMATOR)
                                                        .onStart(MainFragmentBeforeInitOperateInlinedWithLambda3(info, this@MainFragmentBefore, type))
                                                        .onStop(MainFragmentBeforeInitOperateInlinedWithLambda4(info, it, this@MainFragmentBefore, type))
                                                        .start()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Like action, reached through initOperate(0) from PaySuccessEvent or from a
                // TYPE_XIHUAN OperateEvent; the tip is enabled and selected, matching a right
                // drag.
                TYPE_XIHUAN -> {
                    if (!isHideContent() && !isAnimatorRunning) {
                        if (!FastClickUtil.isFastClick()) {//重复点击
                            if (isAllowSlide()) {
                                if (!mList.isNullOrEmpty()) {
                                    val info = mList[0]
                                    requestLeftOrRight(info, type)
                                    info.slideTipImage?.let {
                                        it.isEnabled = true
                                        it.isSelected = true
                                        ViewAnimator.animate(it)
                                                .scale(0f, 1f)
                                                .interpolator(LinearInterpolator()).duration(133)
                                                .start()
                                    }
                                    if (recycler_view.childCount > 0) {
                                        if (info.slideTipImage != null) {
                                            recycler_view.getChildAt(recycler_view.childCount - 1)?.let {
                                                val simpleWidth = App.getDisplayW()
                                                // Mirror of the pass animation: +width and +30
                                                // degrees over 400 ms.
                                                ViewAnimator.animate(it)
                                                        .translationX(0f, simpleWidth.toFloat())
                                                        .rotation(0f, 30f)
                                                        .scale(1f, 0.8f)
                                                        .interpolator(LinearInterpolator())
                                                        .duration(DURATION_ANIMATOR)
                                                        .onStart(MainFragmentBeforeInitOperateInlinedWithLambda1(info, this@MainFragmentBefore, type))
                                                        .onStop(MainFragmentBeforeInitOperateInlinedWithLambda2(info, it, this@MainFragmentBefore, type))
                                                        .start()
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

    /**
     * Every path first stops voice playback. isShowDialog defaults to false, so button-driven
     * likes never open a second chat dialog, and only a completed right swipe does.
     */
    private fun requestLeftOrRight(info: PersonInfoBean, type: Int, isShowDialog: Boolean = false) {
        pauseVoice()
        when (type) {
            TYPE_XIHUAN_SUPER -> {//超级喜欢 申请好友
                EventBus.getDefault().post(MainActivity.CollectAddTipEvent())
                // The adapter's hash string is passed as the event tag, the same value the event
                // subscribers below compare against.
                mContext.requestCollect(1, info.id, null, mAdapter.hashCode().toString(), 1)
            }
            TYPE_XIHUAN -> {
                // With isShowDialog false, a like sends no request from here at all.
                if (isShowDialog) {
                    isShowChatTipDialog(info, false)
                }
            }
            else -> {
                // Reached for TYPE_XIHUAN_NO and any other type not matched above; the type is
                // sent to slideLeftOrRight as given.
                mContext.addSub().add(HttpClient.create().slideLeftOrRight(info.id, type)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<ResultBean>(mContext, this) {

                            override fun next(t: BaseResponse<ResultBean>) {
                                val data = t.data
                            }

                            override fun error(errorInfo: String?) {
                            }
                        }))
            }
        }
    }

    /**
     * eventType is compared against mAdapter.hashCode().toString(); an empty default never matches
     * that number string.
     */
    class PaySuccessBaoguangEvent {
        var eventType = ""
    }

    /**
     * Shows the exposure-purchase toast only for an event tagged with this fragment's adapter
     * hash.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessBaoguangEvent) {
        if (isInitRoot()) {
            if (event.eventType == mAdapter.hashCode().toString()) {
                mContext.showToastCenterText("已获取曝光特权")
            }
        }
    }

    class PaySuccessEvent {
        var userId = 0
        var eventType = ""
        var isNeedRemove = true
    }

    /**
     * For a matching payment, shows the refund notice and, when isNeedRemove is set, flies the top
     * card right 300 ms later through initOperate(0).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) {
        if (isInitRoot()) {
            if (event.eventType == mAdapter.hashCode().toString()) {
                mContext.showToastCenterText("若对方48小时未通过你的好友请求\n金额自动退回原账户")
                if (event.isNeedRemove) {
                    // The 300 ms delay is posted on mView, so it runs on the main thread after the
                    // current frame's work.
                    mView.postDelayed({
                        initOperate(0)
                    }, 300)
                }
            }
        }
    }

    class OperateEvent {
        var type = -1
    }

    /**
     * Runs 300 ms later: TYPE_XIHUAN opens the chat-tip dialog for the top card, and other types
     * go to initOperate, so the default -1 does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: OperateEvent) {
        if (isInitRoot()) {
            mView.postDelayed({
                if (event.type == TYPE_XIHUAN) {
                    if (!mList.isNullOrEmpty()) {
                        val info = mList[0]
                        isShowChatTipDialog(info)
                    }
                } else {
                    initOperate(event.type)
                }
            }, 300)
        }
    }

    /**
     * The three action types double as the type codes sent to the server, and DURATION_ANIMATOR
     * times the left and right fly-outs.
     */
    companion object {
        const val TYPE_XIHUAN = 0
        const val TYPE_XIHUAN_NO = 1
        const val TYPE_XIHUAN_SUPER = 2
        const val DURATION_ANIMATOR = 400L

        /**
         * Always builds the fragment with "type" 0 in its arguments, which onCreate reads back.
         */
        fun newInstance(): MainFragmentBefore {
            val fragment = MainFragmentBefore()
            val bundle = Bundle()
            bundle.putInt("type", 0)
            fragment.arguments = bundle
            return fragment
        }
    }

}
