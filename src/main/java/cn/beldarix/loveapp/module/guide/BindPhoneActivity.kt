/*
 * Runs one phone-number form in four modes chosen by intent extras: bind a phone with an SMS code,
 * log in by password, register, or reset the password. newInstance packs the extras, onCreate
 * copies them into the mode flags, and initView uses those flags to show or hide inputs and to
 * attach validators and click handlers. The get-code button sends a request whose success starts a
 * one-second Timer; the Timer posts to mHandler, which runs initTime on the main thread to count
 * down. The submit button checks the input and sends one of four requests; on success each request
 * stores the returned login info and opens MainActivity or BaseInfoActivity.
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
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.dialog.AppTipDialogFragment
import cn.beldarix.loveapp.util.LoginUtil

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_bind_phone.*

import rx.android.schedulers.AndroidSchedulers

class BindPhoneActivity : AppBaseActivity() {

    /**
     * Shown in biaoti_text; in reset mode it is also compared with the forget-password title to
     * choose the submit label.
     */
    private var title: String = ""
    /**
     * Passed unchanged to sendCode. The field default is used only when the extra is absent, and
     * newInstance always puts it (default 1).
     */
    private var type = 3
    /**
     * More than one mode flag may be true. The submit handler resolves them in the order pwd
     * login, register, reset, bind, while the text watchers check register first.
     */
    private var isLoginByPwd = false
    private var isRegister = false
    private var isUpdatePwd = false
    private var isFinishAll = false
    private var isShowXieyi = false
    /**
     * Only decides whether the re-login toast is shown after super.onCreate.
     */
    private var isToken = false
    /**
     * A non-empty value opens an AppTipDialogFragment once, during onCreate.
     */
    private var tipMessage = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are copied before super.onCreate, so the mode fields already hold their
        // values when the base class code runs.
        title = intent.getStringExtra("title")
        type = intent.getIntExtra("type", type)
        isLoginByPwd = intent.getBooleanExtra("isLoginByPwd", isLoginByPwd)
        isShowXieyi = intent.getBooleanExtra("isShowXieyi", isShowXieyi)
        isRegister = intent.getBooleanExtra("isRegister", isRegister)
        isUpdatePwd = intent.getBooleanExtra("isUpdatePwd", isUpdatePwd)
        // Without the extra the flag stays false and no activities are finished.
        if (intent.hasExtra("isFinishAll")) {
            isFinishAll = intent.getBooleanExtra("isFinishAll", false)
        }
        if (isFinishAll) {
            AppManager.finishAllActivity()
        }
        tipMessage = intent.getStringExtra("tipMessage")
        super.onCreate(savedInstanceState)
        // Read after super.onCreate, unlike the other extras; the toast goes through mContext.
        if (intent.hasExtra("isToken")) {
            isToken = intent.getBooleanExtra("isToken", false)
        }
        if (isToken) {
            mContext.showToast("登录失效，请重新登录")
        }
        if (tipMessage.isNotEmpty()) {
            val fragment = AppTipDialogFragment.newInstance(tipMessage, true, false)
            fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name);
        }
        initView()
    }

    override fun onResume() {
        super.onResume()
        phone_edit.viewTreeObserver
                .addOnGlobalLayoutListener(PhoneEditLayoutListener(this));
    }

    private var isShowedKeyBoard = false  //是否展示过键盘
    /**
     * isShowedKeyBoard latches to true the first time the keyboard is shown and is never reset.
     * The layout therefore reappears only on a hide that follows at least one show, never in reset
     * mode, and only when isShowXieyi was requested.
     */
    override fun showKeyBoard(isShow: Boolean) {
        super.showKeyBoard(isShow)
        if (!isShowedKeyBoard) {
            isShowedKeyBoard = isShow
        }
        if (!isUpdatePwd && isShowXieyi && isShowedKeyBoard && !isShow) {
            //表示 弹出过键盘并隐藏了 才展示
            xieyi_layout.postDelayed({
                xieyi_layout.visibility = View.VISIBLE
            }, 100)
        }
    }

    override fun initView() {
        // This is only the starting visibility; touching any input field hides the layout again.
        if (isShowXieyi) {
            xieyi_layout.visibility = View.VISIBLE
        } else {
            xieyi_layout.visibility = View.GONE
        }

        weixin_imgbtn.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                weixinLogin()
            }
        }

        biaoti_text.text = title
        if (isRegister) {
            pwd_edit_layout.visibility = View.VISIBLE
            login.text = "注册"
        }
        // Password login hides the code input, its divider and the get-code button, leaving phone
        // and password plus the forgot-password link.
        if (isLoginByPwd) {
            pwd_edit_layout.visibility = View.VISIBLE
            code_time_text.visibility = View.GONE
            code_edit.visibility = View.GONE
            code_view_line.visibility = View.GONE
            forget_pwd_text.visibility = View.VISIBLE
        }
        // Reset mode shows both password fields and always hides xieyi_layout, overriding the
        // isShowXieyi choice made above.
        if (isUpdatePwd) {
            xieyi_layout.visibility = View.GONE
            pwd_edit_layout.visibility = View.VISIBLE
            pwd_edit_layout2.visibility = View.VISIBLE
            login.text = if (title == "忘记密码") "找回密码" else "修改密码"
        }
        forget_pwd_text.setOnClickListener {
            if (!isFastClick()) {
                PhoneCodeActivity.newInstance(mContext, 2, "忘记密码", false, false, true)
            }
        }
        // Each of these touch listeners returns false, so the EditText still handles the touch for
        // focus and cursor; the listener only hides xieyi_layout on ACTION_DOWN.
        phone_edit.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                xieyi_layout.visibility = View.GONE
            }
            false
        }
        code_edit.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                xieyi_layout.visibility = View.GONE
            }
            false
        }
        pwd_edit.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                xieyi_layout.visibility = View.GONE
            }
            false
        }

        // The selected state of the eye button is the toggle: selected shows the plain password,
        // unselected masks it again.
        pwd_eye.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                pwd_eye.isSelected = !pwd_eye.isSelected
                val pwd = pwd_edit.text.toString()
                if (pwd_eye.isSelected) {
                    pwd_edit.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    // Moves the cursor back to the end after the transformation method changes.
                    pwd_edit.setSelection(pwd.length);
                } else {
                    pwd_edit.transformationMethod = PasswordTransformationMethod.getInstance()
                    pwd_edit.setSelection(pwd.length);
                }
            }
        }
        // Same toggle for the confirmation field.
        pwd_eye2.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                pwd_eye2.isSelected = !pwd_eye2.isSelected
                val pwd = pwd_edit2.text.toString()
                if (pwd_eye2.isSelected) {
                    pwd_edit2.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    pwd_edit2.setSelection(pwd.length);
                } else {
                    pwd_edit2.transformationMethod = PasswordTransformationMethod.getInstance()
                    pwd_edit2.setSelection(pwd.length);
                }

            }
        }

        yonghuxieyi.setOnClickListener {
            if (!isFastClick()) {
                XieyiActivity.newInstance(mContext, 0, "用户服务协议")
            }
        }
        yinsizhengce.setOnClickListener {
            if (!isFastClick()) {
                XieyiActivity.newInstance(mContext, 1, "隐私协议")
            }
        }

        // Checks run in a fixed order and stop at the first failure with a toast: phone format,
        // then the code (skipped for password login), then the password, then the confirmation.
        login.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val phone = phone_edit.text.toString()
                if (!StringUtil.isPhoneNo(phone)) {
                    showToast("请输入正确的手机号")
                    return@setOnClickListener
                }
                var code = ""
                if (!isLoginByPwd) {
                    code = code_edit.text.toString()
                    if (TextUtils.isEmpty(code)) {
                        showToast("验证码不能为空")
                        return@setOnClickListener
                    }
                }
                var pwd = ""
                // A password is required in pwd-login, register and reset modes and must have at
                // least 6 characters. For example "abc12" fails with the length toast, while
                // "abc123" passes.
                if (isLoginByPwd || isRegister || isUpdatePwd) {
                    pwd = pwd_edit.text.toString()
                    if (pwd.isEmpty()) {
                        showToast("密码不能为空")
                        return@setOnClickListener
                    }
                    if (pwd.length < 6) {
                        mContext.showToast("密码不能少于6位")
                        return@setOnClickListener
                    }
                }
                // In reset mode the confirmation must be non-empty and equal to the first password
                // exactly.
                if (isUpdatePwd) {
                    val pwd2 = pwd_edit2.text.toString()
                    if (pwd2.isEmpty()) {
                        showToast("确认密码不能为空")
                        return@setOnClickListener
                    }
                    if (pwd2 != pwd) {
                        mContext.showToast("两次密码不一致")
                        return@setOnClickListener
                    }
                }

                AppUtil.hideInput(this)
                // Only the first true flag decides the request. With both isRegister and
                // isUpdatePwd set, requestRegister is sent and the confirmation check above has
                // still been applied.
                if (isLoginByPwd) {
                    requestLoginByPwd(phone, pwd)
                } else if (isRegister) {
                    requestRegister(phone, code, pwd)
                } else if (isUpdatePwd) {
                    requestUpdatePwd(phone, code, pwd)
                } else {
                    requestBindPhone(phone, code)
                }
            }
        }
        // Each text watcher re-evaluates the submit button from all fields, so the result does not
        // depend on which field changed.
        phone_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (isRegister) {
                    // For example, with an 11-character phone, a 6-character code and the password
                    // "abcdef", registration enables login. A 5-character code disables it.
                    login.isEnabled = pwd_edit.text.length >= 6 && code_edit.text.length == 6 && phone_edit.text.length == 11
                    // Only this phone watcher enables the get-code button, and only when the phone
                    // has exactly 11 characters; in password-login mode it leaves the button
                    // alone.
                    code_time_text.isEnabled = phone_edit.text.length == 11
                } else if (isLoginByPwd) {
                    login.isEnabled = pwd_edit.text.length >= 6 && phone_edit.text.length == 11
                } else if (isUpdatePwd) {
                    login.isEnabled = pwd_edit.text.length >= 6 && pwd_edit2.text.length >= 6 &&
                            code_edit.text.length == 6 && phone_edit.text.length == 11
                    code_time_text.isEnabled = phone_edit.text.length == 11
                } else {
                    login.isEnabled = code_edit.text.length == 6 && phone_edit.text.length == 11
                    code_time_text.isEnabled = phone_edit.text.length == 11
                }
            }
        })
        // The password and code watchers repeat the phone watcher's rules for login but never
        // touch code_time_text.
        pwd_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (isRegister) {
                    login.isEnabled = pwd_edit.text.length >= 6 && code_edit.text.length == 6 && phone_edit.text.length == 11
                } else if (isLoginByPwd) {
                    login.isEnabled = pwd_edit.text.length >= 6 && phone_edit.text.length == 11
                } else if (isUpdatePwd) {
                    login.isEnabled = pwd_edit.text.length >= 6 && pwd_edit2.text.length >= 6 &&
                            code_edit.text.length == 6 && phone_edit.text.length == 11
                } else {
                    login.isEnabled = code_edit.text.length == 6 && phone_edit.text.length == 11
                }
            }
        })
        pwd_edit2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (isRegister) {
                    login.isEnabled = pwd_edit.text.length >= 6 && code_edit.text.length == 6 && phone_edit.text.length == 11
                } else if (isLoginByPwd) {
                    login.isEnabled = pwd_edit.text.length >= 6 && phone_edit.text.length == 11
                } else if (isUpdatePwd) {
                    login.isEnabled = pwd_edit.text.length >= 6 && pwd_edit2.text.length >= 6 &&
                            code_edit.text.length == 6 && phone_edit.text.length == 11
                } else {
                    login.isEnabled = code_edit.text.length == 6 && phone_edit.text.length == 11
                }
            }
        })
        code_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (isRegister) {
                    login.isEnabled = pwd_edit.text.length >= 6 && code_edit.text.length == 6 && phone_edit.text.length == 11
                } else if (isLoginByPwd) {
                    login.isEnabled = pwd_edit.text.length >= 6 && phone_edit.text.length == 11
                } else if (isUpdatePwd) {
                    login.isEnabled = pwd_edit.text.length >= 6 && pwd_edit2.text.length >= 6 &&
                            code_edit.text.length == 6 && phone_edit.text.length == 11
                } else {
                    login.isEnabled = code_edit.text.length == 6 && phone_edit.text.length == 11
                }
            }
        })

        // The first password field gets the AppUtil filter and a 20-character cap; pwd_edit2 keeps
        // its layout filters.
        pwd_edit.filters = arrayOf(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(20))
        // Starts disabled so that no code can be requested until the phone watcher sees 11
        // characters.
        code_time_text.isEnabled = false


        code_time_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val phone = phone_edit.text.toString()
                if (!StringUtil.isPhoneNo(phone)) {
                    showToast("请输入正确的手机号")
                    return@setOnClickListener
                }
                AppUtil.hideInput(this)

                // Disabled before the request so that repeated taps send one code. error
                // re-enables it, and success keeps it disabled through the countdown.
                code_time_text.isEnabled = false
                requestGetCode(phone)
            }
        }
        initData()
    }

    private fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer and clearing pending messages stops initTime from touching views
        // after the activity is destroyed.
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Called once per tick. From 60 the first tick shows "59秒", and after 60 ticks time reaches 0:
     * the timer stops, time resets to 60 for the next request, and the button is re-enabled with
     * the retry text.
     */
    private fun initTime() {
        time--
        if (time == 0) {
            timer.cancel()
            time = 60
            code_time_text.isEnabled = true
            code_time_text.text = "重新获取"
        } else {
            code_time_text.isEnabled = false
            code_time_text.text = "${time}秒"
        }
    }

    /**
     * Replaced in next(), because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private var timer = Timer()
    /**
     * Assigned only in next(), just before it is scheduled.
     */
    private lateinit var timerTask: TimerTask
    /**
     * Created during activity construction on the main thread, so the Handler uses that thread's
     * looper and initTime runs where views may be changed. The message content is ignored.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }
    /**
     * Remaining seconds of the countdown. initTime decrements it and resets it to 60 when it
     * reaches zero.
     */
    private var time = 60

    private fun requestGetCode(phone: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        // The subscription is added to mContext.addSub(), and results are delivered on the Android
        // main thread before the callbacks touch views.
        mContext.addSub().add(HttpClient.create().sendCode(phone, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        // Qualified with the activity, because an unqualified next() inside the
                        // observer would resolve to the observer's own next.
                        this@BindPhoneActivity.next()
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        // Lets the user ask again after a failed send, once the base error
                        // handling has run.
                        code_time_text.isEnabled = true
                    }

                }))
    }

    /**
     * 验证码发送成功，开始倒计时
     */
    private fun next() {
        setLoading(false)
        mContext.showToast("验证码已发送")
        // Any countdown already running is cancelled before a new Timer starts, so two timers
        // never decrement time together.
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        // Zero delay and a 1000 ms period, so the first decrement happens immediately after the
        // send succeeds.
        timer.schedule(timerTask, 0, 1000)
    }

    /**
     * 绑定手机号
     */
    private fun requestBindPhone(phone: String, code: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(HttpClient.create().bindPhone(phone, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                    // The request callbacks share this shape: stop loading, then act only when
                    // data is non-null. A null payload leaves the user on this screen.
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        t.data?.let {
                            LoginUtil.setLoginInfo(mContext, it)
                            // A non-zero isHasBaseInfo opens the main screen; zero sends the user
                            // to fill in base info first.
                            if (it.isHasBaseInfo != 0) {
                                MainActivity.newInstance(mContext)
                            } else {
                                BaseInfoActivity.newInstance(mContext)
                            }
                        }
                    }

                }))
    }

    private fun requestLoginByCode(phone: String, code: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(HttpClient.create().loginByCode(phone, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        t.data?.let {
                            LoginUtil.setLoginInfo(mContext, it)
                            if (it.isHasBaseInfo != 0) {
                                MainActivity.newInstance(mContext)
                            } else {
                                BaseInfoActivity.newInstance(mContext)
                            }
                        }
                    }

                }))
    }

    /**
     *  手机号密码登录
     */
    private fun requestLoginByPwd(phone: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(HttpClient.create().loginByPwdPhone(phone, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                    // Password login follows the same success path as binding: store the login
                    // info, then route by isHasBaseInfo.
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        t.data?.let {
                            LoginUtil.setLoginInfo(mContext, it)
                            if (it.isHasBaseInfo != 0) {
                                MainActivity.newInstance(mContext)
                            } else {
                                BaseInfoActivity.newInstance(mContext)
                            }
                        }
                    }

                }))
    }

    /**
     * 注册
     */
    private fun requestRegister(phone: String, code: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(HttpClient.create().register(phone, code, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                    // A successful registration also logs the user in by storing the returned
                    // info.
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        t.data?.let {
                            LoginUtil.setLoginInfo(mContext, it)
                            if (it.isHasBaseInfo != 0) {
                                MainActivity.newInstance(mContext)
                            } else {
                                BaseInfoActivity.newInstance(mContext)
                            }
                        }
                    }

                }))
    }

    /**
     * 忘记密码
     */
    private fun requestUpdatePwd(phone: String, code: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        // forgetPwd is called for both the forgot-password and the change-password titles, and its
        // result is handled like a login.
        mContext.addSub().add(HttpClient.create().forgetPwd(phone, code, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        t.data?.let {
                            LoginUtil.setLoginInfo(mContext, it)
                            if (it.isHasBaseInfo != 0) {
                                MainActivity.newInstance(mContext)
                            } else {
                                BaseInfoActivity.newInstance(mContext)
                            }
                        }
                    }

                }))
    }

    /**
     * newInstance is the entry point that fills the extras onCreate reads. tipMessage is always
     * put, default empty, which keeps the dialog branch closed unless a message is given.
     */
    companion object {
        /**
         * 启动本页面
         */
        fun newInstance(mContext: Context, type: Int = 1, title: String = "绑定手机号", isShowXieyi: Boolean = false,
                        isLoginByPwd: Boolean = false, isRegister: Boolean = false, isUpdatePwd: Boolean = false,
                        isFinishAll: Boolean = false, isToken: Boolean = false, tipMessage: String = "") {
            // Every flag is written as an extra even when false, so onCreate's hasExtra checks see
            // them whenever this method is used.
            mContext.startActivity(Intent(mContext, BindPhoneActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("type", type)
                    .putExtra("isLoginByPwd", isLoginByPwd)
                    .putExtra("isRegister", isRegister)
                    .putExtra("isUpdatePwd", isUpdatePwd)
                    .putExtra("isFinishAll", isFinishAll)
                    .putExtra("isShowXieyi", isShowXieyi)
                    .putExtra("isToken", isToken)
                    .putExtra("tipMessage", tipMessage)
            )
        }
    }
}
