/*
 * Shows a chat dialog about one gift message. The message comes in a sticky EventBus event, not in
 * the arguments Bundle. newInstance posts the sticky ChatGiftEvent and puts the cancel flag and
 * recipient details in arguments. onCreate reads those arguments, eventInfo stores the delivered
 * message in info, and initView builds the title, status line and buttons from the gift status and
 * from whether the current user sent the gift. onDestroy removes the sticky event unless the
 * activity is only changing configuration, so a recreated dialog can receive the same message
 * again.
 */
package cn.beldarix.loveapp.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.module.chat.MessageBean
import kotlinx.android.synthetic.main.fragment_dialog_tip_chat_gift.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 赠送礼物中(给我和我的回执消息)
 */
class ChatGiftDialogFragment : BaseDialogFragment() {

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    private var info: MessageBean? = null

    /**
     * When false, the dialog cannot be cancelled by a touch outside, and the key listener in
     * initView consumes the back key.
     */
    private var isCancel = true

    private var toUserName = ""
    private var toUserHeadIcon = ""
    private var toUserId = "0"

    /**
     * Because the event is sticky, the most recent ChatGiftEvent is delivered when this fragment
     * registers, even if it was posted earlier; delivery runs on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatGiftEvent) {
        info = event.info
    }

    class ChatGiftEvent {
        var info: MessageBean? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
            toUserName = it.getString("toUserName")
            toUserHeadIcon = it.getString("toUserHeadIcon")
            toUserId = it.getString("toUserId")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_tip_chat_gift
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser) {
                if (isFirstVisible) {
                    isFirstVisible = false
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // During a rotation the sticky event is kept so the recreated fragment gets info again; on
        // a real destroy it is cleared so a later dialog does not show a stale gift.
        if (activity?.isChangingConfigurations != true) {
            EventBus.getDefault().removeStickyEvent(ChatGiftEvent::class.java)
        }
    }

    private var isFirstVisible = true //是否是第一次
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()//对应xml中的 root_layout
        initData()
        return mView
    }


    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the key, so with isCancel false the back key does nothing; all
        // other keys return false and get default handling.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return@OnKeyListener !isCancel
            } else {
                return@OnKeyListener false
            }
        })



        mView.cancel_text.setOnClickListener {
            if (!mContext.isFastClick()) {
                dismiss()
            }
        }

        //我收到和我的
        info?.let { info ->
            val giftInfo = info.giftInfoBean
            // If info was never delivered, this block is skipped and the gift views keep their
            // layout defaults.
            val giftUrl = giftInfo.url
            val giftName = giftInfo.name
            // The formatted intimacy value is compared with the string "0" below, so a zero value
            // drops the bracketed intimacy suffix from the status text.
            val giftQmd = StringUtil.formatPrice(giftInfo.intimacy)
            val status = giftInfo.status
            // The message's fromId is compared as a string with the current user's ID; a match
            // means the current user sent the gift.
            val isMine = info.fromId == mContext.userID.toString()

            mView.tip_img.setImageURL(giftUrl)
            mView.gift_name_text.text = giftName
            if (isMine) {
                mView.title_text.text = "你送给了$toUserName" + "1个礼物"
                mView.gift_status_text.visibility = View.VISIBLE
                // Status 1 means the gift was claimed, 2 means it expired and the coins were
                // refunded, and any other value means it is still waiting.
                when (status) {
                    1 -> mView.gift_status_text.text = "对方已领取" + if (giftQmd == "0") "" else "(亲密度增加$giftQmd)"
                    2 -> mView.gift_status_text.text = "礼物已过期(婚币已退还)"
                    else -> {
                        mView.gift_status_text.text = "等待对方领取"
                    }
                }
                mView.confirm_text.visibility = View.VISIBLE
                mView.cancel_text.visibility = View.GONE
                mView.confirm_text.text = "知道了"
                mView.confirm_text.setOnClickListener {
                    if (!mContext.isFastClick()) {
                        dismiss()
                    }
                }


            } else {

                mView.title_text.text = "$toUserName" + "送给了你1个礼物"
                mView.gift_status_text.visibility = View.VISIBLE
                when (status) {
                    1 -> {
                        mView.gift_status_text.text = "礼物已领取" + if (giftQmd == "0") "" else "(亲密度增加$giftQmd)"
                        mView.confirm_text.visibility = View.VISIBLE
                        mView.cancel_text.visibility = View.GONE
                        mView.confirm_text.text = "知道了"
                        mView.confirm_text.setOnClickListener {
                            if (!mContext.isFastClick()) {
                                dismiss()
                            }
                        }
                    }
                    2 -> {
                        mView.gift_status_text.text = "礼物已过期"
                        mView.confirm_text.visibility = View.VISIBLE
                        mView.cancel_text.visibility = View.GONE
                        mView.confirm_text.text = "知道了"
                        mView.confirm_text.setOnClickListener {
                            if (!mContext.isFastClick()) {
                                dismiss()
                            }
                        }
                    }
                    else -> {
                        // A received gift that is still pending hides the status text but keeps
                        // its space, because INVISIBLE still takes up layout space. This branch
                        // does not change the visibility of cancel_text.
                        mView.gift_status_text.visibility = View.INVISIBLE
                        mView.gift_status_text.text = "等待领取"
                        mView.confirm_text.setOnClickListener {
                            if (!mContext.isFastClick()) {
                                // This is the only path that reports to the dismiss listener, and
                                // it passes the message so the caller can act on the gift before
                                // the dialog closes.
                                mOnDismissListener?.onConfirmClick(info as BaseDataBean)
                                dismiss()
                            }
                        }
                    }
                }
            }

        }

    }

    override fun onStart() {
        super.onStart()
        // measure(0, 0) passes UNSPECIFIED specs for both sizes, so measuredHeight is the
        // content's natural height; that height sets the dialog size, centred and full width.
        mView.root_layout.measure(0, 0)
        setDialogHeight(mView.root_layout.measuredHeight, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)

    }

    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()
    }

    companion object {
        fun newInstance(info: MessageBean, toUserId: String, toUserName: String, toUserHeadIcon: String, isCancel: Boolean = true): ChatGiftDialogFragment {
            // The event is posted before the fragment exists, so it is already waiting as a sticky
            // event when the fragment registers.
            EventBus.getDefault().postSticky(ChatGiftEvent().apply { this.info = info })
            val newFragment = ChatGiftDialogFragment()
            val arg = Bundle()
            arg.putBoolean("isCancel", isCancel)
            arg.putString("toUserName", toUserName)
            arg.putString("toUserHeadIcon", toUserHeadIcon)
            arg.putString("toUserId", toUserId)
            newFragment.arguments = arg
            return newFragment
        }
    }
}
