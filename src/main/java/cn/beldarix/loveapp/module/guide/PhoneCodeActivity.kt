/*
 * Runs one phone-number screen that serves four flows, chosen by launch extras: login by SMS code,
 * login by password, registration, and password reset. newInstance packs the flags into the
 * Intent, and onCreate reads them back into fields before calling super.onCreate. initView then
 * shows or hides the code, password and agreement views to match the mode. Text watchers on the
 * four inputs enable the submit and get-code buttons only when input lengths fit the mode, and the
 * submit handler validates again before calling exactly one request method. Requesting a code
 * starts a Timer that runs a 60-step countdown, and each login-type response stores the returned
 * LoginInfoBean and opens MainActivity or BaseInfoActivity depending on isHasBaseInfo.
 */
package cn.beldarix.loveapp.module.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.LoginInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.floatwindow.FloatWindowParamManager
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.dialog.AppTipDialogFragment
import cn.beldarix.loveapp.module.chat.FloatWindowService
import cn.beldarix.loveapp.util.LoginUtil

import java.util.Timer
import java.util.TimerTask

import rx.android.schedulers.AndroidSchedulers

/**
 * Overrides getLayoutId, getEmptyLayout, showKeyBoard and initView from AppBaseActivity; the flag
 * fields below are filled in onCreate and stay fixed for the life of the screen.
 */
class PhoneCodeActivity : AppBaseActivity() {
    /**
     * Passed unchanged to sendCode in requestGetCode. It stays 3 when no extra overrides it, and
     * the forgot-password link launches with 2.
     */
    private var type = 3
    /**
     * Shown as the screen heading and compared with "忘记密码" to pick the reset button label.
     */
    private var title = ""
    /**
     * The submit handler tests the mode flags in the order isLoginByPwd, isRegister, isUpdatePwd,
     * so the first one set wins. With none set, the screen does SMS-code login.
     */
    private var isLoginByPwd = false
    private var isRegister = false
    private var isUpdatePwd = false
    /**
     * When true, onCreate calls AppManager.finishAllActivity before this activity's own
     * super.onCreate runs.
     */
    private var isFinishAll = false
    /**
     * When true, a re-login toast is shown once in onCreate.
     */
    private var isToken = false
    /**
     * Sets the starting visibility of xieyi_layout and decides whether showKeyBoard brings it back
     * after the keyboard closes.
     */
    private var isShowXieyi = false
    /**
     * A non-empty value is shown once in an AppTipDialogFragment during onCreate.
     */
    private var tipMessage = ""
    /**
     * Latch that turns true the first time the keyboard is reported shown and is never reset. The
     * agreement row is therefore only restored after the keyboard has appeared at least once.
     */
    private var isShowedKeyBoard = false
    override fun getLayoutId(): Int {
        return R.layout.activity_phone_code
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    companion object {
        /**
         * The defaults give SMS-code login with the agreement row visible. Arguments are
         * positional, so order matters: the forgot link's (2, "忘记密码", false, false, false, true)
         * maps to isShowXieyi false, isLoginByPwd false, isRegister false and isUpdatePwd true.
         * isFromIM is not put in the Intent and only changes its flags.
         */
        fun newInstance(mContext: Context,
                        type: Int = 3,
                        title: String = "手机号登录注册",
                        isShowXieyi: Boolean = true,
                        isLoginByPwd: Boolean = false,
                        isRegister: Boolean = false,
                        isUpdatePwd: Boolean = false,
                        isFinishAll: Boolean = false,
                        isToken: Boolean = false,
                        tipMessage: String = "",
                        isFromIM: Boolean = false) {

            // "title" is always put, and onCreate checks for that key before reading the title,
            // type and mode extras.
            val intent = Intent(mContext, PhoneCodeActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("type", type)
                    .putExtra("isLoginByPwd", isLoginByPwd)
                    .putExtra("isRegister", isRegister)
                    .putExtra("isUpdatePwd", isUpdatePwd)
                    .putExtra("isFinishAll", isFinishAll)
                    .putExtra("isShowXieyi", isShowXieyi)
                    .putExtra("isToken", isToken)
                    .putExtra("tipMessage", tipMessage)
            // NEW_TASK lets a non-Activity context start this screen, and CLEAR_TOP removes any
            // activities above an existing instance in that task.
            if (isFromIM) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            mContext.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Without a "title" extra, these fields keep their declared defaults (type 3, all flags
        // false). isFinishAll and isToken are read separately under their own keys.
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title")
            type = intent.getIntExtra("type", type)
            isLoginByPwd = intent.getBooleanExtra("isLoginByPwd", isLoginByPwd)
            isShowXieyi = intent.getBooleanExtra("isShowXieyi", isShowXieyi)
            isRegister = intent.getBooleanExtra("isRegister", isRegister)
            isUpdatePwd = intent.getBooleanExtra("isUpdatePwd", isUpdatePwd)
        }
        if (intent.hasExtra("isFinishAll")) {
            isFinishAll = intent.getBooleanExtra("isFinishAll", false)
        }
        // Runs before super.onCreate, so other activities are finished before this one builds its
        // own views.
        if (isFinishAll) {
            AppManager.finishAllActivity()
        }
        // Read without a hasExtra check, unlike the other extras; newInstance always supplies it,
        // defaulting to an empty string.
        tipMessage = intent.getStringExtra("tipMessage")
        // Called only after the launch flags are stored, so they are already set when the base
        // class's onCreate runs.
        super.onCreate(savedInstanceState)
        if (intent.hasExtra("isToken")) {
            isToken = intent.getBooleanExtra("isToken", false)
        }
        if (isToken) {
            mContext.showToast("登录失效，请重新登录")
        }
        // An empty tipMessage, which is the newInstance default, skips the dialog.
        if (tipMessage.isNotEmpty()) {
            AppTipDialogFragment.newInstance(tipMessage, true, false).show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
        // initView is called here, after super.onCreate, so the flags above decide which views it
        // shows.
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from the agreement and forgot-password screens.
        removeFloat()
    }

    private fun removeFloat() {
        // Sends the removal action only when FloatWindowParamManager.checkPermission passes;
        // FloatWindowService handles the action string.
        if (FloatWindowParamManager.checkPermission(applicationContext)) {
            mContext.startService(Intent(mContext, FloatWindowService::class.java).apply {
                action = "action_remove_float_window"
            })
        }
    }

    /**
     * Example: the keyboard opens (isShow true), so the latch becomes true. When it later closes
     * (isShow false), the agreement row reappears 100 ms later, unless the mode is password reset
     * or isShowXieyi is false. A close reported before any open does nothing.
     */
    override fun showKeyBoard(isShow: Boolean) {
        super.showKeyBoard(isShow)
        if (!isShowedKeyBoard) {
            isShowedKeyBoard = isShow
        }
        if (!isUpdatePwd && isShowXieyi && isShowedKeyBoard && !isShow) {
            // The 100 ms delay is posted on the layout itself, and the view is looked up again
            // inside the Runnable.
            findViewById<LinearLayout>(R.id.xieyi_layout).postDelayed(object : Runnable {
                override fun run() {
                    findViewById<LinearLayout>(R.id.xieyi_layout).visibility = View.VISIBLE
                }
            }, 100)
        }
    }

    override fun initView() {

        if (isShowXieyi) {
            findViewById<LinearLayout>(R.id.xieyi_layout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.xieyi_layout).visibility = View.GONE
        }
        // weixinLogin is called only when FastClickUtil.isFastClick reports no rapid repeat.
        findViewById<ImageButton>(R.id.weixin_imgbtn).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                this.weixinLogin()
            }
        }

        findViewById<TypeFaceTextView>(R.id.title_tip_text).text = title
        // Register mode keeps the code input and adds the password row, so all three inputs are
        // needed.
        if (isRegister) {
            findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility = View.VISIBLE
            findViewById<TypeFaceTextView>(R.id.login).text = "注册"
        }
        // Password login hides the code input, its countdown button and divider line, and shows
        // the forgot-password link.
        if (isLoginByPwd) {
            findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility = View.VISIBLE
            findViewById<TypeFaceTextView>(R.id.code_time_text).visibility = View.GONE
            findViewById<TypeFaceEditText>(R.id.code_edit).visibility = View.GONE
            findViewById<View>(R.id.code_view_line).visibility = View.GONE
            findViewById<TypeFaceTextView>(R.id.forget_pwd_text).visibility = View.VISIBLE
        }
        // Reset mode hides the agreement row whatever isShowXieyi says and shows both password
        // rows. The button label depends on whether the title matches the forgot-password text.
        if (isUpdatePwd) {
            findViewById<LinearLayout>(R.id.xieyi_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility = View.VISIBLE
            findViewById<TypeFaceTextView>(R.id.login).text = if (title == "忘记密码") "找回密码" else "修改密码"
        }
        // Opens a new instance of this screen in reset mode; the current screen stays on the back
        // stack.
        findViewById<TypeFaceTextView>(R.id.forget_pwd_text).setOnClickListener {
            if (!isFastClick()) {
                newInstance(mContext, 2, "忘记密码", false, false, false, true)
            }
        }
        // Touching the phone, code or first password field hides the agreement row. Returning
        // false lets the EditText still take focus and place the caret.
        findViewById<TypeFaceEditText>(R.id.phone_edit).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                findViewById<LinearLayout>(R.id.xieyi_layout).visibility = View.GONE
            }
            return@setOnTouchListener false
        }

        findViewById<TypeFaceEditText>(R.id.code_edit).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                findViewById<LinearLayout>(R.id.xieyi_layout).visibility = View.GONE
            }
            return@setOnTouchListener false
        }

        findViewById<TypeFaceEditText>(R.id.pwd_edit).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                findViewById<LinearLayout>(R.id.xieyi_layout).visibility = View.GONE
            }
            return@setOnTouchListener false
        }

        // The selected state tracks whether the password is shown. Each tap flips it and then
        // applies the matching transformation.
        findViewById<ImageButton>(R.id.pwd_eye).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                findViewById<ImageButton>(R.id.pwd_eye).isSelected = !findViewById<ImageButton>(R.id.pwd_eye).isSelected
                var psw = findViewById<TypeFaceEditText>(R.id.pwd_edit).text.toString()
                if (findViewById<ImageButton>(R.id.pwd_eye).isSelected) {
                    // HideReturnsTransformationMethod shows the text in plain form;
                    // PasswordTransformationMethod in the else branch masks it.
                    findViewById<TypeFaceEditText>(R.id.pwd_edit).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    // Moves the caret back to the end of the text after the display mode changes.
                    findViewById<TypeFaceEditText>(R.id.pwd_edit).setSelection(psw.length)
                } else {
                    findViewById<TypeFaceEditText>(R.id.pwd_edit).transformationMethod = PasswordTransformationMethod.getInstance()
                    findViewById<TypeFaceEditText>(R.id.pwd_edit).setSelection(psw.length)
                }
            }
        }

        // Same show/hide toggle as above, applied to the confirm-password field.
        findViewById<ImageButton>(R.id.pwd_eye2).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                findViewById<ImageButton>(R.id.pwd_eye2).isSelected = !findViewById<ImageButton>(R.id.pwd_eye2).isSelected
                var psw = findViewById<TypeFaceEditText>(R.id.pwd_edit2).text.toString()
                if (findViewById<ImageButton>(R.id.pwd_eye2).isSelected) {
                    findViewById<TypeFaceEditText>(R.id.pwd_edit2).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    findViewById<TypeFaceEditText>(R.id.pwd_edit2).setSelection(psw.length)
                } else {
                    findViewById<TypeFaceEditText>(R.id.pwd_edit2).transformationMethod = PasswordTransformationMethod.getInstance()
                    findViewById<TypeFaceEditText>(R.id.pwd_edit2).setSelection(psw.length)
                }
            }
        }

        // Both links open XieyiActivity, with index 0 for the service agreement and 1 for the
        // privacy policy.
        findViewById<TypeFaceTextView>(R.id.yonghuxieyi).setOnClickListener {
            if (!isFastClick()) {
                XieyiActivity.newInstance(mContext, 0, "用户服务协议")
            }
        }
        findViewById<TypeFaceTextView>(R.id.yinsizhengce).setOnClickListener {
            if (!isFastClick()) {
                XieyiActivity.newInstance(mContext, 1, "隐私协议")
            }
        }

        // Checks run in order: phone, then code (unless logging in by password), then password (in
        // any password mode), then confirmation (reset only). Each failure shows a toast and
        // returns before any request is sent.
        findViewById<TypeFaceTextView>(R.id.login).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val phone = findViewById<TypeFaceEditText>(R.id.phone_edit).text.toString()
                // The phone must pass StringUtil.isPhoneNo here, even though the watchers only
                // check for 11 characters.
                if (!StringUtil.isPhoneNo(phone)) {
                    showToast("请输入正确的手机号")
                    return@setOnClickListener
                }
                var code = ""
                // In password login the code is never read, so it stays "" and only
                // requestLoginByPwd can run.
                if (!isLoginByPwd) {
                    code = findViewById<TypeFaceEditText>(R.id.code_edit).text.toString()
                    if (TextUtils.isEmpty(code)) {
                        showToast("验证码不能为空")
                        return@setOnClickListener
                    }
                }

                var psw = ""
                // Accepted passwords are 6 to 20 characters, because the input filter caps length
                // at 20. Example: "abc12" has length 5 and is rejected with a toast.
                if (isLoginByPwd || isRegister || isUpdatePwd) {
                    psw = findViewById<TypeFaceEditText>(R.id.pwd_edit).text.toString()
                    if (psw.isEmpty()) {
                        showToast("密码不能为空")
                        return@setOnClickListener
                    } else if (psw.length < 6) {
                        mContext.showToast("密码不能少于6位")
                        return@setOnClickListener
                    }
                }
                // The confirmation must match the first password exactly.
                if (isUpdatePwd) {
                    var psw2 = findViewById<TypeFaceEditText>(R.id.pwd_edit2).text.toString()
                    if (psw2.isEmpty()) {
                        showToast("确认密码不能为空")
                        return@setOnClickListener
                    } else if (psw2 != psw) {
                        mContext.showToast("两次密码不一致")
                        return@setOnClickListener
                    }
                }
                // The keyboard is hidden before dispatch, and each request method hides it again.
                AppUtil.hideInput(this)
                // Dispatch follows the same priority as the mode flags, and SMS-code login is the
                // fallback.
                if (isLoginByPwd) {
                    requestLoginByPwd(phone, psw)
                } else if (isRegister) {
                    requestRegister(phone, code, psw)
                } else if (isUpdatePwd) {
                    requestUpdatePwd(phone, code, psw)
                } else {
                    requestLoginByCode(phone, code)
                }

            }
        }

        // Recomputes the submit button for the current mode. Register needs password >= 6, code ==
        // 6 and phone == 11. Password login needs password >= 6 and phone == 11. Reset adds
        // confirm >= 6 to the register rule. Code login needs code == 6 and phone == 11. Example:
        // an 11-character phone and a 5-character code leave the button disabled until the sixth
        // code character is typed.
        findViewById<TypeFaceEditText>(R.id.phone_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (isRegister) {
                    findViewById<TypeFaceTextView>(R.id.login).isEnabled = findViewById<TypeFaceEditText>(R.id.pwd_edit).text.length >= 6 &&
                            findViewById<TypeFaceEditText>(R.id.code_edit).text.length == 6 &&
                            findViewById<TypeFaceEditText>(R.id.phone_edit).text.length == 11

                    // Only this phone watcher enables the get-code button, once the phone has
                    // exactly 11 characters; the password-login branch leaves that button alone.
                    findViewById<TypeFaceTextView>(R.id.code_time_text).isEnabled = findViewById<TypeFaceEditText>(R.id.phone_edit).text.length == 11
                } else if (isLoginByPwd) {
                    findViewById<TypeFaceTextView>(R.id.login).isEnabled = findViewById<TypeFaceEditText>(R.id.pwd_edit).text.length >= 6 &&
                            findViewById<TypeFaceEditText>(R.id.phone_edit).text.length == 11
                } else if (isUpdatePwd) {
                    findViewById<TypeFaceTextView>(R.id.login).isEnabled = findViewById<TypeFaceEditText>(R.id.pwd_edit).text.length >= 6 &&
                            findViewById<TypeFaceEditText>(R.id.pwd_edit2).text.length >= 6 &&
                            findViewById<TypeFaceEditText>(R.id.code_edit).text.length == 6 &&
                            findViewById<TypeFaceEditText>(R.id.phone_edit).text.length == 11

                    findViewById<TypeFaceTextView>(R.id.code_time_text).isEnabled = findViewById<TypeFaceEditText>(R.id.phone_edit).text.length == 11
                } else {
                    findViewById<TypeFaceTextView>(R.id.login).isEnabled = findViewById<TypeFaceEditText>(R.id.code_edit).text.length == 6 &&
                            findViewById<TypeFaceEditText>(R.id.phone_edit).text.length == 11

                    findViewById<TypeFaceTextView>(R.id.code_time_text).isEnabled = findViewById<TypeFaceEditText>(R.id.phone_edit).text.length == 11
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Same rules as the phone watcher, but it does not touch the get-code button.
        findViewById<TypeFaceEditText>(R.id.pwd_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (isRegister) {
                    findViewById<TypeFaceTextView>(R.id.login).isEnabled = findViewById<TypeFaceEditText>(R.id.pwd_edit).text.length >= 6 &&
                            findViewById<TypeFaceEditText>(R.id.code_edit).text.length == 6 &&
                            findViewById<TypeFaceEditText>(R.id.phone_edit).text.length == 11
                } else if (isLoginByPwd) {
                    findViewById<TypeFaceTextView>(R.id.login).isEnabled = findViewById<TypeFaceEditText>(R.id.pwd_edit).text.length >= 6 &&
                            findViewById<TypeFaceEditText>(R.id.phone_edit).text.length == 11
                } else if (isUpdatePwd) {
                    findViewById<TypeFaceTextView>(R.id.login).isEnabled = findViewById<TypeFaceEditText>(R.id.pwd_edit).text.length >= 6 &&
                            findViewById<TypeFaceEditText>(R.id.pwd_edit2).text.length >= 6 &&
                            findViewById<TypeFaceEditText>(R.id.code_edit).text.length == 6 &&
                            findViewById<TypeFaceEditText>(R.id.phone_edit).text.length == 11
                } else {
                    findViewById<TypeFaceTextView>(R.id.login).isEnabled = findViewById<TypeFaceEditText>(R.id.code_edit).text.length == 6 &&
                            findViewById<TypeFaceEditText>(R.id.phone_edit).text.length == 11
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // The confirm field runs the same rule set, so typing here also refreshes the submit
        // button in every mode.
        findViewById<TypeFaceEditText>(R.id.pwd_edit2).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (isRegister) {
                    findViewById<TypeFaceTextView>(R.id.login).isEnabled = findViewById<TypeFaceEditText>(R.id.pwd_edit).text.length >= 6 &&
                            findViewById<TypeFaceEditText>(R.id.code_edit).text.length == 6 &&
                            findViewById<TypeFaceEditText>(R.id.phone_edit).text.length == 11
                } else if (isLoginByPwd) {
                    findViewById<TypeFaceTextView>(R.id.login).isEnabled = findViewById<TypeFaceEditText>(R.id.pwd_edit).text.length >= 6 &&
                            findViewById<TypeFaceEditText>(R.id.phone_edit).text.length == 11
                } else if (isUpdatePwd) {
                    findViewById<TypeFaceTextView>(R.id.login).isEnabled = findViewById<TypeFaceEditText>(R.id.pwd_edit).text.length >= 6 &&
                            findViewById<TypeFaceEditText>(R.id.pwd_edit2).text.length >= 6 &&
                            findViewById<TypeFaceEditText>(R.id.code_edit).text.length == 6 &&
                            findViewById<TypeFaceEditText>(R.id.phone_edit).text.length == 11
                } else {
                    findViewById<TypeFaceTextView>(R.id.login).isEnabled = findViewById<TypeFaceEditText>(R.id.code_edit).text.length == 6 &&
                            findViewById<TypeFaceEditText>(R.id.phone_edit).text.length == 11
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Code edits refresh the submit button; for code login this is usually the last input
        // completed.
        findViewById<TypeFaceEditText>(R.id.code_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (isRegister) {
                    findViewById<TypeFaceTextView>(R.id.login).isEnabled = findViewById<TypeFaceEditText>(R.id.pwd_edit).text.length >= 6 &&
                            findViewById<TypeFaceEditText>(R.id.code_edit).text.length == 6 &&
                            findViewById<TypeFaceEditText>(R.id.phone_edit).text.length == 11
                } else if (isLoginByPwd) {
                    findViewById<TypeFaceTextView>(R.id.login).isEnabled = findViewById<TypeFaceEditText>(R.id.pwd_edit).text.length >= 6 &&
                            findViewById<TypeFaceEditText>(R.id.phone_edit).text.length == 11
                } else if (isUpdatePwd) {
                    findViewById<TypeFaceTextView>(R.id.login).isEnabled = findViewById<TypeFaceEditText>(R.id.pwd_edit).text.length >= 6 &&
                            findViewById<TypeFaceEditText>(R.id.pwd_edit2).text.length >= 6 &&
                            findViewById<TypeFaceEditText>(R.id.code_edit).text.length == 6 &&
                            findViewById<TypeFaceEditText>(R.id.phone_edit).text.length == 11
                } else {
                    findViewById<TypeFaceTextView>(R.id.login).isEnabled = findViewById<TypeFaceEditText>(R.id.code_edit).text.length == 6 &&
                            findViewById<TypeFaceEditText>(R.id.phone_edit).text.length == 11
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Replaces the field's filters with AppUtil.getInputFilterPwd plus a 20-character length
        // cap.
        findViewById<TypeFaceEditText>(R.id.pwd_edit).filters = arrayOf(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(20))

        // The get-code button starts disabled until the phone watcher sees 11 characters.
        findViewById<TypeFaceTextView>(R.id.code_time_text).isEnabled = false
        // The button is disabled before the request goes out, so it cannot send again while the
        // request is in flight. On success the countdown keeps it disabled; on error it is
        // re-enabled.
        findViewById<TypeFaceTextView>(R.id.code_time_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val phone = findViewById<TypeFaceEditText>(R.id.phone_edit).text.toString()
                if (!StringUtil.isPhoneNo(phone)) {
                    showToast("请输入正确的手机号")
                } else {
                    AppUtil.hideInput(this)
                    findViewById<TypeFaceTextView>(R.id.code_time_text).isEnabled = false
                    requestGetCode(phone)
                }
            }
        }
        // initData has an empty body, so this call changes nothing.
        initData()
    }

    private fun initData() {

    }

    /**
     * next() replaces this object each time, because a cancelled java.util.Timer cannot accept new
     * tasks.
     */
    private var timer = Timer()
    /**
     * Assigned only in next(), just before it is scheduled.
     */
    private lateinit var timerTask: TimerTask

    /**
     * Cancels the countdown and drops queued tick messages, so initTime does not run against the
     * views of a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it uses
     * that thread's looper. handleMessage ignores the message content and treats each message as
     * one tick.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }

    /**
     * Seconds left in the code cooldown; 60 is the starting value and is restored at the end of
     * each countdown.
     */
    private var time = 60
    /**
     * Trace: the first tick runs at once and shows 59. The tick at about 59 s brings time to 0,
     * which cancels the timer, resets the value to 60, re-enables the button and changes its text.
     * Each other tick keeps the button disabled and shows the remaining seconds.
     */
    private fun initTime() {
        time--
        if (time == 0) {
            timer.cancel()
            time = 60
            findViewById<TypeFaceTextView>(R.id.code_time_text).isEnabled = true
            findViewById<TypeFaceTextView>(R.id.code_time_text).text = "重新获取"

        } else {
            findViewById<TypeFaceTextView>(R.id.code_time_text).isEnabled = false
            findViewById<TypeFaceTextView>(R.id.code_time_text).text = "${time}秒"
        }
    }

    /**
     * Turns loading on, sends the phone with the current type, and observes the result on the main
     * thread. Only success starts the countdown.
     */
    private fun requestGetCode(phone: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(HttpClient.create()
                .sendCode(phone, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {

                    override fun next(t: BaseResponse<String>) {
                        // Calls the activity's next() explicitly, because inside the observer a
                        // bare next would resolve to the observer's own method.
                        this@PhoneCodeActivity.next()
                    }

                    // After the base handling, re-enables the get-code button so the user can
                    // retry; no countdown is started.
                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        findViewById<TypeFaceTextView>(R.id.code_time_text).isEnabled = true
                    }
                }))
    }

    /**
     * Clears loading, confirms the send, and replaces any running timer, so a repeated request
     * restarts the countdown from 60.
     */
    private fun next() {
        setLoading(false)
        mContext.showToast("验证码已发送")
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        // Zero delay and a 1000 ms period. The task runs on the Timer thread, so it only posts a
        // message and leaves all view updates to mHandler.
        timer.schedule(timerTask, 0, 1000)
    }

    /**
     * On success, stores the login info and routes on isHasBaseInfo. If the response has no data,
     * loading is cleared but no screen is opened.
     */
    private fun requestLoginByCode(phone: String, code: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(HttpClient.create()
                .loginByCode(phone, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {

                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        var bean = t.data
                        if (bean != null) {
                            LoginUtil.setLoginInfo(mContext, bean)
                            // Any non-zero isHasBaseInfo goes to MainActivity; 0 sends the user to
                            // BaseInfoActivity to fill in profile details. This activity is not
                            // finished here.
                            if (bean.isHasBaseInfo != 0) {
                                MainActivity.newInstance(mContext)
                            } else {
                                BaseInfoActivity.newInstance(mContext)
                            }
                        }
                    }
                }))
    }

    /**
     * Same response handling as code login, but sends the password instead of a code.
     */
    private fun requestLoginByPwd(phone: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(HttpClient.create()
                .loginByPwdPhone(phone, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {

                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        var bean = t.data
                        if (bean != null) {
                            LoginUtil.setLoginInfo(mContext, bean)
                            if (bean.isHasBaseInfo != 0) {
                                MainActivity.newInstance(mContext)
                            } else {
                                BaseInfoActivity.newInstance(mContext)
                            }
                        }
                    }

                }))
    }

    /**
     * Registration returns a LoginInfoBean, so a successful sign-up logs the user in and routes
     * exactly like a login.
     */
    private fun requestRegister(phone: String, code: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(HttpClient.create()
                .register(phone, code, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {

                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        var bean = t.data
                        if (bean != null) {
                            LoginUtil.setLoginInfo(mContext, bean)
                            if (bean.isHasBaseInfo != 0) {
                                MainActivity.newInstance(mContext)
                            } else {
                                BaseInfoActivity.newInstance(mContext)
                            }
                        }
                    }

                }))
    }

    /**
     * Calls forgetPwd for both the reset and change-password labels, and treats its response as a
     * login, storing the info and routing on isHasBaseInfo.
     */
    private fun requestUpdatePwd(phone: String, code: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(HttpClient.create()
                .forgetPwd(phone, code, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {

                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        var bean = t.data
                        if (bean != null) {
                            LoginUtil.setLoginInfo(mContext, bean)
                            if (bean.isHasBaseInfo != 0) {
                                MainActivity.newInstance(mContext)
                            } else {
                                BaseInfoActivity.newInstance(mContext)
                            }
                        }
                    }

                }))
    }


}
