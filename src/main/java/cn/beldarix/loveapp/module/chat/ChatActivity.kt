/*
 * Runs a chat screen whose bottom panel for emoji and extra actions is sized to match the soft
 * keyboard, and which moves a private chat into a floating window while the screen is in the
 * background. The keyboard height observer saves measured heights to shared preferences, and
 * setHeightEmoji reads them back to size the flAction panel. onResume attaches the observer, turns
 * the speaker on and removes any floating window. onPause undoes each of these and starts the
 * floating window service, so the two callbacks must stay paired.
 */
/*
 * Chat screen for one conversation, whose id (conversationId) is also the peer's numeric user id.
 * requestConversationInfo loads the peer's name and avatar from the local LitePal table on a
 * background executor and requests the profile from the server, with the result handled on the
 * main thread. Timeout tips offer a recharge dialog or close the screen. cancelNotify clears the
 * notification and unread state for this peer, and onDestroy releases the emoji fragment, keyboard
 * observer, audio routing and both timers.
 */
/*
 * Builds the chat screen in initView, wiring together an audio-mode manager, keyboard-height
 * tracking, the input bar buttons, a voice recorder button, the message list with pull-to-refresh,
 * and an emoji fragment hosted in flAction. Which input panel is showing is not held in a field.
 * It lives in the selection flags of jianpan_emoji_img, add_img and yuyin_img and in the
 * visibility of flAction, chat_edit and voice_text, and each click or touch handler rewrites these
 * together. initView ends with initData, after the adapter and the emoji fragment exist. Gift
 * sending goes through a dialog keyed by conversationId.
 */
/*
 * Runs a chat screen on the Hyphenate chat SDK (EMClient): onCreate reads the peer name, privacy
 * flag and conversation id from the launching intent, and the activity then shows, loads and sends
 * messages for that conversation. Messages live in mList, which the ChatRecyclerAdapter renders.
 * Every visible change goes through notifyDataSetChanged, which moves to the UI thread and cancels
 * both timers before refreshing the adapter. getData pulls history from the conversation's cached
 * messages and the local database, converts it through dealMessage, sorts it, and decides whether
 * pull-to-refresh may fetch older pages. Separate helpers share text to WeChat or open a mini
 * program on background threads.
 */
/*
 * Shows one chat conversation as a list of MessageBean rows in mList, backed by mAdapter, and
 * reacts to EventBus events delivered on the main thread: new messages, read receipts, captured
 * photos and videos, and payment results. Payment events carry an evenType that is compared with
 * mAdapter.hashCode() as a string, so only the screen whose adapter matches acts on them. Message
 * batches go through requestMessageUserinfo, which fills in names and avatars from the local user
 * table on an IO thread and then inserts the rows on the main thread. On the first batch,
 * initRequestData also fetches sender profiles from the server and stores them through
 * InitRequestDataTask. The Runnable tasks run on App executors and post every change to mList back
 * to the UI thread, and the fromId values "-1", "-2" and "-3" mark rows that the screen adds
 * itself rather than real messages.
 */
/*
 * Builds outgoing chat messages of several kinds and sends them through the EMClient chat manager.
 * The kinds are text, pay-to-continue text, gift receipt, hidden update, red packet, private chat,
 * private time tip, location, voice and image. Each sender fills a MessageExtBean with both users'
 * names and avatars plus a JSON money-info block, attaches it with messageSetAttr, applies
 * messageChatType, and usually registers a status callback before calling sendMessage. Most kinds
 * append a MessageBean to mList, which backs mAdapter, right away and record its index so the
 * callback can update that row later. The red packet, private chat and time tip callbacks instead
 * append a row rebuilt from the sent message once delivery succeeds. Callbacks reach the activity
 * through a WeakReference and push all list and view work onto the UI thread.
 */
/*
 * Sends media and locations from a chat screen and keeps the message list redrawn. Pickers and a
 * location event turn chosen files or coordinates into send calls; video messages are built here
 * as an EMMessage with JSON extension data, added to mList so they show at once, and then handed
 * to the EMClient chat manager. Every video send first passes isAllowSendMessage, which reads the
 * private and timeout flags. Results from the ImagePicker grid (request 100) and from
 * PictureSelector (CHOOSE_REQUEST) come back through onActivityResult and are sent one item at a
 * time. Two Timers redraw the list every second, and a super-like call disables its button until
 * the server answers.
 */
/*
 * Holds the chat screen's hongbao and simi payment flows, routes panel actions back to the
 * activity, and launches the screen. requestHongbaoList loads the hongbao list once, caches it,
 * and then chains a selection dialog into a ZhifuDialogFragment payment dialog.
 * EmojiRecordListener sends panel taps, finished recordings and playback stops back to the
 * activity through a weak reference. The companion launcher needs a login check and the storage
 * permission to pass, and it stores the conversation id in a static before opening the screen. The
 * small event classes carry payloads plus an evenType string.
 */
// This file shows part of the ChatActivity class. This part covers sending video
// messages, handling picked locations, images and videos, the media pickers with their
// permission handling, the countdown timers, and the super-like request. Members used
// here but declared in other parts of the class:
//   fun initSimiTimeOutDialog()
//   fun isShowChatTipDialog(info: PersonInfoBean?): Boolean
//   fun notifyDataSetChanged()
//   fun toJsonMessageMoneyExt(info: ChatMoneyInfoBean): String
//   fun toJsonMessageExt(info: MessageExtBean): String
//   fun messageSetAttr(message: EMMessage, json: String)
//   private fun requestSendLocation(latitude: Double, longitude: Double, address: String)
//   fun requestSendImg(path: String, flag: Boolean = false)
//   private fun requestHongbaoList(isShowDialog: Boolean = false)

package cn.beldarix.loveapp.module.chat

import android.Manifest
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.AteInfoEvent
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PhotoListBean
import cn.beldarix.baseframe.basebean.TakePhotoEvent
import cn.beldarix.baseframe.basebean.VideoEventBean
import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.baseframe.bean.GiftListInfoBean
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.bean.SearchAddressEvent
import cn.beldarix.baseframe.db.MessageLitePal
import cn.beldarix.baseframe.db.PersonInfoLitePal
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.KeyboardHeightObserver
import cn.beldarix.baseframe.util.KeyboardHeightProvider
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.getCity
import cn.beldarix.baseframe.util.getKeyBoardHeight
import cn.beldarix.baseframe.util.getMoneyInfo
import cn.beldarix.baseframe.util.getName
import cn.beldarix.baseframe.util.getUrl
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.setKeyBoardHeight
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.widget.MsgEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.floatwindow.FloatWindowParamManager
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.adapter.ChatRecyclerAdapter
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.dialog.AppTipDialogFragment
import cn.beldarix.loveapp.dialog.ChatBuyDialogFragment
import cn.beldarix.loveapp.dialog.ChatLianaiszDialogFragment
import cn.beldarix.loveapp.dialog.ChatMoneySelectDialogFragment
import cn.beldarix.loveapp.dialog.ChatPaySuccessDialogFragment
import cn.beldarix.loveapp.dialog.ChatSimiSelectDialogFragment
import cn.beldarix.loveapp.dialog.ChatSimiTimeoutTipDialogFragment
import cn.beldarix.loveapp.dialog.ChatTimeoutTipDialogFragment
import cn.beldarix.loveapp.dialog.ZhifuDialogFragment
import cn.beldarix.loveapp.module.activity.SearchAddressActivity
import cn.beldarix.loveapp.module.activity.UserInfoActivity
import cn.beldarix.loveapp.module.fragment.MainFragment
import cn.beldarix.loveapp.module.gift.GiftDialogFragment
import cn.beldarix.loveapp.widget.record.AudioModeManager
import cn.beldarix.loveapp.widget.record.AudioRecorderButton
import com.github.florent37.viewanimator.ViewAnimator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMFileMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMLocationMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.chat.EMVoiceMessageBody
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import java.util.Timer
import java.util.concurrent.atomic.AtomicReference
import kotlinx.android.synthetic.main.activity_chat.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Acts as the keyboard height observer only between onResume and onPause.
 */
class ChatActivity : AppBaseActivity(), KeyboardHeightObserver {

    companion object {
        const val FROM_SUPER_LIKE_TIP_ID = "-2"
        const val FROM_TIP_CHAT_TIME_OUT = "-3"
        const val FROM_TIP_ID = "-1"

        /**
         * A static, read-only view of the last id passed to newInstance. It is shared by every
         * instance and is separate from the instance property conversationId.
         */
        val conversationId: String
            get() = conversationId_obj
        var conversationId_obj: String = ""

        @JvmOverloads
        fun newInstance(mContext: BaseActivity, title: String?, conversationId: String, isPrivate: Boolean = false) {
            if (mContext.isNoLoginToLogin()) {
                StringUtil.requestPermissions(mContext, ChatActivityCompanionNewInstanceClosure(conversationId, mContext, title, isPrivate), Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    private lateinit var keyboardHeightProvider: KeyboardHeightProvider

    /**
     * Holds the last non-positive height the keyboard observer reported; its magnitude is added to
     * later positive heights.
     */
    private var minHeight: Int = 0
    //是否显示聊天框
    // Guard so that only one ChatBuyDialogFragment is open at a time; it is cleared when that
    // dialog is destroyed.
    private var isShowChatDialog = false
    //是否显示键盘
    private var isShowKeyBoard = false

    // Assigned only near the end of initView, but the speaker listener registered earlier reads
    // it, so that listener relies on this assignment having already run.
    lateinit var mFragment: EmojiFragment

    /**
     * Must be assigned before any payment event arrives, because every payment handler reads
     * mAdapter.hashCode(), and reading it earlier throws UninitializedPropertyAccessException.
     */
    /**
     * Adapter over the rows. Its itemCount minus one is the scroll target after every append, so
     * it must be initialised before any send method that appends a row runs; reading an unset
     * lateinit throws.
     */
    lateinit var mAdapter: ChatRecyclerAdapter
    // When its tag is set, the tag's string form is passed to playSound as the sound to replay
    // after the speaker turns off.
    /**
     * The last voice bubbles whose backgrounds may hold a running frame animation; stopPlay stops
     * them and restores the static frame.
     */
    var mLastAnimViewLeft: View? = null
    var mLastAnimViewRight: View? = null

    private var isAnimatorRunning = false

    var isAllowSuperLikeClick = false//是否允许点击超级点赞
    var superTypeResult: Int = -1

    /**
     * Stays false when the intent carries no "isPrivate" extra; each gift message records it as 1
     * or 0 in its money info.
     */
    /**
     * 是否是私密聊天
     */
    /**
     * When true, every outgoing money-info block gets setIsShowPrivate(1), otherwise 0. Only
     * requestSendPrivateChatTimeTip ignores it and always sends 1.
     */
    /**
     * Chooses which timeout rule isAllowSendMessage applies and is copied into each video
     * message's money info.
     */
    private var isPrivate = false//是不是私聊页面
    private lateinit var audioModeManager: AudioModeManager
    internal var personInfo: PersonInfoBean? = null

    var shengyuQinmidu: Int = 0//剩余亲密度
    /**
     * Total message count reported by the conversation; getData compares loaded counts against it
     * to detect the last page.
     */
    private var allMsgCount: Int = 0//总消息数量
    /**
     * Reset to 0 when a matching ChatTimeoutPayEvent arrives.
     */
    /**
     * Zero means this chat may still send; any other value blocks non-private sending.
     */
    var isTimeOutChat: Int = 0  //聊天是否超时

    // Set to true only by initSimiTimeOutDialog.
    /**
     * 私密聊天是否过期了
     */
    var isPrivateTimeOut = false

    var totalQinmidu: Int = 0//亲密度总进度

    var widthText: Int = 0

    /**
     * The peer's avatar and name, copied unchanged into the MessageExtBean of every outgoing
     * message next to the sender's own name and avatar, which are read from shared preferences.
     */
    var toUserHeadIcon = ""
    var toUserName = ""   //聊天对方的名字
    // Parsed with toInt() in several places, so a non-numeric value throws NumberFormatException.
    // openGiftDialog passes this to Integer.parseInt, so it must hold a decimal integer by then;
    // the empty default would throw NumberFormatException.
    /**
     * Filled from the "conversationId" extra in onCreate; it is both the key used to look up the
     * conversation and the recipient of every sent message.
     */
    /**
     * Target id handed to every EMMessage factory call in this class.
     */
    var conversationId = ""

    /**
     * Every gift message is stamped with this chat type; nothing in this class changes it from
     * Chat.
     */
    /**
     * Applied to each outgoing message just before it is sent; defaults to one-to-one Chat.
     */
    /**
     * Set as the chat type on every outgoing video message; it defaults to one-to-one chat.
     */
    private var messageChatType: EMMessage.ChatType = EMMessage.ChatType.Chat
    // Backing list handed to initChatRecycler, so the adapter shows whatever this list holds.
    /**
     * Backing list for the chat adapter; items added here only show after notifyDataSetChanged.
     */
    /**
     * Rows shown by mAdapter in display order, oldest first. Every change to it in this code
     * happens on the main thread, through the MAIN subscribers, observeOn(mainThread) or
     * runOnUiThread.
     */
    /**
     * Rows shown by mAdapter, in send order. Senders append at the end and use the size before the
     * append as the row index. No code here removes rows, so those indices stay valid when
     * callbacks fire.
     */
    /**
     * Backing list for the chat adapter; new outgoing messages are appended at the end, so the
     * newest item is always the last one.
     */
    val mList = ArrayList<MessageBean>()
    /**
     * True until the user first changes the list's scroll state; the scroll listener in
     * initChatRecycler clears it.
     */
    private var isFirstLoad = true
    private var pageNum = 1
    private var isLastPage = true
    /**
     * Number of older messages requested from the database per load, and the full-page size used
     * in the last-page test.
     */
    private val pageSize = 10
    private var messageListTemp = ArrayList<MessageBean>()
    private var messageList = ArrayList<EMMessage>()
    //是否是第一次请求数据
    private var isFirstRequestData = true
    /**
     * Caches the hongbao list after its first successful load, so later dialog opens reuse it
     * without a request; it is refetched only while it is still empty.
     */
    val mListHb = ArrayList<ChatMoneyInfoBean>()

    /**
     * When the keyboard opens, this stores the corrected height, resizes the panel and deselects
     * the three toolbar buttons; when it closes, the panel collapses unless it is shown. Example:
     * a report of -48 sets minHeight to -48, and a later report of 800 stores 848.
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        // a non-positive height is kept as an offset added to later keyboard heights
        if (height <= 0) {
            minHeight = height
        }
        LogUtil.show("=====onKeyboardHeightChanged===height=======" + height + "=minHeight==" + minHeight, "height")
        // Follows the sign of the latest report, so a height of zero counts as closed.
        isShowKeyBoard = height > 0
        if (height > 0) {
            val realHeigth = Math.abs(minHeight) + height
            sharedPreferences().setKeyBoardHeight(realHeigth)
            // Runs after the save so that setHeightEmoji reads the value just written.
            setHeightEmoji()
            findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
            findViewById<ImageButton>(R.id.add_img).isSelected = false
            findViewById<ImageButton>(R.id.yuyin_img).isSelected = false
            // Puts the input row back in text mode, since the keyboard is up.
            isShowFasongText()
        } else {
            // A VISIBLE panel means the user opened emoji or extras, so closing the keyboard must
            // not hide it; an INVISIBLE or GONE panel becomes GONE.
            if (findViewById<FrameLayout>(R.id.flAction).visibility != View.VISIBLE) {
                findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
                findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                findViewById<ImageButton>(R.id.add_img).isSelected = false
            }
        }

    }

    /**
     * Always switches the row to text mode. It reveals the send button only when the edit box has
     * text and the button is not already showing, so the animation runs once per reveal.
     */
    fun isShowFasongText() {
        findViewById<AudioRecorderButton>(R.id.voice_text).visibility = View.GONE
        findViewById<MsgEditText>(R.id.chat_edit).visibility = View.VISIBLE
        if (findViewById<MsgEditText>(R.id.chat_edit).text.isNullOrEmpty()) {
            return
        }
        if (findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility == View.VISIBLE) {
            return
        }
        findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility = View.VISIBLE
        // Fades add_img out while fasong_sixin grows from zero to widthText pixels over 200 ms; if
        // widthText is still 0, the button stays zero width.
        ViewAnimator.animate(findViewById<ImageButton>(R.id.add_img) as View)
                .alpha(1.0f, 0.0f)
                .andAnimate(findViewById<TypeFaceTextView>(R.id.fasong_sixin) as View)
                .width(0f, widthText.toFloat())
                .interpolator(LinearInterpolator())
                .duration(200)
                .start()
    }

    /**
     * Sizes the panel to the stored keyboard height and makes it INVISIBLE, so it keeps its space
     * under the keyboard; a stored height of 0 leaves the panel untouched.
     */
    fun setHeightEmoji() {
        val keyBoardHeight = sharedPreferences().getKeyBoardHeight()
        if (keyBoardHeight != 0) {
            findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
            val params = findViewById<FrameLayout>(R.id.flAction).layoutParams
            params.height = sharedPreferences().getKeyBoardHeight()
            findViewById<FrameLayout>(R.id.flAction).layoutParams = params
        }
    }

    /**
     * Uses the same sizing as setHeightEmoji but sets the panel GONE, so it takes no space until
     * it is opened.
     */
    private fun setHeightEmojiInit() {
        val keyBoardHeight = sharedPreferences().getKeyBoardHeight()
        if (keyBoardHeight != 0) {
            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
            val params = findViewById<FrameLayout>(R.id.flAction).layoutParams
            params.height = sharedPreferences().getKeyBoardHeight()
            findViewById<FrameLayout>(R.id.flAction).layoutParams = params
        }
    }

    /**
     * Hides the keyboard before the observer is detached. A panel left INVISIBLE for the keyboard
     * is turned GONE so that it does not hold space when the screen returns.
     */
    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this)
        if (findViewById<FrameLayout>(R.id.flAction).visibility != View.VISIBLE) {
            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
            findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
            findViewById<ImageButton>(R.id.add_img).isSelected = false
        }

        // Reattached in onResume, so keyboard reports never reach a paused screen.
        keyboardHeightProvider.setKeyboardHeightObserver(null)

        mFragment.pause()

        if (findViewById<FrameLayout>(R.id.flAction).visibility == View.INVISIBLE) {
            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
        }
        cancelNotify()

        audioModeManager.setSpeakerPhoneOn(false)

        // Starts the floating window service only for a private chat that has not timed out and
        // has overlay permission, passing the peer name and this instance's conversationId.
        if (isPrivate) {
            if (FloatWindowParamManager.checkPermission(mContext) && !isPrivateTimeOut) {
                val mIntent = Intent(mContext, FloatWindowService::class.java)
                mIntent.action = "action_check_permission_and_try_add"
                mIntent.putExtra("nameTitle", toUserName)
                mIntent.putExtra("conversationId", conversationId)
                mContext.startService(mIntent)
            }
        }


    }

    // Both timers are cancelled in onDestroy, and a cancelled java.util.Timer cannot schedule new
    // tasks.
    /**
     * Both timers are cancelled on every notifyDataSetChanged, so they must be assigned before the
     * first list refresh or the lateinit access throws.
     */
    /**
     * Both timers are replaced, not reused, each time their countdown restarts.
     */
    internal var timer = Timer()
    internal var timerPrivate = Timer()

    /**
     * With permission, this asks the service to remove the floating window, because the chat is in
     * front again. Without permission, it shows a dialog whose confirm button tries to open the
     * permission page and shows a toast if that fails.
     */
    private fun openFloatWindow() {
        if (isPrivate) {
            val per = FloatWindowParamManager.checkPermission(applicationContext)
            if (per) {
                val mIntent = Intent(mContext, FloatWindowService::class.java)
                mIntent.action = "action_remove_float_window"
                mContext.startService(mIntent)
            } else {
                val tipDialog = AppTipDialogFragment.newInstance("没有悬浮窗权限,前往打开悬浮窗权限吗？")
                tipDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        if (!FloatWindowParamManager.tryJumpToPermissionPage(mContext)) {
                            mContext.showToastCenterText("无法进入设置页面，请手动设置打开悬浮窗权限")
                        }
                    }
                }
                tipDialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }

        }
    }

    /**
     * Reverses onPause: the observer comes back, the speaker goes on, notifications are cleared,
     * conversation info is requested, then the floating window is removed.
     */
    override fun onResume() {
        super.onResume()
        keyboardHeightProvider.setKeyboardHeightObserver(this)
        audioModeManager.setSpeakerPhoneOn(true)
        cancelNotify()
        requestConversationInfo()
        openFloatWindow()
    }


    // Confirm opens the payment dialog with arguments "5", 3, the numeric conversation id and the
    // adapter's hash string; dismissing the tip finishes the activity.
    fun initSimiTimeOutDialog() {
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
                toUserHeadIcon = dataBean.headIcon ?: ""
                toUserName = dataBean.nickname ?: ""
            }
        }

        // Added to addSub(), which keeps this subscription together with the screen's other
        // requests.
        mContext.addSub().add(HttpClient.create().getUserInfo(conversationId.toInt()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ChatActivityRequestConversationInfoClosure2(this, mContext, this)))
    }


    // Returns true only when bean is non-null and no buy dialog is already open; the guard flag is
    // cleared in the dialog's onDestroy callback. For example, isChat == -1 opens the dialog in
    // mode 2, and any other value opens it in mode 4.
    fun isShowChatTipDialog(bean: PersonInfoBean?): Boolean {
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


    override fun initView() {

        audioModeManager = AudioModeManager(mContext)
        audioModeManager.register()

        // When output leaves the speaker while a sound is playing, the sound is restarted from a
        // tagged view so it plays on the new route. If both views carry tags, playSound is called
        // twice and the right one goes last.
        audioModeManager.setOnSpeakerListener(object : AudioModeManager.onSpeakerListener {
            override fun onSpeakerChanged(isSpeakerOn: Boolean) {
                if (!isSpeakerOn) {
                    mFragment.getMediaManager()?.let {
                        if (it.isPlaying()) {
                            mLastAnimViewLeft?.let { view ->
                                if (view.tag != null) {
                                    it.playSound(view.tag.toString())
                                }
                            }
                            mLastAnimViewRight?.let { view ->
                                if (view.tag != null) {
                                    it.playSound(view.tag.toString())
                                }
                            }
                        }
                    }
                }
            }

        })
        mEmptyLayout?.setWhiteBg(false)

        // Dark status-bar icons on a white bar, with the bar's own keyboard adjustment turned off.
        immersionBar.statusBarDarkFont(true, 0.2f).keyboardEnable(false, 50).fitsSystemWindows(true).statusBarColor(R.color.white)
        immersionBar.init()
        setHeightEmojiInit()

        keyboardHeightProvider = KeyboardHeightProvider(mContext)
        // start is deferred until biaoti_text has been laid out, so it runs only once the view
        // hierarchy is attached to the window.
        biaoti_text.post {
            keyboardHeightProvider.start()

        }


        add_img.setOnClickListener(ChatActivityInitViewClosure3(this))
        jianpan_emoji_img.setOnClickListener(ChatActivityInitViewClosure4(this))
        yuyin_img.setOnClickListener(ChatActivityInitViewClosure5(this))

        voice_text.setAudioRecorderFinishListener(object : AudioRecorderButton.AudioRecorderFinishListener {
            // The duration is truncated, not rounded, when sent: 3.8 seconds goes out as 3. A null
            // path sends nothing.
            override fun onFinishRecorder(audioSeconds: Float, audioFilePath: String?) {
                LogUtil.show("===============录音完成====" + audioSeconds + "========" + audioSeconds.toInt() + "=======" + audioFilePath, "record")
                audioFilePath?.let {
                    requestSendVoice(audioFilePath, audioSeconds.toInt())
                }
            }

        })

        biaoti_text.text = toUserName
        more_img.setImageResource(R.drawable.ic_more_title)
        more_img.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(this)
                // The input panel is collapsed the same way as in the add_img handler before the
                // settings screen opens.
                if (flAction.visibility != View.VISIBLE) {
                    flAction.visibility = View.GONE
                    jianpan_emoji_img.isSelected = false
                    add_img.isSelected = false
                }
                ChatSettingActivity.newInstance(mContext, conversationId)
            }
        }

        mAdapter = initChatRecycler(mContext, recycler_view, mList, srl)
        mContext.initSrlRecycler(srl, recycler_view, true, false)
        // Refresh and load-more both call requestChatList(false), so the two gestures make the
        // same request.
        srl.setOnRefreshListener {
            requestChatList(false)
        }
        srl.setOnLoadmoreListener {
            requestChatList(false)
        }
        //发送消息
        fasong_sixin.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // TextUtils.isEmpty checks only length, so text made only of spaces passes and is
                // sent.
                if (TextUtils.isEmpty(chat_edit.text.toString())) {
                    showToast("发送内容不能为空")
                } else {
                    requestSendSixin(chat_edit.text.toString())
                }
            }
        }
        // Clears focus from the whole window before showing the keyboard. Returning false lets the
        // EditText still handle the touch, for example placing the cursor.
        chat_edit.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                mContext.window.decorView.clearFocus()
                showSoft(chat_edit)

            }
            false
        })
        chat_edit.addTextChangedListener(ChatActivityInitViewClosure12(this))
        mFragment = EmojiFragment.newInstance()
        mFragment.setOnRecordListener(EmojiRecordListener(this))
        mFragment.setOnEmojiClick(object : EmojiFragment.OnEmojiClick {
            override fun emojiClick(emoji: String) {
                val text = chat_edit.editableText//获取EditText的text
                val start = chat_edit.selectionStart//获取光标所在位置
                // The emoji is inserted at the cursor rather than appended, so the text after the
                // cursor is kept.
                text.insert(start, emoji)//插入表情
                chat_edit.setSelection(chat_edit.selectionStart)
            }

            override fun emojiDelete() {
                // Deletion is done by feeding a synthetic delete key (up, then down) to the
                // EditText. The EditText's own key handling therefore removes the character before
                // the cursor.
                val keyCode = KeyEvent.KEYCODE_DEL
                val keyEventUp = KeyEvent(KeyEvent.ACTION_UP, keyCode)
                val keyEventDown = KeyEvent(KeyEvent.ACTION_DOWN, keyCode)
                chat_edit.onKeyUp(keyCode, keyEventUp)
                chat_edit.onKeyDown(keyCode, keyEventDown)
            }
        })
        // Committed synchronously, so mFragment is attached to flAction before initData runs
        // below.
        supportFragmentManager.beginTransaction().add(R.id.flAction, mFragment, EmojiFragment::class.java.name).commitNowAllowingStateLoss()
        // Dragging the list stops any refresh or load-more, hides the keyboard and collapses the
        // panel. Returning false keeps normal scrolling working.
        recycler_view.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                srl.finishRefresh()
                srl.finishLoadmore()
                AppUtil.hideInput(this)
                flAction.visibility = View.GONE
                jianpan_emoji_img.isSelected = false
                add_img.isSelected = false
            }
            false
        })
        initData()
    }

    private fun openGiftDialog() {
        // Both integer arguments come from the same conversationId.
        val giftDialogFragment = GiftDialogFragment.newInstance(Integer.parseInt(conversationId), Integer.parseInt(conversationId), toUserHeadIcon, toUserName)
        giftDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            // Only a GiftListBean result acts. The conversation info is re-requested first, then
            // the gift is sent.
            override fun onConfirmClick(info: BaseDataBean) {
                if (info is GiftListInfoBean.GiftListBean) {
                    requestConversationInfo()
                    requestSendGiftInfo(info)
                }
            }

        }
        giftDialogFragment.show(supportFragmentManager, GiftDialogFragment::class.java.name)
    }


    /**
     * Back first closes the open action panel and deselects the emoji and add buttons; the
     * activity only closes when the panel is already gone.
     */
    override fun onBackPressed() {
        if (findViewById<FrameLayout>(R.id.flAction).visibility != View.GONE) {
            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
            findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
            findViewById<ImageButton>(R.id.add_img).isSelected = false
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Sends a gift as a text message with an encoded placeholder body, with extension JSON
     * carrying both users' names and avatars, the gift as JSON and the private flag; the gift
     * bubble is added to mList and scrolled into view before the SDK send starts.
     */
    private fun requestSendGiftInfo(info: GiftListInfoBean.GiftListBean){
        findViewById<MsgEditText>(R.id.chat_edit).setText("")
        showContentView()
        val message = EMMessage.createTxtSendMessage(StringUtil.encode("[礼物信息]"), conversationId.toString())
        val msgBean = MessageExtBean()
        msgBean.setUserName(getName(sharedPreferences(this)))
        msgBean.setUserHeadIcon(getUrl(sharedPreferences(this)))
        msgBean.setToUserHeadIcon(toUserHeadIcon)
        msgBean.setToUserName(toUserName)
        msgBean.setGiftInfo(Gson().toJson(info))
        val moneyInfo = ChatMoneyInfoBean()
        moneyInfo.setIsShowPrivate(if (isPrivate) 1 else 0)
        msgBean.setMoneyInfo(toJsonMessageMoneyExt(moneyInfo))
        val json = toJsonMessageExt(msgBean)
        LogUtil.show("================$json", "环信")
        messageSetAttr(message, json)
        message.chatType = messageChatType
        // Read before the add, so it is the index the new item lands at: with 12 messages in mList
        // the gift goes to index 12, and SendGiftCallback gets that index to update the bubble
        // later.
        val sendPosition = mList.size
        message.setMessageStatusCallback(ChatActivityRequestSendGiftInfoClosure(this,sendPosition))
        val data = MessageBean().apply {
            emMessage = message
            fromId = getMContext().getUserID().toString()
            fromHeadIcon = getUrl(sharedPreferences(this@ChatActivity))
            fromName = getName(sharedPreferences(this@ChatActivity))
            lastMessage = StringUtil.encode("[礼物信息]")
            lastTime = message.msgTime
            giftInfoBean = info
        }
        mList.add(data)
        notifyDataSetChanged()
        findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)
        // Sending comes last, so the item and its status callback already exist when the SDK
        // reports progress or failure.
        EMClient.getInstance().chatManager().sendMessage(message)
    }


    /**
     * Delivered on the main thread by EventBus; only event type 6 is handled, and it inserts an
     * @-mention span built from the event's value, name and id into the input box, then waits for
     * the next layout pass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: PublishEvent) {
        when (event.getType()) {
            6 -> {
                findViewById<MsgEditText>(R.id.chat_edit).addAtSpan(event.getAteValue(), event.getAteName(), event.getAteId().toString())
                findViewById<MsgEditText>(R.id.chat_edit).viewTreeObserver.addOnGlobalLayoutListener(UpdateInfoGlobalLayoutListener(this))
            }
        }
    }

    /**
     * Stops any running animation on the last left and right voice bubbles and resets each to its
     * static third frame, so only one bubble appears to play at a time.
     */
    fun stopPlay() {
        if (mLastAnimViewLeft != null) {
            val background = mLastAnimViewLeft!!.background
            if (background is AnimationDrawable) {
                if (background.isRunning) {
                    background.stop()
                }
            }
            mLastAnimViewLeft?.setBackgroundResource(R.drawable.v_anim3_left)
        }
        if (mLastAnimViewRight != null) {
            val background = mLastAnimViewRight!!.background
            if (background is AnimationDrawable) {
                if (background.isRunning) {
                    background.stop()
                }
            }
            mLastAnimViewRight?.setBackgroundResource(R.drawable.v_anim3)
        }
    }

    /**
     * The extras are read before initView so that view setup already sees the peer name, flag and
     * conversation id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toUserName = intent.getStringExtra("nameTitle")
        isPrivate = intent.getBooleanExtra("isPrivate", isPrivate)
        conversationId = intent.getStringExtra("conversationId")
        initView()
    }


    /**
     * Maps the message send status to the status icon. With no message, the icon is hidden and its
     * animation stopped. FAIL shows the static icon, SUCCESS hides it, and any other state selects
     * the icon and starts its animation. The click listener is attached in every case except a
     * null view or a null message.
     */
    fun dealMessageStatus(
        view: ImageView?,
        info: MessageBean,
        position: Int
    ) {
        LogUtil.show("==dealMessageStatus====info.emMessage.status():${info.getEmMessage()?.status()}===position:$position===view:$view=","status")
        if (view == null) {
            return
        }
        if (info.getEmMessage() == null) {
            view.visibility = View.GONE
            view.isSelected = false
            val drawable = view.drawable
            if (drawable is AnimationDrawable) {
                if (drawable.isRunning) {
                    drawable.stop()
                }
            }
            return
        }
        if (info.getEmMessage().status() == EMMessage.Status.FAIL) {
            val drawable = view.drawable
            if (drawable is AnimationDrawable) {
                if (drawable.isRunning) {
                    drawable.stop()
                }
            }
            view.setImageResource(info.getImgResources())
            view.visibility = View.VISIBLE
            view.isSelected = false
        } else if (info.getEmMessage().status() == EMMessage.Status.SUCCESS) {
            val drawable = view.drawable
            if (drawable is AnimationDrawable) {
                if (drawable.isRunning) {
                    drawable.stop()
                }
            }
            view.setImageResource(info.getImgResources())
            view.visibility = View.GONE
            view.isSelected = false
        } else {
            view.setImageResource(info.getImgResources())
            view.isSelected = true
            if (info.isClickRetry()) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
            // The drawable is read after setImageResource, so the animation that starts is the
            // newly set one.
            val drawable = view.drawable
            if (drawable is AnimationDrawable) {
                drawable.start()
            }
        }
        view.setOnClickListener(ChatActivityDealMessageStatusClosure(this,view,info,position))
    }

    /**
     * Converts 100dp and 8dp to pixels once and passes them to LongClickListener with the item,
     * holder and list; a null view gets no listener.
     */
    fun dealLongClickListener(view: View?, info: MessageBean, mList: ArrayList<MessageBean>, holder: RecyclerView.ViewHolder, isLeft: Boolean){
        if(view != null){
            val yMax = StringUtil.dp2px(100F)
            val spaceDp = StringUtil.dp2px(8F)
            view.setOnLongClickListener(
                ChatActivityDealLongClickListenerClosure(this,
                    view,
                    isLeft,
                    spaceDp,
                    yMax,
                    info,
                    holder,
                    mList
                ))
        }
    }
    /**
     * Posted through runOnUiThread, so SDK callbacks on other threads can call it; the timers are
     * cancelled before the adapter redraws.
     */
    fun notifyDataSetChanged() {
        getMContext().runOnUiThread(object : Runnable {
            override fun run() {
                timer.cancel()
                timerPrivate.cancel()
                mAdapter.notifyDataSetChanged()
            }
        })
    }


    private fun initChatRecycler(
        mContext: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<MessageBean>,
        srl:SmartRefreshLayout
    ): ChatRecyclerAdapter{
        // Holder for the adapter, so the adapter and the layout listener can reach it once it is assigned
        val mAdapter = AtomicReference<ChatRecyclerAdapter?>()
            // One adapter covers tip rows plus left and right layouts for text, photo, voice,
            // video, location, money, private and gift messages, with 40dp passed in as a pixel
            // size.
            mAdapter.set(ChatActivityInitChatRecyclerClosure(
                this,
                list,
                StringUtil.dp2px(40F),
                mContext,
                mAdapter,
                R.layout.item_chat_tip_final,R.layout.item_chat_tip_super_like_final,R.layout.item_chat_tip_time_out_final,R.layout.item_chat_tip_private_chat_final,
                R.layout.item_chat_text_left_final,R.layout.item_chat_text_right_final,
                R.layout.item_chat_photo_left_final,R.layout.item_chat_photo_right_final,
                R.layout.item_chat_voice_left_final,R.layout.item_chat_voice_right_final,
                R.layout.item_chat_vod_left_final,R.layout.item_chat_vod_right_final,
                R.layout.item_chat_location_left_final,R.layout.item_chat_location_right_final,
                R.layout.item_chat_money_left_final,R.layout.item_chat_money_right_final,
                R.layout.item_chat_private_left_final,R.layout.item_chat_private_right_final,
                R.layout.chat_item_chat_gift_left_final,R.layout.chat_item_chat_gift_right_final,
                list
            ))
        // The layout-change listener gets the holder rather than the adapter, so it reads whatever
        // adapter is assigned when layout changes.
        recyclerView.addOnLayoutChangeListener(ChatActivityInitChatRecyclerClosure2(mAdapter,recyclerView))
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                LogUtil.show("======newState============$newState","chat")
                isFirstLoad = false
            }
        })
        val mLinearLayoutManager = LinearLayoutManager(mContext).apply {
            // Stacking from the end keeps a short conversation pinned to the bottom, next to the
            // input.
            stackFromEnd = true
            orientation = LinearLayoutManager.VERTICAL
        }
        recyclerView.layoutManager = mLinearLayoutManager
        // A zero change duration makes in-place updates, such as send-status changes, redraw
        // without a cross-fade.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.setAdapter(mAdapter.get())
        return mAdapter.get()!!
    }


    //微信分享
    fun shareTextToWx(message: String) {
        // Installation is checked on the calling thread; registering and sending happen on a new
        // thread. The request targets a WeChat chat session, and without WeChat only a toast is
        // shown.
        val api = WXAPIFactory.createWXAPI(getMContext().getApplicationContext(), "YOUR_WECHAT_APP_ID", true)
        if (api.isWXAppInstalled) {
            object : Thread() {
                override fun run() {
                    api.registerApp("YOUR_WECHAT_APP_ID")
                    val textObj = WXTextObject().apply { text = message }
                    val msg = WXMediaMessage().apply {
                        mediaObject = textObj
                        description = message
                    }

                    val req = SendMessageToWX.Req().apply {
                        // The transaction tag is "text" followed by the current milliseconds, so
                        // each share request carries its own id.
                        transaction = buildTransaction("text")
                        this.message = msg
                        scene = SendMessageToWX.Req.WXSceneSession  // 聊天界面
                    }
                    api.sendReq(req)
                }
            }.start()

        } else {
            getMContext().showToast("需要安装微信应用")
        }
    }

    /**
     * Launches the release build of a WeChat mini program at the given path on a background
     * thread, or shows the same toast when WeChat is missing.
     */
    private fun openXiaochengxu() {
        val api = WXAPIFactory.createWXAPI(
            getMContext().getApplicationContext(),
            "YOUR_WECHAT_APP_ID",
            true
        )
        if (api.isWXAppInstalled) {
            object : Thread() {
                override fun run() {
                    val req = WXLaunchMiniProgram.Req()

                    req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                    req.path = "?foo=bar"// 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发版，体验版和正式版

                    api.sendReq(req)
                }
            }.start()
        } else {
            getMContext().showToast("需要安装微信应用")
        }
    }

    /**
     * Turns a null or empty type into just the millisecond count; otherwise the type is prefixed,
     * so "text" at 12345 ms gives "text12345".
     */
    private fun buildTransaction(type: String?): String {
        return if (TextUtils.isEmpty(type))
            System.currentTimeMillis().toString()
        else
            type + System.currentTimeMillis()
    }

    /**
     * The first load shows the loading state, then requests conversation info and the first page
     * of history; retry repeats both requests.
     */
    private fun initData() {
        showLoading()
        requestConversationInfo()
        requestChatList(true)
    }

    override fun retry() {
        super.retry()
        requestConversationInfo()
        requestChatList(true)
    }


    /**
     * A first load resets pageNum to 1; either way queryDB receives the same flag.
     */
    private fun requestChatList(isFirst: Boolean) {
        if(isFirst){
            pageNum = 1
        }

        queryDB(isFirst)
    }
    /**
     * Marks the conversation read, rebuilds messageList from scratch, converts each message
     * through dealMessage into messageListTemp, sorts the result with ChatComparator and
     * recomputes isLastPage.
     */
    override fun getData(isFirst: Boolean) {
        super.getData(isFirst)
        val conversation = EMClient.getInstance().chatManager().getConversation(conversationId.toString())
        if (conversation != null) {
            allMsgCount = conversation.getAllMsgCount()
            conversation.markAllMessagesAsRead()
            messageList.clear()
            if(isFirst) {
                messageList.addAll(conversation.getAllMessages() ?: ArrayList())
                val count = messageList.size
                // A first load is topped up from the database only when the cached messages are
                // fewer than both the total and a page. For example, with pageSize 20, 5 cached
                // and 50 total, 15 older messages are loaded before the topmost id.
                if (count < conversation.getAllMsgCount() && count < pageSize) {
                    // 获取已经在列表中的最上边的一条消息id
                    var msgId = ""
                    if(messageList.isNotEmpty()){
                        msgId = messageList[0].msgId
                    }
                    // 获取更多messages，调用此方法的时候从DB获取的messages
                    messageList.addAll(conversation.loadMoreMsgFromDB(msgId, pageSize - count) ?: ArrayList() )
                }
            }else{
                // Later loads fetch a page that starts from the earliest cached message; an empty
                // cache passes an empty id.
                val messages = conversation.getAllMessages() ?: ArrayList()
                messageList.addAll(
                    conversation.loadMoreMsgFromDB(
                        messages.let { if (it.isEmpty()) "" else it[0].msgId },
                        pageSize
                    ) ?: ArrayList()
                )
            }
            messageListTemp.clear()
            messageList.forEach {
                dealMessage(it, messageListTemp)
            }
            Collections.sort(messageListTemp, ChatComparator())
            if(isFirst){
                // On a first load, the list is complete when the converted count equals the total,
                // for example 30 of 30.
                isLastPage = messageListTemp.size == allMsgCount
            }else{
                // On a later load, a short page means the end. A full page is the end only if
                // mList plus that page reaches the total, for example 40 + 20 = 60.
                isLastPage = messageListTemp.size < pageSize
                if(messageListTemp.size == pageSize){
                    isLastPage = mList.size + pageSize == allMsgCount
                }
            }
        }
        // Runs even when the conversation is missing, in which case the previous isLastPage
        // applies; its initial true leaves refresh disabled.
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(!isLastPage)
    }

    /**
     * Returns null for null or empty text, text without '{', or JSON that Gson cannot parse (the
     * stack trace is printed); otherwise returns the parsed bean.
     */
    fun getConversationExt(json: String?): ConversationExtBean? {
        if(!json.isNullOrEmpty() && json!!.contains("{")){
            try{
                return Gson().fromJson<ConversationExtBean>(json, object : TypeToken<ConversationExtBean>() {}.type)
            }catch (e:Exception){
                e.printStackTrace()
            }

        }

        return null
    }


    fun getMessageExt(json: String?): MessageExtBean? {
        var bean: MessageExtBean? = null

        if (json.isNullOrEmpty() || !json.contains("{")) {
            return bean
        }
        try {
            bean = Gson().fromJson(json, MessageExtBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bean
    }


    private fun deleteMessage(msgId: String?) {
        try {
            val emConversation = EMClient.getInstance().chatManager().getConversation(conversationId)
            if (emConversation != null && !msgId.isNullOrEmpty()) {
                emConversation.removeMessage(msgId)
                LogUtil.show("==removeMessage成功========msgId:$msgId", "delete")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getMessageExtJson(message: EMMessage?): String {
        return if (message == null) "" else message.getStringAttribute("isMsgExt", "")
    }


    private fun getMessageGiftInfoExt(json: String?): GiftListInfoBean.GiftListBean? {
        var bean: GiftListInfoBean.GiftListBean? = null

        if (json.isNullOrEmpty() || !json.contains("{")) {
            return bean
        }
        try {
            bean = Gson().fromJson(json, GiftListInfoBean.GiftListBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bean
    }


    fun getMessageMoneyExt(json: String?): ChatMoneyInfoBean? {
        var bean: ChatMoneyInfoBean? = null

        if (json.isNullOrEmpty() || !json.contains("{")) {
            return bean
        }
        try {
            bean = Gson().fromJson(json, ChatMoneyInfoBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bean
    }


    fun toJsonMessageMoneyExt(info: ChatMoneyInfoBean): String {
        return Gson().toJson(info)
    }


    fun toJsonMessageExt(info: MessageExtBean): String {
        return Gson().toJson(info)
    }


    /**
     * 获取本地消息信息
     */
    fun getChatMessage(msgId: String?): EMMessage? {
        return if (msgId.isNullOrEmpty()) null else EMClient.getInstance().chatManager().getMessage(msgId)

    }


    /**
     * 更新本地消息信息
     */
    fun updateChatMessage(message: EMMessage?) {
        EMClient.getInstance().chatManager().updateMessage(message)
    }

    fun messageSetAttr(message: EMMessage, json: String?) {
        message.setAttribute("isMsgExt", json)
    }


    private fun dealMessage(emMessage: EMMessage, listMessage: ArrayList<MessageBean>, isReceiver: Boolean = false) {
        val info = MessageBean()
        info.isAcked = emMessage.isAcked
        info.msgId = emMessage.msgId
        info.emMessage = emMessage
        info.lastTime = emMessage.msgTime
        info.fromId = emMessage.from
        if (info.fromId != mContext.userID.toString()){
            if (!info.isAcked){
                EMClient.getInstance().chatManager().ackMessageRead(conversationId, info.msgId)
            }
        }
        info.setReadedVoice(if (emMessage.isListened) 1 else 0)
        when (emMessage.type) {
            EMMessage.Type.TXT -> {
                val msgBody = emMessage.body
                if (msgBody is EMTextMessageBody) {
                    info.lastMessage = msgBody.message
                }
            }

            EMMessage.Type.IMAGE -> {
                val msgBody = emMessage.body
                if (msgBody is EMImageMessageBody) {
                    info.imagePath = msgBody.getRemoteUrl()
                }
            }

            EMMessage.Type.VIDEO -> {
                val msgBody = emMessage.body
                if (msgBody is EMVideoMessageBody) {
                    info.vodPath = msgBody.localUrl
                    info.remoteVodPath = msgBody.remoteUrl
                    info.vodThumbPath = msgBody.thumbnailUrl
                    info.vodSeconds = msgBody.duration
                }
            }
            EMMessage.Type.VOICE -> {
                val msgBody = emMessage.body
                if (msgBody is EMVoiceMessageBody) {
                    info.voicePath = msgBody.localUrl
                    info.remoteVoicePath = msgBody.remoteUrl
                    info.voiceSeconds = msgBody.length
                }
            }
            EMMessage.Type.FILE -> {
                val msgBody = emMessage.body
                if (msgBody is EMFileMessageBody) {

                }
                return
            }
            EMMessage.Type.LOCATION -> {
                val msgBody = emMessage.body
                if (msgBody is EMLocationMessageBody) {
                    info.latitude = msgBody.latitude
                    info.longitude = msgBody.longitude
                    info.address = msgBody.address
                }
            }
            EMMessage.Type.CMD -> {
                val msgBody = emMessage.body
                if (msgBody is EMCmdMessageBody) {
                    val strAction = msgBody.action()
                    LogUtil.show("=======action:$strAction=====", "CMD")
                }
                return
            }
            else -> {
                val msgBody = emMessage.body
                if (msgBody is EMTextMessageBody) {
                    info.lastMessage = msgBody.message
                }
            }
        }
        LogUtil.show("==isAcked==" + emMessage.isAcked + "========isUnread====" + emMessage.isUnread + "====msgId====" + emMessage.msgId + "====content=====" + StringUtil.decode(info.lastMessage), "环信")

        val messageExtJson = getMessageExtJson(emMessage)
        if (messageExtJson.isEmpty()) {
                listMessage.add(info)
        } else {
            val messageExtBean = getMessageExt(messageExtJson)
            if (messageExtBean != null) {
                info.fromHeadIcon = messageExtBean.userHeadIcon
                info.fromName = messageExtBean.userName
                info.isHideMsg = messageExtBean.isHideMsg
                info.isFirstTipMsg = messageExtBean.isFirstTipMsg
                info.isPayContinueChat = messageExtBean.isPayContinueChat
                info.isGetGift = messageExtBean.isGetGift
                val gift = getMessageGiftInfoExt(messageExtBean.giftInfo)
                if (gift != null) {
                    info.giftInfoBean = gift
                }
                //优先处理隐藏消息
                if (info.isHideMsg != 0) {
                    //说明是隐藏消息
                    val messageMoneyExt = getMessageMoneyExt(messageExtBean.moneyInfo)
                    if (messageMoneyExt != null) {
                        if (!messageMoneyExt.msgId.isNullOrEmpty()) {
                            App.getExecutors(mContext).execute {

                                if (messageMoneyExt.type == 101 && messageMoneyExt.isShowPrivate != 0) {
                                    val chatMessage = getChatMessage(messageMoneyExt.msgId)
                                    if (chatMessage != null) {
                                        //更新本地消息信息
                                        chatMessage.msgTime = System.currentTimeMillis()
                                        updateChatMessage(chatMessage)
                                        //找到并删除这条消息
                                        deleteMessage(info.msgId)
                                        mContext.runOnUiThread {
                                            var isFindMsg = false
                                            for (item in mList) {
                                                if (item.msgId == messageMoneyExt.msgId) {
                                                    isFindMsg = true
                                                    item.lastTime = chatMessage.msgTime
                                                    notifyDataSetChanged()
                                                    break
                                                }
                                            }
                                            if (isFindMsg) {
                                                return@runOnUiThread
                                            }
                                            for (item in listMessage) {
                                                if (item.msgId == messageMoneyExt.msgId) {
                                                    item.lastTime = chatMessage.msgTime
                                                    notifyDataSetChanged()
                                                    return@runOnUiThread
                                                }
                                            }
                                        }

                                    }
                                } else if (messageMoneyExt.type == 100 && messageMoneyExt.isShowPrivate == 0) {
                                    //说明是【私密聊天】更新私密聊天的信息
                                    val chatMessage = getChatMessage(messageMoneyExt.msgId)
                                    if (chatMessage != null) {
                                        val messageExtJson2 = getMessageExtJson(chatMessage)
                                        val messageExtBean2 = getMessageExt(messageExtJson2)
                                        if (messageExtBean2 != null) {
                                            val messageMoneyExt2 = getMessageMoneyExt(messageExtBean2.moneyInfo)
                                            if (messageMoneyExt2 != null) {
                                                messageMoneyExt2.privateStatus = messageMoneyExt.privateStatus
                                                val jsonMoney = toJsonMessageMoneyExt(messageMoneyExt2)
                                                messageExtBean2.moneyInfo = jsonMoney
                                                val jsonExt = toJsonMessageExt(messageExtBean2)
                                                messageSetAttr(chatMessage, jsonExt)
                                                //更新私密聊天的信息
                                                updateChatMessage(chatMessage)
                                                //找到并删除这条消息
                                                deleteMessage(info.msgId)

                                                var isFindMsg = false
                                                for (item in mList) {
                                                    if (item.msgId == messageMoneyExt.msgId) {
                                                        isFindMsg = true
                                                        item.privateStatus = messageMoneyExt.privateStatus
                                                        notifyDataSetChanged()
                                                        break
                                                    }
                                                }
                                                if (isFindMsg) {
                                                    return@execute
                                                }
                                                for (item in listMessage) {
                                                    if (item.msgId == messageMoneyExt.msgId) {
                                                        item.privateStatus = messageMoneyExt.privateStatus
                                                        notifyDataSetChanged()
                                                        return@execute
                                                    }
                                                }

                                            }
                                        }

                                    }
                                }
                            }

                        }
                    }
                } else {
                    //说明聊天金额信息
                    val messageMoneyExt = getMessageMoneyExt(messageExtBean.moneyInfo)
                    if (messageMoneyExt != null) {
                        info.isShowPrivate = messageMoneyExt.isShowPrivate
                        info.isPrivate = messageMoneyExt.isPrivate
                        if (messageMoneyExt.isPrivate != 0) {

                            info.privateMoney = messageMoneyExt.price
                            info.privateStatus = messageMoneyExt.privateStatus
                            info.privateMsgId = messageMoneyExt.msgId
                            info.privateChatSeconds = messageMoneyExt.seconds
                            //私密聊天
                            if (info.isShowPrivate != 0 && info.privateChatSeconds > 0 && info.isPrivate != 0) {
                                App.getExecutors(mContext).execute {
                                    var item = LitePal.where("type=? and conversationId=?", 1.toString(), conversationId).order("createTime desc").findFirst(MessageLitePal::class.java)
                                    item?.run {
                                        delete()
                                    }
                                    item = MessageLitePal().also {
                                        it.type = 1
                                        it.createTime = info.lastTime
                                        it.msgId = info.msgId
                                        it.conversationId = conversationId
                                        it.save()
                                    }
                                }

                                if (!isPrivate && isReceiver && info.fromId != mContext.userID.toString()) {
                                    mContext.runOnUiThread {
                                        mContext.showToastCenterText("对方已加入私密聊天")
                                        ChatActivity.newInstance(mContext, toUserName, conversationId, true)
                                    }
                                }
                            }
                        } else {
                            //说明是红包
                            info.redPacketRecordId = messageMoneyExt.recordId
                            info.money = messageMoneyExt.price
                            info.moneyTotalSeconds = messageMoneyExt.seconds //秒
                            info.moneyStatus = messageMoneyExt.moneyStatus
                            info.moneyMsgId = messageMoneyExt.msgId
                            if (messageMoneyExt.type == 102) {
                                if (!messageMoneyExt.msgId.isNullOrEmpty()) {
                                    App.getExecutors(mContext).execute {
                                        val chatMessage = getChatMessage(messageMoneyExt.msgId)
                                        if (chatMessage != null) {
                                            val messageExtJson2 = getMessageExtJson(chatMessage)
                                            val messageExtBean2 = getMessageExt(messageExtJson2)
                                            if (messageExtBean2 != null) {
                                                if (!messageExtBean2.moneyInfo.isNullOrEmpty()) {
                                                    val messageMoneyExt2 = getMessageMoneyExt(messageExtBean2.moneyInfo)
                                                    if (messageMoneyExt2 != null) {
                                                        messageMoneyExt2.moneyStatus = messageMoneyExt.moneyStatus
                                                        val jsonMoney = toJsonMessageMoneyExt(messageMoneyExt2)
                                                        messageExtBean2.moneyInfo = jsonMoney
                                                        val jsonExt = toJsonMessageExt(messageExtBean2)
                                                        messageSetAttr(chatMessage, jsonExt)
                                                        //更新红包消息的信息
                                                        updateChatMessage(chatMessage)
                                                        var isFindMsg = false
                                                        for (item in mList) {
                                                            if (item.msgId == messageMoneyExt.msgId) {
                                                                isFindMsg = true
                                                                item.moneyStatus = messageMoneyExt.moneyStatus
                                                                notifyDataSetChanged()
                                                                break
                                                            }
                                                        }
                                                        if (isFindMsg) {
                                                            return@execute
                                                        }
                                                        for (item in listMessage) {
                                                            if (item.msgId == messageMoneyExt.msgId) {
                                                                item.moneyStatus = messageMoneyExt.moneyStatus
                                                                notifyDataSetChanged()
                                                                return@execute
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                    if (info.moneyMsgId.isNullOrEmpty()) {
                        if (isPrivate) {
                            if (info.isShowPrivate != 0) {
                                listMessage.add(info)
                            }
                        } else {
                            if (info.isShowPrivate == 0) {
                                listMessage.add(info)
                            }
                        }
                    } else {
                        if (info.fromId != mContext.userID.toString()){
                            if (isPrivate) {
                                if (info.isShowPrivate != 0) {
                                    listMessage.add(info)
                                }
                            } else {
                                if (info.isShowPrivate == 0) {
                                    listMessage.add(info)
                                }
                            }
                        }
                    }
                }

            }
        }
    }


    override fun dealData(isFirst: Boolean) {
        super.dealData(isFirst)
        requestMessageUserinfo(messageListTemp, isFirst)
    }


    /**
     * Carries no data; only the event's type is meaningful to a receiver.
     */
    class RefreshGroupNickNameEvent
    class PayHongbaoEvent {
        var info: ChatMoneyInfoBean? = null
        /**
         * Must equal mAdapter.hashCode().toString() for this screen to handle the event, and the
         * same holds for the other events' evenType below.
         */
        var evenType: String = ""
    }

    class ChatSimiPayEvent {
        var info: ChatMoneyInfoBean? = null
        var evenType: String = ""
    }

    /**
     * isNeedRemove defaults to true, so a sender must set it to false explicitly to change that
     * behaviour.
     */
    class ChatTimeoutPayEvent {
        var userId: Int = 0
        var evenType: String = ""
        var isNeedRemove = true
    }


    class PaySuperLikeEvent {
        var evenType: String = ""
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoEventBean) {
        // A video event without a thumbnail gets one derived from the file at event.path before
        // the send request.
        if (event.thumbPath.isNullOrEmpty()) {
            //如果为空的话重新生成
            val videoInfo = AppUtil.getVideoInfo(mContext, event.path)
            event.thumbPath = videoInfo.thumbPath
        }
        LogUtil.show("===event.path, event.thumbPath, event.duration====" + event.path + "=====" + event.thumbPath + "=========" + event.duration + "=", "chat")
        requestSendVideo(event.path, event.thumbPath, event.duration)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TakePhotoEvent) {

        requestSendImg(event.path)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshGroupNickNameEvent) {
        // Re-runs the profile lookup over the whole list, which has effect only while
        // isFirstRequestData is still true.
        initRequestData(mList)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {
        if (!TextUtils.isEmpty(event.nameAlias)) {
            toUserName = event.nameAlias
            findViewById<TypeFaceTextView>(R.id.biaoti_text).text = toUserName
        }
        // A delete event closes the screen even when a new alias was applied just above.
        if (event.isDelete) {
            finish()
        } else {
            if (event.messageList.isNotEmpty()) {
                val messages = ArrayList<MessageBean>()
                for (emMessage in event.messageList) {
                    // Only messages of this conversation are converted, and the sorted batch is
                    // passed with isReceiver = true so it is appended after the existing rows.
                    if (emMessage.conversationId() == conversationId.toString()) {
                        dealMessage(emMessage, messages, true)
                    }
                }
                Collections.sort(messages, ChatComparator())
                requestMessageUserinfo(messages, false, true)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: IsReadedEvent) {

        // One matching message is enough to mark every row as acked, and the list is refreshed
        // once for each matching message.
        if (event.messageList.isNotEmpty()) {
            for (emMessage in event.messageList) {
                if (emMessage.conversationId() == conversationId.toString()) {
                    for (messageBean in mList) {
                        messageBean.setAcked(true)
                    }
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 是否需要付费
     */
    private fun isNeedPayPrivate() {
        // Only private chats check whether they must be paid for, and the check runs off the main
        // thread.
        if (isPrivate) {
            App.getExecutors(mContext).execute(ChatActivityIsNeedPayPrivateClosure(this))
        }
    }

    /**
     * 私密聊天请求下
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatSimiPayEvent) {
        if (event.evenType == mAdapter.hashCode().toString()) {
            // On a normal chat the payment sends a private-chat invitation. On a private chat it
            // counts as a renewal, which clears the timeout flag and removes the expiry rows.
            if (!isPrivate) {
                if (event.info != null) {
                    requestSendPrivateChat(event.info!!, "[私密聊天邀请消息]")
                }
            } else {

                showToastCenterText("私密聊天续费成功")
                isPrivateTimeOut = false
                App.getExecutors(mContext).execute(ChatActivityEventInfoClosure3(this))

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PayHongbaoEvent) {
        if (event.evenType == mAdapter.hashCode().toString()) {
            if (event.info != null) {
                requestSendHongbao(event.info!!, "[红包消息]")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuperLikeEvent) {
        if (event.evenType == mAdapter.hashCode().toString()) {
            App.getExecutors(mContext).execute(ChatActivityEventInfoClosure4(this))
        }
    }

    /**
     * 聊天只能过后，付费继续聊天
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatTimeoutPayEvent) {
        // After paying to continue a timed-out chat, a notice with the current user's stored name
        // is sent, and the conversation info is reloaded.
        if (event.evenType == mAdapter.hashCode().toString()) {
            isTimeOutChat = 0
            requestSendPayContinueChat(mContext.sharedPreferences().getName() + "守护了你们的恋情，你们的亲密度提升了")
            requestConversationInfo()
        }
    }

    /**
     * 付费成功后
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MainFragment.PaySuccessEvent) {
        if (event.eventType == mAdapter.hashCode().toString()) {
            ChatPaySuccessDialogFragment.newInstance("恋爱聊天请求已发送，请耐心等待对方回复").show(supportFragmentManager, ChatPaySuccessDialogFragment::class.java.name)

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AteInfoEvent) {
        // Only the activity whose class name matches the event opens the mentioned user's profile.
        if (event.className == this.javaClass.name) {
            UserInfoActivity.newInstance(mContext, event.userName, event.userId)
        }
    }

    private fun error(): List<MessageBean> {
        throw Exception()
    }

    /**
     * Adds a batch of rows to mList. isFirst marks the initial page, and isReceiver appends live
     * messages at the end instead of placing older history at the top.
     */
    private fun requestMessageUserinfo(info: List<MessageBean>, isFirst: Boolean, isReceiver: Boolean = false) {
        // An empty batch stops both spinners. If the list is still empty, a normal chat gets a
        // "-1" greeting row, the "-2" super-like row and a "-3" row, while a private chat starts a refresh.
        if (info.isEmpty()) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            if (mList.isEmpty()) {
                if (!isPrivate) {
                    val data = MessageBean()
                    data.lastTime = System.currentTimeMillis()
                    data.lastMessage = "我们是情侣了，开始聊天吧！"
                    data.fromId = "-1"
                    mList.add(data)
                    mList.add(MessageBean().apply { lastTime = System.currentTimeMillis(); fromId = FROM_SUPER_LIKE_TIP_ID })
                    val data2 = MessageBean()
                    data2.lastTime = System.currentTimeMillis()
                    data2.fromId = "-3"
                    mList.add(data2)
                    notifyDataSetChanged()
                    requestConversationInfo()
                } else {
                    if (findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
                        // The drag rate is lowered to 1f only for the programmatic refresh and
                        // then set back to 2.5f for manual pulls.
                        findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
                        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
                        findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
                    }
                }
            }

            findViewById<ImageButton>(R.id.more_img).visibility = View.VISIBLE
            showContentView()
        } else {
            // Names are filled in on an IO thread, and the result is applied on the main thread.
            addSub().add(Observable.create(ChatActivityRequestMessageUserinfoClosure<Any>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 {
                    findViewById<ImageButton>(R.id.more_img).visibility = View.VISIBLE
                    showContentView()
                    // Size before the insert. For example, with 20 rows and 10 older messages, the
                    // new rows take positions 0 to 9 and the list scrolls to 9. As received
                    // messages, they take 20 to 29 through notifyItemRangeInserted(20, 10).
                    val position = mList.size
                    if (!isReceiver) {
                        mList.addAll(0, info)
                        // When the list was empty, a full refresh is used instead of a range
                        // insert.
                        if (position == 0) {
                            notifyDataSetChanged()
                        } else {
                            mAdapter.notifyItemRangeInserted(0, info.size)
                            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(info.size - 1)
                        }
                    } else {
                        mList.addAll(info)

                        if (position == 0) {
                            notifyDataSetChanged()
                        } else {
                            mAdapter.notifyItemRangeInserted(position, info.size)
                            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)
                        }
                    }

                    // The first page of a normal chat ends with the "-2" and "-3" rows, as in the empty case,
                    // and conversation info is requested.
                    if (isFirst && !isPrivate) {
                        mList.add(MessageBean().apply { lastTime = System.currentTimeMillis(); fromId = FROM_SUPER_LIKE_TIP_ID })
                        val data2 = MessageBean()
                        data2.lastTime = System.currentTimeMillis()
                        data2.fromId = "-3"
                        mList.add(data2)
                        requestConversationInfo()
                    }
                    LogUtil.show("==========count====" + mList.size + "==============" + allMsgCount, "环信")

                    findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                    findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    // Only after the first page does the private payment check run and the list
                    // jump to the bottom without animation.
                    if (isFirst) {
                        isNeedPayPrivate()
                        findViewById<HeaderRecyclerView>(R.id.recycler_view).scrollToPosition(mAdapter.itemCount - 1)
                    }
                }, Action1 {
                    findViewById<ImageButton>(R.id.more_img).visibility = View.VISIBLE
                    showContentView()
                    findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                    findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                }))

            //初始化给Service请求群组里面的相关用户的信息.
            initRequestData(info)
        }
    }

    /**
     * 初始化聊天信息
     */
    private fun initRequestData(info: List<MessageBean>) {

        // An empty batch does nothing and leaves isFirstRequestData unchanged.
        if (info.isNotEmpty()) {
            if (isFirstRequestData) {
                isFirstRequestData = false
            } else {
                //如果不是第一次加载的话，这里不重新请求。

                return
            }
            // The sender ids are sent as a JSON array, such as ["12","34"], keeping duplicates and
            // nulls as they are.
            val listTemp = ArrayList<String?>()
            for (it: MessageBean in info) {
                listTemp.add(it.fromId)
            }
            val idstr = Gson().toJson(listTemp)
            mContext.addSub().add(AppHttpClient.create().getMessageUserInfo(idstr)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<List<PersonInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<List<PersonInfoBean>>) {
                        try {
                            // The cast does not check the element type. Any exception thrown while
                            // handling the response is caught and printed.
                            val listData = t.data
                            if (listData != null) {
                                // The database write is handed to an executor so it stays off the
                                // main thread.
                                App.getExecutors(mContext).execute(ChatActivityInitRequestDataNextClosure2x1(listData))
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Server errors are ignored, so names come only from rows already stored.
                    override fun error(errorInfo: String?) {
                    }
                }))
        }
    }


    /**
     * Stays empty until a red packet, private chat or time tip send succeeds. Each such success
     * overwrites it with that message's msgId, so it holds the id of the latest one.
     */
    var sixinMsgId: String = ""


    /**
     * Sends typed text, and does nothing unless isAllowSendMessage() is true. The input box is
     * cleared first. Both the body and the row preview use StringUtil.encode(info). The row is
     * appended and scrolled to before sendMessage, so the callback's position already exists when
     * it fires.
     */
    private fun requestSendSixin(info: String) {
        if (isAllowSendMessage()) {
            findViewById<MsgEditText>(R.id.chat_edit).setText("")
            showContentView()
            val message = EMMessage.createTxtSendMessage(StringUtil.encode(info), conversationId.toString())

            val msgBean = MessageExtBean()
            msgBean.userName = sharedPreferences().getName()
            msgBean.userHeadIcon = sharedPreferences().getUrl()
            msgBean.toUserHeadIcon = toUserHeadIcon
            msgBean.toUserName = toUserName

            // A fresh money-info object; this method sets only the private-display flag on it and
            // no price or seconds.
            var moneyInfo = ChatMoneyInfoBean()
            moneyInfo.setIsShowPrivate(if (isPrivate) 1 else 0)
            msgBean.setMoneyInfo(toJsonMessageMoneyExt(moneyInfo));
            var json = toJsonMessageExt(msgBean)
            LogUtil.show("================$json", "环信")

            messageSetAttr(message, json);


            message.setChatType(messageChatType)
            // Index the new row will occupy, taken before the add below. For example, with 7 rows,
            // position is 7 and the row lands at index 7.
            val position = mList.size
            // Registered before sendMessage so that no status event arrives while no callback is
            // set.
            message.setMessageStatusCallback(ChatActivityRequestSendSixinClosure(this, position))

            val data = MessageBean()
            data.setEmMessage(message)
            data.fromId = getMContext().getUserID().toString()
            data.fromHeadIcon = sharedPreferences().getUrl()
            data.fromName = sharedPreferences().getName()
            data.lastMessage = StringUtil.encode(info)
            // The row time comes from the message's own timestamp, which is fixed when the message
            // is created.
            data.lastTime = message.msgTime
            mList.add(data)
            notifyDataSetChanged()
            // Scrolls to the last adapter position so the new row is visible.
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)

            // Hands the message to the SDK; the outcome comes back later through
            // ChatActivityRequestSendSixinClosure.
            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }

    /**
     * Same flow as requestSendSixin: gate, clear input, encode, append, scroll, send. The
     * difference is that both the ext bean and the local row are marked with
     * setIsPayContinueChat(1).
     */
    private fun requestSendPayContinueChat(info: String) {
        if (isAllowSendMessage()) {
            findViewById<MsgEditText>(R.id.chat_edit).setText("")
            showContentView()
            val message = EMMessage.createTxtSendMessage(StringUtil.encode(info), conversationId.toString())

            val msgBean = MessageExtBean()
            msgBean.userName = sharedPreferences().getName()
            msgBean.userHeadIcon = sharedPreferences().getUrl()
            msgBean.toUserHeadIcon = toUserHeadIcon
            msgBean.toUserName = toUserName
            // This flag travels to the peer inside the ext JSON; the matching flag on the row
            // marks it locally.
            msgBean.setIsPayContinueChat(1)

            var moneyInfo = ChatMoneyInfoBean()
            moneyInfo.setIsShowPrivate(if (isPrivate) 1 else 0)
            msgBean.setMoneyInfo(toJsonMessageMoneyExt(moneyInfo));
            var json = toJsonMessageExt(msgBean)
            LogUtil.show("================$json", "环信")

            messageSetAttr(message, json);


            message.setChatType(messageChatType)
            val position = mList.size
            message.setMessageStatusCallback(ChatActivityRequestSendPayContinueChatClosure(this, position))

            val data = MessageBean()
            // Set on the row before it is added, so the adapter sees the flag on the first
            // refresh.
            data.setIsPayContinueChat(1)
            data.setEmMessage(message)
            data.fromId = getMContext().getUserID().toString()
            data.fromHeadIcon = sharedPreferences().getUrl()
            data.fromName = sharedPreferences().getName()
            data.lastMessage = StringUtil.encode(info)
            data.lastTime = message.msgTime
            mList.add(data)
            notifyDataSetChanged()
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)

            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }

    /**
     * Sends a notice that a gift was taken. The body joins the gift name, fixed text and the
     * intimacy formatted by StringUtil.formatPrice, and is encoded like typed text. It clears the
     * input but skips the isAllowSendMessage gate, adds no row and registers no callback, so
     * neither success nor failure is reported here.
     */
    fun requestSendGetGift(info: GiftListInfoBean.GiftListBean) {
        findViewById<MsgEditText>(R.id.chat_edit).setText("")
        showContentView()
        val message = EMMessage.createTxtSendMessage(StringUtil.encode(info.name + "已被领取，亲密度增加" + StringUtil.formatPrice(info.intimacy)), conversationId.toString())

        val msgBean = MessageExtBean()
        msgBean.userName = sharedPreferences().getName()
        msgBean.userHeadIcon = sharedPreferences().getUrl()
        msgBean.toUserHeadIcon = toUserHeadIcon
        msgBean.toUserName = toUserName
        msgBean.setIsGetGift(1)

        var moneyInfo = ChatMoneyInfoBean()
        // Private flag follows isPrivate, as in the other plain senders.
        moneyInfo.setIsShowPrivate(if (isPrivate) 1 else 0)
        msgBean.setMoneyInfo(toJsonMessageMoneyExt(moneyInfo));
        var json = toJsonMessageExt(msgBean)
        LogUtil.show("================$json", "环信")

        messageSetAttr(message, json);


        message.setChatType(messageChatType)
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * Re-sends a message supplied by the caller, with setIsHideMsg(1) and the caller's money-info
     * JSON string used as-is instead of one built here. It is gated by isAllowSendMessage(),
     * leaves mList untouched and sets no callback.
     */
    fun requestUpdateMsg(message: EMMessage, moneyInfo: String) {
        if (isAllowSendMessage()) {
            showContentView()
            val msgBean = MessageExtBean()
            msgBean.setIsHideMsg(1)
            msgBean.userName = sharedPreferences().getName()
            msgBean.userHeadIcon = sharedPreferences().getUrl()
            msgBean.toUserHeadIcon = toUserHeadIcon
            msgBean.toUserName = toUserName
            msgBean.setMoneyInfo(moneyInfo);
            var json = toJsonMessageExt(msgBean)
            LogUtil.show("================$json", "环信")

            messageSetAttr(message, json);


            message.setChatType(messageChatType)
            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }

    /**
     * Sends a red packet whose text is used raw, not encoded, and does not clear the input box.
     * The caller's info object is changed: its private flag is overwritten from isPrivate before
     * being serialized.
     */
    fun requestSendHongbao(info: ChatMoneyInfoBean, text: String) {
        if (isAllowSendMessage()) {
            showContentView()
            val message = EMMessage.createTxtSendMessage(text, conversationId.toString())

            val msgBean = MessageExtBean()
            msgBean.userName = sharedPreferences().getName()
            msgBean.userHeadIcon = sharedPreferences().getUrl()
            msgBean.toUserHeadIcon = toUserHeadIcon
            msgBean.toUserName = toUserName
            info.setIsShowPrivate(if (isPrivate) 1 else 0)
            msgBean.setMoneyInfo(toJsonMessageMoneyExt(info));
            var json = toJsonMessageExt(msgBean)
            LogUtil.show("================$json", "环信")

            messageSetAttr(message, json);


            message.setChatType(messageChatType)
            // Row index passed to the callback, taken before any add.
            val position = mList.size
            message.setMessageStatusCallback(ChatActivityRequestSendHongbaoClosure(this, position, message))


            // Only a message without a msgId gets a local list entry right away
            if (info.msgId.isNullOrEmpty()) {
                val data = MessageBean()
                data.setEmMessage(message)
                data.fromId = getMContext().getUserID().toString()
                data.fromHeadIcon = sharedPreferences().getUrl()
                data.fromName = sharedPreferences().getName()
                data.lastMessage = text
                // moneyTotalSeconds and money come straight from info; the callback only gives the
                // row the sent message's id.
                data.moneyTotalSeconds = info.seconds
                data.money = info.price
                data.lastTime = message.msgTime
                mList.add(data)
                notifyDataSetChanged()
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)
            }
            // Sent whether or not a local row was added above.
            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }

    /**
     * Sends private-chat text unencoded and leaves the input box as it is. Like the red packet
     * sender, it overwrites the private flag on the caller's info from isPrivate. Unlike it, the
     * row is always appended before sending, with privateChatSeconds taken from info.seconds.
     */
    private fun requestSendPrivateChat(info: ChatMoneyInfoBean, text: String) {
        if (isAllowSendMessage()) {
            showContentView()
            val message = EMMessage.createTxtSendMessage(text, conversationId.toString())

            val msgBean = MessageExtBean()
            msgBean.userName = sharedPreferences().getName()
            msgBean.userHeadIcon = sharedPreferences().getUrl()
            msgBean.toUserHeadIcon = toUserHeadIcon
            msgBean.toUserName = toUserName
            info.setIsShowPrivate(if (isPrivate) 1 else 0)
            msgBean.setMoneyInfo(toJsonMessageMoneyExt(info));
            var json = toJsonMessageExt(msgBean)
            LogUtil.show("================$json", "环信")

            messageSetAttr(message, json);


            message.setChatType(messageChatType)
            val position = mList.size
            message.setMessageStatusCallback(ChatActivityRequestSendPrivateChatClosure(this, position, message))

            val data = MessageBean()
            data.setEmMessage(message)
            data.fromId = getMContext().getUserID().toString()
            data.fromHeadIcon = sharedPreferences().getUrl()
            data.fromName = sharedPreferences().getName()
            data.lastMessage = text
            data.isPrivate = info.isPrivate
            // info.seconds feeds privateChatSeconds here; the callback only gives the row the sent
            // message's id.
            data.privateChatSeconds = info.seconds
            data.privateMoney = info.price
            data.lastTime = message.msgTime
            mList.add(data)
            notifyDataSetChanged()
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)
            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }


    /**
     * Sends a fixed-text private tip. It has no isAllowSendMessage gate and does not clear the
     * input box.
     */
    fun requestSendPrivateChatTimeTip(info: ChatMoneyInfoBean, data: MessageBean) {
        showContentView()
        val message = EMMessage.createTxtSendMessage("私密聊天消息", conversationId.toString())
        val msgBean = MessageExtBean()
        msgBean.userName = sharedPreferences().getName()
        msgBean.userHeadIcon = sharedPreferences().getUrl()
        msgBean.toUserHeadIcon = toUserHeadIcon
        msgBean.toUserName = toUserName
        // Forced to 1 on the caller's info regardless of isPrivate.
        info.setIsShowPrivate(1)
        msgBean.setMoneyInfo(toJsonMessageMoneyExt(info));
        var json = toJsonMessageExt(msgBean)
        LogUtil.show("================$json", "环信")
        messageSetAttr(message, json);
        LogUtil.show("发送成功之前的msgId，不是真实的id，是根据时间戳生成的===message.msgid:" + message.msgId + "=========", "send")

        message.setChatType(messageChatType)

        // Registered before sendMessage; on success it saves the start record, marks the invitation
        // accepted and opens the private chat.
        message.setMessageStatusCallback(ChatActivityRequestSendPrivateChatTimeTipClosure(this, message, data))
        EMClient.getInstance().chatManager().sendMessage(message)
    }


    /**
     * Sends a location message that the SDK builds from the coordinates and address. Gate, ext
     * data, chat type, callback, row, scroll and send follow the same order as for text.
     */
    private fun requestSendLocation(latitude: Double, longitude: Double, address: String) {
        if (isAllowSendMessage()) {
            showContentView()
            val message = EMMessage.createLocationSendMessage(latitude, longitude, address, conversationId.toString())

            val msgBean = MessageExtBean()
            msgBean.userName = sharedPreferences().getName()
            msgBean.userHeadIcon = sharedPreferences().getUrl()
            msgBean.toUserHeadIcon = toUserHeadIcon
            msgBean.toUserName = toUserName

            var info = ChatMoneyInfoBean()
            info.setIsShowPrivate(if (isPrivate) 1 else 0)
            msgBean.setMoneyInfo(toJsonMessageMoneyExt(info));
            var json = toJsonMessageExt(msgBean)
            LogUtil.show("================$json", "环信")

            messageSetAttr(message, json);


            message.setChatType(messageChatType)
            val position = mList.size
            message.setMessageStatusCallback(ChatActivityRequestSendLocationClosure(this, position))

            val data = MessageBean()
            data.setEmMessage(message)
            data.fromId = getMContext().getUserID().toString()
            data.fromHeadIcon = sharedPreferences().getUrl()
            data.fromName = sharedPreferences().getName()
            // The row also stores the same coordinates and address directly, alongside the message
            // that holds them.
            data.latitude = latitude
            data.longitude = longitude
            data.address = address
            data.lastTime = message.msgTime
            mList.add(data)
            notifyDataSetChanged()
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)

            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }

    /**
     * Sends the voice file at voicePath together with its length in seconds, and follows the same
     * order as the other media senders.
     */
    private fun requestSendVoice(voicePath: String, voiceSeconds: Int) {
        if (isAllowSendMessage()) {
            showContentView()
            val message = EMMessage.createVoiceSendMessage(voicePath, voiceSeconds, conversationId.toString())

            val msgBean = MessageExtBean()
            msgBean.userName = sharedPreferences().getName()
            msgBean.userHeadIcon = sharedPreferences().getUrl()
            msgBean.toUserHeadIcon = toUserHeadIcon
            msgBean.toUserName = toUserName

            var info = ChatMoneyInfoBean()
            info.setIsShowPrivate(if (isPrivate) 1 else 0)
            msgBean.setMoneyInfo(toJsonMessageMoneyExt(info));
            var json = toJsonMessageExt(msgBean)
            LogUtil.show("================$json", "环信")

            messageSetAttr(message, json);


            message.setChatType(messageChatType)
            val position = mList.size
            message.setMessageStatusCallback(ChatActivityRequestSendVoiceClosure(this, position))

            val data = MessageBean()
            data.setEmMessage(message)
            data.fromId = getMContext().getUserID().toString()
            data.fromHeadIcon = sharedPreferences().getUrl()
            data.fromName = sharedPreferences().getName()
            // Path and length are copied onto the row as well as being held inside the message.
            data.voicePath = voicePath
            data.voiceSeconds = voiceSeconds
            data.lastTime = message.msgTime
            mList.add(data)
            notifyDataSetChanged()
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)
            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }


    /**
     * Sends the image file at imgPath. isYuantu, false by default, is passed as
     * createImageSendMessage's second argument.
     */
    private fun requestSendImg(imgPath: String, isYuantu: Boolean = false) {
        if (isAllowSendMessage()) {
            showContentView()
            val message = EMMessage.createImageSendMessage(imgPath, isYuantu, conversationId.toString())

            val msgBean = MessageExtBean()
            msgBean.userName = sharedPreferences().getName()
            msgBean.userHeadIcon = sharedPreferences().getUrl()
            msgBean.toUserHeadIcon = toUserHeadIcon
            msgBean.toUserName = toUserName

            var info = ChatMoneyInfoBean()
            info.setIsShowPrivate(if (isPrivate) 1 else 0)
            msgBean.setMoneyInfo(toJsonMessageMoneyExt(info));
            var json = toJsonMessageExt(msgBean)
            LogUtil.show("================$json", "环信")

            messageSetAttr(message, json);


            message.setChatType(messageChatType)
            val position = mList.size
            message.setMessageStatusCallback(ChatActivityRequestSendImgClosure(this, position))

            val data = MessageBean()
            data.setEmMessage(message)
            data.fromId = getMContext().getUserID().toString()
            data.fromHeadIcon = sharedPreferences().getUrl()
            data.fromName = sharedPreferences().getName()
            // The row keeps the local file path handed to the SDK.
            data.imagePath = imgPath
            data.lastTime = message.msgTime
            mList.add(data)
            notifyDataSetChanged()
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)


            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }


    /**
     * Returns true only when sending is allowed. A private chat is blocked once isPrivateTimeOut
     * is set, which shows the timeout dialog. Any other chat is blocked when isTimeOutChat is
     * nonzero, which shows an expiry toast, hides the keyboard and may show the tip dialog. Every
     * blocked path falls through to false.
     */
    private fun isAllowSendMessage(): Boolean {
        if (isPrivate) {
            if (isPrivateTimeOut) {
                initSimiTimeOutDialog()
            } else {
                return true
            }
        } else {
            // Any nonzero value blocks sending, not just 1, so new status codes added later will
            // also block.
            if (isTimeOutChat != 0) {
                getMContext().showToast("恋爱已到期,续费后可继续聊天")
                AppUtil.hideInput(this)
                isShowChatTipDialog(personInfo)
            } else {
                return true
            }
        }
        return false
    }

    private fun requestSendVideo(videoPath: String, imgPath: String, videoLength: Int) {
        if (isAllowSendMessage()) {
            showContentView()
            // The length is divided by 1000 with integer division, so the value is treated as
            // milliseconds and cut to whole seconds: 15500 becomes 15, and anything under 1000
            // becomes 0.
            val message = EMMessage.createVideoSendMessage(videoPath, imgPath, videoLength / 1000, conversationId)
            val msgBean = MessageExtBean()
            msgBean.userName = sharedPreferences().getName()
            msgBean.userHeadIcon = sharedPreferences().getUrl()
            msgBean.toUserHeadIcon = toUserHeadIcon
            msgBean.toUserName = toUserName

            val mInfo = ChatMoneyInfoBean()
            // The private flag is stored as 1 or 0, turned into its own JSON string, and that
            // string is nested inside the outer extension JSON built on the next lines.
            mInfo.isShowPrivate = if (isPrivate) 1 else 0
            msgBean.moneyInfo = toJsonMessageMoneyExt(mInfo)

            val extBeanStr = toJsonMessageExt(msgBean)
            LogUtil.show("================" + extBeanStr, "环信")
            // The extension must be attached before the message is sent so the receiver gets the
            // sender's name and avatar with it.
            messageSetAttr(message, extBeanStr)
            message.chatType = messageChatType

            // The list size before the add equals the index the new item will get.
            val i = mList.size
            // The status callback is registered before sendMessage so no status change is missed;
            // it redraws the bubble with its new sent or failed state.
            message.setMessageStatusCallback(ChatActivityRequestSendVideoClosure(this, i))

            // The local item is built from the same values as the EMMessage. It stores the seconds
            // value again so the bubble can show the length without reading the SDK message.
            val data = MessageBean()
            data.emMessage = message
            data.fromId = getMContext().userID.toString()
            data.fromHeadIcon = sharedPreferences().getUrl()
            data.fromName = sharedPreferences().getName()
            data.vodPath = videoPath
            data.vodThumbPath = imgPath
            data.vodSeconds = videoLength / 1000
            data.lastTime = message.msgTime
            // The item is added and the list refreshed before the network send, so the bubble
            // appears at once and later status callbacks only redraw it.
            mList.add(data)
            LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==" + mList.indexOf(data), "环信")
            notifyDataSetChanged()
            // mAdapter must already be set up here, since it is lateinit; the scroll goes to its
            // last position.
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)
            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }


    /**
     * ImagePicker is a shared instance, so these settings (multi-select up to 9, no crop, no
     * camera) stay in effect for anyone who uses it later. The grid reports back under request
     * code 100, which onActivityResult matches together with result code 1004.
     */
    @SuppressLint("InflateParams")
    private fun photoClick() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.isCrop = false //是否裁剪
        imagePicker.isMultiMode = true //是否多选
        imagePicker.isShowCamera = false
        imagePicker.selectLimit = 9
        val intent = Intent(getMContext(), MyImageGridActivity::class.java)
        startActivityForResult(intent, 100)
        // Passing 0 and 0 turns off the enter and exit animation when the grid opens.
        overridePendingTransition(0, 0)
    }

    /**
     * Opens a video-only gallery that allows exactly one pick, once the storage permissions are
     * granted. Its result comes back under PictureConfig.CHOOSE_REQUEST, where each item is sent
     * as a video.
     */
    private fun initVodSelector() {
        StringUtil.requestPermissions(getMContext(), object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(getMContext())
                        .openGallery(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style)// 主题样式(不设置为默认样式) 也可参考demo values/styles下 例如：R.style.picture.white.style
                        .maxSelectNum(1)// 最大图片选择数量
                        .previewImage(true)
                        .previewVideo(true)
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .videoMaxSize(10)
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
            }

            // Both denial paths show the same dialog pointing the user to the app's permission
            // settings; nothing is opened.
            override fun deniedAskPermission(name: String) {
                getMContext().showPermissionDialog("需要访问 \"外部存储器\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

            override fun deniedNoAskPermission(name: String) {
                getMContext().showPermissionDialog("需要访问 \"外部存储器\", 请到 \"应用信息 -> 权限\" 中设置！")
            }
        }, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
    }

    /**
     * Same flow as the video selector, but images only and up to 9 picks; each picked image is
     * sent separately in onActivityResult.
     */
    private fun initPictureSelector() {
        StringUtil.requestPermissions(getMContext(), object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(getMContext())
                        .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style)// 主题样式(不设置为默认样式) 也可参考demo values/styles下 例如：R.style.picture.white.style
                        .maxSelectNum(9)// 最大图片选择数量
                        .previewImage(true)
                        .previewVideo(true)
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .videoMaxSize(10)
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code

            }

            override fun deniedAskPermission(name: String) {
                getMContext().showPermissionDialog("需要访问 \"外部存储器\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

            override fun deniedNoAskPermission(name: String) {
                getMContext().showPermissionDialog("需要访问 \"外部存储器\", 请到 \"应用信息 -> 权限\" 中设置！")
            }
        }, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
    }

    /**
     * Mixed gallery with up to 9 images or videos; onActivityResult sorts each pick by its picture
     * type.
     */
    private fun initBothSelector() {
        StringUtil.requestPermissions(getMContext(), object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(getMContext())
                        .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style)// 主题样式(不设置为默认样式) 也可参考demo values/styles下 例如：R.style.picture.white.style
                        .maxSelectNum(9)// 最大图片选择数量
                        .previewImage(true)
                        .previewVideo(true)
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .videoMaxSize(10)
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code

            }

            override fun deniedAskPermission(name: String) {
                getMContext().showPermissionDialog("需要访问 \"外部存储器\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

            override fun deniedNoAskPermission(name: String) {
                getMContext().showPermissionDialog("需要访问 \"外部存储器\", 请到 \"应用信息 -> 权限\" 中设置！")
            }
        }, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)

    }


    /**
     * Runs on the main thread. The whole event is serialized to JSON and passed as the address
     * text, so the location message carries every event field, not just the street address.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        val name = event.addressName
        val latitude = event.latitude
        val longitude = event.longitude
        val address = event.address
        val itemAddressProvince = event.addressProvince
        val itemAddressCity = event.addressCity
        val itemAddressArea = event.addressArea
        val json = Gson().toJson(event)
        requestSendLocation(latitude, longitude, json)

    }

    /**
     * Never returns normally; it always throws an Exception carrying the message.
     */
    private fun error(message: String): Throwable {
        throw Exception(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null Intent is ignored for the picker request codes, including cancelled picks.
        if (data != null) {
            if (requestCode == 100 && resultCode == 1004) {
                // Images are sent one at a time in the order the grid returned them.
                val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                for (item in images) {
                    val realPath = item.path
                    requestSendImg(realPath)
                }
            } else if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data)
                // The compressed path is used when the library compressed the file; otherwise the
                // original path is used. Items whose type has neither "image" nor "video" are
                // skipped.
                for (media in selectList) {
                    if (media.pictureType.contains("image", true)) {
                        val path: String = if (media.isCompressed) {
                            media.compressPath
                        } else {
                            media.path
                        }
                        requestSendImg(path)
                    } else if (media.pictureType.contains("video", true)) {
                        val path: String = if (media.isCompressed) {
                            media.compressPath
                        } else {
                            media.path
                        }
                        // The thumbnail path and duration are read from the video file itself, and
                        // the duration is then divided by 1000 inside requestSendVideo.
                        val photoListBean = AppUtil.getVideoInfo(getMContext(), path)
                        val info = PhotoListBean()
                        info.photoPath = photoListBean.thumbPath
                        info.videoPath = path
                        info.duration = photoListBean.duration
                        requestSendVideo(info.videoPath, info.photoPath, info.duration)
                    }
                }
            }
        }
        if (requestCode == Constant.REQUEST_CODE_FLOAT_WINDOW && FloatWindowParamManager.checkPermission(getMContext())) {
            // The floating window service starts only when this screen is not in the
            // foreground and the private chat has not timed out. It gets the partner's name
            // and the conversation id.
            if (!AppManager.isForeground(getMContext(), ChatActivity::class.java.name) && !isPrivateTimeOut) {
                val intent = Intent(getMContext(), FloatWindowService::class.java)
                intent.action = "action_check_permission_and_try_add"
                //展示当前聊天对象的名字
                intent.putExtra("nameTitle", toUserName)
                //设置聊天人或群聊的id
                intent.putExtra("conversationId", conversationId)
                getMContext().startService(intent)
            }
        }
    }

    /**
     * Uploads the file at the given path into the image folder of the OSS bucket; a successful
     * upload only logs the stored object key.
     */
    private fun uploadUrl(imageUrl: String) {
        app().oss().upload(imageUrl, Constant.DIR_IMG, UploadUrlCallback(this))
    }

    // Restarts the chat countdown, ticking once per second
    internal fun dealMoneyTime() {
        // A cancelled java.util.Timer cannot schedule new tasks, so it is cancelled and replaced.
        // This also stops any earlier tick task before the new one starts.
        timer.cancel()
        timer = Timer()
        timer.schedule(ChatActivityDealMoneyTimeTimerTaskClosure(this), 1000L, 1000L)
    }

    // Restarts the private chat countdown, ticking once per second
    internal fun dealPrivateTime() {
        // Same cancel-and-replace rule as the chat timer, kept in a separate Timer so either
        // countdown can restart without stopping the other.
        timerPrivate.cancel()
        timerPrivate = Timer()
        timerPrivate.schedule(ChatActivityDealPrivateTimeTimerTaskClosure(this), 1000L, 1000L)
    }

    /**
     * Does nothing when the user is not logged in. conversationId must parse as an Int, because
     * toInt throws on any other text.
     */
    internal fun requestSuperLike(textView: TextView, superType: Int) {
        if (getMContext().isLogin()) {
            // The view is disabled until the request ends so repeated taps cannot send more
            // super-likes. Both onNext and onError enable it again, and the result is delivered on
            // the main thread.
            textView.isEnabled = false
            // The subscription is added to the context's subscription list, and the observer also
            // gets this activity.
            getMContext().addSub().add(HttpClient.create().superLike(conversationId.toInt())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RequestSuperLikeObserver(this, textView, superType, getMContext(), this)))
        }
    }


    /**
     * Loads the list if the cache is empty, otherwise shows the dialog if asked. Example: the
     * cache is empty and isShowDialog is true, so loading is shown and the request runs; three
     * items come back, ChatActivityRequestHongbaoListClosure preselects the first and opens the
     * dialog. If the response is empty, no dialog opens and the next call fetches again.
     */
    private fun requestHongbaoList(isShowDialog: Boolean = false) {
        if (mListHb.isNullOrEmpty()) {
            if (isShowDialog) {
                setLoading(true)
            }
            mContext.addSub().add(HttpClient.create().hongbaoList().observeOn(AndroidSchedulers.mainThread()).subscribe(ChatActivityRequestHongbaoListClosure(this, isShowDialog, mContext, this)))
        } else {
            if (isShowDialog) {
                val fragment = ChatMoneySelectDialogFragment.newInstance(mListHb)
                fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(info: BaseDataBean) {
                        if (info is ChatMoneyInfoBean) {
                            // Passes 8 where the simi path passes 3, along with the chosen item's
                            // id and the adapter's hash code as a string. The selected bean is
                            // also attached before the dialog is shown.
                            var fragmentZhifu = ZhifuDialogFragment.newInstance("", 8, info.id, mAdapter.hashCode().toString())
                            fragmentZhifu.setChatMoneyInfo(info)
                            fragmentZhifu.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
                        }
                    }
                }

                fragment.show(supportFragmentManager, ChatMoneySelectDialogFragment::class.java.name)
            }
        }
    }

    /**
     * Holds the activity weakly so this listener does not keep a closed activity in memory. Every
     * callback does nothing once the reference has been cleared.
     */
    class EmojiRecordListener(activity: ChatActivity) : EmojiFragment.OnRecordListener {

        val weakReference: WeakReference<ChatActivity> = WeakReference(activity)

        /**
         * Compares the type against the EmojiFragment constants in order, and any type that
         * matches none of them is ignored. The TYPE_LIAOTIANZHADAN tap reuses
         * requestHongbaoList(true), so it may first load the list before the dialog appears.
         */
        override fun clickItem(type: Int) {
            if (type == EmojiFragment.TYPE_LIAOTIANZHADAN) {
                //聊天轰炸
                val activity = weakReference.get()
                activity?.requestHongbaoList(true)
            } else if (type == EmojiFragment.TYPE_SIMIZHENXIN) {
                val activity = weakReference.get()
                activity?.run {
                    val fragment = ChatSimiSelectDialogFragment.newInstance()
                    fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick(info: BaseDataBean) {
                            if (info is ChatMoneyInfoBean) {
                                // Builds the same payment dialog as the hongbao path, as a private-chat payment for the peer,
                                // and it goes through the captured activity because this code runs
                                // inside an anonymous object.
                                val fragmentZhifu = ZhifuDialogFragment.newInstance("", 3, activity.conversationId.toInt(), activity.mAdapter.hashCode().toString())
                                fragmentZhifu.setChatMoneyInfo(info)
                                fragmentZhifu.show(activity.supportFragmentManager, ZhifuDialogFragment::class.java.name)
                            }
                        }
                    }
                    fragment.show(supportFragmentManager, ChatSimiSelectDialogFragment::class.java.name)
                }
            } else if (type == EmojiFragment.TYPE_TUPIAN) {
                //图片
                val activity = weakReference.get()
                activity?.initPictureSelector()
            } else if (type == EmojiFragment.TYPE_PAIZHAO) {
                //拍照
                val activity = weakReference.get()
                activity?.run {
                    VodCameraActivity.newInstance(this)
                }
            } else if (type == EmojiFragment.TYPE_SHIP) {
                //视频
                val activity = weakReference.get()
                activity?.initVodSelector()
            } else if (type == EmojiFragment.TYPE_WEIZHI) {
                //位置
                val activity = weakReference.get()
                activity?.run {
                    SearchAddressActivity.newInstance(this, getCity(sharedPreferences(this)))
                }
            } else if (type == EmojiFragment.TYPE_SHIZHONG) {
                //时钟
                val activity = weakReference.get()
                activity?.run {
                    showShizhongDialog()
                }
            } else if (type == EmojiFragment.TYPE_SONGLIWU) {
                //送礼物
                val activity = weakReference.get()
                activity?.run {
                    openGiftDialog()
                }
            }
        }

        /**
         * Forwards the recording with its arguments in the order requestSendVoice expects: the
         * file path first, then the duration in seconds.
         */
        override fun recordFinish(audioSeconds: Int, audioFilePath: String) {
            val activity = weakReference.get()
            activity?.run {
                requestSendVoice(audioFilePath, audioSeconds)
            }
        }

        override fun stopPlayViewAnim() {
            val activity = weakReference.get()
            activity?.run {
                stopPlay()
            }
        }
    }
}
