/*
 * Shows one page in a web view, driven by Intent extras for the address, the header title and an
 * ad flag. onCreate reads the extras before initView, which sets up the view, hooks its clients
 * and loads the address. The page reports back through its title and its JavaScript alerts: some
 * alert texts close the activity with toasts, and other alerts close it with result -1. When the
 * ad flag is set, leaving the screen in any way opens FrameMainActivity instead.
 */
package cn.beldarix.baseframe.util

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout

import cn.beldarix.baseframe.FrameMainActivity
import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.widget.MyWebView
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class FrameWebViewActivity : BaseActivity() {
    private var isAd=false
    private var url:String=""
    private var title:String=""
    override fun getEmptyLayout(): View {
        return findViewById(R.id.web_view)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(intent.hasExtra(KEY_URL)) {
            url = intent.getStringExtra(KEY_URL)
        }
        if(intent.hasExtra(KEY_TITLE)) {
            title = intent.getStringExtra(KEY_TITLE)
        }
        if(intent.hasExtra(KEY_AD)) {
            isAd = intent.getBooleanExtra(KEY_AD,false)
        }
        // The loading state lasts until onPageFinished calls showContentView.
        showLoading()
        initView()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MyWebView>(R.id.web_view).onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MyWebView>(R.id.web_view).destroy()
    }

    override fun onPause(){
        super.onPause()
        // Pause also happens when the app goes to the background or another activity covers this
        // one, so any of these ends the ad page.
        if (isAd) {
            startActivity(Intent(this, FrameMainActivity::class.java))
            finish()
            overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun initView() {
        //header_layout biaoti_text
        findViewById<RelativeLayout>(R.id.header_layout).findViewById<TypeFaceTextView>(R.id.biaoti_text).text=title
        // With no title, the more button is shown. It hands the address to whatever app handles
        // ACTION_VIEW and closes this screen; an address that fails to start shows an error toast.
        if(TextUtils.isEmpty(title)) {
            findViewById<ImageButton>(R.id.more_img).visibility = View.VISIBLE
            findViewById<ImageButton>(R.id.more_img).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    try {
                        val uri = Uri.parse(url)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                        finish()
                        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                    } catch (e: Exception) {
                        showToast(this@FrameWebViewActivity, "链接地址错误")
                    }
                }
            })
        }
        // History, cache and form data are cleared and LOAD_NO_CACHE is set, so every open fetches
        // the page afresh.
        findViewById<MyWebView>(R.id.web_view).clearHistory()
        findViewById<MyWebView>(R.id.web_view).clearCache(true)
        findViewById<MyWebView>(R.id.web_view).clearFormData()
        val webSettings = findViewById<MyWebView>(R.id.web_view).settings
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.domStorageEnabled=true
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE;
        findViewById<MyWebView>(R.id.web_view).webChromeClient = object : WebChromeClient() {
            // A page title containing "Error" or "error" counts as a failed load: a toast is shown
            // and the screen closes.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (TextUtils.isEmpty(title))
                    return
                if (title!!.contains("Error") || title.contains("error")) {
                    showToast(this@FrameWebViewActivity, "链接地址错误")
                    finish()
                }
            }

            // Every alert is confirmed and returns true, so no native dialog appears. The message
            // text is checked in order: "申诉内容" only shows a prompt toast and stays, "成功" shows a
            // centered toast and closes, and "取消" closes.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                if (message!=null) {
                    LogUtil.show("-========" + message,"message")
                    if (message!!.contains("申诉内容")) {
                        showToast(this@FrameWebViewActivity, "请填写申诉内容")
                        result?.confirm()
                        return true
                    }else if (message!!.contains("成功")) {
                        showToastCenter(this@FrameWebViewActivity, "提交成功")
                        finish()
                        result?.confirm()
                        return true
                    }else if (message!!.contains("取消")) {
                        finish()
                        result?.confirm()
                        return true
                    }
                }
                // Any other message, or none, ends loading and closes with result -1, which is
                // Activity.RESULT_OK.
                LogUtil.show("-========messagenull","message")
                setLoading(false)
                setResult(-1)
                finish()
                result?.confirm()
                return true
            }
        }
        findViewById<MyWebView>(R.id.web_view).webViewClient = object : WebViewClient() {

            override fun onPageFinished(webView: WebView?, s: String) {
                showContentView()
            }

            override fun doUpdateVisitedHistory(webView: WebView?, s: String?, b: Boolean) {
                super.doUpdateVisitedHistory(webView, s, b)
            }

            override fun shouldOverrideUrlLoading(webView: WebView?, s: String): Boolean {
                // Below API 26, each navigation is loaded into this same view and reported as
                // handled; from API 26 on, the default handling applies.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    webView?.loadUrl(s);
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, s)
            }

            // Cancelling refuses the page, so an address with a certificate error does not load.
            override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
                sslErrorHandler?.cancel()
            }
        }
        // With an empty address nothing loads, so onPageFinished and showContentView are never
        // reached.
        if (!TextUtils.isEmpty(url)) {
            findViewById<MyWebView>(R.id.web_view).loadUrl(url)
        }
    }

    /**
     * Back steps through the page history first and leaves the activity only once there is none.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<MyWebView>(R.id.web_view).canGoBack()) {
            findViewById<MyWebView>(R.id.web_view).goBack()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * These are the Intent extra keys read in onCreate: KEY_URL and KEY_TITLE are strings, and
     * KEY_AD is a boolean that defaults to false.
     */
    companion object {
        val KEY_URL="keyurl"
        val KEY_TITLE="keytitle"
        val KEY_AD="keyad"
    }
}
