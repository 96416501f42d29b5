/*
 * Handles page titles and the alert() messages a loaded page uses to talk to the native
 * WebViewActivity. onReceivedTitle fills the header text and closes pages whose title reports an
 * error. onJsAlert treats an alert containing "{" as a JSON WebBean command: it updates shared
 * activity state (content view, shop data, isDetail, isRefresh), runs the first matching action in
 * a fixed priority order, and confirms the alert so the page's script resumes. Alerts that are not
 * JSON, or fail to parse, fall through to default handling.
 */
package cn.beldarix.loveapp.base

import android.text.TextUtils
import android.view.View

import cn.beldarix.baseframe.basebean.WebBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.MyWebView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

import org.greenrobot.eventbus.EventBus

/**
 * 重写Chrome处理
 */
class WebViewChromeClient(private val activity: WebViewActivity) : WebChromeClient() {


    /**
     * 动态获取标题
     */
    override fun onReceivedTitle(webView: WebView?, title: String?) {
        // Only a null title falls back to the app name; an empty string is kept as is.
        activity.urlTipText = title ?: activity.getString(R.string.app_name)
        // The header text is overwritten only when the activity has no explicit title of its own.
        if (activity.title.isEmpty()) {
            activity.findViewById<TypeFaceTextView>(R.id.biaoti_text).text = activity.urlTipText
        }
        if (!TextUtils.isEmpty(title)) {
            // Case-sensitive match: "Error" and "error" close the page, but "ERROR" does not.
            if (title!!.contains("Error") || title.contains("error")) {
                activity.showToast("链接地址错误")
                activity.finish()
            }
        }
    }


    /**
     * h5传值到安卓
     */
    override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
    ): Boolean {
        LogUtil.show("==========$message====shopJson===${activity.shopJson}===", "message")
        // A single "{" anywhere is the only test for JSON; plain alerts skip to default handling
        // at the end.
        if (message?.contains("{") == true) {
            //进入此方法则说明是json数据,进行json解析采取对应操作
            val type = object : TypeToken<WebBean>() {}.type
            val bean = try {
                Gson().fromJson<WebBean>(message, type) as WebBean
            } catch (e: JsonParseException) {
                // Malformed JSON is shown as an ordinary alert instead of being acted on.
                return super.onJsAlert(view, url, message, result)
            }
            if (bean.status == "1") {
                //显示内容页面
                activity.showContentView()
            }
            // Stored shop data is re-sent to the page on every JSON alert, whatever its contents.
            if (activity.shopJson.isNotEmpty()) {
                activity.sendShopInfoToJs(activity.shopJson)
            }
            // isDetail and isRefresh are sticky: once a message sets "1", a later "0" cannot clear
            // them.
            if (!activity.isDetail) {
                activity.isDetail = bean.isDetail == "1"
            }
            if (!activity.isRefresh) {
                activity.isRefresh = bean.isRefresh == "1"
            }
            when {
                bean.photo == "1" -> {//图片上传
                    //上传图片
                    activity.clickPhoto()
                    result?.confirm()
                }
                // These four cases only confirm the alert and take no native action here.
                bean.isJumpCustomerService == "1" -> {
                    result?.confirm()
                }
                !bean.userId.isNullOrEmpty() && !bean.nickname.isNullOrEmpty() -> {
                    result?.confirm()
                }
                !bean.userId.isNullOrEmpty() -> {
                    result?.confirm()
                }
                bean.video == "1" -> {
                    result?.confirm()
                }
                !bean.phone.isNullOrEmpty() -> {
                    StringUtil.callPhoneToActivity(activity.mContext, bean.phone)
                    result?.confirm()
                }
                else -> {
                    // Both subtitle blocks drive the same fabiao_text view; when means and subUrl
                    // are both present, the second block runs last and its text, tag and listener
                    // win.
                    if (!bean.subtitle.isNullOrEmpty() && !bean.means.isNullOrEmpty()) {
                        //显示发表文字
                        activity.findViewById<TypeFaceTextView>(R.id.fabiao_text).text = bean.subtitle
                        activity.findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = View.VISIBLE
                        activity.findViewById<TypeFaceTextView>(R.id.fabiao_text).tag = bean.means
                        activity.findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
                            if (FastClickUtil.isFastClick()) {
                                //不处理
                            } else {
                                // The target is read from the view's tag at click time, so it
                                // reflects whichever block set the tag last.
                                val methodBean = activity.findViewById<TypeFaceTextView>(R.id.fabiao_text).tag.toString()
                                activity.requestMethodFromHtml(methodBean)
                            }
                        }
                    }
                    if (!bean.subtitle.isNullOrEmpty() && !bean.subUrl.isNullOrEmpty()) {
                        activity.findViewById<TypeFaceTextView>(R.id.fabiao_text).text = bean.subtitle
                        activity.findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = View.VISIBLE
                        activity.findViewById<TypeFaceTextView>(R.id.fabiao_text).tag = bean.subUrl
                        activity.findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
                            if (FastClickUtil.isFastClick()) {
                                //不处理
                            } else {
                                val methodBean = activity.findViewById<TypeFaceTextView>(R.id.fabiao_text).tag.toString()
                                // Builds the page address from the subUrl path, the user token and
                                // this message's id.
                                val url = activity.getString(
                                        R.string.url_base_format,
                                        methodBean,
                                        activity.mContext.token,
                                        bean.id
                                )
                                WebViewActivity.newInstance(activity.mContext, url, bean.name ?: "")
                            }
                        }
                    }
                    if (!bean.url.isNullOrEmpty()) {//跳转地址
                        // Opens a new page and forwards the bean's shopJson, with an empty string
                        // when it is null.
                        WebViewActivity.newInstance(
                                activity.mContext,
                                activity.getString(
                                        R.string.url_base_format,
                                        bean.url,
                                        activity.mContext.token,
                                        bean.id
                                ),
                                bean.name ?: "",
                                false,
                                "",
                                false,
                                bean.shopJson ?: ""
                        )
                    }
                    if (!bean.message.isNullOrEmpty()) {
                        activity.showToastCenterText(bean.message)
                        if (bean.finish == "1") {
                            // FinishEvent is posted only when the message text contains "成功"; the
                            // page still closes 300 ms later either way.
                            if (bean.message.contains("成功")) {
                                EventBus.getDefault().post(WebViewActivity.FinishEvent())
                            }
                            //关闭页面
                            val myWebView = activity.findViewById<MyWebView>(R.id.web_view)
                            myWebView.postDelayed({
                                activity.finish()
                            }, 300)
                        }
                    }
                    // Confirming releases the page's pending alert() call; the else branch
                    // confirms even when no field matched.
                    result?.confirm()
                }
            }
            // Returning true stops the default alert dialog for every parsed JSON message.
            return true
        }
        return super.onJsAlert(view, url, message, result)
    }
}
