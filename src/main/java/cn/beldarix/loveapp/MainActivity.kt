/*
 * Builds the app's four-tab home screen: a ViewPager of fragments driven by a custom tab layout,
 * with app-wide services wired around it. onCreate calls initView, which sets up the status bar,
 * network monitoring, the gesture detector, the notification prompt, periodic location, the pages
 * and the launch-intent handling, and only then sets isInitView so push handlers may touch the
 * pages. Location fixes travel from LocationListener as RefreshLocation events on the default
 * EventBus back into this activity, which uploads them and writes the city into a TextView handed
 * over by an event. Each resume logs into the IM client and adds its listeners, while push, link
 * and collect-count signals arrive through onNewIntent and main-thread @Subscribe handlers.
 */
package cn.beldarix.loveapp

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.UpgradeInfoBean
import cn.beldarix.baseframe.bean.CollectNumInfo
import cn.beldarix.baseframe.jpush.JPushBean
import cn.beldarix.baseframe.jpush.PushEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.initAnimator
import cn.beldarix.baseframe.util.getAppOpenDate
import cn.beldarix.baseframe.util.setAppOpenDate
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.getCity
import cn.beldarix.baseframe.util.getDistrict
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLongitude
import cn.beldarix.baseframe.util.setLatitude
import cn.beldarix.baseframe.util.setLongitude
import cn.beldarix.baseframe.util.setLocationDesc
import cn.beldarix.baseframe.util.setProvince
import cn.beldarix.baseframe.util.setCity
import cn.beldarix.baseframe.util.setDistrict
import cn.beldarix.baseframe.util.network.NetWorkMonitorManager
import cn.beldarix.baseframe.util.network.NetWorkState
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.download.MyService
import cn.beldarix.baseframe.widget.download.UpdateAppUtils2
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.base.WebViewActivity
import cn.beldarix.loveapp.dialog.AppTipDialogFragment
import cn.beldarix.loveapp.module.chat.IMListener
import cn.beldarix.loveapp.module.fragment.ChatTabFragment
import cn.beldarix.loveapp.module.fragment.CircleFragment
import cn.beldarix.loveapp.module.fragment.MainFragment
import cn.beldarix.loveapp.module.fragment.MineFragment
import cn.beldarix.loveapp.widget.CustomMedia.JZMediaIjk
import cn.beldarix.loveapp.widget.CustomMedia.Jzvd

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.hyphenate.chat.EMClient

import java.lang.ref.WeakReference
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * 主界面
 */
class MainActivity : AppBaseActivity() {


    /**
     * Starts this screen with a plain explicit intent carrying no extras, so the launch-intent
     * handling in initData finds no push or link data.
     */
    companion object {
        fun newInstance(mContext: Context) {
            val it = Intent(mContext, MainActivity::class.java)
            mContext.startActivity(it)
        }
    }

    //聊天未读数量
    var unreadNum: Int = 0
        set(value) {
            field = value
            // Finds the chat tab by the chat fragment's position in mList, which is index 1 with
            // the order set in initViewpager; mChatFragment is lateinit, so setting unreadNum
            // before initViewpager has run throws.
            val tab = tab_layout.getTabAt(mList.indexOf(mChatFragment))
            if (tab != null) {
                // Badge examples: 5 shows "5", 150 shows "99+", and 0 or a negative count hides
                // the badge with INVISIBLE, which keeps its layout space.
                if (value > 0) {
                    tab.customView?.findViewById<TextView>(R.id.unread_num_text_tab)?.visibility =
                        View.VISIBLE
                    if (value > 99) {
                        tab.customView?.findViewById<TextView>(R.id.unread_num_text_tab)?.text =
                            "99+"
                    } else {
                        tab.customView?.findViewById<TextView>(R.id.unread_num_text_tab)?.text =
                            "$value"
                    }

                } else {
                    tab.customView?.findViewById<TextView>(R.id.unread_num_text_tab)?.visibility =
                        View.INVISIBLE
                }

            }

        }


    /**
     * Becomes true only at the end of initView; push handling checks it so the lateinit fragments
     * and the pager adapter are never touched before they exist.
     */
    private var isInitView = false
    /**
     * Returns false to the base activity's slide-back hook for this root screen.
     */
    override fun supportSlideBack(): Boolean {
        return false
    }

    /**
     * Guards initDialog so it runs at most once per activity instance, however many times onResume
     * fires.
     */
    private var isFirstResume = true
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private var exitTime = 0L

    /**
     * Pages in tab order; the title and icon lists in initViewpager must use the same index order,
     * and every tab or page lookup uses indexOf on this list.
     */
    private val mList = ArrayList<BaseFragment>()

    private lateinit var mCircleFragment: CircleFragment
    private lateinit var mMainFragment: MainFragment
    private lateinit var mChatFragment: ChatTabFragment
    private lateinit var mMineFragment: MineFragment
    /**
     * TextView taken from a RefreshLocation event and copied into each later location event, so a
     * new fix can write its city into it; RefreshLocation2 clears it.
     */
    private var addressTipTextCity: TextView? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshLocation2) {
        // Dropping the reference stops later location results from writing into the view that was
        // handed over earlier.
        addressTipTextCity = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshLocation) {
        addressTipTextCity = event.addressTipTextCity
        // A zero latitude marks a missing fix; a new request is made unless addressDesc holds the
        // listener's failure text, so a failed fix does not immediately trigger another request in
        // a loop.
        if (event.latitude == 0.0) {
            if (event.addressDesc != "定位失败") {
                requestLocation()
            }
        } else {
            // Longitude is passed first; the text shown is the stored city name, and
            // requestUploadLocation itself skips the upload when the user is not logged in.
            requestUploadLocation(event.longitude, event.latitude, event.addressCity)
            addressTipTextCity?.text = event.addressCity
        }

    }

    /**
     * Marker event with no data; its handler only clears addressTipTextCity.
     */
    class RefreshLocation2

    /**
     * Marker event that plays the collected-count tip animation while this screen is in front.
     */
    class CollectAddTipEvent


    /**
     * Location payload posted by LocationListener and handled by eventInfo(RefreshLocation); a
     * latitude of 0.0 means no usable fix.
     */
    class RefreshLocation {
        var latitude = 0.0
        var longitude = 0.0
        var address = ""
        var addressDesc = ""
        var addressCity = ""
        var city = ""
        var area = ""
        var addressTipTextCity: TextView? = null
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The full-screen flag is cleared before the base setup so the status bar stays visible
        // for the immersion-bar styling applied in initView.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppManager.finishAllActivity()
        super.onCreate(savedInstanceState)
        // These player settings are global to Jzvd and are set before initView creates the
        // fragments that may play video.
        Jzvd.SAVE_PROGRESS = false
        Jzvd.setMediaInterface(JZMediaIjk())
            //修改加载view
        val mViewLoading = LayoutInflater.from(getMContext()).inflate(R.layout.loading_pipei, null)
        // Replaces the empty layout's loading view; the ?. call skips this when mEmptyLayout is
        // null.
        mEmptyLayout?.setLoadingView(mViewLoading)
        // initView is called directly here, so views, fragments and the gesture detector all exist
        // before the first onResume or touch event.
        initView()

    }


    override fun onPause() {
        super.onPause()
        // Stops every Jzvd video when the screen leaves the foreground so playback does not go on
        // behind another screen.
        Jzvd.releaseAllVideos()
    }

    override fun onResume() {
        super.onResume()
        // The previous open date is read before it is overwritten with today, so the check below
        // compares against the last stored day.
        val appOpenDate = getMContext().sharedPreferences().getAppOpenDate()
        getMContext().sharedPreferences().setAppOpenDate(AppUtil.toDataTimeYMD())
        // Example: no stored day, or a stored day different from today, runs initDialog on the
        // first resume; any later resume of the same instance is skipped by isFirstResume, even
        // after the day changes.
        if (appOpenDate.isNotEmpty()) {
            val today = AppUtil.toDataTimeYMD()
            if (appOpenDate != today) {
                //首次登陆打开
                if (isFirstResume) {
                    isFirstResume = false
                    initDialog()

                }
            }
        } else {
            //首次登陆打开
            if (isFirstResume) {
                isFirstResume = false
                initDialog()

            }

        }
        // Releases videos again on resume so no player from before the pause keeps running.
        Jzvd.releaseAllVideos()

        //im登录
        loginIM()
        //im设置变化监听
        addIMListener()

    }

    //im登录
    private fun loginIM() {
        // Logs in with the user ID as the account name, and only for a logged-in user; the outcome
        // goes to MainActivityLoginIMClosure.
        if (isLoginOnly()) {
            EMClient.getInstance().login(
                getMContext().getUserID().toString(),
                "123456",
                MainActivityLoginIMClosure()
            )
        }
    }
    //system dialog
    private fun initDialog() {
    }

    //push notify  dialog
    private fun initOpenNotifyDialog() {
        // The prompt is shown only while notifications are disabled; confirming hands over to
        // AppUtil.goOpenNotify.
        val isNotificationEnable = AppUtil.isNotificationEnabled(getMContext())
        if (!isNotificationEnable) {
            val fragment = AppTipDialogFragment.newInstance("打开通知栏，即时获取最新消息，如果通知栏未打开，将会影响消息的接收，是否打开？", true, true, "去打开", "取消", R.color.main_color, R.color.black, true)
            fragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    super.onConfirmClick()

                    AppUtil.goOpenNotify(getMContext())
                }
            })
            fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }


    private fun initLocation() {
        // The listener holds the activity through a WeakReference, so the location client keeping
        // the listener does not keep a destroyed activity reachable.
        mLocationListener = LocationListener(this)
        mLocationClient = LocationClient(applicationContext);     //声明LocationClient类

        // The listener is registered before start so the first fix already reaches it.
        mLocationClient?.registerLocationListener(mLocationListener);    //注册监听函数

        val option = LocationClientOption()
        // Address and description are requested because the listener reads the province, city,
        // district and locationDescribe of each result.
        option.setIsNeedLocationPoiList(true)
        option.setIsNeedLocationDescribe(true)
        option.setIsNeedAddress(true)
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType("bd09ll");
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(1800000)
        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // With the 1800000 ms scan span set above, the client reports a fix every 30 minutes once
        // started, and each one goes through LocationListener.
        mLocationClient?.setLocOption(option);
        // Starting here begins the periodic fixes; onDestroy unregisters the listener and stops
        // the client.
        mLocationClient?.start()
    }

    /**
     * Null until initLocation runs; requestLocation uses this to choose between creating the
     * client and asking it for a new fix.
     */
    private var mLocationClient: LocationClient? = null;
    private lateinit var mLocationListener: BDAbstractLocationListener

    /**
     * Turns each result into a RefreshLocation event on the default EventBus, storing coordinates
     * and address parts in shared preferences first.
     */
    class LocationListener(activity: MainActivity) : BDAbstractLocationListener() {
        private val weakReference: WeakReference<MainActivity> = WeakReference(activity)


        override fun onReceiveLocation(location: BDLocation?) {
            // Null once the activity has been garbage collected; results are then dropped.
            val mContext = weakReference.get()
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
            if (mContext != null && location != null) {
                LogUtil.show("${mContext.getString(R.string.app_name)}===返回码===========${location.locType}", "address")
                // Only GPS and network fixes count as success; any other type posts a failure
                // event with zero coordinates, the failure text as description and city, and the
                // last stored city and district.
                if (location.locType != BDLocation.TypeGpsLocation && location.locType != BDLocation.TypeNetWorkLocation) {
                    LogUtil.show("定位失败")
                    val event = RefreshLocation()
                    event.latitude = 0.0
                    event.longitude = 0.0
                    event.address = ""
                    event.addressDesc = "定位失败"
                    event.addressCity = "定位失败"
                    event.city = mContext.sharedPreferences().getCity()
                    event.area = mContext.sharedPreferences().getDistrict()
                    event.addressTipTextCity = mContext.addressTipTextCity
                    EventBus.getDefault().post(event)
                } else {
                    //获取纬度信息
                    val weidu = location.latitude;
                    //获取经度信息
                    val jingdu = location.longitude;
                    val address = location.address

                    LogUtil.show("${mContext.getString(R.string.app_name)}======纬度====${weidu}==============经度====${jingdu}========返回码===========${location.locType}====${location.addrStr}===${address?.province}---${address?.city}--${address?.district}-${address?.street}-${location.locationDescribe}----${location.locTypeDescription}", "address")

                    // Coordinates are stored before the event is built, and the event reads them
                    // back from preferences.
                    mContext.sharedPreferences().setLatitude(weidu)
                    mContext.sharedPreferences().setLongitude(jingdu)
                    mContext.sharedPreferences().setLocationDesc(location.locationDescribe)
                    // With no address object no event is posted, although the coordinates and
                    // description were already saved.
                    if (address != null) {
                        // The fixed default address is used unless province, city and district are
                        // all non-empty; only then are the three stored and joined, so a partial
                        // address leaves the previously stored city and district in place.
                        var addressStr = "安徽省合肥市"
                        if (!address.province.isNullOrEmpty()) {
                            if (!address.city.isNullOrEmpty()) {
                                if (!address.district.isNullOrEmpty()) {
                                    mContext.sharedPreferences().setProvince(address.province)
                                    mContext.sharedPreferences().setCity(address.city)
                                    mContext.sharedPreferences().setDistrict(address.district)
                                    addressStr = "${address.province}${address.city}${address.district}"
                                }
                            }
                        }
                        val event = RefreshLocation()
                        event.latitude = mContext.sharedPreferences().getLatitude()
                        event.longitude = mContext.sharedPreferences().getLongitude()
                        event.address = addressStr
                        event.addressDesc = location.locationDescribe
                        event.addressTipTextCity = mContext.addressTipTextCity
                        // addressCity comes from preferences, so it is this fix's city only when
                        // all three parts were present; otherwise it is the city stored by an
                        // earlier fix.
                        event.addressCity = mContext.sharedPreferences().getCity()
                        event.city = mContext.sharedPreferences().getCity()
                        event.area = mContext.sharedPreferences().getDistrict()

                        EventBus.getDefault().post(event)
                    }
                }
            }
        }
    }

    //上传位置
    private fun requestUploadLocation(jingdu: Double, weidu: Double, address: String) {
        // Uploads only for logged-in users.
        if (getMContext().isLoginOnly()) {
            // Six fixed decimals with no forced integer digit: 117.2272 gives "117.227200" and 0.5
            // gives ".500000".
            val decimalFormat = DecimalFormat("#.000000")
            // The subscription goes through addSub, and results are observed on the main thread.
            getMContext().addSub().add(
                HttpClient.create().uploadLocation(
                    getMContext().getUserID(),
                    decimalFormat.format(jingdu),
                    decimalFormat.format(weidu),
                    address
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<String>(getMContext(), this@MainActivity) {
                        override fun next(t: BaseResponse<String>) {
                        }

                        override fun error(errorInfo: String?) {
                        }
                    })
            )
        }
    }

    private fun requestLocation() {
        // Creates and starts the client on first use; afterwards asks the running client for one
        // extra fix, which still arrives through LocationListener.
        if (mLocationClient == null) {
            initLocation()
        } else {
            mLocationClient?.requestLocation();
        }
    }


    private fun jPush(intent: Intent?) {

        if (intent != null) {
            if (intent.hasExtra("action")) {
                // Push data is ignored until initView has finished, since the pager and
                // mCircleFragment are set up there.
                if (isInitView) {
                    val jPushBean = intent.getSerializableExtra("action") as JPushBean
                    when (jPushBean.type) {

                        // Push types 0 to 3 jump straight to the circle page without a scroll
                        // animation; other types do nothing.
                        0, 1, 2, 3 -> {
                            viewpager.setCurrentItem(mList.indexOf(mCircleFragment), false)
                        }

                    }
                }


            }
        }
    }

    //极光推送
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PushEvent) {
        // Push types 0 to 3 reload the circle page's data in place without switching to it; other
        // types are ignored.
        if (isInitView) {
            val jPushBean = event.getjPushBean()
            if (jPushBean != null) {
                when (jPushBean.type) {

                    0, 1, 2, 3 -> {
                        mCircleFragment.refreshData()
                    }

                }
            }
        }
    }

    private fun addIMListener() {
        // Listeners are added on every resume, each built from the application context.
        EMClient.getInstance().chatManager()
            .addMessageListener(IMListener.getMsgListener(getMContext().applicationContext))
        EMClient.getInstance().addConnectionListener(IMListener.getConnectionListener(getMContext().applicationContext))
        EMClient.getInstance().groupManager()
            .addGroupChangeListener(IMListener.getGroupChangeListener(getMContext().applicationContext))
        EMClient.getInstance().contactManager().setContactListener(IMListener.getFriendListener(getMContext().applicationContext))
    }

    private lateinit var mAdapter: FragmentAdapter

    override fun initView() {
        // Transparent status bar with dark icons for the first page, matching the style
        // onPageSelected uses for pages 0 and 2.
        immersionBar.transparentStatusBar()
            .statusBarDarkFont(true, 0.2f)
            .fitsSystemWindows(false)
            .navigationBarColor(R.color.black)
            .init()

        // Registered here and unregistered in onDestroy.
        NetWorkMonitorManager.getInstance().register(this)
        // Must exist before any touch, because dispatchTouchEvent uses it without a check.
        gestureDetector = GestureDetector(getMContext(), MyGestureListener())
        //通知
        initOpenNotifyDialog()
        //升级
        requestUpgrade()
        // Starts periodic location here, so a later requestLocation only asks the existing client
        // for a new fix.
        initLocation()
        initViewpager()
        initData()
        isInitView = true
    }

    private fun initViewpager() {
        fabu_btn.setOnClickListener {
            if (isFastClick()) {
            }
        }

        // Clearing makes a repeated call rebuild the list instead of adding a second set of pages.
        mList.clear()

        val titles = ArrayList<String>()
        val imgResources = ArrayList<Int>()



        titles.add("首页")
        titles.add("聊天")

        titles.add("朋友圈")
        titles.add("我的")

        imgResources.add(R.drawable.main_selector)
        imgResources.add(R.drawable.chat_selector)
        imgResources.add(R.drawable.circle_selector)
        imgResources.add(R.drawable.mine_selector)

        // Fragment order here fixes each page index: 0 home, 1 chat, 2 circle, 3 mine; the titles
        // and icons above follow the same order.
        mMainFragment = MainFragment.newInstance()
        mChatFragment = ChatTabFragment.newInstance()
        mCircleFragment = CircleFragment.newInstance(getMContext().getUserID())
        mMineFragment = MineFragment.newInstance()
        mList.add(mMainFragment)
        mList.add(mChatFragment)
        mList.add(mCircleFragment)
        mList.add(mMineFragment)
        // A limit equal to the page count (4) keeps every page alive off screen, so fragments keep
        // their state between tab switches.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
        // Linking creates one tab per adapter page, which the loop below then decorates with its
        // own custom view.
        tab_layout.setupWithViewPager(viewpager)
        for (index in 0 until mList.size) {
            // A missing tab ends initViewpager here, skipping the listeners registered after the
            // loop.
            val tab = tab_layout.getTabAt(index) ?: return
            val inflate = LayoutInflater.from(getMContext()).inflate(R.layout.item_tab_main_bot, null)
            tab.customView = inflate
            tab.customView?.findViewById<ImageView>(R.id.tab_img)?.setImageResource(imgResources[index])
            tab.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.text = titles[index]
            // Only the first tab starts selected, matching page 0 shown by default.
            tab.customView?.isSelected = index == 0
        }
        tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab) {
                if (tab.customView != null) {
                    val customView = tab.customView!!
                    // Tapping the current tab again plays the animation and asks each fragment
                    // whose isUserVisible is true to refresh.
                    customView.initAnimator()
                    for (item in mList) {
                        if (item.isUserVisible) {
                            item.clickBottomRefresh()
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {

            }

            override fun onTabSelected(tab: XTabLayout.Tab) {

                if (tab.customView != null) {
                    val customView = tab.customView!!
                    customView.initAnimator()
                }
                // Tab taps switch pages without animation; tab position equals page index because
                // the tab layout was linked to this pager.
                viewpager.setCurrentItem(tab.position, false)
            }
        })
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            // Status bar per page: mine (3) and the else branch, which covers chat (1), use a
            // white bar with fitsSystemWindows true; home (0) and circle (2) use a transparent bar
            // with content drawn beneath it.
            override fun onPageSelected(position: Int) {
                if (position == mList.indexOf(mMineFragment)) {
                    immersionBar.statusBarColor(R.color.white)
                        .statusBarDarkFont(true, 0.2f)
                        .fitsSystemWindows(true)
                        .navigationBarColor(R.color.black)
                        .init()
                } else if (position == mList.indexOf(mCircleFragment)) {
                    immersionBar.transparentStatusBar()
                        .statusBarDarkFont(true, 0.2f)
                        .fitsSystemWindows(false)
                        .navigationBarColor(R.color.black)
                        .init()
                } else if (position == mList.indexOf(mMainFragment)) {
                    immersionBar.transparentStatusBar()
                        .statusBarDarkFont(true, 0.2f)
                        .fitsSystemWindows(false)
                        .navigationBarColor(R.color.black)
                        .init()
                } else {
                    immersionBar.statusBarColor(R.color.white)
                        .statusBarDarkFont(true, 0.2f)
                        .fitsSystemWindows(true)
                        .navigationBarColor(R.color.black)
                        .init()
                }
            }

            override fun onPageScrolled(position: Int, p1: Float, p2: Int) {


            }
        })

    }

    /**
     * An intent delivered to the existing instance is handled like the launch intent: link data
     * first, then push data.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.show("====onNewIntent=========", "scheme")
        getSchemeData(intent)
        jPush(intent)
    }

    private fun initData() {
        // Runs inside initView, so the launch intent is handled here and onNewIntent covers later
        // ones.
        requestGetCollectNum()
        jPush(intent)
        getSchemeData(intent)
    }

    //处理外链
    private fun getSchemeData(intent: Intent?) {
        // Does nothing when the intent or its data Uri is null; most of the body only logs the Uri
        // parts under the scheme tag.
        intent?.let {
            val data: Uri? = it.data//获取跳转的Uri数据
            data?.let {
                val url = it.toString()//完整的url信息

                LogUtil.show("完整的url信息$url", "scheme")
                val scheme = it.scheme//scheme部分

                LogUtil.show("scheme部分$scheme", "scheme")
                val host = it.host//host部分

                LogUtil.show("host部分$host", "scheme")
                val port = it.port //port部分

                LogUtil.show("port部分$port", "scheme")
                val authority = it.authority//authority部分

                LogUtil.show("authority部分$authority", "scheme")
                val path = it.path//访问路径

                LogUtil.show("访问路径$path", "scheme")
                val pathSegments: List<String>? = it.pathSegments//访问路径分段，用列表展示

                // Joins the segments with "+++" for the log: segments a and b give "a+++b".
                var pathSegmentsStr = ""
                pathSegments?.forEach { item ->
                    if (pathSegmentsStr.isEmpty()) {
                        pathSegmentsStr = item
                    } else {
                        pathSegmentsStr = pathSegmentsStr + "+++" + item
                    }
                }
                LogUtil.show("访问路径pathSegments    $pathSegmentsStr", "scheme")
                val Query = it.query//Query部分
                LogUtil.show("Query部分    $Query", "scheme")
                val queryUrl = it.getQueryParameter("url")//若字符串拼写错误，将导致获取不到数据
                // Only the app's own pages open: http(s) on the host of its server.
                val queryUri = Uri.parse(queryUrl ?: "")
                // A url parameter on another host, or with any scheme other than http or https, is
                // dropped even for a logged-in user; a matching one opens only while isLoginOnly
                // is true.
                if (!queryUrl.isNullOrEmpty() && (queryUri.scheme == "http" || queryUri.scheme == "https") && queryUri.host == Uri.parse(HttpClient.baseURL).host) {
                    LogUtil.show("获取指定参数值url    $queryUrl", "scheme")
                    if (isLoginOnly()) {
                        WebViewActivity.newInstance(getMContext(), queryUrl, "", false, "", false, "", true, true)
                    }
                }
                val queryId = it.getQueryParameter("id")//若字符串拼写错误，将导致获取不到数据
                val queryType = it.getQueryParameter("type")//若字符串拼写错误，将导致获取不到数据
                // id and type are read together and, when both are present, only logged.
                if (!queryId.isNullOrEmpty() && !queryType.isNullOrEmpty()) {
                    LogUtil.show("获取指定参数值id    $queryId", "scheme")
                    LogUtil.show("获取指定参数值type    $queryType", "scheme")
                }

            }
        }
    }

    override fun onBackPressed() {
        // Two-press exit: a press more than 2000 ms after the last toast shows the toast and
        // restarts the window, and a press within it exits; presses at 0 and 1500 ms exit, while
        // presses at 0 and 2500 ms show the toast twice.
        if (System.currentTimeMillis() - exitTime > 2000) {
            showToast("再次点击退出${getString(R.string.app_name)}")
            exitTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 网络连接状态改变
     *
     * @param networkState
     */
    fun netWorkChange(networkState: NetWorkState) {
        LogUtil.show("====networkState${networkState.name}========", "network")

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases what initView and initLocation registered: the network monitor, the location
        // listener and client, then pending subscriptions and any visible toast.
        NetWorkMonitorManager.getInstance().unregister(this)
        mLocationClient?.unRegisterLocationListener(mLocationListener)
        mLocationClient?.stop()
        mSubscription.clear()
        toast().cancel()

    }


    /******************************   拦截事件   ****************/
    private lateinit var gestureDetector: GestureDetector
    /**
     * True after an upward drag past the touch slop, false after a downward one, and reset when
     * the finger lifts or the gesture is cancelled.
     */
    private var isSlideToTop = false
    /**
     * Threshold from ViewConfiguration; movement at or under it leaves isSlideToTop unchanged.
     */
    private val distance = ViewConfiguration.getTouchSlop()
    inner class MyGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            if (e1 != null && e2 != null) {
                // e1 is the down event and e2 the current one, so a positive e2.y - e1.y beyond
                // the slop is a downward drag.
                if (e2.y - e1.y > distance) {
                    //手指往下滑动
                    isSlideToTop = false
                }

                if (e1.y - e2.y > distance) {
                    //手指往上滑动
                    isSlideToTop = true
                }
            }
            // Returning false leaves the scroll unconsumed, so views below still handle it.
            return false
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            if (e1 != null && e2 != null) {
                if (e2.y - e1.y > distance) {
                    //手指往下滑动
                }

                if (e1.y - e2.y > distance) {
                    //手指往上滑动
                }
            }
            return false
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every event goes to the detector first and is always passed on to super, so child views
        // still receive the full event stream.
        gestureDetector.onTouchEvent(ev)
        if (ev != null) {
            LogUtil.show("==dispatchTouchEvent=========${MotionEvent.actionToString(ev.action)}", "nest")
            if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
                //手指抬起
                isSlideToTop = false
            }
        }

        return super.dispatchTouchEvent(ev)

    }


    /*****************************************************************************升级***********************************************************************************************************/

    private fun requestUpgrade() {

    }


    /**
     * Updates only when the server's softType is greater than the installed versionCode, so 12
     * against 11 updates and 11 against 11 does nothing; reading this app's own package info is
     * what the declared NameNotFoundException covers.
     */
    @SuppressLint("NewApi")
    @Throws(PackageManager.NameNotFoundException::class)
    private fun checkAndroidO(upgradeInfo: UpgradeInfoBean) {
        Log.e(
            "version", "softType----${upgradeInfo.softType}\n" +
                    "versionCode----${packageManager.getPackageInfo(packageName, 0).versionCode}"
        )
        if (upgradeInfo.softType
            > packageManager.getPackageInfo(
                packageName,
                0
            ).versionCode
        ) {
            // From Android O, installing a downloaded APK needs the unknown-sources permission, so
            // it is checked before the download service and updater start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val haveInstallPermission = packageManager.canRequestPackageInstalls();
                if (haveInstallPermission) {//权限允许

                    // MyService is started only when it is not already running, so a running
                    // download service is not started a second time.
                    if (!AppUtil.isServiceRunning(getMContext(), MyService::class.java.name)) {
                        //启动服务
                        startService(Intent(getMContext(), MyService::class.java))
                    }

                    UpdateAppUtils2.from(this)
                        .checkBy(1002)
                        //服务端版本号
                        .serverVersionCode(upgradeInfo.softType)
                        //服务端版本名
                        .serverVersionName(upgradeInfo.version)
                        //服务端存储的地址
                        .apkPath(upgradeInfo.downloadUrl)
                        //是否显示通知栏
                        .showNotification(true)
                        //跟新问案描述
                        .updateInfo(upgradeInfo.description)
                        .downloadBy(1003)
                        //是否强制更新
                        .isForce(upgradeInfo.isForceUpdating)
                        .update();

                } else {//请求安装未知应用来源的权限

                    // Confirming opens the unknown-sources settings page for this package under
                    // request code 10012, and onActivityResult retries the upgrade when that page
                    // returns RESULT_OK.
                    val it = AppTipDialogFragment.newInstance("升级新版本安装应用需要打开未知来源权限，请去设置中开启权限", true, !upgradeInfo.isForceUpdating)
                    it.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            val packageURI = Uri.parse("package:$packageName");
                            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                            startActivityForResult(intent, 10012)
                        }
                    })
                    it.show(supportFragmentManager, AppTipDialogFragment::class.java.name)

                }
            } else {

                // Below O no install permission is checked, and the same updater setup runs
                // directly.
                if (!AppUtil.isServiceRunning(getMContext(), MyService::class.java.name)) {
                    //启动服务
                    startService(Intent(getMContext(), MyService::class.java))
                }
                UpdateAppUtils2.from(this)
                    .checkBy(1002)
                    //服务端版本号
                    .serverVersionCode(upgradeInfo.softType)
                    //服务端版本名
                    .serverVersionName(upgradeInfo.version)
                    //服务端存储的地址
                    .apkPath(upgradeInfo.downloadUrl)
                    //是否显示通知栏
                    .showNotification(true)
                    //跟新问案描述
                    .updateInfo(upgradeInfo.description)
                    .downloadBy(1003)
                    //是否强制更新
                    .isForce(upgradeInfo.isForceUpdating)
                    .update();

            }


        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return from the settings page under code 10012 runs requestUpgrade
        // again; other results are dropped.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                10012 -> {
                    requestUpgrade()
                }
            }
        }
    }


    ///*****************************************************************************已收藏数量动画************************************************************************************/

    private fun setAddNumAnimator() {
        // Moves the tip from 12 dp to 40 dp above its resting place while fading from opaque to
        // clear over 500 ms.
        ViewAnimator.animate(add_num_tip)
                .translationY(-StringUtil.dp2px(12f).toFloat(), -StringUtil.dp2px(40f).toFloat())
            .alpha(1f, 0f)
                .interpolator(AccelerateDecelerateInterpolator())
                .onStart(object : AnimationListener.Start {
                    override fun onStart() {


                        add_num_tip.visibility = View.VISIBLE
                    }

                })
                .onStop(object : AnimationListener.Stop {
                    override fun onStop() {

                        // Translation and alpha are restored before hiding so the next run starts
                        // from the same state.
                        add_num_tip.translationY = 0f
                        add_num_tip.alpha = 1f
                        add_num_tip.visibility = View.INVISIBLE
                    }
                })
                .duration(500)
                .start()
    }


    //已收藏数量提示
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MainActivity.CollectAddTipEvent) {
        // The animation plays only while this activity is in front; events that arrive at other
        // times are dropped.
        if (AppManager.isForeground(getMContext(), MainActivity::class.java.name)) {
            setAddNumAnimator()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {

        // Only operateType 5 triggers a refetch; other adapter events are ignored here.
        if (event.operateType == 5) {
            //收藏后重新获取收藏数量
            requestGetCollectNum()
        }

    }

    /**
     * 获取收藏数量
     */
    private fun requestGetCollectNum() {
        // Queries only for logged-in users, with the same addSub and main-thread pattern as the
        // location upload.
        if (getMContext().isLoginOnly()) {
            getMContext().addSub().add(
                    HttpClient.create().getCollectNum()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<CollectNumInfo>(getMContext(), this@MainActivity) {
                                override fun next(t: BaseResponse<CollectNumInfo>) {

                                    val data = t.data


                                }

                                override fun error(errorInfo: String?) {
                                    super.error(errorInfo)

                                }
                            })
            )
        }

    }

}
