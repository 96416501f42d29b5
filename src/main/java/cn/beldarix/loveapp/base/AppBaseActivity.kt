/*
 * Provides an abstract activity that supplies the app's shared behaviour for follow, like and
 * collect actions, third-party login and login checks. Each social action first flips the view's
 * selected state and posts an AdapterRefreshEvent on the default EventBus, so other lists can
 * mirror the change. Like and collect then call the server through HttpClient, add the
 * subscription to mContext.addSub(), and on the main thread either confirm the state from the
 * server result or roll it back on error. Login results are saved through LoginUtil before
 * navigating, and both login checks require a non-empty token and userPhone.
 */
package cn.beldarix.loveapp.base

import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.LoginInfoBean
import cn.beldarix.baseframe.basebean.ResultBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MyTagHandler
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.expandtextview.ClickableImageSpan
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.module.guide.BindPhoneActivity
import cn.beldarix.loveapp.module.guide.PhoneCodeActivity
import cn.beldarix.loveapp.util.LoginUtil

import org.greenrobot.eventbus.EventBus

import rx.android.schedulers.AndroidSchedulers

/**
 * Describe: APP BaseActivity
 */
abstract class AppBaseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * 自定义 TextView Html
     *
     * @param context     Activity
     * @param answerString html
     * @param content_text
     */
    fun setTextLinkOpenByWebView(context: BaseActivity,
                                 answerString: String, content_text: TextView): SpannableStringBuilder {
        // An empty answerString skips parsing and falls through to the final return, which gives
        // an empty builder.
        if (!TextUtils.isEmpty(answerString)) {
            // Without LinkMovementMethod the ClickableSpans added below would not react to taps.
            content_text.movementMethod = LinkMovementMethod.getInstance()
            val htmlString1 = Html.fromHtml(answerString, AppBaseActivitySetTextLinkOpenByWebViewHtmlStringClosure(context,
                    content_text, context, content_text), MyTagHandler(context, content_text))
            // Only a SpannableStringBuilder result has its links rewritten; any other Spanned type
            // falls through and returns the raw HTML string as plain text, markup included.
            if (htmlString1 is SpannableStringBuilder) {
                val objs = htmlString1.getSpans(0, htmlString1.length,
                        URLSpan::class.java)
                if (objs != null && objs.isNotEmpty()) {
                    for (obj in objs) {
                        // Start and end are read before removeSpan, because a removed span no
                        // longer has a position to look up.
                        val start = htmlString1.getSpanStart(obj)
                        val end = htmlString1.getSpanEnd(obj)
                        if (obj is URLSpan) {
                            val url = obj.url
                            htmlString1.removeSpan(obj)
                            // The ClickableSpan covers exactly the old URLSpan range, so the same
                            // characters stay clickable but open in-app instead of through the
                            // system handler.
                            htmlString1.setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    LogUtil.show(url, "url")
                                    // url is captured per loop pass, so each span opens its own
                                    // link in WebViewActivity.
                                    WebViewActivity.newInstance(context,url!!)
                                }
                            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }

                    }
                }
                // The builder is returned and not assigned to content_text, so the caller must set
                // it as the text.
                return htmlString1
            }
        }
        return SpannableStringBuilder(answerString)
    }

    override fun startLoginFragment(isFinishAll: Boolean, isToken: Boolean, tipMessage: String) {
        // Stored login info is cleared first, so any later isLogin call fails until the user logs
        // in again.
        LoginUtil.clearLoginInfo(mContext)
        val appManager = AppManager
        // The login screen opens only when PhoneCodeActivity is not already in the foreground, so
        // repeated expiry callbacks do not stack login screens; the fixed expiry message is always
        // shown.
        val noLogin = !appManager.isForeground(mContext, PhoneCodeActivity::class.java.name)
        if(noLogin){
            PhoneCodeActivity.newInstance(mContext,3, "手机号登录注册", true, false, false,false,true,true,"登录失效，请重新登录")
        }
    }

    override fun shareResult() {}

    /**
     * 请求关注
     *
     * @param textView textView
     */
    override fun requestCare(objectId: Int, textView: TextView, eventType: String) {
        // Follow is only local here: no request is sent, and the flipped selection decides both
        // the label and the posted result (1 when now selected, 0 otherwise).
        if (mContext.isLogin()) {
            textView.isSelected = !textView.isSelected
            if (textView.isSelected) {//已经关注
                textView.text = "已关注"
            } else {//未关注
                textView.text = "关注TA"
            }
            // The new label text travels in the event's no field, so listeners can copy it without
            // reading the view.
            pushAdapterRefreshEvent(eventType, 2, objectId, textView.text.toString(), if(textView.isSelected) 1 else 0)
        }
    }

    /**
     * 请求关注
     *
     * @param view view
     */
    override fun requestCare(objectId: Int, view: View, eventType: String) {
        if (mContext.isLogin()) {
            view.isSelected = !view.isSelected
            // Same toggle as the TextView variant, but with no label, so no is sent as an empty
            // string.
            pushAdapterRefreshEvent(eventType, 2, objectId, "", if(view.isSelected) 1 else 0)
        }
    }

    /**
     * 发送刷新事件
     *
     * @param eventType eventType
     * @param operateType 操作类型
     * @param objectId objectId
     */
    fun pushAdapterRefreshEvent(eventType: String, operateType: Int, objectId: Int, no: String, result: Int) {
        // In this class operateType 1 comes from likes, 2 from follows, 5 from collects, and 6
        // carries the full like result.
        val event = AdapterRefreshEvent()
        event.eventType = eventType
        event.operateType = operateType
        event.operateId = objectId
        // Writes into the ResultBean that the new event already holds rather than creating one.
        event.resultBean.no = no
        event.resultBean.result = result
        EventBus.getDefault().post(event)
    }

    /**
     * 请求点赞
     *
     * @param objectType   点赞objectType
     * @param objectId     点赞对象id
     * @param textView     点赞view
     * @param eventType    刷新数据
     * @param textViewTip  点赞提示
     * @param textViewTipLayout  layout
     */
    override fun requestLike(objectType: Int, objectId: Int,
                             textView: TextView,
                             eventType: String,
                             textViewTip: TextView?, textViewTipLayout: View?) {
        if (mContext.isLogin()) {
            textView.isEnabled = false
            textView.isSelected = !textView.isSelected
            // Snapshot of the text before the request; error restores it so a failed like shows
            // the old count again.
            val likeNum = textView.text.toString()
            // A failure while posting the early event is only printed, so the request below still
            // goes out.
            try {
                pushAdapterRefreshEvent(eventType, 1, objectId, textView.text.toString(), if(textView.isSelected) 1 else 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            mContext.addSub().add(HttpClient.create().likeContent(objectId, objectType)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<ResultBean>(mContext, this@AppBaseActivity) {
                        override fun next(bean: BaseResponse<ResultBean>) {
                            textView.isEnabled = true
                            val data = bean.data
                            if (data != null) {
                                // The server result overrides the early flip. For example, a tap
                                // on an unliked item selects it, but if the server answers result
                                // 0 the view is unselected and a second event corrects listeners.
                                if (data.result != 0) {
                                    textView.isSelected = true
                                } else {
                                    textView.isSelected = false
                                }
                                pushAdapterRefreshEvent(eventType, 1, objectId, textView.text.toString(), if(textView.isSelected) 1 else 0)
                                if (textViewTip != null && textViewTipLayout != null) {
                                    // With an empty liker list the tip row is hidden; otherwise it
                                    // is rebuilt from the list.
                                    if (data.list.isEmpty()) {
                                        textViewTipLayout.visibility = View.GONE
                                    } else {
                                        textViewTipLayout.visibility = View.VISIBLE
                                        val drawable = resources
                                                .getDrawable(R.drawable.zan_2)
                                        // Bounds must be set explicitly, or the drawable has zero
                                        // size inside the span.
                                        drawable.setBounds(0, 0, drawable.intrinsicWidth,
                                                drawable.intrinsicHeight)
                                        val listName = ArrayList<String>()
                                        val listId = ArrayList<Int>()
                                        var names = ""
                                        // Nicknames are joined with commas, so likers "A" then "B"
                                        // give "A,B". listName and listId are filled in the same
                                        // order, so index i of each refers to the same liker.
                                        for (likeBean in data.list) {
                                            if (names.isEmpty()) {
                                                names = likeBean.nickname
                                            } else {
                                                names = names + "," + likeBean.nickname
                                            }
                                            listName.add(likeBean.nickname)
                                            listId.add(likeBean.id)
                                        }
                                        val keywords = listName.toTypedArray<String>()
                                        val keywordsId = listId.toTypedArray<Int>()
                                        // The leading space is a one-character slot that the image
                                        // span at range 0 to 1 draws over, placing the icon before
                                        // the names.
                                        val likeSpan = SpannableString(" " + resources.getString(R.string.empty_text) + names)
                                        likeSpan.setSpan(ClickableImageSpan(drawable),
                                                0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                        textViewTip.text = AppUtil.putStrMultiLike(textViewTip, mContext,
                                                keywords, keywordsId, likeSpan,
                                                eventType,R.color.black, true)
                                    }
                                    // This second event carries the whole ResultBean with
                                    // operateType 6. It is posted whenever data is non-null, even
                                    // when the tip views are null.
                                    val event = AdapterRefreshEvent()
                                    event.eventType = eventType
                                    event.operateType = 6
                                    event.operateId = objectId
                                    event.resultBean = data
                                    EventBus.getDefault().post(event)
                                }
                            }
                        }

                        // The rollback re-enables the view, undoes the flip, restores the saved
                        // text and posts the restored state, so listeners that followed the early
                        // event are reverted.
                        override fun error(errorInfo: String?) {
                            textView.isEnabled = true
                            textView.isSelected = !textView.isSelected
                            textView.text = likeNum
                            pushAdapterRefreshEvent(eventType, 1, objectId, textView.text.toString(), if(textView.isSelected) 1 else 0)
                        }
                    }))
        }
    }

    /**
     * 请求收藏
     * @param objectType objectType
     * @param objectId objectId
     * @param textView view
     * @param entryType entryType
     */
    override fun requestCollect(objectType: Int, objectId: Int, textView: TextView?, eventType: String,
                                entryType: Int?) {
        if (mContext.isLogin()) {
            // Stays empty when no view is given, since there is nothing to restore.
            var collectNum = ""
            // With a null textView there is no early flip and no early event; only the request is
            // sent.
            if (textView != null) {
                textView.isEnabled = false
                textView.isSelected = !textView.isSelected
                collectNum = textView.text.toString()
                try {
                    pushAdapterRefreshEvent(eventType, 5, objectId, textView.text.toString(),  if(textView.isSelected) 1 else 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            mContext.addSub().add(HttpClient.create().collectContent(objectId, objectType, entryType)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<ResultBean>(mContext, this@AppBaseActivity) {
                        override fun next(bean: BaseResponse<ResultBean>) {
                            if (textView != null) {
                                textView.isEnabled = true
                                val data = bean.data
                                if (data != null) {
                                    // As with likes, the server result decides the final selected
                                    // state.
                                    if (data.result != 0) {
                                        textView.isSelected = true
                                    } else {
                                        textView.isSelected = false
                                    }
                                    pushAdapterRefreshEvent(eventType, 5, objectId, textView.text.toString(), if(textView.isSelected) 1 else 0)
                                }
                            }else{
                                // Without a view, only a bare event is posted: operateType 5, with
                                // no eventType or id set.
                                val event = AdapterRefreshEvent()
                                event.operateType = 5
                                EventBus.getDefault().post(event)
                            }
                        }

                        override fun error(errorInfo: String?) {
                            // Rollback only happens when a view exists; without one a failure
                            // changes nothing here.
                            if (textView != null) {
                                textView.isEnabled = true
                                textView.isSelected = !textView.isSelected
                                textView.text = collectNum
                                pushAdapterRefreshEvent(eventType, 5, objectId, textView.text.toString(), if(textView.isSelected) 1 else 0)

                            }

                        }
                    }))
        }
    }

    /**
     * 请求qq登录
     * @param platformAccount platformAccount
     * @param name name
     * @param url url
     */
    override fun requestQQLogin(platformAccount: String, name: String, url: String) {
        // The keyboard is hidden before the request starts.
        AppUtil.hideInput(this)
        mContext.addSub().add(HttpClient.create().qqLogin(platformAccount, name, url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this@AppBaseActivity) {
                    override fun next(bean: BaseResponse<LoginInfoBean>) {
                        // The loading state is cleared before the result is checked, so it also
                        // ends when data is null.
                        setLoading(false)
                        val data = bean.data
                        if (data != null) {
                            // Login info is saved before navigation, so the next screen already
                            // sees the token.
                            LoginUtil.setLoginInfo(mContext, data)
                            // An account without a phone number is sent to BindPhoneActivity; one
                            // with a phone goes to MainActivity.
                            if (data.phone.isNullOrEmpty()) {
                                BindPhoneActivity.newInstance(mContext)
                            } else {
                                MainActivity.newInstance(mContext)
                            }
                        }
                    }
                }))
    }

    /**
     * 判断是否登录 如果没有登录，则去登录
     */
    override fun isNoLoginToLogin(): Boolean {
        // The token is logged only as empty or a mask, while the phone is logged as it is.
        LogUtil.show("==token===${if (TextUtils.isEmpty(token)) "" else "***"}=====phone==${userPhone}=======","login")
        // Returns true only when both token and userPhone are non-empty; otherwise it opens
        // PhoneCodeActivity and returns false, so callers continue only on true.
        if (!TextUtils.isEmpty(token)&&!TextUtils.isEmpty(userPhone)) {
            return true
        }else{
            PhoneCodeActivity.newInstance(mContext)
        }
        return false
    }

    /**
     * 请求微信登录
     * @param platformAccount platformAccount
     * @param name name
     * @param url url
     */
    override fun requestThirdLogin(platformAccount: String, name: String, url: String) {
        AppUtil.hideInput(this)
        LogUtil.show("======$platformAccount===========$name===$url======","weixin")
        // The avatar URL passes through StringUtil.getWxHeaderUrl before it is sent. Both the raw
        // and the converted values are logged for comparison.
        val headerUrl = StringUtil.getWxHeaderUrl(url)
        LogUtil.show("======$platformAccount===========$name===$headerUrl======","weixin")
        mContext.addSub().add(HttpClient.create().weixinLogin(platformAccount, name, headerUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this@AppBaseActivity) {
                    override fun next(bean: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        val data = bean.data
                        if (data != null) {
                            LoginUtil.setLoginInfo(mContext, data)
                            // Same routing as QQ login: an empty phone leads to phone binding,
                            // otherwise to the main screen.
                            if (data.phone.isNullOrEmpty()) {
                                BindPhoneActivity.newInstance(mContext)
                            } else {
                                MainActivity.newInstance(mContext)
                            }
                        }
                    }
                }))
    }

    /**
     * 判断是否登录
     * @return 是否登录
     */
    override fun isLogin(): Boolean {
        LogUtil.show("==token===${if (TextUtils.isEmpty(token)) "" else "***"}=====phone==${userPhone}=======","login")
        // Same test as isNoLoginToLogin, but on failure it only shows a toast and does not
        // navigate. The follow, like and collect methods use this check through mContext.isLogin()
        // as their guard.
        if (!TextUtils.isEmpty(token)&&!TextUtils.isEmpty(userPhone)) {
            return true
        }
        mContext.showToast("请先登录")
        return false
    }

}
