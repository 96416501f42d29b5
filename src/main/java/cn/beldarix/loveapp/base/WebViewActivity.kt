/*
 * Shows a web page inside a Tencent X5 web view and connects it to native features: JavaScript
 * bridges, image and video picking, and uploads to object storage. Launching through newInstance
 * packs every setting into Intent extras. onCreate unpacks them, normalises the URL, shows the
 * loading state and calls initView. initView styles the header, configures the web view and starts
 * the load; onPageFinished then swaps in the content view and releases the network-image block.
 * Results from the image picker and video events from the event bus feed the upload helpers, and
 * FinishEvent closes the screen after a short delay.
 */
package cn.beldarix.loveapp.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.basebean.VideoEventBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.clickSinglePhoto
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.widget.MyWebView
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.R

import com.github.florent37.viewanimator.ViewAnimator
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import kotlinx.android.synthetic.main.activity_web_view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WebViewActivity : BaseActivity() {
    /**
     * Filled with the app name in onCreate and not read again in this class.
     */
    internal var urlTipText = ""
    private var url: String = ""
    private var title: String = ""
    internal var isRefresh: Boolean = false
    internal var shopJson: String = ""
    private var isShowMore: Boolean = false
    internal var isDetail: Boolean = false
    private var isChenjin: Boolean = false
    private var isWhite: Boolean = false
    private var isUrl: Boolean = false
    /**
     * Gates showContentView in onPageFinished; it starts true, so the content view replaces the
     * loading state on every finished page load.
     */
    private var isShowContent: Boolean = true
    private var subtitle: String = ""
    /**
     * Lets onResume tell the resume that follows onCreate apart from later ones, so a reload is
     * never triggered on first display.
     */
    private var isFirstResume: Boolean = true
    /**
     * When set, onDestroy opens MainActivity, so leaving this screen still lands the user on the
     * main screen.
     */
    private var isFromSplash = false

    companion object {
        /**
         * Every parameter becomes an extra of the same key, so onCreate can read all ten values
         * back, and each extra it reads is always present when launched from here.
         */
        fun newInstance(
            mContext: Context,
            url: String,
            title: String = "",
            isChenjin: Boolean = false,
            subtitle: String = "",
            isWhite: Boolean = false,
            shopJson: String = "",
            isShowMore: Boolean = true,
            isUrl: Boolean = false,
            isFromSplash: Boolean = false
        ) {
            mContext.startActivity(
                Intent(mContext, WebViewActivity::class.java)
                    .putExtra("url", url)
                    .putExtra("title", title)
                    .putExtra("isChenjin", isChenjin)
                    .putExtra("isWhite", isWhite)
                    .putExtra("subtitle", subtitle)
                    .putExtra("shopJson", shopJson)
                    .putExtra("isShowMore", isShowMore)
                    .putExtra("isFromSplash", isFromSplash)
                    .putExtra("isUrl", isUrl)
            )
        }
    }

    override fun getEmptyLayout(): View {
        return web_view
    }

    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        urlTipText = getString(R.string.app_name)
        url = intent.getStringExtra("url")
        if (!url.startsWith("http", true)) {
            url = "http://" + url
        }
        title = intent.getStringExtra("title")
        subtitle = intent.getStringExtra("subtitle")
        shopJson = intent.getStringExtra("shopJson")
        isChenjin = intent.getBooleanExtra("isChenjin", false)
        isWhite = intent.getBooleanExtra("isWhite", false)
        isShowMore = intent.getBooleanExtra("isShowMore", false)
        isUrl = intent.getBooleanExtra("isUrl", false)
        isFromSplash = intent.getBooleanExtra("isFromSplash", isFromSplash)
        // showLoading comes before initView, so the loading state is already up when the first
        // page request starts.
        mEmptyLayout?.setWhiteBg(false)
        showLoading()
        initView()
    }

    override fun onResume() {
        super.onResume()
        web_view.onResume()
        // The first resume only clears the flag; later resumes reload the page only when isRefresh
        // is set.
        if (!isFirstResume && isRefresh) {
            web_view.reload()
        }
        if (isFirstResume) isFirstResume = false
    }

    override fun onDestroy() {
        if (isFromSplash) {
            // MainActivity is started before super.onDestroy, while mContext is still usable.
            MainActivity.newInstance(mContext!!)
        }
        super.onDestroy()
        // The web view is destroyed first and then detached from web_view_layout.
        web_view.destroy()
        web_view_layout.removeView(web_view)
    }

    override fun onPause() {
        super.onPause()
    }

    private fun jsString(value: String): String {
        val sb = StringBuilder(value.length + 16)
        for (c in value) {
            when (c) {
                '\\' -> sb.append("\\\\")
                '\'' -> sb.append("\\'")
                '"' -> sb.append("\\\"")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                else -> if (c < ' ' || c == '\u2028' || c == '\u2029' || c == '<' || c == '>' || c == '%') {
                    sb.append("\\u%04x".format(c.toInt()))
                } else {
                    sb.append(c)
                }
            }
        }
        return sb.toString()
    }

    /**
     * Every bridge call below posts to the UI thread, because the web view must be driven from
     * there and callers may arrive on other threads.
     */
    fun sendInfoToJs(str: String) {
        mContext!!.runOnUiThread {
            // A "javascript:" URL runs the call and discards its return value.
            web_view.loadUrl("javascript:getInfoFromAndroid('${jsString(str)}')")
        }
    }

    fun sendShopInfoToJs(shopInfo: String) {
        mContext!!.runOnUiThread {
            web_view.loadUrl("javascript:getJson('${jsString(shopInfo)}')")
        }
    }

    fun sendVideoToJs(str: String, str2: String) {
        mContext!!.runOnUiThread {
            web_view.loadUrl("javascript:getVideoFromAndroid('${jsString(str)}','${jsString(str2)}')")
        }
    }

    fun sendFamilyToJs(no: String, token: String) {
        mContext!!.runOnUiThread {
            // Unlike the loadUrl bridges, evaluateJavascript hands the script's return value to
            // FamilyValueCallback.
            web_view.evaluateJavascript("javascript:getFamilyInfoFromAndroid('${jsString(no)}','${jsString(token)}')", FamilyValueCallback())
        }
    }

    fun requestMethodFromHtml() {
        mContext!!.runOnUiThread {
            web_view.loadUrl("javascript:setCodeFromAndroid()")
        }
    }

    /**
     * The caller passes the raw call expression, such as "f(1)"; it is not escaped, so its quoting
     * must already be valid JavaScript.
     */
    fun requestMethodFromHtml(method: String) {
        LogUtil.show("===========method====", "message")
        mContext!!.runOnUiThread {
            web_view.loadUrl("javascript:$method")
        }
    }

    /**
     * Runs on the main thread. When the event has no thumbnail, one is taken from the video file
     * and stored back on the event before the upload starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoEventBean) {
        if (event.thumbPath == null || event.thumbPath.isEmpty()) {
            val videoInfo = AppUtil.getVideoInfo(mContext!!, event.path)
            event.thumbPath = videoInfo.thumbPath
        }
        // Only the thumbnail goes to uploadVideo as the image; the video path travels inside
        // UploadVideoProgressCallback.
        uploadVideo(event.thumbPath, event.path)
    }

    /**
     * Marker event with no data; receiving it closes this screen.
     */
    class FinishEvent

    /**
     * Hides view_temp2 and moves the header down by the status bar height, so the header is not
     * drawn under a transparent status bar.
     */
    private fun setChenjin() {
        view_temp2.visibility = View.GONE
        // Below API 19 the margin is 0.
        val h = if (android.os.Build.VERSION.SDK_INT >= 19) AppUtil.getStatusBar(mContext!!) else 0
        val params = header_layout.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(0, h, 0, 0)
        header_layout.layoutParams = params
        immersionBar
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .fitsSystemWindows(false)
            .navigationBarColor(R.color.black)
            .init()
    }

    /**
     * The 300 ms delay goes through the web view's message queue, so finish runs on the UI thread
     * after that pause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FinishEvent) {
        web_view.postDelayed({
            finish()
        }, 300)
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun initView() {
        // Built before the touch listener below uses it; gestureDetector is lateinit and would
        // throw if touched first.
        gestureDetector = GestureDetector(mContext!!, MyGestureListener())
        if (subtitle.isNotEmpty()) {
            fabiao_text.visibility = View.VISIBLE
            fabiao_text.text = subtitle
            fabiao_text.setOnClickListener(WebViewFastClickListener)
        }
        // The button opens the current URL in an external viewer. FastClickUtil filters repeated
        // taps, and a failed launch only shows a toast.
        if (isShowMore) {
            more_img.visibility = View.VISIBLE
            more_img.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!FastClickUtil.isFastClick()) {
                        try {
                            val intent = Intent()
                            intent.action = "android.intent.action.VIEW"
                            val content_url = Uri.parse(url)
                            intent.data = content_url
                            startActivity(intent)
                            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showToast(this@WebViewActivity, "链接地址错误")
                        }

                    }
                }
            })
        }

        // Recolours the back icon, texts and header background and hides the title line.
        if (isWhite) {
            back_img_layout.setImageResource(R.drawable.ic_back_white)
            fabiao_text.setTextColor(resources.getColor(R.color.white))
            biaoti_text.setTextColor(resources.getColor(R.color.white))
            header_layout.setBackgroundColor(resources.getColor(R.color.transparent))
            view_line_title_line.visibility = View.GONE
        }
        biaoti_text.text = title
        web_view.setOnScrollChangeListener(object : MyWebView.OnScrollChangeListener {
            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                LogUtil.show("=====onScrollChanged=====${l}=======${t}===========${oldl}============${oldt}", "webview")
            }

            override fun onPageEnd(l: Int, t: Int, oldl: Int, oldt: Int) {
                LogUtil.show("=====onPageEnd=====${l}=======${t}===========${oldl}============${oldt}", "webview")
            }

            // With isChenjin, each call shifts the header views up by the scroll offset with zero
            // duration, so they follow the page. Example: t = 40 sets translationY to -40.
            override fun onPageTop(l: Int, t: Int, oldl: Int, oldt: Int) {
                LogUtil.show("==onPageTop========${l}=======${t}===========${oldl}============${oldt}", "webview")
                if (isChenjin) {
                    ViewAnimator
                        .animate(biaoti_text)
                        .translationY(biaoti_text.translationY, -t.toFloat())
                        .interpolator(LinearInterpolator())
                        .duration(0)
                        .start()
                    ViewAnimator
                        .animate(more_img)
                        .translationY(more_img.translationY, -t.toFloat())
                        .interpolator(LinearInterpolator())
                        .duration(0)
                        .start()
                    ViewAnimator
                        .animate(fabiao_text)
                        .translationY(fabiao_text.translationY, -t.toFloat())
                        .interpolator(LinearInterpolator())
                        .duration(0)
                        .start()
                }
            }
        })
        if (isChenjin) {
            setChenjin()
        }
        // History, cache and form data are cleared and caching is turned off, so each visit
        // fetches the page fresh.
        web_view.clearHistory()
        web_view.clearCache(true)
        web_view.clearFormData()
        val settings = web_view.settings
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        // Images stay blocked until onPageFinished lifts the block, so text and layout load first.
        settings.blockNetworkImage = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        // Returning false means the gesture detector only watches; the web view still handles
        // every touch itself.
        web_view.setOnTouchListener { v, event ->
            gestureDetector.onTouchEvent(event)
            false
        }
        web_view.webChromeClient = WebViewChromeClient(this)
        web_view.webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(webView: WebView?, url: String?): WebResourceResponse? {
                return super.shouldInterceptRequest(webView, url)
            }

            override fun shouldInterceptRequest(webView: WebView?, webResourceRequest: WebResourceRequest?): WebResourceResponse? {
                return super.shouldInterceptRequest(webView, webResourceRequest)
            }

            override fun shouldInterceptRequest(webView: WebView?, webResourceRequest: WebResourceRequest?, bundle: Bundle?): WebResourceResponse? {
                return super.shouldInterceptRequest(webView, webResourceRequest, bundle)
            }

            override fun onPageFinished(webView: WebView?, url: String?) {
                if (isShowContent) showContentView()
                settings.blockNetworkImage = false
            }

            override fun doUpdateVisitedHistory(webView: WebView?, s: String?, b: Boolean) {
                super.doUpdateVisitedHistory(webView, s, b)
            }

            // Below Android O, navigation is loaded in this same web view and reported as handled.
            // From O on, the decision goes to the default client.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view?.loadUrl(url)
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Any certificate error cancels that load, so such pages never show.
                handler?.cancel()
            }
        }
        if (!TextUtils.isEmpty(url)) web_view.loadUrl(url)
    }

    /**
     * Walks back through web history first and leaves the screen only when no earlier page
     * remains.
     */
    override fun onBackPressed() {
        LogUtil.show("==web_view.canGoBack():${web_view.canGoBack()}========", "webview")
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Only when isDetail is set does a tap on a hit-test result of type 5 or 8 pass its URL and
     * the tap's screen position to clickSinglePhoto. Returning false keeps the tap from being
     * consumed.
     */
    private inner class MyGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if (isDetail) {
                val hitTestResult: WebView.HitTestResult = web_view.hitTestResult
                if (hitTestResult.type == 5 || hitTestResult.type == 8) {
                    val url = hitTestResult.extra
                    if (!TextUtils.isEmpty(url)) {
                        clickSinglePhoto(mContext!!, url!!, e.rawX.toInt(), e.rawY.toInt())
                    }
                }
            }
            return false
        }
    }

    @SuppressLint("InflateParams")
    internal fun clickPhoto() {
        // ImagePicker is a shared singleton, so these options also hold for any later use of it in
        // the app.
        val instance = ImagePicker.getInstance()
        instance.isCrop = false
        instance.isMultiMode = false
        instance.isShowCamera = true
        //打开图片选择器
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        // Request code 100 pairs this picker with the first branch of onActivityResult.
        startActivityForResult(intent, 100)
        //设置打开和关闭过度动画
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ImagePicker reports with its own result code rather than RESULT_OK, so that branch is
        // chosen by resultCode first and then by request code 100.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == 100) {
                // Single mode is set in clickPhoto, so only the first item is used and stored in
                // imageUrl before the upload.
                val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                imageUrl = images[0].path
                uploadUrl(imageUrl)
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList.isNotEmpty()) {
                val media = selectList[0]
                media.path
            }
        }

    }

    private var imageUrl = ""
    private lateinit var gestureDetector: GestureDetector

    //图片上传
    private fun uploadUrl(imageUrl: String) {
        // The loading indicator is shown before the upload begins; UploadUrlProgressCallback
        // receives the upload's progress and outcome.
        setLoading(true, false)
        val uploadUrlProgressCallback = UploadUrlProgressCallback(this)
        app().oss().upload(imageUrl, Constant.DIR_IMG, uploadUrlProgressCallback)
    }

    private fun uploadVideo(imageUrl: String, videoUrl: String) {
        setLoading(true, false)
        val uploadUrlProgressCallback = UploadVideoProgressCallback(this, videoUrl)
        // The thumbnail goes to the image directory like a normal picture.
        app().oss().upload(imageUrl, Constant.DIR_IMG, uploadUrlProgressCallback)
    }

    private fun initPictureSelector(view: View) {
        // The gallery opens only after both storage permissions are granted. Either kind of denial
        // shows the same settings dialog instead.
        StringUtil.requestPermissions(mContext!!, object : BasePermission {
            override fun grantPermission(name: String) {
                // Get selected images from external
                PictureSelector.create(mContext!!)
                    .openGallery(PictureMimeType.ofAll())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_QQ_style)
                    .maxSelectNum(1)
                    .previewImage(true)
                    .previewVideo(true)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isCamera(false)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .compress(true)
                    .synOrAsy(true)//同步true或异步false 压缩
                    .minimumCompressSize(100)
                    .forResult(188)
            }

            override fun deniedAskPermission(name: String) {
                mContext!!.showPermissionDialog("需要访问 \"外部存储器\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

            override fun deniedNoAskPermission(name: String) {
                mContext!!.showPermissionDialog("需要访问 \"外部存储器\", 请到 \"应用信息 -> 权限\" 中设置！")
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }
}
