/*
 * Shows one location on a full-screen Baidu map with a marker, plus an optional name and address
 * card that opens the spot in an external map app. Callers go through newInstance, which sends the
 * coordinates as intent extras and any address details as a sticky LocationEvent. eventInfo stores
 * those details in searchAddressEvent, and onStart then clears all sticky events. onCreate reads
 * the extras, and initView sets up the status bar, builds the map through initMap and addMarker,
 * and fills the card. onResume, onPause and onDestroy forward the lifecycle to the map view.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.bean.SearchAddressEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLongitude
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginFrame
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds

import kotlinx.android.synthetic.main.activity_showmap_address.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShowMapAddressActivity : AppBaseActivity() {
    companion object {
        fun newInstance(
            mContext: Context,
            latitude: Double,
            longitude: Double,
            searchAddressEvent: SearchAddressEvent?
        ) {
            // When searchAddressEvent is null, nothing is posted, so the opened screen keeps its
            // field null and the address card stays unfilled.
            if (searchAddressEvent != null) {
                val event = LocationEvent()
                event.searchAddressEvent = searchAddressEvent
                // Posted as sticky so EventBus keeps it until a LocationEvent subscriber receives
                // it, even though the activity does not exist yet at this point.
                EventBus.getDefault().postSticky(event)
            }
            mContext.startActivity(
                Intent(
                    mContext,
                    ShowMapAddressActivity::class.java
                ).putExtra("latitude", latitude).putExtra("longitude", longitude)
            )
        }
    }

    private var baiduMap: BaiduMap? = null
    /**
     * These 0.0 defaults remain when an extra is missing, and addMarker treats a latitude of 0.0
     * as having no location.
     */
    internal var latitude = 0.0
    internal var longitude = 0.0
    private var searchAddressEvent: SearchAddressEvent? = null

    /**
     * Only stores the details. initView reads them during onCreate, so the card is filled only if
     * this runs before then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: LocationEvent) {
        searchAddressEvent = event.searchAddressEvent
    }

    class LocationEvent {
        var searchAddressEvent: SearchAddressEvent? = null
    }

    override fun onStart() {
        super.onStart()
        // Removes every sticky event on the default bus, not just LocationEvent, so a later
        // opening without an address cannot receive a stale one.
        EventBus.getDefault().removeAllStickyEvents()
    }

    override fun onPause() {
        super.onPause()
        mapview.onPause()
    }

    override fun getLayoutId(): Int = R.layout.activity_showmap_address

    override fun getEmptyLayout(): View {
        return root_layout
    }

    //添加位置标记
    private fun addMarker(latitude: Double, longitude: Double, drawableId: Int, type: Int) {
        // Only latitude is checked. Any point with latitude 0.0 is skipped entirely, including the
        // camera move, the marker and all listeners.
        if (latitude == 0.0) {
            return
        }
        //先清空图层
        baiduMap?.clear()

        //定义ui显示经纬度
        val builder = MapStatus.Builder()
        //设置缩放比例
        builder.zoom(18f)
        //设置中心点
        builder.target(LatLng(latitude, longitude))
        //给地图设置状态
        baiduMap?.setMapStatus(
            MapStatusUpdateFactory.newMapStatus(
                builder
                    .build()
            )
        )

        // Once the map finishes loading, the camera is recentred on bounds that contain only this
        // point and then zoomed out one level from there.
        baiduMap?.setOnMapLoadedCallback {
            val latlngBuilder = LatLngBounds.Builder()
            latlngBuilder.include(LatLng(latitude, longitude))
            baiduMap?.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(latlngBuilder.build()))
            baiduMap?.setMapStatus(MapStatusUpdateFactory.zoomBy(-1f))
        }

        // Of these callbacks, only the finish callback does anything, and all it does is log.
        baiduMap?.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(status: MapStatus?) {

            }

            override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {

            }

            override fun onMapStatusChange(status: MapStatus?) {

            }

            override fun onMapStatusChangeFinish(status: MapStatus?) {
                LogUtil.show("======onMapStatusChangeFinish======", "map")
            }
        })
        //定义图标
        val point = LatLng(latitude, longitude)
        val bitmap = BitmapDescriptorFactory.fromResource(drawableId)
        val bundle = Bundle()
        // The click listener below checks for this "type" extra. The only caller in this class
        // passes 1.
        bundle.putInt("type", type)
        val option: MarkerOptions =
            MarkerOptions().position(point)
                .icon(bitmap).extraInfo(bundle)
        //在地图上显示标记
        baiduMap?.addOverlay(option)

        // Returning true consumes every marker click. The position is logged only for markers that
        // carry a "type" extra.
        baiduMap?.setOnMarkerClickListener(object : BaiduMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker?): Boolean {
                if (marker != null) {
                    val extraInfo = marker.extraInfo
                    if (null != extraInfo && extraInfo.containsKey("type")) {
                        LogUtil.show(
                            "===lat" + marker.position.latitude + "===lng" + marker.position.longitude + "=======",
                            "mapview"
                        )
                    }
                }
                return true
            }
        })
    }

    private fun initMap(latitude: Double, longitude: Double) {
        //设置没有比例尺
        mapview.showScaleControl(false)
        //设置没有缩放工具
        mapview.showZoomControls(false)
        //隐藏百度的LOGO
        // 通过getChildAt(1) 获取百度地图LOGO
        val child = mapview.getChildAt(1)
        // The child at index 1 is hidden only if it is an ImageView. If the map view orders its
        // children differently, nothing is hidden.
        if (child != null && child is ImageView) {
            child.visibility = View.GONE
        }
        // These stored coordinates are only logged. The marker and camera use the latitude and
        // longitude passed in.
        val myLat = getLatitude(sharedPreferences(this))
        val myLng = getLongitude(sharedPreferences(this))
        LogUtil.show("==myLat====$myLat=====myLng====$myLng=","mapview")
        //获得地图
        val baiduMap: BaiduMap = mapview.map
        this.baiduMap = baiduMap

        //切换为街道地图，默认为MAP_TYPE_NORMAL 普通图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL)

        //设置是否允许展示交通图
        baiduMap.isTrafficEnabled = true
        //是否允许指南针
        baiduMap.uiSettings.setCompassEnabled(false)
        //是否允许拖拽下移地图
        baiduMap.uiSettings.setScrollGesturesEnabled(true)
        //是否允许缩放地图
        baiduMap.uiSettings.setZoomGesturesEnabled(true)
        //是否允许旋转手势
        baiduMap.uiSettings.setRotateGesturesEnabled(false)
        //是否允许所有手势操作
        baiduMap.uiSettings.setAllGesturesEnabled(true)

        // While a finger is down, the map's parent is told not to intercept touches, so a
        // scrolling container does not take over map drags. The flag is released on up or cancel.
        baiduMap.setOnMapTouchListener(object : BaiduMap.OnMapTouchListener {
            override fun onTouch(event: MotionEvent) {
                //不拦截子控件的点击事件
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> mapview.parent.requestDisallowInterceptTouchEvent(true)
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL
                    -> mapview.parent.requestDisallowInterceptTouchEvent(false)
                    else -> {
                    }
                }
            }
        })
        //初始化地图标志
        addMarker(latitude, longitude, R.drawable.wodeweizhi, 1)
        //显示地图内部的兴趣点图层
        baiduMap.showMapPoi(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The field's current value of 0.0 serves as the fallback when the extra is absent.
        latitude = intent.getDoubleExtra("latitude", latitude)
        longitude = intent.getDoubleExtra("longitude", longitude)
        initView()
    }

    override fun onResume() {
        super.onResume()
        mapview.onResume()
    }

    override fun initView() {
        immersionBar.transparentStatusBar().statusBarDarkFont(
            true,
            0.2f
        ).fitsSystemWindows(false).navigationBarColor(R.color.black).init()
        // Below API 19 no top margin is added. Otherwise the back button is pushed down by the
        // status bar height, because the status bar is transparent and fitsSystemWindows is off.
        val statusBar =
            if (Build.VERSION.SDK_INT >= 19) AppUtil.getStatusBar(mContext as Context) else 0
        viewSetLayoutParamsMarginFrame(back_img_map, 0, statusBar, 0, 0)
        initMap(latitude, longitude)
        // The texts and click handler are set only when address details arrived. Otherwise the
        // card keeps its layout defaults.
        searchAddressEvent?.run {
            location_chat_name.text = addressName
            location_chat_address.text = address
            location_layout.setOnClickListener(ShowMapAddressActivityInitViewClosure(this@ShowMapAddressActivity, this))
        }
        initData()
    }

    /**
     * 初始化数据
     */
    private fun initData() {


    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the map view after the base class's onDestroy has run.
        mapview.onDestroy()
    }
}
