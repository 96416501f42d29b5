/*
 * Gives every screen a common base. onCreate registers the instance with EventBus and AppManager,
 * inflates getLayoutId, wraps the view from getEmptyLayout in an EmptyLayout for loading, empty
 * and error states, builds a full-screen loading popup, styles the status bar, and starts watching
 * keyboard height and the MediaStore image tables. Subclasses fill in the abstract and open hooks
 * (initView, getData/dealData/dealError, retry, login and share results). setLoading drives the
 * loading popup and the setNoDataView/setFailView family drives EmptyLayout. Share and third-party
 * login go through UMShareAPI with listeners that hold the activity weakly. Lifecycle order
 * matters: onResume attaches the keyboard observer, onPause detaches it, and onDestroy releases
 * what onCreate set up.
 */
package cn.beldarix.baseframe.base

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import android.provider.Settings
import android.support.annotation.ColorRes
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.KeyboardHeightObserver
import cn.beldarix.baseframe.util.KeyboardHeightProvider
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.swipeback.SwipeBackActivity
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.getId
import cn.beldarix.baseframe.util.getPhone
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.getKeyBoardHeight
import cn.beldarix.baseframe.util.setKeyBoardHeight
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.FootNoDataLayout
import cn.beldarix.baseframe.widget.progress.BGAProgressBar

import com.gyf.barlibrary.ImmersionBar
import com.lzy.imagepicker.ImagePicker
import com.pnikosis.materialishprogress.ProgressWheel
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

abstract class BaseActivity : SwipeBackActivity(), BaseView, KeyboardHeightObserver {

    /**
     * Kept in a field so the one-shot layout listener built in addOnSoftKeyBoardVisibleListener
     * can remove itself once it has measured a keyboard.
     */
    private var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * RxJava 1 subscriptions handed out through addSub, including the one queryDB creates.
     */
    val mSubscription = CompositeSubscription()
    private var querySubscription: Subscription? = null

    /**
     * Both are views inside the loading popup, bound in createLoading; showLoading makes exactly
     * one of them visible, depending on whether a numeric progress is wanted.
     */
    internal lateinit var mBGAProgressBar: BGAProgressBar
    internal lateinit var mProgressWheel: ProgressWheel

    /**
     * The one loading popup shared by showLoading and hideLoading, built in createLoading and
     * dismissed in onDestroy if still showing. The share and screenshot popups create their own
     * local PopupWindow instead.
     */
    internal val mPopWindow = PopupWindow()

    /**
     * Points at this instance and is set early in onCreate; being lateinit, any use before that
     * throws.
     */
    @get:JvmName("mContextProperty") @set:JvmName("mContextProperty")
    lateinit var mContext: BaseActivity
        protected set
    fun getMContext() = mContext
    /**
     * Created lazily by toast() and then reused for every later call.
     */
    private var mToast: Toast? = null

    /**
     * Created in onCreate, given this observer and started in onResume, detached in onPause and
     * closed in onDestroy.
     */
    private lateinit var keyboardHeightProvider: KeyboardHeightProvider

    /**
     * Configured in onCreate and destroyed in onDestroy; public so subclasses can adjust the bar
     * after the defaults.
     */
    @get:JvmName("immersionBarProperty") @set:JvmName("immersionBarProperty")
    lateinit var immersionBar: ImmersionBar
    fun getImmersionBar() = immersionBar


    companion object {
        /**
         * Lower-case fragments that checkScreenShot looks for in an image path; for example,
         * ".../Screenshots/Screenshot_1.png" lower-cased contains "screenshot" and matches.
         */
        val KEYWORDS = arrayOf(
                "screenshot", "screen_shot", "screen-shot", "screen shot",
                "screencapture", "screen_capture", "screen-capture", "screen capture",
                "screencap", "screen_cap", "screen-cap", "screen cap")

        /**
         * Columns fetched by handleMediaContentChange for the newest image row: file path, capture
         * time and insert time.
         */
        val MEDIA_PROJECTIONS = arrayOf(
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.DATE_ADDED
        )

        /**
         * Log tag for the screenshot messages; readable from anywhere, settable only inside the
         * companion.
         */
        var TAG = "jietu"
            private set
    }

    override fun httpMessage(message: String) {
        super.httpMessage(message)
    }

    /**
     * A FootNoDataLayout created in onCreate for subclasses; lateinit, so it cannot be read before
     * onCreate.
     */
    lateinit var mViewBottom: View

    /**
     * Wraps the view from getEmptyLayout. Every state helper uses safe calls, so with a null
     * layout they do nothing.
     */
    var mEmptyLayout: EmptyLayout? = null

    /**
     * 消息推送
     *
     * @param event
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BusEvent) {
    }

    /**
     * Empty hook for subclasses to override.
     */
    open fun loginSuccess() {

    }

    /**
     * Same throttle that backLayout uses, exposed so subclass click handlers can ignore rapid
     * repeats.
     */
    fun isFastClick(): Boolean {
        return FastClickUtil.isFastClick()
    }

    val isFastClick: Boolean
        @JvmName("isFastClickProperty") get() = isFastClick()

    /**
     * Called by KeyboardHeightProvider only while this instance is its observer, between onResume
     * and onPause. The raw height goes out first, then the boolean: any positive height counts as
     * shown, so 0 reports hidden.
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        showKeyBoard(height)
        if (height > 0) {
            showKeyBoard(true)
        } else {
            showKeyBoard(false)
        }
    }

    /**
     * Reached from onKeyboardHeightChanged and from the one-shot global layout listener; override
     * to react to the keyboard appearing or disappearing.
     */
    open fun showKeyBoard(isShow: Boolean) {

    }

    /**
     * Receives the keyboard height in pixels, always before the boolean variant is called, so
     * overrides can size layout before reacting to visibility.
     */
    open fun showKeyBoard(height: Int) {

    }

    override fun onStart() {
        super.onStart()
        LogUtil.show("==========onStart", "activity")
    }


    /**
     * Passed to setContentView in onCreate before getEmptyLayout is called, so getEmptyLayout may
     * look up views from this layout.
     */
    public abstract fun getLayoutId(): Int

    abstract fun initView()


    override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
        LogUtil.show("==========oncreate", "activity")
        mContext = this
        mViewBottom = FootNoDataLayout(mContext)
        AppManager.addActivity(this)

        setContentView(getLayoutId())

        // Behind-dimming is switched on at an amount of 0, so nothing is darkened by it here.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setDimAmount(0f)
        keyboardHeightProvider = KeyboardHeightProvider(mContext)

        setFootRate()

        // getRelativeWho is handed to EmptyLayout with the view. Retry taps on the empty or error
        // view are routed back to this class's open retry.
        mEmptyLayout = EmptyLayout(mContext, getEmptyLayout(), getRelativeWho())
        mEmptyLayout?.setmRetryListener(object : EmptyLayout.onRetryListener {
            override fun retry() {
                this@BaseActivity.retry()

            }
        })

        //初始化加载框
        createLoading()


        // The status bar is white with dark icons, using the 0.2f alpha value. keyboardEnable and
        // fitsSystemWindows let the library handle keyboard and status-bar insets.
        immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
        immersionBar.init()


        // A dedicated background looper receives the MediaStore callbacks, so the cursor query and
        // any sleeping in the screenshot path stay off the main thread.
        mHandlerThread = HandlerThread("Screenshot_Observer")
        mHandlerThread.start()
        mHandler = Handler(mHandlerThread.looper)

        addOnSoftKeyBoardVisibleListener()

        // Both the internal and external image tables are observed, with notifyForDescendants
        // false. Both observers are unregistered in onDestroy.
        mInternalObserver = MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, mHandler, this)
        mExternalObserver = MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mHandler, this)
        contentResolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                false, mInternalObserver)
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                false, mExternalObserver)


    }


    /**
     * 设置上拉加载的最大拖动比率
     */
    private fun setFootRate() {

        // Not every layout has an srl view; findViewById then returns null and the let is skipped.
        // A rate of 3f lets the load-more footer be pulled to three times its height.
        try {
            findViewById<SmartRefreshLayout>(R.id.srl)?.let {
                it.setFooterMaxDragRate(3f)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 返回要显示的emptylayout
     */
    abstract fun getEmptyLayout(): View

    /**
     * The default only returns EmptyLayout to its loading state; overrides should reload data, and
     * calling super keeps the loading view.
     */
    open fun retry() {
        mEmptyLayout?.showLoading()
    }

    public fun showLoading() {
        mEmptyLayout?.showLoading()
    }

    /**
     * True when there is no EmptyLayout, or when it shows anything other than the content
     * (loading, empty or error).
     */
    fun isHideContent(): Boolean {
        return mEmptyLayout == null || !mEmptyLayout!!.isShowContent()
    }

    /**
     * Reports false when there is no EmptyLayout.
     */
    fun isShowEmpty(): Boolean {
        return mEmptyLayout?.isShowEmpty() ?: false
    }

    /**
     * Switches to the content only while the loading state is up, so an empty or error state set
     * earlier is not replaced by this call.
     */
    fun showContentView() {
        if (loadingIsVisible()) {
            mEmptyLayout?.showContent()
        }
    }

    /**
     * The start runs 200 ms later on the content view's thread; if there is no content view,
     * nothing is started.
     */
    fun startKeyboardHeightObserver() {
        val rootView = findViewById<View>(android.R.id.content)
        rootView?.postDelayed({ keyboardHeightProvider.start() }, 200)
    }

    /**
     * Only detaches this observer; the provider itself keeps running until close in onDestroy.
     */
    fun pauseKeyboardHeightObserver() {
        keyboardHeightProvider.setKeyboardHeightObserver(null)
    }

    /**
     * MyUmShareListener.onStart sets isShare and shows loading. Coming back to this screen clears
     * the flag and hides the popup even if no share callback arrived.
     */
    override fun onResume() {
        super.onResume()
        keyboardHeightProvider.setKeyboardHeightObserver(this)
        startKeyboardHeightObserver()
        LogUtil.show("==========onResume", "activity")

        if (isShare) {
            isShare = false
            setLoading(false)
        }
    }

    fun addSub(): CompositeSubscription {
        return mSubscription
    }

    /**
     * errorText may be null; EmptyLayout decides what to show then.
     */
    override fun setFailView(errorText: String?) {
        mEmptyLayout?.showError(errorText)
    }

    /**
     * Counts the user as logged in only when both the stored token and the phone are non-empty.
     * Open so subclasses can change the rule.
     */
    open fun isNoLoginToLogin(): Boolean {

        return (!TextUtils.isEmpty(this@BaseActivity.getToken())
                && !TextUtils.isEmpty(this@BaseActivity.getUserPhone()))
    }

    /**
     * Same token-and-phone test, but it also logs both flags and shows a toast when either is
     * empty. Callers can guard an action with this single call.
     */
    open fun isLogin(): Boolean {
        LogUtil.show("==token===${!TextUtils.isEmpty(this@BaseActivity.getToken())}=====phone==${!TextUtils.isEmpty(this@BaseActivity.getUserPhone())}=======", "login")
        val isLogin = (!TextUtils.isEmpty(this@BaseActivity.getToken())
                && !TextUtils.isEmpty(this@BaseActivity.getUserPhone()))
        if (!isLogin) {
            showToast(mContext, "请先登录")
        }
        return isLogin
    }

    /**
     * Same test as isLogin without the logging or toast, for checks that must stay silent.
     */
    fun isLoginOnly(): Boolean {

        val isLogin = (!TextUtils.isEmpty(this@BaseActivity.getToken())
                && !TextUtils.isEmpty(this@BaseActivity.getUserPhone()))
        return isLogin
    }


    /**
     * Reads the id, token and phone stored through the sharedPreferences extensions; the login
     * checks above are built on getToken and getUserPhone.
     */
    fun getUserID(): Int {
        return sharedPreferences().getId()
    }

    val userID: Int
        @JvmName("userIDProperty") get() = getUserID()

    val isLoginOnly: Boolean
        @JvmName("isLoginOnlyProperty") get() = isLoginOnly()

    val token: String
        @JvmName("tokenProperty") get() = getToken()

    val userPhone: String
        @JvmName("userPhoneProperty") get() = getUserPhone()

    override fun getToken(): String {

        return sharedPreferences().getToken()
    }

    fun getUserPhone(): String {

        return sharedPreferences().getPhone()
    }


    /**
     * Without an EmptyLayout this reports true, so showContentView attempts its switch, which is
     * then a no-op.
     */
    override fun loadingIsVisible(): Boolean {
        return mEmptyLayout?.isShowLoading() ?: true
    }

    /**
     * Routes to the private popup helpers. isOutsideTouchable, isShowProgress and progress matter
     * only when activating.
     */
    override fun setLoading(isActive: Boolean, isOutsideTouchable: Boolean, isShowProgress: Boolean, progress: Int) {
        if (isActive) {
            showLoading(isOutsideTouchable, isShowProgress, progress)
        } else if (!isActive) {
            hideLoading()
        }
    }

    override fun setNoDataView() {
        mEmptyLayout?.showEmpty()
    }

    /**
     * The overloads forward to the matching EmptyLayout.showEmpty variants. The string-first ones
     * default the image to R.drawable.ic_no_data.
     */
    fun setNoDataView(resource: Int) {
        mEmptyLayout?.showEmpty(resource)
    }

    fun setNoDataView(resource: Int, noDataText: String) {
        (mEmptyLayout)?.showEmpty(resource, noDataText)
    }

    fun setNoDataView(noDataText: String, resource: Int = R.drawable.ic_no_data) {
        (mEmptyLayout)?.showEmpty(resource, noDataText)
    }

    fun setNoDataView(noDataText: String, title: String, resource: Int = R.drawable.ic_no_data) {
        (mEmptyLayout)?.showEmpty(resource, noDataText, title)
    }

    fun setNoDataView(resource: Int, noDataText: String, noDataBgColor: Int) {
        (mEmptyLayout)?.showEmpty(resource, noDataText, noDataBgColor)
    }

    /**
     * Default value 1, passed to the EmptyLayout constructor in onCreate; override to pass
     * another.
     */
    open fun getRelativeWho(): Int {
        return 1
    }


    /**
     * Hides the soft keyboard whenever the screen stops, so it does not linger over the next
     * screen.
     */
    override fun onStop() {
        super.onStop()
        AppUtil.hideInput(this@BaseActivity)


        LogUtil.show("==========onStop", "activity")
    }

    /**
     * The loading popup is dismissed before super.onDestroy, while the window still exists. Then
     * the keyboard provider, EventBus registration and status bar state are released. The shared
     * ImagePicker selection limit is reset to App.NUM_LIMIT. Both media observers are
     * unregistered.
     */
    override fun onDestroy() {
        if (mPopWindow.isShowing) {
            mPopWindow.dismiss()
        }
        AppManager.clearCurrentActivity(this)
        super.onDestroy()
        keyboardHeightProvider.close()
        EventBus.getDefault().unregister(this)
        AppUtil.hideInput(this@BaseActivity)
        immersionBar.destroy()
        val imagePicker = ImagePicker.getInstance()
        imagePicker.selectLimit = App.NUM_LIMIT

        contentResolver.unregisterContentObserver(mInternalObserver)
        contentResolver.unregisterContentObserver(mExternalObserver)
        mHandlerThread.quit()
        querySubscription?.unsubscribe()

        LogUtil.show("==========onDestroy", "activity")

    }


    /**
     * Detaching the keyboard observer stops showKeyBoard callbacks while the screen is not in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this@BaseActivity)

        LogUtil.show("==========onPause", "activity")
        pauseKeyboardHeightObserver()

    }


    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)

    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun finish() {
        super.finish()
    }

    /**
     * Click handler for a back view. Rapid repeated taps are ignored so finish runs once, and the
     * keyboard is hidden after finishing.
     */
    open fun backLayout(view: View) {
        if (!FastClickUtil.isFastClick()) {
            finish()

            AppUtil.hideInput(this@BaseActivity)
        }
    }


    /**
     * 创建正在加载框
     */
    private fun createLoading(layoutId: Int = R.layout.view_loading) {
        // Inflated with a null parent, because the view becomes the popup's content. The popup
        // fills the screen and is focusable. Its ColorDrawable background is what lets PopupWindow
        // react to outside touches and the back key.
        val contentView = LayoutInflater.from(this).inflate(layoutId, null)
        //初始化控件
        mBGAProgressBar = contentView.findViewById(R.id.progress_bar_view_loading) as BGAProgressBar
        mProgressWheel = contentView.findViewById(R.id.progress_wheel_view_loading) as ProgressWheel

        mPopWindow.setContentView(contentView)
        mPopWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.isFocusable = true
        mPopWindow.isOutsideTouchable = true
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        mPopWindow.animationStyle = android.R.style.Animation_Dialog
        mPopWindow.contentView = contentView


    }


    /**
     * new Handler() binds to the calling thread's looper, so this must be called from a looper
     * thread (normally main). The work runs after the current message. isShowProgress shows the
     * bar at the given progress; otherwise the wheel spins. A popup that is already showing is
     * only updated, and a finishing activity never shows it.
     */
    private fun showLoading(isOutsideTouchable: Boolean, isShowProgress: Boolean, progress: Int) {
        Handler().post(ShowLoadingRunnable(this, isShowProgress, progress, isOutsideTouchable))
    }

    /**
     * Dismissal is skipped while finishing, leaving it to onDestroy. Any exception from dismiss is
     * caught and logged.
     */
    internal fun hideLoading() {
        if (mPopWindow.isShowing) {
            try {
                if (!mContext.isFinishing) {
                    mPopWindow.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    /**
     * Shows contentView as a full-width sheet at the bottom and dims the whole window to alpha 0.6
     * while it is open. The dismiss listener restores alpha 1. The popup is returned so callers
     * can dismiss it.
     */
    fun showPopupWindowFenxiang(contentView: View): PopupWindow {
        val size = resources.displayMetrics.widthPixels
        val mPopWindow = PopupWindow()

        mPopWindow.contentView = contentView
        mPopWindow.width = size
        mPopWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow.isFocusable = true
        mPopWindow.isOutsideTouchable = true
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        mPopWindow.animationStyle = R.style.AnimToUp
        mPopWindow.contentView = contentView
        //设置灰色背景
        val lp = window.attributes
        lp.alpha = 0.6f
        window.attributes = lp
        mPopWindow.setOnDismissListener {
            lp.alpha = 1f
            window.attributes = lp
        }
        mPopWindow.showAtLocation(window.findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
        return mPopWindow
    }

    /**
     * Focuses the field, then toggles the keyboard: it is shown if hidden and hidden if shown.
     */
    public fun toggleSoft(view: EditText) {
        //输入框获取焦点
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * The window token comes from the view, so the view must be attached; the boolean result is
     * only logged.
     */
    public fun hideSoft(view: EditText) {
        //输入框获取焦点
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        with(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager) {
            val hideSoftInputFromWindow = hideSoftInputFromWindow(view.windowToken, 0) //隐藏键盘
            LogUtil.show("===hideSoftInputFromWindow======$hideSoftInputFromWindow======", "soft")
        }

    }

    /**
     * showSoftInput acts only on a focused view, which is why focus is requested first; the result
     * and focus state are logged.
     */
    public fun showSoft(view: EditText) {
        //输入框获取焦点
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        with(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager) {
            val showSoftInput = showSoftInput(view, 0)
            LogUtil.show("===showSoftInput======$showSoftInput=====isFocused==${view.isFocused}==currentFocus===${mContext.currentFocus}=", "soft")
        }

    }

    /**
     * 请求数据的业务逻辑要写在这里面
     */
    open fun getData(isFirst: Boolean = true) {

    }

    /**
     * 显示数据业务逻辑要写在这里
     */
    open fun dealData(isFirst: Boolean = true) {

    }

    /**
     * 错误业务逻辑要写在这里面
     */
    open fun dealError(isFirst: Boolean = true) {

    }

    /**
     * 请求服务端和数据库数据的业务逻辑
     */
    fun queryDB(isFirst: Boolean = true) {
        // getData runs on an io thread, so it must not touch views. dealData then runs on the main
        // thread, or dealError if getData throws. isFirst is passed unchanged to all three, and
        // the subscription is kept in mSubscription and ends with the screen.
        addSub().add(Observable.create(Observable.OnSubscribe<Boolean> { subscribe ->
            getData(isFirst)
            subscribe.onNext(isFirst)
            subscribe.onCompleted()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ this.dealData(isFirst) }, { this.dealError(isFirst) }).also { querySubscription = it })
    }


    /**
     * Full-screen centred popup for the joined share image. Clipping is disabled, so it may extend
     * beyond the screen bounds.
     */
    internal fun showPopupJietuFenx(contentView: View): PopupWindow {
        val mPopWindow = PopupWindow()

        mPopWindow.contentView = contentView
        mPopWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.isFocusable = true
        mPopWindow.isOutsideTouchable = true
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        mPopWindow.animationStyle = android.R.style.Animation_Dialog
        mPopWindow.contentView = contentView
        mPopWindow.isClippingEnabled = false
        mPopWindow.showAtLocation(findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0)

        return mPopWindow
    }

    /**
     * Small non-focusable popup at the END edge, so it takes neither focus nor keys from the
     * activity while the screenshot thumbnail shows.
     */
    internal fun showPopupJietu(contentView: View): PopupWindow {
        val mPopWindow = PopupWindow()

        mPopWindow.contentView = contentView
        mPopWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow.isFocusable = false
        mPopWindow.animationStyle = android.R.style.Animation_Dialog
        mPopWindow.contentView = contentView
        mPopWindow.showAtLocation(findViewById<View>(android.R.id.content), Gravity.END, 0, 0)
        return mPopWindow

    }


    /**
     * Forwards results to UMShareAPI; authorization and share callbacks depend on this.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 分享之前是否需要loading效果
     */
    @get:JvmName("isShareProperty") @set:JvmName("isShareProperty")
    var isShare: Boolean = false
    fun isShare() = isShare

    /**
     * Called by MyUmShareListener.onResult after the loading popup is hidden.
     */
    open fun shareResult() {

    }

    /**
     * Shares a web link. An empty imageUrl falls back to the launcher icon as the thumbnail. The
     * listener keeps web so it can clear the description for SINA.
     */
    fun shareContent(share_media: SHARE_MEDIA, url: String, title: String?, content: String, imageUrl: String) {
        val web = UMWeb(url)
        val umShareListener = MyUmShareListener(mContext, web)

        web.setTitle(title)//标题
        if (TextUtils.isEmpty(imageUrl)) {
            web.setThumb(UMImage(this@BaseActivity, R.drawable.ic_launcher))
        } else {
            web.setThumb(UMImage(this@BaseActivity, imageUrl)) //缩略图
        }

        web.setDescription(content)//描述
        val shareAction = ShareAction(this@BaseActivity).setPlatform(share_media)
        shareAction.withMedia(web).setCallback(umShareListener).share()

    }

    /**
     * The anonymous listener holds this activity strongly. Only a successful share dismisses
     * popupWindow; error and cancel only show a toast.
     */
    fun shareImage(share_media: SHARE_MEDIA, imageUrl: String, popupWindow: PopupWindow) {
        val umShareListener = object : UMShareListener {
            override fun onStart(share_media: SHARE_MEDIA) {

                Log.e("分享开始", share_media.name)
            }

            override fun onResult(share_media: SHARE_MEDIA) {
                Log.e("分享结果", "${share_media.name}${share_media.getName()}${share_media.getsharestyle(true)}${share_media.getsharestyle(false)}${share_media.getauthstyle(true)}${share_media.getauthstyle(false)}")
                showToast(this@BaseActivity, "分享成功")
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                }
            }

            override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                Log.e("分享错误结果", share_media.name)
                throwable.printStackTrace()
                showToast(this@BaseActivity, "分享失败")
            }

            override fun onCancel(share_media: SHARE_MEDIA) {

                Log.e("分享取消结果", share_media.name)
                showToast(this@BaseActivity, "取消分享")
            }
        }
        val image = UMImage(this, imageUrl)
        image.setThumb(UMImage(this, R.drawable.ic_launcher))
        ShareAction(this).setPlatform(share_media).withMedia(image).setCallback(umShareListener).share()
    }


    /**
     * Shows loading, then asks UMShareAPI for the user's profile on that platform. UMListener
     * hides loading on error or cancel, and passes the profile to the request hooks on success.
     */
    fun qqLogin() {
        setLoading(true)
        UMShareAPI.get(mContext).getPlatformInfo(mContext as Activity, SHARE_MEDIA.QQ, UMListener(mContext))
    }

    fun weixinLogin() {

        setLoading(true)
        UMShareAPI.get(mContext).getPlatformInfo(mContext as Activity, SHARE_MEDIA.WEIXIN, UMListener(mContext))
    }

    fun weiboLogin() {
        setLoading(true)
        UMShareAPI.get(mContext).getPlatformInfo(mContext as Activity, SHARE_MEDIA.SINA, UMListener(mContext))
    }

    /**
     * Holds the activity weakly, so a callback arriving after it is collected does nothing. On
     * completion, QQ goes to requestQQLogin and WEIXIN to requestThirdLogin, each with uid, name
     * and iconurl. A missing key throws through !!, and other platforms only hide the loading
     * popup.
     */
    class UMListener(activity: BaseActivity) : UMAuthListener {

        private val weakReference: WeakReference<BaseActivity>

        init {
            weakReference = WeakReference(activity)

        }

        override fun onStart(platform: SHARE_MEDIA?) {
            LogUtil.show("第三方登录--start")
        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            LogUtil.show("=======================wx====zhixing")
            val activity = weakReference.get()
            if (null != activity) {
                when (platform) {
                    SHARE_MEDIA.QQ -> activity.requestQQLogin(data["uid"]!!, data["name"]!!, data["iconurl"]!!)
                    SHARE_MEDIA.WEIXIN -> activity.requestThirdLogin(data["uid"]!!, data["name"]!!, data["iconurl"]!!)
                    else -> activity.setLoading(false)


                }
            }
        }

        override fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable) {
            val activity = weakReference.get()
            if (null != activity) {
                throwable.printStackTrace()
                activity.setLoading(false)
                showToast(activity, "授权失败")
            }
        }

        override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
            val activity = weakReference.get()
            if (null != activity) {
                activity.setLoading(false)
                showToast(activity, "取消授权")
            }
        }

    }

    /**
     * 第三方登录
     */
    open fun requestThirdLogin(platformAccount: String, name: String, url: String) {

    }

    /**
     * qq登录
     */
    open fun requestQQLogin(platformAccount: String, name: String, url: String) {

    }


    /**
     * 点赞
     */
    open fun requestLike(objectType: Int, objectId: Int, textView: TextView, eventType: String, textViewTip: TextView? = null, textViewTipLayout: View? = null) {

    }

    /**
     * 收藏
     */
    open fun requestCollect(objectType: Int, objectId: Int, textView: TextView?, eventType: String, entryType: Int? = null) {

    }

    /**
     * 关注
     */
    open fun requestCare(objectId: Int, textView: TextView, eventType: String) {

    }

    open fun requestCare(objectId: Int, view: View, eventType: String) {

    }


    /**
     * Returns one Toast instance, created on first use and reused after that.
     */
    fun toast(): Toast {
        if (mToast == null) {
            mToast = Toast(mContext)
        }

        return mToast!!
    }

    /**
     * onStart sets isShare and shows loading, which lets onResume clear them if no callback
     * returns. onResult, onError and onCancel each hide loading, and only onResult calls
     * shareResult. For SINA the description is emptied at onStart.
     */
    class MyUmShareListener(activity: BaseActivity, val web: UMWeb) : UMShareListener {
        val weakReference: WeakReference<BaseActivity>

        init {
            weakReference = WeakReference(activity)
        }

        override fun onStart(share_media: SHARE_MEDIA) {
            Log.e("分享开始", share_media.name)
            val baseActivity = weakReference.get()
            if (null != baseActivity) {
                baseActivity.isShare = true
                baseActivity.setLoading(true)
            }
            if (share_media == SHARE_MEDIA.SINA) {
                // 分享到微博时清空描述
                web.setDescription("")
            }


        }

        override fun onResult(share_media: SHARE_MEDIA) {
            val baseActivity = weakReference.get()
            if (null != baseActivity) {
                baseActivity.setLoading(false)
                baseActivity.shareResult()
            }
            Log.e("分享结果", "${share_media.name}=====${Build.MANUFACTURER}=====${share_media.ordinal}${share_media.getName()}=====${share_media.getsharestyle(true)}=====${share_media.getsharestyle(false)}=====${share_media.getauthstyle(true)}=====${share_media.getauthstyle(false)}")


        }

        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
            Log.e("分享错误结果", share_media.name)
            throwable.printStackTrace()
            val baseActivity = weakReference.get()
            if (null != baseActivity) {
                baseActivity.setLoading(false)
                showToast(baseActivity, "分享失败")
            }


        }

        override fun onCancel(share_media: SHARE_MEDIA) {

            Log.e("分享取消结果", share_media.name)
            val baseActivity = weakReference.get()
            if (null != baseActivity) {
                baseActivity.setLoading(false)
                showToast(baseActivity, "取消分享")
            }


        }
    }

    /**
     * Runs on the observer's HandlerThread. "limit 1" is appended to the sort clause, so only the
     * newest row by DATE_ADDED comes back. A null cursor or empty result returns early. The three
     * columns of that row are read, and finally closes the cursor on every path.
     */
    fun handleMediaContentChange(contentUri: Uri) {
        var cursor: Cursor? = null
        try {
            // 数据改变时查询数据库中最后加入的一条数据
            cursor = contentResolver.query(
                    contentUri, MEDIA_PROJECTIONS, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1")

            if (cursor == null) {
                Log.d(TAG, "null")
                return
            }
            if (!cursor.moveToFirst()) {
                return
            }

            // 获取各列的索引
            val dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            val dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)
            val dateAddIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)

            // 读取最新一行的数据
            handleMediaRowData(cursor.getString(dataIndex), cursor.getLong(dateTakenIndex), cursor.getLong(dateAddIndex))

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }


    /**
     * DATE_ADDED is in seconds, so current millis are divided by 1000. Example: a row added at
     * 1000, with now at 1001500 ms, gives 1001 − 1000 = 1 and passes; at 1002000 ms the difference
     * is 2 and fails.
     */
    private fun isTimeValid(dateAdd: Long): Boolean {
        return Math.abs(System.currentTimeMillis() / 1000 - dateAdd) < 2
    }

    /**
     * For a fresh row, the path is checked every 100 ms until it matches or duration passes 1000.
     * That is at most 11 sleeps, about 1.1 s, all on the calling thread, so this must not run on
     * the main thread.
     */
    private fun handleMediaRowData(data: String, dateTaken: Long, dateAdd: Long) {
        if (isTimeValid(dateAdd)) {

            var duration = 0L
            val step = 100L
            while (!checkScreenShot(data) && duration <= 1000) {
                duration += step
                Thread.sleep(step)
            }

            // Decoding and joining run on the calling thread; only the popup work is posted with
            // runOnUiThread. Tapping the thumbnail dismisses it and opens the share popup with
            // the screenshot; its buttons share the joined image.
            if (checkScreenShot(data)) {
                Log.d(TAG, "$data $dateTaken--------监听到截屏")
                val firstBitmap = BitmapFactory.decodeFile(data)
                val secondBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher)
                val bitmap = addBitmap(firstBitmap, secondBitmap)
                // 显示截屏缩略图，点击后显示拼接后的分享图
                runOnUiThread(MediaRowDataRunnable(this, firstBitmap, bitmap))
            } else {
                Log.d(TAG, "Not screenshot event")
            }
        }

    }

    /**
     * An empty path never matches. The path is lower-cased and matched as a substring against each
     * keyword, stopping at the first hit.
     */
    private fun checkScreenShot(data: String): Boolean {
        if (!TextUtils.isEmpty(data)) {
            for (keyWork in KEYWORDS) {
                if (data.toLowerCase().contains(keyWork)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Keeps the screenshot's width and adds a white strip holding the second bitmap, inset 12 dp
     * from the left and 12 dp below the screenshot. Example: a 1080×1920 screenshot, a 144 px icon
     * and dp2px(24f) of 72 give 1080×2136. RGB_565 has no alpha channel, so eraseColor fills the
     * white background first.
     */
    private fun addBitmap(firstBitmap: Bitmap, secondBitmap: Bitmap): Bitmap {
        val width = firstBitmap.width
        val height = firstBitmap.height + secondBitmap.height + StringUtil.dp2px(24f)
        var resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        resultBitmap.eraseColor(resources.getColor(R.color.white))
        val canvas = Canvas(resultBitmap)
        canvas.drawBitmap(firstBitmap, 0f, 0f, null)
        canvas.drawBitmap(secondBitmap, StringUtil.dp2px(12f).toFloat(), (firstBitmap.height + StringUtil.dp2px(12f)).toFloat(), null)
        return resultBitmap
    }

    /**
     * All four are set in onCreate; the observers deliver their callbacks on mHandler's background
     * looper.
     */
    private lateinit var mHandlerThread: HandlerThread
    private lateinit var mHandler: Handler
    private lateinit var mInternalObserver: ContentObserver
    private lateinit var mExternalObserver: ContentObserver


    /**
     * Forwards each change to handleMediaContentChange with its own URI, on the handler's thread.
     * The two-argument onChange only calls super; ContentObserver's default there calls the
     * one-argument form, so both paths reach the forwarding code.
     */
    class MediaContentObserver(var contentUri: Uri, handler: Handler, var secondActivity: BaseActivity) : ContentObserver(handler) {

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            secondActivity.handleMediaContentChange(contentUri)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
        }
    }

    /**
     * Shows loading, uploads the local file through app().oss().upload into Constant.DIR_IMG, then
     * shares the returned URL with shareImage. Loading is hidden on success and on failure;
     * progress updates are ignored.
     */
    internal fun uploadPic(imagePath: String, share_media: SHARE_MEDIA, popupWindow: PopupWindow) {

        setLoading(true)
        app().oss().upload(imagePath, Constant.DIR_IMG, object : OSSUploadProgressCallback {
            override fun onUploading(current: Int, currentSize: String, totalSize: String) {
            }

            override fun onSuccess(url: String, filePath: String) {
                runOnUiThread {
                    setLoading(false)
                    shareImage(share_media, url, popupWindow)
                }
            }

            override fun onFail() {
                runOnUiThread(UploadPicFailRunnable(this@BaseActivity))
            }
        })

    }

    /**
     * Empty hook that requestPermissions calls once the permission stream ends.
     */
    open fun initHandler() {

    }


    /**
     * requestEach emits one Permission per name, and each is ignored. initHandler runs when the
     * stream ends, through either the error or the completion callback, so it runs whether or not
     * permissions were granted.
     */
    fun requestPermissions() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(Consumer<Permission> {
                    // 单个权限结果不做处理
                }, Consumer {
                    initHandler()
                },
                        Action {
                            initHandler()
                        })
    }


    /**
     * 刷新的小雪碧样式
     */
    fun initSrlMaterialHeader(srl: SmartRefreshLayout, @ColorRes color: Int = R.color.main_color) {
        // The colour resource is resolved through resources before being given to the header.
        val materialHeader = MaterialHeader(mContext)
        materialHeader.setColorSchemeColors(this@BaseActivity.resources.getColor(color))
        srl.setRefreshHeader(materialHeader)

    }


    /**
     * 根据列表滚动位置判断是否可以刷新和加载
     */
    fun initSrlRecycler(srl: SmartRefreshLayout, recycler_view: RecyclerView, isRefresh: Boolean = true, isLoadMore: Boolean = true) {
        // canScrollVertically(-1) is false only at the top, so refresh is allowed only there.
        // canScrollVertically(1) is false only at the bottom, so loading more is allowed only
        // there. Either flag set to false disables its action entirely.
        srl.setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canRefresh(content: View): Boolean {
                return isRefresh && !recycler_view.canScrollVertically(-1)
            }

            override fun canLoadmore(content: View): Boolean {
                return isLoadMore && !recycler_view.canScrollVertically(1)
            }
        })
    }

    /**
     * Same boundary rule as initSrlRecycler, but it reads the scroll position of a
     * NestedScrollView.
     */
    fun initSrlNestScroll(srl: SmartRefreshLayout, nest_scroll_view: NestedScrollView, isRefresh: Boolean = true, isLoadMore: Boolean = true) {
        srl.setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canRefresh(content: View): Boolean {
                return isRefresh && !nest_scroll_view.canScrollVertically(-1)
            }

            override fun canLoadmore(content: View): Boolean {
                return isLoadMore && !nest_scroll_view.canScrollVertically(1)
            }
        })
    }

    /**
     * Empty hook with defaults, for subclasses that route the user to login.
     */
    open fun startLoginFragment(isFinishAll: Boolean = true, isToken: Boolean = true, tipMessage: String = "") {

    }

    /**
     * The message is the app name followed by str. The dialog is not cancelable, so one of its
     * buttons must close it. The positive button opens this package's system detail settings in a
     * new task that stays out of history and recents. openAppDetDialog is read only inside the
     * button handlers, which run after create assigns it.
     */
    fun showPermissionDialog(str:String = "需要访问 \"相册\"、\"摄像头\" 和 \"外部存储器\",否则会影响绝大部分功能使用, 请到 \"应用信息 -> 权限\" 中设置！" ) {

        lateinit var openAppDetDialog: AlertDialog
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.app_name) + str)
        builder.setPositiveButton("去设置") { _, _ ->
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:" + this@BaseActivity.packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            startActivity(intent)
            if (openAppDetDialog.isShowing) {
                openAppDetDialog.dismiss()
            }
        }
        builder.setCancelable(false)
        builder.setNegativeButton("暂不设置") { _, _ ->
            if (openAppDetDialog.isShowing) {
                openAppDetDialog.dismiss()
            }
        }

        openAppDetDialog = builder.create()

        if (!openAppDetDialog.isShowing) {
            openAppDetDialog.show()
        }
    }


    private fun addOnSoftKeyBoardVisibleListener() {
        try {
            // 监听键盘显示状态
            var height = sharedPreferences().getKeyBoardHeight()
            // The stored height is only logged here; the listener overwrites the local copy when
            // it measures.
            LogUtil.show(" mContext.sharedPreferences().getKeyBoardHeight():$height", "keyboardHeight")
            val decorView = window.decorView
            // On each global layout, the visible frame is compared with the decor height, and a
            // ratio below 0.8 counts as the keyboard showing. Height = decor height − visible
            // height − status bar. Example: 2340 − 1400 − 72 = 868 (ratio 0.598). The height is
            // saved, passed to showKeyBoard, and the listener removes itself, so only the first
            // appearance is measured.
            onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                val rect = Rect()
                decorView.getWindowVisibleDisplayFrame(rect)
                val displayHight = rect.bottom - rect.top
                val hight = decorView.height
                val visible = displayHight.toFloat() / hight < 0.8f

                val statusBarHeight = AppUtil.getStatusBar(mContext)
                LogUtil.show("visible:$visible=====displayHight:$displayHight=====hight:$hight", "keyboardHeight")
                if (visible) {
                    height = hight - displayHight - statusBarHeight


                    sharedPreferences().setKeyBoardHeight(height)
                    LogUtil.show("keyboardHeight:$height", "keyboardHeight")
                    showKeyBoard(height)
                    showKeyBoard(true)
                    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener)

                }
            }
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
