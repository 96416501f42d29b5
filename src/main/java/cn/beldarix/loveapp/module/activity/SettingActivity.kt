/*
 * Shows the match-settings screen and saves the user's match preferences to the server when the
 * screen is destroyed. initView sets up the header, click handlers and both sliders, then initData
 * loads the profile through getUserInfo. initViewData copies the profile into the fields and
 * widgets. The slider listeners, the gender pair and eventInfo then change those same fields while
 * the screen is open. requestUpdate in onDestroy sends matchRange, the age bounds and the selected
 * gender, so what the fields hold at that moment is what gets saved.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.bean.SearchAddressEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.GlideCacheUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OptionData
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getCity
import cn.beldarix.baseframe.util.getVipStatus
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.widget.DoubleSlideSeekBar

import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class SettingActivity : AppBaseActivity() {
    /**
     * Coordinates come from the profile (match values first, plain location as fallback) or from a
     * later SearchAddressEvent.
     */
    private var lat = 0.0
    private var lng = 0.0
    private lateinit var mOptionData:OptionData
    /**
     * Picker indices from showChoose, kept so that reopening the picker starts at the last choice.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    /**
     * At least 1; any value above 90 is shown with the no-limit label rather than as kilometres.
     */
    private var matchRange = 1 //匹配范围，单位km
    /**
     * The defaults 12 and 60 are also the clamp bounds used in initViewData, so a profile without
     * data leaves the full range.
     */
    private var matchAgeMin = 12
    private var matchAgeMax = 60
    private var pageNum = 1
    private var isLastPage = true // 是否是最后一页
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""
    /**
     * Text shown in city_text, built either from the profile or from the search event.
     */
    private var mapArea = ""
    /**
     * Read from shared preferences and passed to SearchAddressActivity as the starting city.
     */
    private var city = ""

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun getEmptyLayout(): View = findViewById<NestedScrollView>(R.id.root_layout)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        mOptionData = OptionData()
        mOptionData.getAreaList(mContext)
        val mImmersionBar = getImmersionBar()
        mImmersionBar
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .fitsSystemWindows(false)
            .navigationBarColor(R.color.black)
            .init()

        // fitsSystemWindows(false) lets content draw under the status bar, so the header is pushed
        // down by the bar's height; before KitKat no offset is applied.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            AppUtil.getStatusBar(mContext) else 0
        val layout = findViewById<RelativeLayout>(R.id.header_layout)!!
        layout.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        findViewById<TypeFaceTextView>(R.id.biaoti_text)!!.text = "设置"

        // The cache size is read once here, so the text changes only when the screen is recreated
        // or the click listener updates it.
        val cache = GlideCacheUtil.getInstance().getCacheSize(mContext)
        findViewById<TypeFaceTextView>(R.id.cache_text)!!.text = cache
        findViewById<LinearLayout>(R.id.cache_layout)!!
            .setOnClickListener(CacheClickListener(this))

        city = sharedPreferences(mContext).getCity()
        findViewById<LinearLayout>(R.id.city_layout)!!.setOnClickListener{
            // isFastClick drops repeated taps so the next screen is not started twice.
            if (!isFastClick()){
                AppUtil.hideInput(this)
                // A non-zero VIP status opens the address search; status 0 sends the user to the
                // VIP info screen instead.
                if (sharedPreferences(mContext).getVipStatus() != 0){
                    SearchAddressActivity.newInstance(mContext, city)
                }else
                    VipInfoActivity.newInstance(mContext)
            }
        }

        findViewById<LinearLayout>(R.id.fankui_layout)!!.setOnClickListener{
            if (!isFastClick()) {
                BangzhufankuiActivity.newInstance(mContext)
            }
        }

        findViewById<LinearLayout>(R.id.about_us_layout)!!.setOnClickListener{
            if (!isFastClick()){
                AboutUsActivity.newInstance(mContext)
            }
        }

        // The logout button is shown only when isLoginOnly is true.
        if (mContext.isLoginOnly){
            findViewById<TypeFaceTextView>(R.id.logo_out)!!.visibility = View.VISIBLE
        }else
            findViewById<TypeFaceTextView>(R.id.logo_out)!!.visibility = View.GONE

        findViewById<TypeFaceTextView>(R.id.logo_out)!!.setOnClickListener(LogoutClickListener(this))
        // The two gender texts work as a radio pair: exactly one is selected, and that selection
        // is what requestUpdate sends (1 if nvsheng is selected, else 0).
        findViewById<TypeFaceTextView>(R.id.nvsheng_select_text)!!.setOnClickListener{
            findViewById<TypeFaceTextView>(R.id.nvsheng_select_text)!!.isSelected = true
            findViewById<TypeFaceTextView>(R.id.nansheng_select_text)!!.isSelected = false
        }
        findViewById<TypeFaceTextView>(R.id.nansheng_select_text)!!.setOnClickListener{
            findViewById<TypeFaceTextView>(R.id.nvsheng_select_text)!!.isSelected = false
            findViewById<TypeFaceTextView>(R.id.nansheng_select_text)!!.isSelected = true
        }
        // The sliders need their listeners before initData so that values loaded later show up in
        // the labels.
        initSeekBar()
        initData()
    }

    //初始化滑动条
    private fun initSeekBar(){
        // Sized from the screen width less a 12dp margin on each side.
        findViewById<DoubleSlideSeekBar>(R.id.seekbar_age)!!.viewSetLayoutParamsWh(App.displayW - StringUtil.dp2px(12f) * 2, 1)
        // Returning false leaves the event to the slider; the only effect is to stop the
        // NestedScrollView from taking over the drag while a finger is down.
        findViewById<DoubleSlideSeekBar>(R.id.seekbar_age)!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    //滑动条按下时禁止父布局拦截触摸事件
                    findViewById<DoubleSlideSeekBar>(R.id.seekbar_age)!!.parent.requestDisallowInterceptTouchEvent(true)
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    //滑动条松开时恢复父布局拦截触摸事件
                    findViewById<DoubleSlideSeekBar>(R.id.seekbar_age)!!.parent.requestDisallowInterceptTouchEvent(false)
                }
                return false
            }
        })
        // The pattern "0" rounds half-even, so 24.5 gives 24 and 25.5 gives 26.
        val format = DecimalFormat("0")
        findViewById<DoubleSlideSeekBar>(R.id.seekbar_age)!!.setOnRangeListener(object : DoubleSlideSeekBar.onRangeListener{
            override fun onRange(low: Float, big: Float) {
                LogUtil.show("====low:$low=====big:$big==","seekbar")
                matchAgeMin = format.format(low).toInt()
                matchAgeMax = format.format(big).toInt()
                findViewById<TypeFaceTextView>(R.id.age_range_tip_text)!!.text = matchAgeMin.toString() + "~" + matchAgeMax.toString()
            }
        })
        //设置滑动块的触摸监听，当触摸在范围内时才会有效
        this.findViewById<LinearLayout>(R.id.seek_bar_layout_address).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Touches within 200px above or below the slider's hit rect are passed to it, with
                // x shifted into slider coordinates, clamped to its width and y set to its centre.
                // Example: left 40, width 600, touch x 700 gives 660, clamped to 600.
                val seekRect = Rect()
                findViewById<SeekBar>(R.id.seek_bar_address).getHitRect(seekRect)
                LogUtil.show("==event.y:" + event.y + "=====seekRect.top:" + seekRect.top
                            + "===seekRect.bottom:" + seekRect.bottom + "==", "seekbar")

                return if (event.y >= seekRect.top - 200 && event.y <= seekRect.bottom + 200) {
                    var x = event.x - seekRect.left
                    val y = (seekRect.top + seekRect.height() / 2).toFloat()
                    if (x < 0) {
                        x = 0f
                    } else if (x > seekRect.width()) {
                        x = seekRect.width().toFloat()
                    }
                    // The copied event is a new MotionEvent obtained from the system and passed
                    // straight to the slider.
                    val me = MotionEvent.obtain(event.downTime, event.eventTime, event.action, x, y, event.metaState)
                    val handled = findViewById<SeekBar>(R.id.seek_bar_address).onTouchEvent(me)
                    me.recycle()
                    handled
                } else {
                    false
                }
            }
        })
        findViewById<SeekBar>(R.id.seek_bar_address).setOnSeekBarChangeListener(object:SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                LogUtil.show("onProgressChanged==progress:$progress=====fromUser:$fromUser===","seekbar")
                // Progress 0 is saved and shown as 1km, 50 as 50km, and 95 is stored as 95 but
                // labelled as no limit.
                if (progress < 1){
                    this@SettingActivity.findViewById<TypeFaceTextView>(R.id.address_tip_text).text = "1km"
                    matchRange = 1
                }else if (progress > 90){
                    matchRange = progress
                    this@SettingActivity.findViewById<TypeFaceTextView>(R.id.address_tip_text).text = "不限"
                }else{
                    matchRange = progress
                    this@SettingActivity.findViewById<TypeFaceTextView>(R.id.address_tip_text).text = progress.toString() + "km"
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                LogUtil.show("==onStopTrackingTouch===","seekbar")
            }
        })
    }

    /**
     * The loading view stays until the request's next callback calls showContentView.
     */
    private fun initData(){
        showLoading()
        requestData()
    }

    /**
     * Retry repeats only the network request; the listeners set in initView are kept.
     */
    override fun retry() {
        super.retry()
        requestData()
    }

    private fun initViewData(info: PersonInfoBean) {
        // The match city comes first and the local city is the fallback; if both are empty the
        // label is blank.
        if (info.matchLocalCity.isNullOrEmpty()){
            mapArea = (if (info.localCity.isNullOrEmpty()) "" else info.localCity)!!
        }else
            mapArea = info.matchLocalCity!!
        // A match coordinate of exactly 0.0 counts as unset and the profile's own location is used
        // instead.
        lng = if (info.matchLon == 0.0) info.lon else info.matchLon
        lat = if (info.matchLat == 0.0) info.lat else info.matchLat
        findViewById<TypeFaceTextView>(R.id.city_text)!!.text = mapArea
        // Clamps the stored range to at least 1, and sets the slider's progress to the same
        // number, with the same label rule as the slider listener.
        matchRange = if (info.matchRange < 1) 1 else info.matchRange
        findViewById<SeekBar>(R.id.seek_bar_address)!!.progress = matchRange
        findViewById<TypeFaceTextView>(R.id.address_tip_text)!!.text = if (matchRange > 90) "不限" else matchRange.toString() + "km"
        // Only the outer bounds are clamped: 10 becomes 12 and 70 becomes 60. Values inside 12..60
        // are used as they are.
        matchAgeMin = if (info.matchAgeMin < 12) 12 else info.matchAgeMin
        matchAgeMax = if (info.matchAgeMax > 60) 60 else info.matchAgeMax
        findViewById<TypeFaceTextView>(R.id.age_range_tip_text)!!.text = matchAgeMin.toString() + "~" + matchAgeMax.toString()
        findViewById<DoubleSlideSeekBar>(R.id.seekbar_age)!!.setSmallAndBigValue(matchAgeMin,matchAgeMax)
        // Any non-zero matchSex selects nvsheng, which is saved back as 1.
        if (info.matchSex != 0){
            findViewById<TypeFaceTextView>(R.id.nvsheng_select_text)!!.isSelected = true
            findViewById<TypeFaceTextView>(R.id.nansheng_select_text)!!.isSelected = false
        }else{
            findViewById<TypeFaceTextView>(R.id.nvsheng_select_text)!!.isSelected = false
            findViewById<TypeFaceTextView>(R.id.nansheng_select_text)!!.isSelected = true
        }
    }

    private fun requestData(){
        // The subscription is added to the collection returned by mContext.addSub(), and the
        // result is handled on the main thread.
        mContext.addSub().add(
            HttpClient.create()
                .getUserInfo(mContext.getUserID())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PersonInfoBean>(mContext,this){
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        showContentView()
                        // When data is null the content is shown with the defaults unchanged.
                        if (t.data != null){
                            initViewData(t.data!!)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                })
        )
    }

    /**
     * 滚轮选择城市
     */
    private fun showChoose() {
        // Opens the city wheel at the last selected indices, using the three area levels loaded by
        // OptionData in initView.
        AppUtil.hideInput(this)
        val pickerView = AppUtil.initCityPickView(mContext,
            option1, option2, option3,
            mOptionData.areaList1, mOptionData.areaList2, mOptionData.areaList3,object: OptionsPickerView.OnOptionsSelectListener{
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, options4: Int, v: View?) {
                    // The label joins the three level names with no separator, while the three ids
                    // and indices are stored separately.
                    val tx = mOptionData.areaList1[options1].name +
                        mOptionData.areaList2[options1][options2].name + mOptionData.areaList3[options1][options2][options3].name
                    option1Id = mOptionData.areaList1[options1].id!!
                    option2Id = mOptionData.areaList2[options1][options2].id!!
                    option3Id = mOptionData.areaList3[options1][options2][options3].id!!
                    findViewById<TypeFaceTextView>(R.id.city_text)!!.text = tx
                    option1 = options1
                    option2 = options2
                    option3 = options3
                }

            })
        pickerView.show()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // Leaving the page is what saves the settings: the current field values and gender
        // selection are sent before the activity is torn down.
        requestUpdate()
        super.onDestroy()
    }

    /**
     * Called on the main thread, so it can write city_text directly; it replaces the coordinates
     * and city that came from the profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        lat = event.latitude
        lng = event.longitude
        city = event.getAddressCity()
        // The label joins province, city, area and place name with no separator.
        mapArea = event.addressProvince.toString() + city + event.getAddressArea() + event.addressName
        findViewById<TypeFaceTextView>(R.id.city_text)!!.text = mapArea
    }

    private fun requestUpdate() {
        mContext.addSub().add(
            HttpClient.create()
            .updateMatchSetting(mContext.getUserID(),null,null,null,
                matchRange,matchAgeMin, matchAgeMax,
                if(findViewById<TypeFaceTextView>(R.id.nvsheng_select_text)!!.isSelected) 1 else 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext,this){
                    override fun next(t: BaseResponse<String>) {

                    }

                    override fun error(errorInfo: String?) {

                    }
                })
        )
    }

    companion object{
        /**
         * Starts the screen with no extras, because all of its data is loaded from the server in
         * initData.
         */
        fun newInstance(mContext:Context){
            mContext.startActivity(Intent(mContext, SettingActivity::class.java))
        }
    }

}
