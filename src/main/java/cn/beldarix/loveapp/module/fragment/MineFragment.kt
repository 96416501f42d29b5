/*
 * Shows the signed-in user's own profile page. requestData loads the user's info over HTTP, and
 * initViewData fills the views and copies several fields into shared preferences. Profile data is
 * reloaded when the fragment becomes visible, when the list is pulled to refresh, on a bottom-tab
 * refresh and when ChongzhiEvent or UpdateEvent arrives. A recorded voice signature can be played
 * from its duration label, and TimerHandler, which runs on the main looper, rewrites that label.
 * Pausing, hiding or destroying the fragment stops playback and resets the label through
 * pauseTimerVoice.
 */
package cn.beldarix.loveapp.module.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.appNo
import cn.beldarix.baseframe.util.autoAgreeFriend
import cn.beldarix.baseframe.util.balance
import cn.beldarix.baseframe.util.bgUrl
import cn.beldarix.baseframe.util.name
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.url
import cn.beldarix.baseframe.util.vipStatus
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.dialog.AppShareDialogFragment
import cn.beldarix.loveapp.module.activity.AibiActivity
import cn.beldarix.loveapp.module.activity.AibiQingqiuActivity
import cn.beldarix.loveapp.module.activity.ChongzhiActivity
import cn.beldarix.loveapp.module.activity.SettingActivity
import cn.beldarix.loveapp.module.activity.TixianActivity
import cn.beldarix.loveapp.module.activity.UpdateUserInfoActivity
import cn.beldarix.loveapp.module.activity.VipInfoActivity
import cn.beldarix.loveapp.module.activity.XinbiActivity
import cn.beldarix.loveapp.module.activity.XinshouYindaoActivity
import cn.beldarix.loveapp.widget.record.MediaManager

import java.lang.ref.WeakReference
import java.util.Timer

import kotlinx.android.synthetic.main.fragment_mine.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * 我的
 */
class MineFragment : BaseFragment() {

    private var type: Int = 0
    private var isFirstVisible = true

    override fun getEmptyLayout(): View {
        // Supplies the root_layout view from the inflated layout to BaseFragment.
        val emptyLayout = mView.findViewById<LinearLayout>(R.id.root_layout)
        return emptyLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The value comes from newInstance and is 0 when no type was given.
            type = arguments!!.getInt("type")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            // Scrolls the page back to the top before refreshing. The drag rate is set to 1 only
            // around autoRefresh and then set back to 2.5 for manual pulls.
            if (mView.srl.isEnableRefresh) {
                mView.nest_scroll_view.fling(0)
                mView.nest_scroll_view.smoothScrollTo(0, 0)
                mView.srl.setHeaderMaxDragRate(1f)
                mView.srl.autoRefresh(0)
                mView.srl.setHeaderMaxDragRate(2.5f)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Nothing here runs until the base class reports the view as ready.
        if (isInitView()) {
            //如果 isInitView true了 说明视图已经准备好 有相关数据访问了
            if (isVisibleToUser) {
                //fragment可见
                if (isFirstVisible) {
                    isFirstVisible = false
                    // The root is built here only if onCreateView has not already built it.
                    if (!isInitRoot()) {
                        initRootLayout()
                        //首次可见 初始化 操作 包括 设置 监听器 初始化数据等
                        initData()
                    }
                }
                //请求最新数据
                requestData(true)
            } else {
                //fragment不可见
                if (isInitRoot()) {
                    // Playback is stopped only once the root exists, because mMediaManager is
                    // lateinit and set in initView.
                    mMediaManager.pause()
                    pauseTimerVoice()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        // Any later use of mMediaManager depends on this assignment, which is why the pause and
        // release paths check isInitRoot first.
        mMediaManager = MediaManager(MineFragmentInitViewClosure1x1)

        mEmptyLayout.setWhiteBg(false)
        mContext.initSrlMaterialHeader(mView.srl)
        mContext.initSrlNestScroll(mView.srl, mView.nest_scroll_view, true, false)
        mView.srl.setOnRefreshListener { requestData(true) }
        mView.srl.setOnLoadmoreListener { requestData(false) }

        mView.header_icon_img.setOnClickListener { if (!mContext.isFastClick()) UpdateUserInfoActivity.newInstance(mContext) }
        mView.update_img_btn.setOnClickListener { if (!mContext.isFastClick()) UpdateUserInfoActivity.newInstance(mContext) }
        mView.vip_info.setOnClickListener { if (!mContext.isFastClick()) VipInfoActivity.newInstance(mContext) }
        mView.aibiqingqiu.setOnClickListener {
            // likePrice is the value from the last successful response, or 20.00 before the first
            // one arrives.
            if (!mContext.isFastClick()) AibiQingqiuActivity.newInstance(mContext, likePrice)
        }
        mView.setting.setOnClickListener { if (!mContext.isFastClick()) SettingActivity.newInstance(mContext) }
        mView.xinshouyindao.setOnClickListener { if (!mContext.isFastClick()) XinshouYindaoActivity.newInstance(mContext) }
        mView.chongzhi_layout.setOnClickListener { if (!mContext.isFastClick()) ChongzhiActivity.newInstance(mContext) }
        // heart is kept from the last profile response so it can be passed to the withdraw screen.
        mView.tixian_layout.setOnClickListener { if (!mContext.isFastClick()) TixianActivity.newInstance(mContext, heart) }
        mView.yue_layout.setOnClickListener { if (!mContext.isFastClick()) AibiActivity.newInstance(mContext) }
        mView.xinbi_layout.setOnClickListener { if (!mContext.isFastClick()) XinbiActivity.newInstance(mContext) }

        mView.logo_out.setOnClickListener(MineFragmentInitViewInlinedWithLambda13(this))
    }

    private fun initData() {
        // The loading state is cleared by showContentView, either in the request callback or when
        // the user is not logged in.
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChongzhiActivity.ChongzhiEvent) {
        // The reload happens only if the root layout exists.
        if (isInitRoot()) {
            requestData(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        if (isInitRoot()) {
            requestData(true)
        }
    }

    internal var heart = 0.00
    internal var likePrice = 20.00
    private fun initViewData(info: PersonInfoBean) {
        mView.tuijianfenxiang.setOnClickListener {
            if (!mContext.isFastClick()) {
                AppShareDialogFragment.newInstance().show(childFragmentManager, AppShareDialogFragment::class.java.name)
            }
        }

        if (info.pictureWall.isNullOrEmpty()) {
            // When there is no picture wall, the stored background URL is cleared so no old value
            // remains.
            mContext.sharedPreferences().bgUrl = ""
        } else {
            val listPhoto = StringUtil.getPhotoRealList(info.pictureWall!!)
            if (listPhoto.isNotEmpty()) {
                // Only the first photo becomes the background. For example, a wall that yields two
                // photos stores the first one's address.
                mContext.sharedPreferences().bgUrl = listPhoto[0]
            } else {
                mContext.sharedPreferences().bgUrl = ""
            }
        }
        // These preference writes are repeated on every successful load, so other screens read the
        // latest profile.
        mContext.sharedPreferences().balance = info.balance
        mContext.sharedPreferences().url = info.headIcon ?: ""
        mContext.sharedPreferences().name = info.nickname ?: ""
        mContext.sharedPreferences().appNo = info.username ?: ""
        mContext.sharedPreferences().vipStatus = info.vipStatus
        mContext.sharedPreferences().autoAgreeFriend = info.autoPassChat

        heart = info.heart
        likePrice = info.likePrice
        mView.yue_text.text = StringUtil.formatPrice(info.balance)
        mView.xinbi_text.text = StringUtil.formatPrice(info.heart)

        mView.header_icon_img.setBackgroundResource(0)
        mView.header_icon_img.setImageURLRound(info.headIcon, StringUtil.dp2px(10f), false, StringUtil.dp2px(80f), StringUtil.dp2px(80f))
        mView.name_text.text = info.nickname
        // A nonzero vipStatus marks the name as selected and adds the VIP drawable on the right.
        // Zero clears both.
        mView.name_text.isSelected = info.vipStatus != 0
        if (info.vipStatus != 0) {
            mView.name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dongtai_vip, 0)
        } else {
            mView.name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        // A sex value of 0 shows "男" and any other value shows "女". A null constellation becomes
        // an empty string.
        mView.sex_age_xz_text.text = getString(R.string.sex_age_xz_format, if (info.sex != 0) "女" else "男", info.age.toString(), info.constellation
                ?: "")
        mView.city_area_text.text = info.address ?: ""
        mView.city_area_text.visibility = if (info.address.isNullOrEmpty()) View.GONE else View.VISIBLE
        mView.sign_text.text = info.sign
        mView.sign_text.visibility = if (info.sign.isNullOrEmpty()) View.GONE else View.VISIBLE

        //语音签名
        pauseTimerVoice()
        voiceDurationReal = info.voiceSignDuration
        voiceDurationTemp = info.voiceSignDuration
        mView.voice_text_mine.text = "${info.voiceSignDuration}″"
        mView.voice_text_mine.visibility = View.VISIBLE
        mView.voice_text_mine.setOnClickListener {
            // Clicks do nothing when there is no voice URL. Otherwise each click toggles between
            // pausing and playing.
            if (!info.voiceSign.isNullOrEmpty()) {
                if (!mContext.isFastClick()) {
                    if (mMediaManager.isPlaying) {
                        mMediaManager.pause()
                        pauseTimerVoice()
                    } else {
                        mMediaManager.playSound(info.voiceSign)
                        // The countdown fields are reset after playSound has been called.
                        initTimeVoice(info.voiceSignDuration)
                    }
                }
            }
        }
    }

    internal var voiceDurationReal: Int = 0
    private var voiceDurationTemp: Int = 0
    internal lateinit var mMediaManager: MediaManager
    private fun initTimeVoice(duration: Int) {
        // A zero or negative duration leaves the current counters and listener unchanged.
        if (duration > 0) {
            pauseTimerVoice()
            voiceDurationReal = duration
            voiceDurationTemp = duration
            // The listener is registered on mMediaManager after playback has already been
            // requested.
            mMediaManager.setOnPreparedListener(MineFragmentInitTimeVoiceClosure(this))
        }
    }

    private fun pauseTimerVoice() {
        // Message 12 makes the handler show the full duration again, for example "15″" for a
        // 15-second signature.
        timerVoice.cancel()
        mHandler.sendEmptyMessage(12)
    }

    override fun onPause() {
        super.onPause()
        if (isInitRoot()) {
            mMediaManager.pause()
            pauseTimerVoice()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isInitRoot()) {
            // Playback is released here rather than paused, because the fragment is being
            // destroyed.
            mMediaManager.release()
            pauseTimerVoice()
        }
    }

    private var pageNum = 1
    private var isLastPage = true
    private fun requestData(isFirst: Boolean) {
        // Without a login, the page just shows its content and no request is sent.
        if (!mContext.isLoginOnly()) {
            showContentView()
            return
        }
        if (isFirst) {
            // A first-page request resets pageNum to 1. A load-more request keeps the current
            // page.
            pageNum = 1
        }
        //刷新账户余额
        mContext.addSub().add(HttpClient.create()
                .getUserInfo(mContext.userID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {
                    // observeOn moves this callback to the main thread, which is why it can update
                    // views directly.
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        showContentView()
                        // If the response has no data, the content view is shown but the refresh
                        // and load-more indicators are not finished here.
                        if (t.getData() != null) {
                            initViewData(t.getData()!!)
                            //内容加载完成
                            pageNum++
                            isLastPage = true

                            mView.srl.setEnableLoadmore(!isLastPage)
                            mView.srl.finishLoadmore()
                            mView.srl.finishRefresh()
                        }
                    }

                    override fun error(error: String?) {
                        super.error(error)

                        // Passing false finishes both indicators as failed.
                        mView.srl.finishLoadmore(false)
                        mView.srl.finishRefresh(false)
                    }
                }))
    }

    companion object {
        /**
         * The type is stored in the arguments so that onCreate can read it back.
         */
        fun newInstance(type: Int = 0) =
                MineFragment().apply {
                    arguments = Bundle().apply {
                        putInt("type", type)
                    }
                }
    }

    /**
     * All label updates from pauseTimerVoice go through this single handler.
     */
    val mHandler: TimerHandler = TimerHandler(this)

    /**
     * The handler is bound to the main looper, so handleMessage can update views whichever thread
     * sent the message.
     */
    class TimerHandler(fragment: MineFragment) : Handler(Looper.getMainLooper()) {
        val weakReference: WeakReference<MineFragment>

        init {
            // A pending message does not keep the fragment reachable, because the handler holds it
            // only through this WeakReference.
            weakReference = WeakReference(fragment)
        }

        override fun handleMessage(msg: Message?) {
            val fragment = weakReference.get()
            // Messages are ignored when the fragment is gone or voiceDurationReal is 0.
            if (msg != null && fragment != null && fragment.voiceDurationReal != 0) {
                when (msg.what) {
                    12 -> fragment.mView.voice_text_mine.text = "${fragment.voiceDurationReal}″"
                    // Each message 13 counts voiceDurationTemp down by one. For example, with a
                    // real duration of 3 the label shows 2, 1 and 0, and at -1 it goes back to
                    // "3″".
                    13 -> {
                        fragment.voiceDurationTemp--
                        fragment.mView.voice_text_mine.text = "${fragment.voiceDurationTemp}″"
                        if (fragment.voiceDurationTemp < 0) {
                            fragment.mView.voice_text_mine.text = "${fragment.voiceDurationReal}″"
                        }
                    }
                }
            }
        }
    }

    /**
     * pauseTimerVoice cancels this Timer each time playback stops or the profile is reloaded.
     */
    var timerVoice = Timer()

}
