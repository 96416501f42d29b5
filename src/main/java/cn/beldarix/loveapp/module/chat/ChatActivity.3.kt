/*
 * Builds the chat screen in initView, wiring together an audio-mode manager, keyboard-height
 * tracking, the input bar buttons, a voice recorder button, the message list with pull-to-refresh,
 * and an emoji fragment hosted in flAction. Which input panel is showing is not held in a field.
 * It lives in the selection flags of jianpan_emoji_img, add_img and yuyin_img and in the
 * visibility of flAction, chat_edit and voice_text, and each click or touch handler rewrites these
 * together. initView ends with initData, after the adapter and the emoji fragment exist. Gift
 * sending goes through a dialog keyed by conversationId.
 */
package cn.beldarix.loveapp.module.chat

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.GiftListInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.KeyboardHeightObserver
import cn.beldarix.baseframe.util.KeyboardHeightProvider
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.adapter.ChatRecyclerAdapter
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.module.gift.GiftDialogFragment
import cn.beldarix.loveapp.widget.record.AudioModeManager
import cn.beldarix.loveapp.widget.record.AudioRecorderButton
import kotlinx.android.synthetic.main.activity_chat.*

class ChatActivity : AppBaseActivity(), KeyboardHeightObserver {


    // Assigned only near the end of initView, but the speaker listener registered earlier reads
    // it, so that listener relies on this assignment having already run.
    private lateinit var mFragment: EmojiFragment
    private lateinit var mAdapter: ChatRecyclerAdapter
    private lateinit var keyboardHeightProvider: KeyboardHeightProvider
    private lateinit var audioModeManager: AudioModeManager

    // When its tag is set, the tag's string form is passed to playSound as the sound to replay
    // after the speaker turns off.
    private var mLastAnimViewLeft: View? = null
    private var mLastAnimViewRight: View? = null
    private var toUserHeadIcon = ""
    private var toUserName = ""
    // openGiftDialog passes this to Integer.parseInt, so it must hold a decimal integer by then;
    // the empty default would throw NumberFormatException.
    var conversationId = ""
    // Backing list handed to initChatRecycler, so the adapter shows whatever this list holds.
    val mList = arrayListOf<MessageBean>()

    override fun initView() {

        audioModeManager = AudioModeManager(mContext)
        audioModeManager.register()

        // When output leaves the speaker while a sound is playing, the sound is restarted from a
        // tagged view so it plays on the new route. If both views carry tags, playSound is called
        // twice and the right one goes last.
        audioModeManager.setOnSpeakerListener(object : AudioModeManager.onSpeakerListener {
            override fun onSpeakerChanged(isSpeakerOn: Boolean) {
                if (!isSpeakerOn) {
                    mFragment.mediaManager?.let {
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


        add_img.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(this)
                // Hides the keyboard and, unless flAction is already visible, clears both panel
                // selection flags.
                if (flAction.visibility != View.VISIBLE) {
                    flAction.visibility = View.GONE
                    jianpan_emoji_img.isSelected = false
                    add_img.isSelected = false
                } else {
                    add_img.isSelected = true

                }

            }

        }
        jianpan_emoji_img.setOnClickListener { view ->
            if (!FastClickUtil.isFastClick()) {
                // A selected emoji button with an open panel closes the panel and brings the
                // keyboard back. In every other case the emoji panel is shown.
                if (jianpan_emoji_img.isSelected) {
                    add_img.isSelected = false
                    if (flAction.visibility == View.VISIBLE ) {
                        flAction.visibility = View.GONE
                        add_img.isSelected = false
                        showSoft(chat_edit)
                    } else {


                        showEmoji()
                    }

                } else {


                    showEmoji()
                }
            }


        }
        yuyin_img.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // Toggles between text and voice input. The first branch ends with chat_edit shown
                // and voice_text hidden. Both other branches hide chat_edit, show voice_text and
                // mark yuyin_img selected.
                if (yuyin_img.isSelected) {
                    yuyin_img.isSelected = false
                    if (voice_text.visibility == View.VISIBLE) {
                        flAction.visibility = View.GONE
                        voice_text.visibility = View.VISIBLE
                        jianpan_emoji_img.isSelected = false
                        add_img.isSelected = false
                        showSoft(chat_edit)
                        jianpan_emoji_img.isSelected = false
                        chat_edit.visibility = View.VISIBLE
                        voice_text.visibility = View.GONE
                        jianpan_emoji_img.isSelected = false
                        showSoft(chat_edit)
                    } else {

                        yuyin_img.isSelected = true
                        chat_edit.visibility = View.GONE
                        voice_text.visibility = View.VISIBLE
                        jianpan_emoji_img.isSelected = false
                        showSoft(chat_edit)

                    }
                } else {

                    yuyin_img.isSelected = true
                    chat_edit.visibility = View.GONE
                    voice_text.visibility = View.VISIBLE
                    jianpan_emoji_img.isSelected = false
                    showSoft(chat_edit)
                }

            }

        }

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
        chat_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // jianpan_emoji_img stays visible either way; only fasong_sixin follows whether the
            // text is empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isEmpty()) {
                    jianpan_emoji_img.visibility = View.VISIBLE
                    fasong_sixin.visibility = View.GONE
                } else {
                    jianpan_emoji_img.visibility = View.VISIBLE
                    fasong_sixin.visibility = View.VISIBLE
                }

            }

        })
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
        giftDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            // Only a GiftListBean result acts. The conversation info is re-requested first, then
            // the gift is sent.
            override fun onConfirmClick(info: BaseDataBean) {
                if (info is GiftListInfoBean.GiftListBean) {
                    requestConversationInfo()
                    requestSendGiftInfo(info)
                }
            }

        })
        giftDialogFragment.show(supportFragmentManager, GiftDialogFragment::class.java.name)
    }


}
