/*
 * Lets the user pick an address from nearby or keyword-matched map places, then hands the choice
 * back over EventBus and closes. The list has two modes, and the adapter's keyWord decides which
 * one runs. A non-empty keyword runs a city search. An empty keyword reverse-geocodes the map
 * centre, and GeoListener then starts a nearby search from the first place name it gets back. Both
 * paths deliver their results to PoiSearchResultListener, which fills mList and updates pageNum
 * and isLastPage for paging. Moving the map, a location refresh or picking a city clears or keeps
 * the keyword and restarts the search. Tapping a row calls postEvent.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.SearchAddressEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OptionData
import cn.beldarix.baseframe.util.PoiSortComparator
import cn.beldarix.baseframe.util.city
import cn.beldarix.baseframe.util.latitude
import cn.beldarix.baseframe.util.longitude
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.baidu.mapapi.utils.DistanceUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider

import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference

import kotlinx.android.synthetic.main.activity_search_address.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchAddressActivity : AppBaseActivity() {
    /**
     * Besides holding the rows, its keyWord field selects the search mode in poiSearch: empty
     * means reverse-geocode the map centre, otherwise search the city by keyword.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<PoiInfo>
    private lateinit var poiSearch: PoiSearch
    /**
     * Zero-based page index sent with every search; poiSearch resets it to 0 for a first request
     * and PoiSearchResultListener increments it after each successful page.
     */
    private var pageNum: Int = 0
    private var baiduMap: BaiduMap? = null
    /**
     * Set by the result listener when a page returns fewer than 20 places; load-more is enabled
     * only while this is false.
     */
    private var isLastPage: Boolean = true
    /**
     * Backing list passed to the adapter; it is cleared and appended in place so the adapter
     * always reads the same instance.
     */
    private var mList: ArrayList<PoiInfo> = arrayListOf()
    private var searchHint: String = "搜索"
    /**
     * Scopes keyword searches; it comes from the intent, then from the picker or the saved
     * location, and an empty value falls back to the saved city.
     */
    private var city: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_search_address
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onPause() {
        super.onPause()
        mapview.onPause()
    }

    /**
     * A latitude of 0.0 is treated as no fix, so the map and the list are left unchanged in that
     * case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MainActivity.RefreshLocation) {
        if (event.latitude != 0.0) {
            addMarker(event.latitude, event.longitude, R.drawable.wodeweizhi, 1)
            city = sharedPreferences(mContext).city
            mAdapter.setKeyWord("")
            requestDongtai()
        }
    }

    /**
     * 添加覆盖物
     *
     */
    private fun addMarker(lat: Double, lon: Double, resource: Int, type: Int) {
        // Every call clears all overlays first, so at most one marker is shown. It also
        // re-registers the map listeners, and each setter replaces the previous one. Zero latitude
        // makes the whole call a no-op.
        if (lat != 0.0) {
            baiduMap?.clear()
            //设置中心点和缩放比例
            val builder = MapStatus.Builder()
            builder.zoom(18.0f)//到地图后缩放的等级
            builder.target(LatLng(lat, lon))//要定位的坐标
            baiduMap?.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
            //地图缩放
            baiduMap?.setOnMapLoadedCallback {
                //以点中心缩放地图
                val latlngBuilder = LatLngBounds.Builder()
                latlngBuilder.include(LatLng(lat, lon))
                baiduMap?.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(latlngBuilder.build()))

                baiduMap?.setMapStatus(MapStatusUpdateFactory.zoomBy(-1f))
                mAdapter.setKeyWord("")
                requestDongtai()
            }
            //地图状态更改时执行
            baiduMap?.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
                override fun onMapStatusChangeStart(p0: MapStatus?) {
                }

                override fun onMapStatusChangeStart(p0: MapStatus?, p1: Int) {
                }

                override fun onMapStatusChange(p0: MapStatus?) {
                }

                // Fires when a drag or zoom settles: moves the marker to the new centre and
                // switches back to centre-based search from page 0 by clearing the keyword.
                override fun onMapStatusChangeFinish(p0: MapStatus?) {
                    LogUtil.show("======onMapStatusChangeFinish======", "map")
                    baiduMap?.let {
                        it.clear()
                        val markerBundle = Bundle()
                        markerBundle.putInt("type", 1)
                        it.addOverlay(
                            MarkerOptions().position(it.mapStatus.target)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.wodeweizhi))
                                .extraInfo(markerBundle)
                        )
                    }
                    mAdapter.setKeyWord("")
                    requestDongtai()
                }
            })
            //定义Maker坐标点
            val point = LatLng(lat, lon)
//创建BitmapDescriptor对象，用于设置标识
            val bitmap = BitmapDescriptorFactory
                .fromResource(resource)

//在地图上添加标识，并显示
            val bundle = Bundle()
            // The marker carries its type in its extra bundle; every caller here passes 1.
            bundle.putInt("type", type)
            val option = MarkerOptions().position(point)
                .icon(bitmap).extraInfo(bundle)
            baiduMap?.addOverlay(option)
//添加标识监听
            baiduMap?.setOnMarkerClickListener(SearchAddressActivityAddMarkerClosure3)
        }
    }

    /**
     * 地图初始化
     *
     */
    private fun initMap(lat: Double, lon: Double) {
        mapview.showScaleControl(false)//去除比例尺
        mapview.showZoomControls(false)//去除缩放控件
        // The map view's second child is hidden only when it is an ImageView, so a different child
        // layout leaves the view untouched.
        val child = mapview.getChildAt(1)
        if (child != null && child is ImageView) {
            child.visibility = View.GONE
        }
        // These saved coordinates are only logged here; the centre comes from the lat and lon
        // arguments.
        val myLat = sharedPreferences(this).latitude
        val myLng = sharedPreferences(this).longitude
        LogUtil.show("==myLat====" + myLat + "=====myLng====" + myLng + "=", "mapview")
        baiduMap = mapview.map
        baiduMap?.mapType = BaiduMap.MAP_TYPE_NORMAL//普通地图，卫星地图，空白地图
        baiduMap?.isTrafficEnabled = true//实时路况，默认为关闭状态。
        baiduMap?.uiSettings?.setCompassEnabled(false)//指南针
        baiduMap?.uiSettings?.isScrollGesturesEnabled = true
        baiduMap?.uiSettings?.isZoomGesturesEnabled = true
        baiduMap?.uiSettings?.isRotateGesturesEnabled = false
        baiduMap?.uiSettings?.setAllGesturesEnabled(true)
        // While a finger is down the parent is told not to intercept touches, so dragging the map
        // does not scroll the surrounding scroll view; release or cancel hands touches back to it.
        baiduMap?.setOnMapTouchListener { event ->
            if (event.action == MotionEvent.ACTION_DOWN) {         // 按下时
                // 通知父控件，暂时不要干扰我
                mapview.parent.requestDisallowInterceptTouchEvent(true)
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {   // 离开和取消时
                mapview.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        addMarker(
            lat, lon,
            R.drawable.wodeweizhi, 1
        )
        baiduMap?.showMapPoi(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras must be read before initView, which shows searchHint and city.
        searchHint = intent.getStringExtra("searchHint")
        city = intent.getStringExtra("city")
        initView()
    }

    override fun onResume() {
        super.onResume()
        mapview.onResume()
    }


    /**
     * Picker state: the three indexes reopen the picker at the last choice, and the ids record the
     * selected areas.
     */
    private lateinit var mOptionData: OptionData
    private var option1: Int = 0
    private var option2: Int = 0
    private var option3: Int = 0
    private var option1Id: String = ""
    private var option2Id: String = ""
    private var option3Id: String = ""
    override fun initView() {
        mOptionData = OptionData()
        mOptionData.getAreaList(mContext)
        poiSearch = PoiSearch.newInstance()
        search_edit.hint = searchHint
        // Typed text is limited to 12 characters and filtered through the emoji filter.
        search_edit.filters = arrayOf(
            AppUtil.getInputFilterEmoji(),
            InputFilter.LengthFilter(12)
        )
        search_imgbtn.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(mContext)
                val name = search_edit.text.toString()
                if (!TextUtils.isEmpty(name)) {
                    mAdapter.setKeyWord(name)
                    requestDongtai()
                }
            }
        }
        search_edit.addTextChangedListener(object : TextWatcher {
            // Every non-empty edit restarts the keyword search from page 0; clearing the field
            // runs no search and keeps the old results.
            override fun afterTextChanged(s: Editable?) {
                val name = search_edit.text.toString()
                if (name.isNotEmpty()) {
                    mAdapter.setKeyWord(name)
                    requestDongtai()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        address_area_text_top.setOnClickListener {
            if (!isFastClick()) {
                AppUtil.hideInput(this)
                showChoose()
            }
        }
        address_area_text_top.text = city

        // The placeholder text doubles as an in-progress flag, so repeated taps post only one
        // refresh request. The event carries the city text view along with it.
        chongxindingwei_address_top.setOnClickListener {
            if (!isFastClick()) {
                if (address_area_text_top.text.toString() != "定位中...") {
                    address_area_text_top.text = "定位中..."
                    EventBus.getDefault().post(MainActivity.RefreshLocation().apply {
                        addressTipTextCity = address_area_text_top
                    })
                }
            }
        }
        // addMarker registers callbacks that read mAdapter, which is assigned further down, so
        // they depend on firing only after initView has finished.
        initMap(sharedPreferences(mContext).latitude, sharedPreferences(mContext).longitude)

        //输入法搜索按钮
        search_edit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == 3) {
                AppUtil.hideInput(mContext)
                val name = search_edit.text.toString()
                if (!TextUtils.isEmpty(name)) {
                    mAdapter.setKeyWord(name)
                    requestDongtai()
                }
            }
            // Returning false leaves the editor action unconsumed, so the keyboard's default
            // handling still runs.
            false
        }
        mAdapter = initRecyclerAdapter(mContext, recycler_view, mList)
        // Both gestures start disabled; the result listener turns load-more on whenever a full
        // page of 20 arrives.
        srl.setEnableRefresh(false)//是否启用下拉刷新功能
        srl.setEnableLoadmore(false)//是否启用上拉加载功能
        initSrlScroll(srl, nest_scroll_view)
        srl.setOnRefreshListener {
            requestDongtai()
        }
        srl.setOnLoadmoreListener {
            // isFirst = false keeps pageNum and makes the result listener append to the list
            // instead of replacing it.
            requestDongtai(isFirst = false)
        }
        initData()
    }

    /**
     * srl滑动事件拦截
     */
    private fun initSrlScroll(
        srl: SmartRefreshLayout,
        nest_scroll_view: NestedScrollView
    ) {
        // Pull-to-refresh is always refused. Load-more is allowed only when the list holds more
        // than 10 places and the scroll view reaches its bottom. For example, with a 3000px child,
        // a 1000px view and no padding, scrollY must equal 2000.
        srl.setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canRefresh(content: View?): Boolean {
                return false
            }

            override fun canLoadmore(content: View?): Boolean {
                if (mList.size > 10) {
                    if (nest_scroll_view.canScrollVertically(0)) {
                        if (nest_scroll_view.scrollY != nest_scroll_view.getChildAt(
                                0
                            ).measuredHeight - nest_scroll_view.measuredHeight +
                            nest_scroll_view.paddingBottom + nest_scroll_view.paddingTop
                        ) {
                            return false
                        }
                    }
                } else {
                    return false
                }
                return true
            }

        })
    }

    /**
     * 初始化数据源
     */
    private fun initData() {
    }

    override fun retry() {
        super.retry()
        // Retrying always restarts from page 0.
        requestDongtai()
    }

    /**
     * 释放poi资源；析构函数
     */
    override fun onDestroy() {
        // The event is posted before the activity is torn down. geocoder is null-checked because
        // it is created only on the first keyword-less search.
        EventBus.getDefault().post(MainActivity.RefreshLocation2())
        super.onDestroy()
        poiSearch.destroy()
        geocoder?.destroy()
        mapview.onDestroy()
    }

    //地理编码检索对象
    private var geocoder: GeoCoder? = null
    /**
     * A new listener is set on every call so the result handler knows whether this request
     * replaces the list or appends to it. The page size of 20 matches the isLastPage threshold in
     * that handler.
     */
    private fun poiSearch(isFirst: Boolean = true) {
        if (isFirst) {
            pageNum = 0
        }
        poiSearch.setOnGetPoiSearchResultListener(PoiSearchResultListener(this, isFirst))
        //设置查询的范围，区域名称则为城市名
        if (mAdapter.getKeyWord().isNotEmpty()) {
            poiSearch.searchInCity(
                PoiCitySearchOption()
                    .city(if (city.isEmpty()) sharedPreferences(this).city else city)
                    .keyword(mAdapter.getKeyWord())
                    .pageCapacity(20)
                    .pageNum(pageNum)
            )

        } else {
            //获取屏幕中心点坐标，逆地址解析坐标是以屏幕中心
            baiduMap?.let {
                if (geocoder == null) {
                    geocoder = GeoCoder.newInstance()//反地理编码检索(逆地址解析获得屏幕中心坐标点的名称)
                    geocoder?.setOnGetGeoCodeResultListener(GeoListener(this))
                }
                geocoder?.reverseGeoCode(
                    ReverseGeoCodeOption()
                        .location(it.mapStatus.target)
                )
            }
        }
    }

    /**
     * The loading view appears only while content is hidden; later searches keep the current list
     * on screen.
     */
    private fun requestDongtai(isFirst: Boolean = true) {
        if (isHideContent()) {
            showLoading()
        }
        poiSearch(isFirst)
    }

    companion object {
        /**
         * Starts the activity instead of returning one; the hint defaults when the caller gives
         * none.
         */
        fun newInstance(
            mContext: Context,
            city: String,
            searchHint: String = "请输入地址"
        ) {
            mContext.startActivity(
                Intent(mContext, SearchAddressActivity::class.java)
                    .putExtra("searchHint", searchHint).putExtra("city", city)
            )
        }
    }

    /**
     * addressDetail is stored as addressName and addressTip as address. After posting, the
     * keyboard is hidden and the activity finishes, so each selection is delivered once.
     */
    internal fun postEvent(
        addressProvince: String, addressCity: String, addressArea: String,
        addressDetail: String, longitude: Double, latitude: Double, addressTip: String
    ) {
        val event = SearchAddressEvent()
        event.addressProvince = addressProvince
        event.addressCity = addressCity
        event.addressArea = addressArea
        event.addressName = addressDetail
        event.longitude = longitude.toDouble()
        event.latitude = latitude.toDouble()
        event.address = addressTip
        EventBus.getDefault().post(event)
        AppUtil.hideInput(this)
        finish()
    }

    /**
     * 初始化recyclerview
     */
    private fun initRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<PoiInfo>
    ):
            BaseRecyclerAdapter<PoiInfo> {
        recyclerView.isNestedScrollingEnabled = false
        // This local shadows the field and is returned to initView, which assigns it.
        lateinit var mAdapter: BaseRecyclerAdapter<PoiInfo>
        val decimalFormat = DecimalFormat("0.00")
        val adapterRef = AtomicReference<BaseRecyclerAdapter<PoiInfo>?>(null)
        // 点击条目后回传所选地址并关闭页面
        mAdapter = SearchAddressActivityInitRecyclerAdapterClosure(this, list, baseActivity, adapterRef, decimalFormat, R.layout.item_address, list)
        adapterRef.set(mAdapter)
        mAdapter.setOnItemClickListener(SearchAddressActivityInitRecyclerAdapterClosure2())
        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // Gray divider with 12dp inset on each side and no line after the last row.
        val linearItemDecoration = LinearItemDecoration.Builder(
            baseActivity
        )
            .setColorResource(R.color.gray_e1)
            .setLeftPadding(R.dimen.dp_12)
            .setRightPadding(R.dimen.dp_12)
            .setSpan(R.dimen.dp_05)
            .setShowLastLine(false)
            .build()
        recyclerView.addItemDecoration(linearItemDecoration)
        // A change duration of zero keeps notifyDataSetChanged from animating rows when pages are
        // swapped.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Opens the city picker at the last chosen indexes. Choosing the city already shown does
     * nothing.
     */
    private fun showChoose() {
        AppUtil.hideInput(this)
        val pvOptions = AppUtil.initCityPickView(
            mContext, option1, option2, option3, mOptionData.areaList1,
            mOptionData.areaList2,
            null,
            OptionsPickerView.OnOptionsSelectListener { options1: Int, options2: Int, options3: Int, _, _ ->
                if (city != mOptionData.areaList2[options1][options2].name) {
                    val address = (mOptionData.areaList1[options1].name
                            + mOptionData.areaList2[options1][options2].name
                            + mOptionData.areaList3[options1][options2][options3].name)

                    option1Id = mOptionData.areaList1[options1].id
                    option2Id = mOptionData.areaList2[options1][options2].id
                    option3Id = mOptionData.areaList3[options1][options2][options3].id

                    // The new city scopes keyword searches at once. With an empty keyword the
                    // search still runs around the map centre.
                    city = mOptionData.areaList2[options1][options2].name
                    address_area_text_top.text = city
                    option1 = options1
                    option2 = options2
                    option3 = options3
                    requestDongtai()
                }
            }
        )
        pvOptions.show()
    }

    /**
     * Holds the activity weakly so a late SDK callback neither keeps a finished activity alive nor
     * touches it. isFirst is fixed for the single request this listener was created for.
     */
    class PoiSearchResultListener(activity: SearchAddressActivity, val isFirst:Boolean) :
        OnGetPoiSearchResultListener {
        private val weakReference: WeakReference<SearchAddressActivity>

        init {
            this.weakReference = WeakReference(activity)
        }

        override fun onGetPoiIndoorResult(p0: PoiIndoorResult?) {
        }

        override fun onGetPoiDetailResult(p0: PoiDetailResult?) {
        }

        override fun onGetPoiDetailResult(p0: PoiDetailSearchResult?) {
        }

        override fun onGetPoiResult(result: PoiResult?) {
            val activity = weakReference.get()
            // A collected activity or a null result is ignored entirely.
            if (activity != null && result != null) {
                // The load-more spinner is stopped and the content shown whatever the outcome.
                activity.srl.finishLoadmore()
                activity.showContentView()
                // The error is matched by enum name, so a missing error counts as failure.
                if (SearchResult.ERRORNO.NO_ERROR.name == result.error?.name) {
                    // For example, a first search requests page 0 and leaves pageNum at 1, so the
                    // next load-more asks for page 1.
                    activity.pageNum++
                    val list = arrayListOf<PoiInfo>()
                    result.allPoi?.apply {
                        this.forEach { info ->
                            info?.apply {
                                // Each place's distance from the saved location is formatted with
                                // pattern "0" and parsed back, so 1234.6 becomes 1235.
                                val distance =
                                    DecimalFormat("0").format(
                                        DistanceUtil.getDistance(
                                            LatLng(
                                                sharedPreferences(activity).latitude,
                                                sharedPreferences(activity).longitude
                                            ),
                                            this.location
                                        )
                                    )
                                this.distance = distance.toInt()
                            }
                            list.add(info)
                        }
                    }
                    // A full page of 20 assumes more may follow; 7 results mark the end and turn
                    // load-more off.
                    activity.isLastPage = list.size < 20
                    activity.srl.setEnableLoadmore(!activity.isLastPage)
                    // Only this page is sorted, so appended pages are ordered within themselves,
                    // not across the whole list.
                    list.sortWith(PoiSortComparator())//距当前位置由近及远排序
                    // A successful but empty page leaves the current list unchanged.
                    if (!list.isNullOrEmpty()) {
                        if (isFirst) {
                            activity.mList.clear()
                        }
                        activity.mList.addAll(list)
                        activity.mAdapter.notifyDataSetChanged()
                    }
                } else {
                    LogUtil.show("poi检索失败====" + result.status + "=======" + result.error?.name)
                    // Failures update the view only for a first-page request; a failed load-more
                    // is logged and the list is kept.
                    if (isFirst) {
                        when (result.error?.name) {
                            SearchResult.ERRORNO.NETWORK_ERROR.name -> {
                                activity.setFailView("网络错误，请重试")
                            }
                            SearchResult.ERRORNO.NETWORK_TIME_OUT.name -> {
                                activity.setFailView("请求超时，请重试")
                            }
                            SearchResult.ERRORNO.RESULT_NOT_FOUND.name -> {
                                // No match also ends paging, so load-more cannot retry an empty
                                // query.
                                activity.setNoDataView("无匹配结果")
                                activity.isLastPage = true
                                activity.srl.setEnableLoadmore(!activity.isLastPage)
                            }
                            else -> {
                                activity.setFailView("检索失败，请重试")
                            }
                        }
                        activity.mList.clear()
                        activity.mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Turns a reverse-geocode of the map centre into a nearby search within 10000 of it, using the
     * SDK's radius unit. The results arrive at the PoiSearchResultListener that poiSearch last
     * set.
     */
    class GeoListener(activity: SearchAddressActivity) : OnGetGeoCoderResultListener {
        val weakReference: WeakReference<SearchAddressActivity> = WeakReference(activity)
        override fun onGetGeoCodeResult(p0: GeoCodeResult?) {
        }

        override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
            val activity = weakReference.get()
            if (result != null && activity != null) {
                val list = result.poiList
                // With no places near the centre, the nearby search falls back to the fixed
                // keyword.
                if (list.isNullOrEmpty()) {
                    activity.poiSearch.searchNearby(
                        PoiNearbySearchOption()
                            .location(activity.baiduMap?.mapStatus?.target)
                            .radius(10000)
                            .pageCapacity(20)
                            .pageNum(activity.pageNum)
                            .keyword("小区")
                    )
                } else {
                    // Only the first returned place is used: its name becomes the nearby keyword,
                    // or the fixed keyword when the name is null.
                    list[0].apply {
                        val option = PoiNearbySearchOption()
                            .location(
                                activity.baiduMap?.mapStatus?.target
                            )
                            .radius(10000)
                            .pageCapacity(20)
                            .pageNum(activity.pageNum)
                            .keyword("${this.name ?: "小区"}")
                        LogUtil.show("===address.featureName:${this.name}=========", "map")
                        activity.poiSearch.searchNearby(option)
                    }
                }
            }
        }
    }
}
