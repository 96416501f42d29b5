/*
 * Shows a VIP purchase dialog with a looping banner of two perks on top and a three-column grid of
 * plans below, and passes the chosen plan's id to ZhifuDialogFragment. The plan list reaches the
 * instance as a sticky EventBus event posted by newInstance, which eventInfo copies into mList;
 * only the cancel flag goes through the arguments Bundle. initViewData builds the grid adapter and
 * the banner's ViewPageSlideUtil. That slider's runnable is restarted in onResume, removed in
 * onPause and fully cleared in onDestroy. onStart sizes the dialog window to the root layout's
 * measured height.
 */
package cn.beldarix.loveapp.dialog

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.VipListInfoBean
import cn.beldarix.baseframe.bean.VipTipInfoBean
import cn.beldarix.baseframe.util.getName
import cn.beldarix.baseframe.util.getUrl
import cn.beldarix.baseframe.util.getVipStatus
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.pagetrans.ViewPageSlideUtil
import cn.beldarix.loveapp.R

import java.text.DecimalFormat
import java.util.concurrent.atomic.AtomicReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 选择会员弹窗
 */
class VipTipDialogFragment : BaseDialogFragment() {

    //recycle适配器
    private lateinit var mAdapter: BaseRecyclerAdapter<VipListInfoBean>

    /**
     * Index into mList that the confirm button reads to pick the plan to pay for; it starts at the
     * first plan.
     */
    internal var mCurrentPosition = 0

    /**
     * Stays null until initViewData runs, so the remove and post helpers below use safe calls.
     */
    private var viewPageSlideUtil: ViewPageSlideUtil? = null

    /**
     * When false, the dialog ignores outside touches and swallows the back key, so only the close
     * or confirm buttons can dismiss it.
     */
    private var isCancel = true

    /**
     * Cleared the first time the dialog becomes visible after its view exists.
     */
    private var isFirstVisible = true

    /**
     * Plans bound to the grid; filled only from the sticky VipListEvent, never from arguments.
     */
    private val mList = ArrayList<VipListInfoBean>()

    //广告栏数据
    private var mListPhoto = ArrayList<VipTipInfoBean>()

    /**
     * Posts the list as a sticky event rather than putting it in the Bundle. A subscriber that
     * registers after this call still receives the last posted list.
     */
    companion object {
        fun newInstance(vipList: List<VipListInfoBean>, isCancel: Boolean = true): VipTipDialogFragment {
            EventBus.getDefault()
                    .postSticky(VipListEvent().apply {
                        // Copies the caller's elements into the event's own list, so later changes
                        // to the caller's list object do not alter the event.
                        this.list.addAll(vipList)
                    })
            val dialog = VipTipDialogFragment()
            val bundle = Bundle()
            // Always written here, so the getBoolean in onCreate never falls back to its false
            // default for instances built by newInstance.
            bundle.putBoolean("isCancel", isCancel)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getEmptyLayout(): View {
        // Hands the root FrameLayout to the base class as its empty layout.
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
        }
    }

    /**
     * Sticky on the main thread, so the latest posted list is delivered even if it was sent before
     * this fragment subscribed. clear then addAll replaces any earlier delivery instead of
     * appending to it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VipListEvent) {
        mList.clear()
        mList.addAll(event.list)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_tip_vip
    }

    /**
     * Only the isFirstVisible flag changes here, and only once the view has been initialised.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser && isFirstVisible) {
                isFirstVisible = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        removeAllCallback()
        // Keeps the sticky list through a rotation so the recreated dialog receives it again. It
        // is dropped only when the dialog is really finished.
        if (activity?.isChangingConfigurations != true) {
            EventBus.getDefault().removeStickyEvent(VipListEvent::class.java)
        }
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
        LogUtil.show("========initview", "height")
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key, which blocks dismissal when isCancel is false.
        // Every other key, and the back key when isCancel is true, falls through to default
        // handling.
        dialog.setOnKeyListener { _dialog, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                return@setOnKeyListener true
            } else {
                return@setOnKeyListener false
            }
        }
        initViewData()
        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener {
            if (!mContext.isFastClick()) {
                dismiss()
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (!mContext.isFastClick()) {
                // Cleared before showing the payment dialog; this dialog then dismisses itself so
                // only the payment dialog stays on screen.
                isClearAlpha = false
                // Needs mList to hold an entry at mCurrentPosition; the sticky list must therefore
                // have arrived before the user taps confirm.
                val info = mList[mCurrentPosition]
                val dialog = ZhifuDialogFragment.newInstance("", 1, info.id)
                dialog.show(mContext.supportFragmentManager, ZhifuDialogFragment::class.java.name)
                dismiss()
            }
        }
    }

    private fun initViewData() {
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view_info), mList)
        mListPhoto.clear()
        mListPhoto.add(VipTipInfoBean().apply {
            this.title = "爱币金额自定义"
            this.content = "自定义好友请求爱币金额"
            this.imgResource = R.drawable.vipt_1
        })
        mListPhoto.add(VipTipInfoBean().apply {
            this.imgResource = R.drawable.vipt_2
            this.title = "获取VIP"
            this.content = "彰显身份信息，配对更容易"
            this.isShowName = true
            this.vipStatus = mContext.sharedPreferences().getVipStatus()
            this.headIcon = mContext.sharedPreferences().getUrl()
            this.name = mContext.sharedPreferences().getName()
        })
        // Pads the banner list so it can loop. For example, [A, B] first gets B inserted at index
        // 0, giving [B, A, B], then gets mListPhoto[1] (A) appended, giving [B, A, B, A]. The same
        // objects are reused, not copied.
        if (mListPhoto.size > 1) {
            mListPhoto.add(0, mListPhoto[(mListPhoto.size - 1)])
            mListPhoto.add(mListPhoto.size, mListPhoto[1])
        }
        viewPageSlideUtil = initViewTop(mListPhoto)
    }

    override fun onStart() {
        super.onStart()
        // A measure spec of 0 is UNSPECIFIED, so the root layout reports its natural height. That
        // height is then used as the dialog's height.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(
                0
                , 0
        )
        setDialogHeight(
                mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight
                , Gravity.CENTER
                , -1
                , android.R.style.Animation_Dialog
        )
    }


    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // Restarts the slider's runnable only once the root view exists; onPause removes it again
        // so nothing is posted while paused.
        if (isInitRoot()) {
            removeAndPostRunnable()
        }
    }

    override fun onPause() {
        super.onPause()
        removeRunnable()
    }

    override fun retry() {
        super.retry()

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


    //信息上部分轮播广告栏
    private fun initViewTop(mListBanner: ArrayList<VipTipInfoBean>): ViewPageSlideUtil {
        val mView = mView
        // Banner width is the screen width minus 36dp on each side, at an aspect of 1.4:1. If
        // displayW is 1080 and dp2px(36f) is 108, w is 864 and h is (864 / 1.4).toInt() = 617.
        val w = App.displayW - StringUtil.dp2px(36f) * 2
        val h = (w / 1.4f).toInt()
        mView.findViewById<FrameLayout>(R.id.viewpager_layout_main_top)
                .viewSetLayoutParamsWh(w, h)
        return ViewPageSlideUtil(
                mContext
                , mView.findViewById<ViewPager>(R.id.viewpager_main_top)
                , mListBanner
                , object : ViewPageSlideUtil.AddViewListener {
            override fun addView(position: Int): View {
                val view =
                        LayoutInflater.from(mContext).inflate(
                                R.layout.item_banner_layout_vip, null
                        )
                // position indexes the padded list, so the duplicated end pages render the same
                // content as the real pages they copy.
                val info = mListBanner[position]
                view.findViewById<ImageView>(R.id.image_banner)
                        .setBackgroundResource(info.imgResource)
                view.findViewById<TypeFaceTextView>(R.id.title_tip_text).text = info.title
                view.findViewById<TypeFaceTextView>(R.id.content_tip_text).text = info.content
                if (info.isShowName) {
                    view.findViewById<LinearLayout>(R.id.head_name_layout).visibility = View.VISIBLE
                    view.findViewById<CircleImageView>(R.id.header_icon_img_tip)
                            .setCircleImageUrl(
                                    info.headIcon
                            )
                    view.findViewById<TypeFaceTextView>(R.id.name_tip_text).text = info.name
                    // A nonzero vipStatus both selects the name text and adds the VIP drawable at
                    // its end; zero clears every compound drawable. The clearing matters because
                    // an inflated view could otherwise keep a stale icon.
                    view.findViewById<TypeFaceTextView>(R.id.name_tip_text).isSelected = info.vipStatus != 0
                    if (info.vipStatus != 0) {
                        view.findViewById<TypeFaceTextView>(R.id.name_tip_text)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        0,
                                        R.drawable.vip,
                                        0);
                    } else {
                        view.findViewById<TypeFaceTextView>(R.id.name_tip_text)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        0,
                                        0,
                                        0);
                    }
                } else {
                    view.findViewById<LinearLayout>(R.id.head_name_layout).visibility = View.GONE
                }
                return view
            }

            override fun initPointParams(index: Int, lastPosition: Int): ImageView? {
                val pointImage = ImageView(mContext)
                pointImage.setBackgroundResource(R.drawable.shape_point_selector_line)
                var params = LinearLayout.LayoutParams(StringUtil.dp2px(5f), StringUtil.dp2px(5f))
                // Each indicator dot starts selected only when its index equals lastPosition. It
                // is 5dp square with a 4dp left gap.
                pointImage.isSelected = index == lastPosition
                params.leftMargin = StringUtil.dp2px(4f)
                pointImage.layoutParams = params
                return pointImage
            }

            override fun selectPointParams(params: ViewGroup.LayoutParams, isSelect: Boolean)
                    : ViewGroup.LayoutParams? {
                // Selected and unselected dots keep the same 5dp size, so selection shows only
                // through the selector background.
                params.width = StringUtil.dp2px(5f)
                params.height = StringUtil.dp2px(5f)
                return params
            }
        }, mView.findViewById<LinearLayout>(R.id.point_layout_main_top)
        ).apply {
            // The slider builds its own inner adapter, which is attached to the ViewPager before
            // the dots are set up.
            this.SlideViewPagerAdapter().let { adapter ->
                mView.findViewById<ViewPager>(R.id.viewpager_main_top).adapter = adapter
            }
            setPoint(true, false)
        }
    }

    private fun initMainRecyclerAdapter(
            baseActivity: BaseActivity,
            recyclerView: RecyclerView,
            list: ArrayList<VipListInfoBean>
    ): BaseRecyclerAdapter<VipListInfoBean> {
        // The holder is passed to VipTipAdapter before it contains anything, which lets the
        // adapter reach itself through the reference once set runs.
        val mAdapter = AtomicReference<BaseRecyclerAdapter<VipListInfoBean>?>(null)
        // Formatters for whole and two-decimal numbers, both handed to the adapter. For example,
        // "0" formats 3.7 as "4" and "0.00" formats 3.456 as "3.46".
        val dint = DecimalFormat("0")
        val ddouble = DecimalFormat("0.00")
        //初始化 recyclerview
        val w = (App.displayW - StringUtil.dp2px(36f) * 2) / 3
        val view_h = LayoutInflater
                .from(baseActivity)
                .inflate(R.layout.item_vip_select, null)
        // Measures one unattached item layout to get its natural height. The RecyclerView is then
        // set to exactly that height, so one row of three plans fills it.
        val h = view_h
                .run {
                    measure(0, 0)
                    this
                }.measuredHeight
        recyclerView.viewSetLayoutParamsWh(-1, h)
        mAdapter.set(VipTipAdapter(
                this
                , list
                , w
                , h
                , dint
                , ddouble
                , mAdapter
                , R.layout.item_vip_select
                , list
        ))
        val layoutManager = GridLayoutManager(baseActivity, 3).apply {
            orientation = GridLayoutManager.VERTICAL
        }
        //取消动画
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter.get()
        // Never null here, because set ran before this line.
        return mAdapter.get()!!
    }

    /**
     * Carries the plan list from newInstance to eventInfo. It is removed in onDestroy unless the
     * activity is changing configuration.
     */
    class VipListEvent {
        val list = ArrayList<VipListInfoBean>()
    }


}
