/*
 * Keeps the signed-in state in shared preferences and in the push and IM services, and turns web
 * addresses in text into tappable links. setLoginInfo stores the account fields, tags the device
 * in JPush with the user id, then starts the IM login. clearLoginInfo reverses this: it reads the
 * stored id for the JPush removal, blanks every stored field, then logs out of IM and detaches its
 * listeners. putUrlClick is separate: it scans text with a pattern and returns a copy whose
 * matches open the in-app web view.
 */
package cn.beldarix.loveapp.util

import android.content.Context
import android.support.annotation.ColorRes
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.LoginInfoBean
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.LongClickAbleLinkMovementMethod
import cn.beldarix.baseframe.util.getId
import cn.beldarix.baseframe.util.setAppNo
import cn.beldarix.baseframe.util.setBgUrl
import cn.beldarix.baseframe.util.setHasBaseInfo
import cn.beldarix.baseframe.util.setId
import cn.beldarix.baseframe.util.setName
import cn.beldarix.baseframe.util.setPhone
import cn.beldarix.baseframe.util.setToken
import cn.beldarix.baseframe.util.setUrl
import cn.beldarix.baseframe.util.setVipStatus
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.widget.MyUrlSpan
import cn.beldarix.loveapp.base.WebViewActivity
import cn.beldarix.loveapp.module.chat.IMListener
import cn.beldarix.loveapp.module.chat.MessageEvent
import cn.jpush.android.api.JPushInterface
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import org.greenrobot.eventbus.EventBus
import java.util.regex.Pattern

object LoginUtil {

    //初始化登录信息
    fun setLoginInfo(mContext: BaseActivity, info: LoginInfoBean) {
        val sp = App.instance().sharedPreferences()
        // A null token or phone is stored as an empty string, the same value clearLoginInfo writes
        // on logout.
        sp.setToken(info.token ?: "")
        sp.setId(info.userId)
        sp.setPhone(info.phone ?: "")
        sp.setHasBaseInfo(info.isHasBaseInfo)

        // The user id serves both as the JPush request sequence number and, as text, as the alias,
        // so pushes can target this account.
        JPushInterface.setAlias(App.instance(), info.userId, info.userId.toString())

        // IM login runs last, after the preferences hold the new account, and does nothing unless
        // the activity reports isLoginOnly.
        loginIM(mContext)
    }

    //初始化登出的所有数据和操作
    fun clearLoginInfo(mContext: Context) {

        val sp = App.instance().sharedPreferences()

        // Must run before setId(0) below, because it reads the stored id as the sequence number of
        // the alias removal.
        JPushInterface.deleteAlias(App.instance(), sp.getId())

        sp.setToken("")
        sp.setId(0)
        sp.setPhone("")
        sp.setHasBaseInfo(0)
        sp.setUrl("")
        sp.setBgUrl("")
        sp.setAppNo("")
        sp.setName("")
        sp.setVipStatus(0)

        clearIMLogin(mContext)
    }

    //给textview增加正则链接，输入文字，string为链接，输出可以点击的+可长按的span
    fun putUrlClick(textView: TextView, context: Context, strtext: CharSequence, @ColorRes color: Int): SpannableString {
        val style = SpannableString(strtext)
        try {
            val pattern = Pattern.compile(
                    "((https|http)://)?(([0-9]{1,3}\\.){3}[0-9]{1,3}" +
                            "|([0-9a-z_!~*'()-]+\\.)*([0-9a-z][0-9a-z-]{0,61})?[0-9a-z]\\.[a-z]{1,10})(:[0-9]{1,4})?((/?)|(/[0-9a-z_!~*'().;?:@&=+$,%#-]+)+/?)",
                    Pattern.CASE_INSENSITIVE)
            val matcher = pattern.matcher(style)
            while (matcher.find()) {
                // The movement method is set only when at least one match exists, so text without
                // links keeps the view's default behaviour; without it the spans would not react
                // to touch.
                textView.movementMethod = LongClickAbleLinkMovementMethod.getInstance()
                val start = matcher.start()
                val end = matcher.end()
                // start and end index strtext as well as style, because style is a copy of that
                // text, so the page opened is exactly the matched substring.
                style.setSpan(object : MyUrlSpan(context.resources.getColor(color)) {
                    override fun onClick(widget: View) {
                        LogUtil.show("正则链接${strtext.subSequence(start, end)}", "url")
                        //进入app内链接
                        WebViewActivity.newInstance(context, "${strtext.subSequence(start, end)}", "", false, "", false, "", true, true)
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                style.setSpan(ForegroundColorSpan(context.resources.getColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return style
    }

    //退出IM
    private fun clearIMLogin(mContext: Context) {
        // Passing true to logout also asks the server to unbind the device; the result is only
        // logged, and the listener removal below runs without waiting for it.
        EMClient.getInstance().logout(true, object : EMCallBack {

            override fun onSuccess() {
                LogUtil.show("==logout==onSuccess==", "环信")
            }

            override fun onProgress(p0: Int, p1: String?) {
            }

            override fun onError(p0: Int, p1: String?) {
                LogUtil.show("==logout==onError==p1:$p1====p0:$p0", "环信")
            }
        })

        // Removal only takes effect if these getters hand back the very listener objects that were
        // registered.
        EMClient.getInstance().removeConnectionListener(IMListener.getConnectionListener(mContext.applicationContext))
        EMClient.getInstance().chatManager().removeMessageListener(IMListener.getMsgListener(mContext.applicationContext))
        EMClient.getInstance().contactManager().removeContactListener(IMListener.getFriendListener(mContext.applicationContext))
        EMClient.getInstance().groupManager().removeGroupChangeListener(IMListener.getGroupChangeListener(mContext.applicationContext))
    }

    //登录IM
    private fun loginIM(mContext: BaseActivity) {
        if (mContext.isLoginOnly) {
            // The IM account name is the activity's user id as text.
            EMClient.getInstance().login(mContext.userID.toString(), "<im-password>", object : EMCallBack {

                // Groups and conversations are loaded into memory before MessageEvent is posted,
                // so subscribers that refresh on the event see the loaded data.
                override fun onSuccess() {
                    LogUtil.show("登录聊天服务器成功===${Thread.currentThread().name}", "环信")
                    // 加载所有群聊消息
                    EMClient.getInstance().groupManager().loadAllGroups()

                    // 加载所有会话到内存
                    EMClient.getInstance().chatManager().loadAllConversations()

                    //发送消息事件
                    EventBus.getDefault().post(MessageEvent())
                }

                override fun onProgress(progress: Int, status: String?) {
                    LogUtil.show("登录聊天服务器执行中。。。===${Thread.currentThread().name}", "环信")
                }

                // Failure is only logged, with no retry and no event, so screens waiting for
                // MessageEvent stay as they were.
                override fun onError(code: Int, message: String?) {
                    LogUtil.show("登录聊天服务器失败====${Thread.currentThread().name}", "环信")
                }
            })
        }
    }
}
