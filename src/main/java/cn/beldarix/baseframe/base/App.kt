/*
 * Acts as the application object. onCreate sets up networking, downloads, image picking, maps,
 * crash handling, leak detection and push, and starts a background thread that builds the OSS
 * client and sets up X5 and UMeng sharing. The companion object holds process-wide state.
 * ossClient is assigned only after that thread runs, and typeFace only after setCustomTypeFace;
 * both are lateinit, so reading either earlier throws.
 */
package cn.beldarix.baseframe.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.support.multidex.MultiDex
import android.util.Log
import android.widget.ImageView

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StorageUtils2
import cn.beldarix.baseframe.util.network.NetWorkMonitorManager
import cn.beldarix.baseframe.util.setImageURLGif
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.swipeback.ActivityLifecycleHelper
import cn.beldarix.baseframe.util.uiutil.BlockDetectByPrinter
import cn.beldarix.baseframe.widget.CustomRefreshFooter
import cn.beldarix.baseframe.widget.CustomRefreshHeader
import cn.beldarix.baseframe.widget.imagepick.IImageLoader
import cn.beldarix.baseframe.widget.imagepick.MyNineGridView
import cn.beldarix.baseframe.widget.imagepick.MyNineGridViewWrapper
import cn.jpush.android.api.JPushInterface

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider
import com.alibaba.sdk.android.oss.common.utils.OSSUtils
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.danikula.videocache.HttpProxyCacheServer
import com.danikula.videocache.file.Md5FileNameGenerator
import com.liulishuo.filedownloader.FileDownloader
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.view.CropImageView
import com.lzy.ninegrid.NineGridView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.squareup.leakcanary.LeakCanary
import com.tencent.smtt.sdk.QbSdk
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.litepal.LitePalApplication

open class App: LitePalApplication(){
    companion object {
        lateinit var ossClient: OSSClient
        lateinit var typeFace: Typeface

        val TYPE_VIP = 1
        val TYPE_HUAFEI = 2
        /**
         * TYPE_CHONGZHI is mutable and starts equal to TYPE_VIP, so comparisons against it see 1
         * until something reassigns it.
         */
        var TYPE_CHONGZHI = TYPE_VIP

        /**
         * initImageLoader reads this once as the picker's selection limit, so changing it after
         * onCreate leaves the ImagePicker limit unchanged.
         */
        var NUM_LIMIT = 9

        /**
         * Runs when App's companion is initialized as the class loads, so every SmartRefreshLayout
         * created afterwards gets CustomRefreshHeader and CustomRefreshFooter unless it sets its
         * own.
         */
        init {
            SmartRefreshLayout.setDefaultRefreshHeaderCreater { context, layout ->
                CustomRefreshHeader(context)
            }
            SmartRefreshLayout.setDefaultRefreshFooterCreater { context, layout ->
                CustomRefreshFooter(context)
            }
        }

        /**
         * When the application context is an App, all callers share its single pool. Otherwise
         * each call creates a new fixed pool sized by AppUtil.getCorePoolSize, and no code here
         * shuts that pool down.
         */
        fun getExecutors(mContext: Context): ExecutorService {
            val context = mContext.applicationContext
            return if(context is App){
                context.newExecutorService()
            }else{
                val poolSize = AppUtil.getCorePoolSize()
                Executors.newFixedThreadPool(poolSize)
            }
        }

        /**
         * Same pattern as getExecutors: the cached proxy from App, or a new HttpProxyCacheServer
         * on every call when the context is not an App.
         */
        fun getProxy(mContext: Context): HttpProxyCacheServer{
            val context = mContext.applicationContext
            return if(context is App){
                context.newProxy()
            }else HttpProxyCacheServer(context)
        }

        fun instance(): Context {
            return LitePalApplication.sContext
        }

        fun getCustomTypeFace(): Typeface {
            return typeFace
        }

        fun setCustomTypeFace(typeface: Typeface) {
            typeFace = typeface
        }

        /**
         * Read from the display metrics on each call, not cached here.
         */
        fun getDisplayH(): Int{
            return instance().resources.displayMetrics.heightPixels
        }

        fun getDisplayW(): Int{
            return instance().resources.displayMetrics.widthPixels
        }

        val displayH: Int
            @JvmName("displayH") get() = getDisplayH()

        val displayW: Int
            @JvmName("displayW") get() = getDisplayW()
    }

    private var proxy: HttpProxyCacheServer? = null
    private var executorService: ExecutorService? = null

    override fun onCreate() {
        super.onCreate()
        if(LogUtil.DEBUG){
            BlockDetectByPrinter.startChoreographer()
        }
        NetWorkMonitorManager.getInstance().init(this)
        FileDownloader.setupOnApplicationOnCreate(this)
        registerActivityLifecycleCallbacks(ActivityLifecycleHelper.build())
        initImageLoader()
        // These steps run off the main thread, so onCreate does not wait for them. initShare comes
        // after UMConfigure.init in the same thread, so sharing is configured only once UMeng is
        // initialized.
        Thread{
            ossClient = oss()

            initX5Webview()

            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "love", UMConfigure.DEVICE_TYPE_PHONE, "")
            initShare()
        }.start()

        CrashHandler.getInstance(true).init(this)

        SDKInitializer.initialize(this)

        SDKInitializer.setHttpsEnable(true)
        SDKInitializer.setCoordType(CoordType.BD09LL)


        // LeakCanary's analysis process also creates App; skipping it there keeps LeakCanary and
        // JPush out of that process.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this)
            initJpush()
        }
    }

    private fun initJpush(){
        JPushInterface.setDebugMode(LogUtil.DEBUG)
        JPushInterface.init(this)
    }

    private fun initShare(){

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY")
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET",
                "http://sns.whalecloud.com")
        UMShareAPI.get(this)
    }

    private fun initX5Webview(){
        QbSdk.initX5Environment(this, object : QbSdk.PreInitCallback {

            override fun onViewInitFinished(isX5: Boolean) {
                Log.d("app", " onViewInitFinished is $isX5")
            }
            override fun onCoreInitFinished() {}
        })
    }

    /**
     * MultiDex must be installed before classes from secondary dex files load, so it happens here
     * rather than in onCreate.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }


    /**
     * The settings go on the ImagePicker singleton and on static nine-grid loaders, so they apply
     * process-wide to every picker and grid opened later.
     */
    private fun initImageLoader() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = IImageLoader()
        imagePicker.isShowCamera = true
        imagePicker.isCrop = true
        imagePicker.isSaveRectangle = true
        imagePicker.selectLimit = NUM_LIMIT
        imagePicker.style = CropImageView.Style.RECTANGLE
        // The crop frame is 800x800 and the saved crop is 1000x1000, so each side is scaled by
        // 1.25.
        val width = 800
        val height = 800
        imagePicker.focusWidth = width
        imagePicker.focusHeight = height
        imagePicker.outPutX = 1000
        imagePicker.outPutY = 1000
        MyNineGridView.setImageLoader(object : MyNineGridView.ImageLoader {
            override fun onDisplayImage(context: Context, imageView: ImageView, url: String) {
                // Only MyNineGridViewWrapper instances get an image; any other ImageView passed in
                // is left unchanged.
                if(imageView is MyNineGridViewWrapper){
                    imageView.setImageURLRound(url)
                }

            }

            override fun onDisplayImage(context: Context?, imageView: ImageView?, url: String?, widthImg: Int, heightImg: Int) {
                if(imageView is MyNineGridViewWrapper){
                    imageView.setImageURLRound(url, 0, false, widthImg, heightImg)
                }
            }

            // Returns null for every URL, so no cached bitmap is ever supplied.
            override fun getCacheImage(url: String): Bitmap? {
                return null
            }
        })
        NineGridView.setImageLoader(object: NineGridView.ImageLoader{
            override fun onDisplayImage(context: Context, imageView: ImageView, url: String) {

                // Every URL goes through setImageURLGif, whatever the view type.
                imageView.setImageURLGif(url)
            }

            override fun getCacheImage(url: String): Bitmap? {
                return null
            }
        })
    }

    private fun oss(): OSSClient {
        // The endpoint comes from the app.oss system property and falls back to the built-in host
        // when the property is unset.
        val endpoint = System.getProperty("app.oss", "oss-cn-hangzhou.aliyuncs.com")

        // Each request is signed locally with OSSUtils.sign. ipWithHeader is set to the endpoint's
        // authority when the endpoint is parsed as a URI.
        return OSSClient(applicationContext, endpoint, object : OSSCustomSignerCredentialProvider(){
            override fun signContent(content: String): String {
                return OSSUtils.sign("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET", content)
            }
        }, ClientConfiguration().apply { ipWithHeader = java.net.URI(endpoint).authority })
    }

    /**
     * Built on the first call and reused afterwards. Cache files go in the app's individual cache
     * directory and are named by the MD5 of their source URL.
     */
    private fun newProxy(): HttpProxyCacheServer {
        if(proxy == null){
            proxy = HttpProxyCacheServer.Builder(this@App)
                    .cacheDirectory(StorageUtils2.getIndividualCacheDirectory(this@App))
                    .fileNameGenerator(Md5FileNameGenerator())
                    .build()
        }
        return proxy!!
    }

    /**
     * Built once with AppUtil.getCorePoolSize threads and reused for the life of the process.
     */
    private fun newExecutorService(): ExecutorService{
        if(executorService == null){
            val poolSize = AppUtil.getCorePoolSize()
            executorService = Executors.newFixedThreadPool(poolSize)
        }
        return executorService!!
    }

}
