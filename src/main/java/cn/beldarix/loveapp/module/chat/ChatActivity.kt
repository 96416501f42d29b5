/*
 * Runs a chat screen whose bottom panel for emoji and extra actions is sized to match the soft
 * keyboard, and which moves a private chat into a floating window while the screen is in the
 * background. The keyboard height observer saves measured heights to shared preferences, and
 * setHeightEmoji reads them back to size the flAction panel. onResume attaches the observer, turns
 * the speaker on and removes any floating window. onPause undoes each of these and starts the
 * floating window service, so the two callbacks must stay paired.
 */
package cn.beldarix.loveapp.module.chat

import android.content.Intent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.KeyboardHeightObserver
import cn.beldarix.baseframe.util.KeyboardHeightProvider
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.getKeyBoardHeight
import cn.beldarix.baseframe.util.setKeyBoardHeight
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.MsgEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.floatwindow.FloatWindowParamManager
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.adapter.ChatRecyclerAdapter
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.dialog.AppTipDialogFragment
import cn.beldarix.loveapp.widget.record.AudioModeManager
import cn.beldarix.loveapp.widget.record.AudioRecorderButton
import com.github.florent37.viewanimator.ViewAnimator
import com.hyphenate.chat.EMMessage
import java.util.ArrayList
import java.util.Timer

/**
 * Acts as the keyboard height observer only between onResume and onPause.
 */
class ChatActivity : AppBaseActivity(), KeyboardHeightObserver {

    companion object {
        const val FROM_SUPER_LIKE_TIP_ID = "-2"
        const val FROM_TIP_CHAT_TIME_OUT = "-3"
        const val FROM_TIP_ID = "-1"
        private var conversationId = ""
    }

    private lateinit var keyboardHeightProvider: KeyboardHeightProvider

    /**
     * Holds the last non-positive height the keyboard observer reported; its magnitude is added to
     * later positive heights.
     */
    private var minHeight: Int = 0
    //是否显示聊天框
    private var isShowChatDialog = false
    //是否显示键盘
    private var isShowKeyBoard = false

    private lateinit var mFragment: EmojiFragment

    private lateinit var mAdapter: ChatRecyclerAdapter
    var mLastAnimViewLeft: View? = null
    var mLastAnimViewRight: View? = null

    private var isAnimatorRunning = false

    private var isAllowSuperLikeClick = false//是否允许点击超级点赞
    private var superTypeResult: Int = -1

    private var isPrivate = false//是不是私聊页面
    private lateinit var audioModeManager: AudioModeManager
    lateinit var personInfo: PersonInfoBean//个人信息

    private var shengyuQinmidu: Int = 0//剩余亲密度
    private var allMsgCount: Int = 0//总消息数量
    var isTimeOutChat = 0

    private var isPrivateTimeOut = false//是不是私聊超时页面

    private var totalQinmidu: Int = 0//亲密度总进度

    var widthText: Int = 0

    var toUserHeadIcon = ""
    var toUserName = ""
    private var conversationId = ""

    private var messageChatType: EMMessage.ChatType = EMMessage.ChatType.Chat
    val mList = ArrayList<MessageBean>()
    private var isFirstLoad = true
    private var pageNum = 1
    private var isLastPage = true
    private val pageSize = 10
    private var messageListTemp = ArrayList<MessageBean>()
    private var messageList = ArrayList<EMMessage>()
    private var isFirstRequestData = true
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

    private var timer = Timer()
    private var timerPrivate = Timer()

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
                tipDialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        if (!FloatWindowParamManager.tryJumpToPermissionPage(mContext)) {
                            mContext.showToastCenterText("无法进入设置页面，请手动设置打开悬浮窗权限")
                        }
                    }
                })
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
}
