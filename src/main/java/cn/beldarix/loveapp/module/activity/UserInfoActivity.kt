/*
 * Shows another user's profile: a looping photo banner, basic details, a voice signature with a
 * per-second countdown, circle photos, personal info rows and tags. The profile bean arrives in
 * one of two ways. newInstance can post it as a sticky PersonInfoEvent before starting the
 * activity, so eventInfo stores it in infoBean. Otherwise initData requests it by userId. Both
 * paths end in initViewData. Voice playback is coordinated between MediaManager, a Timer thread
 * and TimerHandler on the main looper through voiceDurationReal and voiceDurationTemp.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.pagetrans.ViewPageSlideUtil
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.dialog.JubaoTipDialogFragment
import cn.beldarix.loveapp.module.fragment.MainFragment
import cn.beldarix.loveapp.widget.LayoutTag
import cn.beldarix.loveapp.widget.record.MediaManager


import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_userinfo.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * 他人信息
 */
class UserInfoActivity : AppBaseActivity() {
    //顶部viewpager宽，高
    private var widthViewPager: Int = 0
    private var heightViewPager: Int = 0
    private var viewPageSlideUtil: ViewPageSlideUtil? = null


    /**
     * Full voice length in seconds, shown whenever playback is paused; while it is 0, TimerHandler
     * ignores every message.
     */
    private var voiceDurationReal = 0
    /**
     * Countdown value, lowered by one on each tick message 13 while the voice plays.
     */
    private var voiceDurationTemp = 0
    private var title = ""
    /**
     * Stays 0 if the extra is missing; newInstance refuses to launch with 0.
     */
    private var userId = 0

    /**
     * Set by the sticky event; when it is non-null, initData skips the network request.
     */
    private var infoBean: PersonInfoBean? = null

    private val mListTag = arrayListOf<String>()

    /**
     * Defaults to -1 when no extra is present; compared against FROM_MAIN.
     */
    private var isFrom = -1

    /**
     * Created in initView with an empty completion listener and released in onDestroy.
     */
    private lateinit var mMediaManager: MediaManager

    override fun getLayoutId(): Int {
        return R.layout.activity_userinfo
    }

    /**
     * Sticky subscriber: a sticky event is delivered as soon as the subscriber registers, even if
     * it was posted before this activity existed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(infoBeanEvent: PersonInfoEvent) {
        infoBean = infoBeanEvent.info
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event on the default bus, not only PersonInfoEvent. Because onStart
        // runs after onCreate has already read infoBean, a later launch without a bean cannot pick
        // up a stale profile.
        EventBus.getDefault().removeAllStickyEvents()
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance always supplies this extra, replacing a null title with an empty string.
        title = intent.getStringExtra("title")
        userId = intent.getIntExtra("userId", userId)
        isFrom = intent.getIntExtra("isFrom", isFrom)
        initView()
    }

    override fun initView() {
        mMediaManager = MediaManager(MediaPlayer.OnCompletionListener { })

        // Both adapters wrap the activity's lists directly, so initViewData only needs to refill
        // the lists and call notifyDataSetChanged.
        mAdapter = initMainUserInfoRecyclerAdapter(mContext, recycler_view_info, mListUserInfo)
        mAdapterCircle = initMainUserCircleRecyclerAdapter(mContext, recycler_view_circle, mListUserCircle)

        biaoti_text.text = title
        more_img.visibility = View.VISIBLE
        more_img.setImageResource(R.drawable.ic_more_title)
        more_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isFastClick()) {
                    return
                }
                // The dialog receives only the user id.
                val fragment = JubaoTipDialogFragment.newInstance(userId)
                fragment.show(supportFragmentManager, JubaoTipDialogFragment::class.java.name)
            }
        })
        // Keeps both lists out of nested scrolling with their parent, so they do not scroll
        // independently.
        recycler_view_circle.isNestedScrollingEnabled = false
        recycler_view_info.isNestedScrollingEnabled = false

        // Renders at once when the bean came through the sticky event; otherwise initData fills
        // the view later.
        infoBean?.let {
            initViewData(it)
            if (isFrom == FROM_MAIN) {
            }
        }

        // The like, next and collect buttons each post an OperateEvent with type 0, 1 or 2
        // respectively, then close this screen.
        xihuan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isFastClick()) {
                    val event = MainFragment.OperateEvent()
                    event.type = 0
                    EventBus.getDefault().post(event)
                    finish()
                }
            }
        })
        xiayige.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isFastClick()) {
                    val event = MainFragment.OperateEvent()
                    event.type = 1
                    EventBus.getDefault().post(event)
                    finish()
                }
            }
        })
        shoucang.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isFastClick()) {
                    val event = MainFragment.OperateEvent()
                    event.type = 2
                    EventBus.getDefault().post(event)
                    finish()
                }
            }
        })

        initData()
    }

    /**
     * Only type 3 is handled here; it replaces the shown remark with event.name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        if (event.type == 3) {
            beizhu_text.text = event.name
        }
    }

    /**
     * Rebuilds every section from one bean, so it can run again when a network response replaces
     * earlier data.
     */
    private fun initViewData(info: PersonInfoBean) {
        mListPhoto.clear()
        mListPhoto.add(info.headIcon)
        if (!info.pictureWall.isNullOrEmpty()) {
            mListPhoto.addAll(StringUtil.getPhotoRealList(info.pictureWall))
        }
        // Pads the banner list for looping. For head A plus wall photos B and C, [A,B,C] becomes
        // [C,A,B,C] and then [C,A,B,C,A]. A single photo gets no padding.
        if (mListPhoto.size > 1) {
            mListPhoto.add(0, mListPhoto[mListPhoto.size - 1])
            mListPhoto.add(mListPhoto.size, mListPhoto[1])
        }
        removeAllCallback()
        viewPageSlideUtil = initViewTop(mListPhoto)
        //基本信息
        name_pipei.text = info.nickname
        // Selected state and the trailing VIP icon both follow vipStatus, where 0 means not VIP.
        name_pipei.isSelected = info.vipStatus != 0
        if (info.vipStatus != 0) {
            name_pipei.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gerenziliao_vip, 0)
        } else {
            name_pipei.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        // sex 0 maps to the male label and any other value to the female one; a null constellation
        // becomes empty.
        sex_age_xz_text.text = getString(R.string.sex_age_xz_format, if (info.sex != 0) "女" else "男", info.age.toString(),
                info.constellation ?: "")
        val decimal = DecimalFormat("0.00")
        // The distance is divided by 1000 and formatted with two decimals.
        val str = decimal.format((info.distance / 1000).toDouble())
        // Stops any countdown left over from earlier data. Message 12 is handled only after this
        // method returns, so it already sees the new voiceDurationReal set just below.
        pauseTimerVoice()
        voiceDurationReal = info.voiceSignDuration
        voiceDurationTemp = info.voiceSignDuration

        // A result of 0.00 is shown as 0.01, so a nearby user never appears at zero distance.
        juli_text.text = if (str == "0.00") "0.01" else str
        city_area_text.text = info.address ?: ""
        voice_text_pipei.text = info.voiceSignDuration.toString() + "″"
        voice_text_pipei.visibility = View.VISIBLE
        // Toggles playback. An empty voiceSign does nothing, and the countdown starts only through
        // initTimeVoice once the player reports it is prepared.
        voice_text_pipei.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (info.voiceSign.isNullOrEmpty()) {
                    return
                }
                if (getMContext().isFastClick()) {
                    return
                }
                if (mMediaManager.isPlaying()) {
                    mMediaManager.pause()
                    pauseTimerVoice()
                } else {
                    mMediaManager.playSound(info.voiceSign)
                    initTimeVoice(info.voiceSignDuration)
                }
            }

        })

        sign_pipei.text = info.sign
        sign_pipei.visibility = if (info.sign.isNullOrEmpty()) View.GONE else View.VISIBLE // 签名
        mListUserCircle.clear()
        // Circle thumbnails come from informationPhoto; tapping the section opens
        // UserCircleActivity for this userId.
        mListUserCircle.addAll(info.informationPhoto)
        mAdapterCircle.notifyDataSetChanged()
        user_circle_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isFastClick()) {
                    return
                }
                UserCircleActivity.newInstance(getMContext(), userId)
            }
        })
        // The remark starts as the nickname and is later replaced by the type 3 UpdateEvent.
        beizhu_text.text = info.nickname
        beizhu_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isFastClick()) {
                    return
                }
                // Passes the currently shown remark text to the edit screen.
                UpdateBeizhuActivity.newInstance(getMContext(), beizhu_text.text.toString())
            }
        })
        //个人信息
        mListUserInfo.clear()
        // Each info row falls back to 未设置 when its field is null or empty; the three rows are
        // always present.
        mListUserInfo.add(if (info.professionName.isNullOrEmpty()) "未设置" else info.professionName)
        mListUserInfo.add(if (info.work.isNullOrEmpty()) "未设置" else info.work)
        mListUserInfo.add(if (info.address.isNullOrEmpty()) "未设置" else info.address)
        mAdapter.notifyDataSetChanged()
        //个人标签
        mListTag.clear()
        mListTag.addAll(info.tagNameList)
        // Old tag views are removed first, so repeated calls do not duplicate tags.
        auto_layout_tag.removeAllViews()
        for (i in 0 until mListTag.size) {
            val tagView = LayoutTag(getMContext())
            // Tags are display-only; the click listener is empty.
            tagView.setData(R.drawable.corner_big_green, mListTag[i], View.OnClickListener { })
            auto_layout_tag.addView(tagView)
        }
        // Only one of the no-tags text and the tag layout is visible at a time.
        if (mListTag.isNotEmpty()) {
            tag_no_text.visibility = View.GONE
            auto_layout_tag.visibility = View.VISIBLE
        } else {
            tag_no_text.visibility = View.VISIBLE
            auto_layout_tag.visibility = View.GONE
        }
    }

    /**
     * A duration of 0 or less starts no countdown. The Timer is recreated inside onPrepared
     * because a cancelled java.util.Timer cannot schedule again. The TimerTask runs on the timer's
     * own thread, so it only sends message 13 and leaves view updates to the main-looper handler.
     */
    private fun initTimeVoice(duration: Int) {
        if (duration > 0) {
            pauseTimerVoice()
            voiceDurationReal = duration
            voiceDurationTemp = duration
            // First tick after 1 second, then every second. With duration 5, the label reads 4″
            // to 0″ over five seconds. On the sixth tick voiceDurationTemp reaches -1, and the full
            // 5″ is shown again on that tick and every later one.
            mMediaManager.setOnPreparedListener(UserInfoActivityInitTimeVoiceClosure(this))
        }
    }

    /**
     * Starts as an unscheduled Timer so pauseTimerVoice can cancel it before any playback;
     * cancelling an already cancelled Timer has no effect.
     */
    internal var timerVoice = Timer()
    /**
     * Holds the activity only weakly, so queued tick messages do not keep a destroyed activity
     * alive.
     */
    internal val mHandler = TimerHandler(this)

    private fun pauseTimerVoice() {
        // Cancels the current Timer and then sends message 12, which restores the full duration
        // label.
        timerVoice.cancel()
        // 12：恢复显示完整时长
        mHandler.sendEmptyMessage(12)
    }


    private fun initData() {
        // The request is made only when no bean came through the sticky event.
        if (infoBean == null) {
            showLoading()
            requestData(true)
        }
    }

    override fun retry() {
        super.retry()
        // Retry always reloads the profile from the first page.
        requestData(true)
    }

    /**
     * Reset to 1 by every first request; the profile request itself does not send it.
     */
    private var pageNum = 1
    private var isLastPage = true


    /**
     * 请求
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        // The subscription is added to the context's collection, and observeOn moves next and
        // error onto the main thread where views are touched.
        getMContext().addSub().add(HttpClient.create()
                .getUserInfo(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PersonInfoBean>(getMContext(), this) {
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        // The content view is shown even if data is null; in that case the layout
                        // stays unfilled.
                        showContentView()
                        t.data?.let {
                            initViewData(it)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                })
        )
    }

    override fun onResume() {
        super.onResume()
        // Resumes the banner auto-slide that onPause stopped.
        removeAndPostRunnable()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops audio and the countdown together, so the label is reset to the
        // full duration.
        mMediaManager.pause()
        pauseTimerVoice()
        removeRunnable()
    }

    /**
     * 关闭activity
     */
    override fun finish() {
        super.finish()
        // Every close, including the like, next and collect buttons, uses the same transition as
        // newInstance.
        getMContext().overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player and removes the banner's pending callbacks on destroy.
        mMediaManager.release()
        removeAllCallback()
    }

    private fun removeAllCallback() {
        viewPageSlideUtil?.removeAllCallback()
    }

    private fun removeRunnable() {
        viewPageSlideUtil?.removeRunnable()
    }

    private fun removeAndPostRunnable() {
        viewPageSlideUtil?.removeAndPostRunnable()
    }

    //初始化顶部滑动banner
    private fun initViewTop(mListBanner: ArrayList<String>): ViewPageSlideUtil {
        val appWidth = App.getDisplayW()
        val appHeight = (appWidth * 0.75f).toInt()
        // 存储顶部viewpager宽高
        this.widthViewPager = appWidth
        this.heightViewPager = appHeight
        viewpager_layout_main_top.viewSetLayoutParamsWh(appWidth, appHeight)
        val viewPageSlideUtil = ViewPageSlideUtil(
                getMContext(),
                viewpager_main_top,
                mListBanner,
                UserInfoActivityInitViewTopViewPageSlideUtilClosure(this, mListBanner, appWidth, appHeight),
                point_layout_main_top
        )
        // The pager's adapter comes from the slide helper, so paging and indicator points stay in
        // sync with mListBanner.
        viewpager_main_top.adapter = viewPageSlideUtil.SlideViewPagerAdapter()
        viewPageSlideUtil.setPoint(true, false)
        return viewPageSlideUtil
    }

    /**
     * Carries the bean from newInstance to the new activity through a sticky post.
     */
    class PersonInfoEvent {
        var info: PersonInfoBean? = null
    }

    /**
     * Runs on the main looper so it can update voice_text_pipei from timer ticks.
     */
    internal class TimerHandler(activity: UserInfoActivity) : Handler(Looper.getMainLooper()) {
        val weakReference = WeakReference(activity)

        override fun handleMessage(msg: Message?) {
            val activity = weakReference.get()
            // Drops messages once the activity is gone or when the voice has no duration.
            if (activity == null || msg == null || activity.voiceDurationReal == 0) {
                return
            }
            when (msg.what) {
                // 暂停：显示完整时长
                12 -> {
                    activity.voice_text_pipei.text = activity.voiceDurationReal.toString() + "″"
                }
                // 播放中：倒计时
                13 -> {
                    // Decrements first and then shows the value; a negative result is replaced by
                    // the full duration.
                    activity.voiceDurationTemp -= 1
                    activity.voice_text_pipei.text = activity.voiceDurationTemp.toString() + "″"
                    if (activity.voiceDurationTemp < 0) {
                        activity.voice_text_pipei.text = activity.voiceDurationReal.toString() + "″"
                    }
                }
            }
        }
    }

    /**
     * 用户信息数组
     */
    private val mListUserInfo = arrayListOf<String>()
    /**
     * Backs the horizontal circle thumbnails.
     */
    private val mListUserCircle = arrayListOf<String>()
    /**
     * Banner image URLs after looping padding.
     */
    private val mListPhoto = arrayListOf<String>()

    private lateinit var mAdapter: BaseRecyclerAdapter<String>
    private lateinit var mAdapterCircle: BaseRecyclerAdapter<String>

    /**
     * Vertical text list. A change duration of 0 redraws changed items without a cross-fade.
     */
    private fun initMainUserInfoRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, mList: ArrayList<String>): BaseRecyclerAdapter<String> {
        val mAdapter = UserInfoActivityInitMainUserInfoRecyclerAdapterClosure(mList, R.layout.item_userinfo, mList)
        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    private fun initMainUserCircleRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, mList: ArrayList<String>): BaseRecyclerAdapter<String> {
        // Each thumbnail is forced to a 60dp square.
        val length = StringUtil.dp2px(60f)
        val mAdapter = UserInfoActivityInitMainUserCircleRecyclerAdapterClosure(mList, length, R.layout.item_add_photo, mList)
        // Tapping any thumbnail opens the same user's circle page, guarded by isFastClick.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (baseActivity.isFastClick()) {
                    return
                }
                val s = mList[position]
                UserCircleActivity.newInstance(baseActivity, userId)
            }
        })
        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    companion object {
        /**
         * The isFrom value compared in initView.
         */
        const val FROM_MAIN = 0

        /**
         * 打开新的Activity
         */
        fun newInstance(mContext: BaseActivity, title: String?, userId: Int, isFrom: Int = -1, info: PersonInfoBean? = null) {
            // A zero id shows a toast and launches nothing.
            if (userId == 0) {
                mContext.showToast("该用户不存在")
                return
            }
            // The sticky post happens before startActivity, so the event is already waiting when
            // the new activity registers.
            info?.let {
                val infoBeanEvent = PersonInfoEvent()
                infoBeanEvent.info = it
                EventBus.getDefault().postSticky(infoBeanEvent)
            }
            mContext.startActivity(
                    Intent(mContext, UserInfoActivity::class.java)
                            .putExtra("title", title ?: "")
                            .putExtra("userId", userId)
                            .putExtra("isFrom", isFrom)
            )
            // Applies the same enter and exit animations used in finish.
            mContext.overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
        }
    }
}
