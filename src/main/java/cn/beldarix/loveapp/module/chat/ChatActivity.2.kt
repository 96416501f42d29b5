/*
 * Chat screen for one conversation, whose id (conversationId) is also the peer's numeric user id.
 * requestConversationInfo loads the peer's name and avatar from the local LitePal table on a
 * background executor and requests the profile from the server, with the result handled on the
 * main thread. Timeout tips offer a recharge dialog or close the screen. cancelNotify clears the
 * notification and unread state for this peer, and onDestroy releases the emoji fragment, keyboard
 * observer, audio routing and both timers.
 */
package cn.beldarix.loveapp.module.chat

import android.app.NotificationManager
import android.content.Context
import android.view.View
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.db.PersonInfoLitePal
import cn.beldarix.baseframe.util.KeyboardHeightObserver
import cn.beldarix.baseframe.util.KeyboardHeightProvider
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.adapter.ChatRecyclerAdapter
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.dialog.ChatBuyDialogFragment
import cn.beldarix.loveapp.dialog.ChatLianaiszDialogFragment
import cn.beldarix.loveapp.dialog.ChatSimiTimeoutTipDialogFragment
import cn.beldarix.loveapp.dialog.ChatTimeoutTipDialogFragment
import cn.beldarix.loveapp.dialog.ZhifuDialogFragment
import cn.beldarix.loveapp.widget.record.AudioModeManager
import com.hyphenate.chat.EMClient
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.Timer
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal
import rx.android.schedulers.AndroidSchedulers

class ChatActivity : AppBaseActivity(), KeyboardHeightObserver
{
    // Both timers are cancelled in onDestroy, and a cancelled java.util.Timer cannot schedule new
    // tasks.
    private var timer = Timer()
    private var timerPrivate = Timer()


    private lateinit var audioModeManager: AudioModeManager
    private lateinit var mFragment: EmojiFragment
    // Guard so that only one ChatBuyDialogFragment is open at a time; it is cleared when that
    // dialog is destroyed.
    private var isShowChatDialog = false
    private lateinit var keyboardHeightProvider: KeyboardHeightProvider
    private var totalQinmidu = 0
    private var shengyuQinmidu = 0
    private val mListHb = ArrayList<ChatMoneyInfoBean>()
    // Set to true only by initSimiTimeOutDialog.
    private var isPrivateTimeOut = false


    // Confirm opens the payment dialog with arguments "5", 3, the numeric conversation id and the
    // adapter's hash string; dismissing the tip finishes the activity.
    private fun initSimiTimeOutDialog() {
        isPrivateTimeOut = true

        ChatSimiTimeoutTipDialogFragment.newInstance().let {
            it.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // 跳转充值页面
                    ZhifuDialogFragment.newInstance(
                            "5", 3,
                            conversationId.toInt(), mAdapter.hashCode().toString()).show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
                }

                override fun onDismissClick() {
                    finish()
                }
            }

            it.show(supportFragmentManager, ChatSimiTimeoutTipDialogFragment::class.java.name)
        }
    }


    // Works like initSimiTimeOutDialog but passes 4 as the second payment argument and leaves
    // isPrivateTimeOut unchanged.
    private fun initChatTimeOutDialog() {
        ChatTimeoutTipDialogFragment.newInstance().let {
            it.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // 跳转充值页面
                    ZhifuDialogFragment.newInstance(
                            "5", 4,
                            conversationId.toInt(), mAdapter.hashCode().toString()).show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
                }

                override fun onDismissClick() {
                    finish()
                }
            }

            it.show(supportFragmentManager, ChatTimeoutTipDialogFragment::class.java.name)
        }
    }

    private lateinit var mAdapter: ChatRecyclerAdapter
    private var toUserHeadIcon = ""
    private var toUserName = ""
    // Parsed with toInt() in several places, so a non-numeric value throws NumberFormatException.
    private var conversationId = ""
    private fun requestConversationInfo() {
        // The red-packet list is fetched only once, while mListHb is still empty.
        if (mListHb.isEmpty()) {
            requestHongbaoList()
        }

        // The fields are written on the executor thread, so they may still be empty when the
        // server response arrives.
        App.getExecutors(mContext as Context).execute {
            //查询
            val dataBean = LitePal.where("userId=?", conversationId)
                    .findFirst(PersonInfoLitePal::class.java)
            if (dataBean != null) {
                toUserHeadIcon = dataBean.headIcon
                toUserName = dataBean.nickname
            }
        }

        // Added to addSub(), which keeps this subscription together with the screen's other
        // requests.
        mContext.addSub().add(HttpClient.create().getUserInfo(conversationId.toInt()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(RequestConversationInfoSubscriber(this, mContext, this)))
    }




    // Returns true only when bean is non-null and no buy dialog is already open; the guard flag is
    // cleared in the dialog's onDestroy callback. For example, isChat == -1 opens the dialog in
    // mode 2, and any other value opens it in mode 4.
    private fun isShowChatTipDialog(bean: PersonInfoBean?): Boolean {
        bean?.let {
            if (!isShowChatDialog) {
                isShowChatDialog = true
                ChatBuyDialogFragment.newInstance(mAdapter.hashCode().toString(), it, false,
                        if (bean!!.isChat == -1) {
                            2
                        } else {
                            4
                        })
                        .let {
                            it.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                override fun onDestroy() {
                                    isShowChatDialog = false
                                }
                            }
                            it.show(supportFragmentManager, ChatBuyDialogFragment::class.java.name)
                        }

                return true
            } else {
                return false
            }
        }
        return false
    }



    private fun showShizhongDialog() {
        // Shows the stored totalQinmidu and shengyuQinmidu, which are both 0 until they are set
        // elsewhere.
        ChatLianaiszDialogFragment.newInstance(totalQinmidu, shengyuQinmidu).let {
            it.show(supportFragmentManager, ChatLianaiszDialogFragment::class.java.name)
        }
    }


    private fun cancelNotify() {
        //移除本地消息通知
        val myManager =
                mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels the notification posted under the id conversationId.hashCode().
        myManager.cancel(conversationId.hashCode())
        val conversation = EMClient.getInstance().chatManager()
                .getConversation(conversationId.toString())
        conversation?.markAllMessagesAsRead()
        // Tells EventBus subscribers that unread state changed.
        EventBus.getDefault().post(MessageEvent())
    }

    override fun onDestroy() {
        super.onDestroy()
        mFragment.release()
        keyboardHeightProvider.close()
        // Turns the speakerphone off before unregistering, so audio routing is restored when the
        // screen closes.
        audioModeManager.setSpeakerPhoneOn(false)
        audioModeManager.unregister()

        timer.cancel()
        timerPrivate.cancel()
    }


    override fun getEmptyLayout(): View {
        // The SmartRefreshLayout srl serves as the view for the empty state.
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat
    }
}
