/*
 * Builds a bottom-sheet dialog base around a FrameLayout root that it creates itself. A subclass
 * layout is inflated into that root, together with an EmptyLayout for the loading, empty and error
 * states. Soft keyboard heights are passed to overridable hooks. onCreate binds the host
 * BaseActivity and registers with EventBus, and onCreateView creates the root and a one-shot
 * keyboard measuring listener. initRootLayout then inflates content and creates the
 * KeyboardHeightProvider and loading popup; it must run before onResume, which attaches the
 * provider's observer. onDestroy hides input, restores the host window's soft-input mode and
 * alpha, closes the provider and unregisters from EventBus.
 */
package cn.beldarix.baseframe.base

import android.content.DialogInterface
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupWindow

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.KeyboardHeightObserver
import cn.beldarix.baseframe.util.KeyboardHeightProvider
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.NotchScreenUtil
import cn.beldarix.baseframe.util.getKeyBoardHeight
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.setKeyBoardHeight
import cn.beldarix.baseframe.util.sharedPreferences

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.lang.reflect.Field

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseSheetDialogFragment : BottomSheetDialogFragment(), BaseView, KeyboardHeightObserver {

    val TAG = javaClass.simpleName
    /**
     * Each flag also has a hand-written getter function with the same JVM signature, so the
     * property accessors get other JVM names to avoid a clash; isInitView becomes true in
     * onCreateView once mView exists.
     */
    @get:JvmName("isInitViewProperty") @set:JvmName("isInitViewProperty")
    var isInitView = false
    fun isInitView() = isInitView
    /**
     * Set only at the very end of initRootLayout, after initView, setFootRate and createLoading
     * have all run.
     */
    @get:JvmName("isInitRootProperty") @set:JvmName("isInitRootProperty")
    var isInitRoot = false
    fun isInitRoot() = isInitRoot
    /**
     * Created in onCreateView; being lateinit, reading it earlier throws.
     */
    @get:JvmName("mViewProperty") @set:JvmName("mViewProperty")
    lateinit var mView: FrameLayout
    fun getMView() = mView
    /**
     * Assigned in onCreate by casting the host activity, so a host that is not a BaseActivity
     * fails there.
     */
    @get:JvmName("mContextProperty") @set:JvmName("mContextProperty")
    lateinit var mContext: BaseActivity
    fun getMContext() = mContext
    lateinit var mEmptyLayout: EmptyLayout
    /**
     * Handed to mOnDismissListener.onDismiss when the dialog closes; it stays empty unless a
     * subclass assigns it.
     */
    var contentComment: CharSequence = ""
    /**
     * When true, onDestroy restores the host window alpha to 1; clearAlpha and setClearAlpha both
     * read or write this same flag.
     */
    @get:JvmName("isClearAlphaProperty") @set:JvmName("isClearAlphaProperty")
    var isClearAlpha = true
    var clearAlpha: Boolean
        @JvmName("clearAlphaProperty") get() = isClearAlpha
        @JvmName("clearAlphaProperty") set(value) {
            isClearAlpha = value
        }
    fun setClearAlpha(value: Boolean) {
        isClearAlpha = value
    }

    /**
     * Kept in a field so the listener can remove itself from the view tree observer after its
     * first detection.
     */
    private var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Created in initRootLayout; onResume, onPause and onDestroy all use it, so they throw if
     * initRootLayout never ran.
     */
    private lateinit var keyboardHeightProvider: KeyboardHeightProvider
    internal val mPopWindow = PopupWindow()
    /**
     * Cleared by hideLoading so that a show already posted by showLoading, but not yet run, is
     * dropped.
     */
    private var isLoadingRequested = false
    @get:JvmName("mOnDismissListenerProperty") @set:JvmName("mOnDismissListenerProperty")
    var mOnDismissListener: OnDismissListener? = null
    fun setMOnDismissListener(value: OnDismissListener?) {
        mOnDismissListener = value
    }


    /**
     * Calls both hooks: a height of 300 gives showKeyBoard(300) and then showKeyBoard(true, 300),
     * while 0 gives showKeyBoard(0) and then showKeyBoard(false, 0).
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        showKeyBoard(height)
        if (height > 0) {
            showKeyBoard(true, height)

        } else {
            showKeyBoard(false, height)

        }
    }

    /**
     * 不优选
     * 建议使用@showKeyBoard
     */
    open fun showKeyBoard(isShow: Boolean, height: Int) {

    }

    /**
     * 建议使用@showKeyBoard
     */
    open fun showKeyBoard(height: Int) {

    }


    /**
     * Registering with EventBus here is paired with unregistering in onDestroy; mContext must be
     * set before onCreateView uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.SheetDialogFragmentStyle)
        mContext = activity!! as BaseActivity
        EventBus.getDefault().register(this)
        LogUtil.show("============onCreateFragment", "activity")
    }

    /**
     * Delivered on the main thread; subclasses override it to react to BusEvent posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun eventInfo(event: BusEvent) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtil.show("onActivityCreated")
    }

    /**
     * The host window is set to not resize while the dialog window resizes for the keyboard;
     * onDestroy later puts the host back to resize plus hidden state.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        mView = FrameLayout(mContext)
        isInitView = true
        LogUtil.show("============onCreateViewFragment", "activity")
        addOnSoftKeyBoardVisibleListener()
        return mView
    }

    //获取布局id
    abstract fun getLayoutId(): Int


    /**
     * if use "底部刷新"
     * please override it and add request method
     */
    open fun clickBottomRefresh() {

    }


    //获取空布局
    abstract fun getEmptyLayout(): View

    /**
     * Order matters: the provider must exist before the posted start runs, and mEmptyLayout and
     * the popup must exist before showLoading or setLoading are used.
     */
    fun initRootLayout() {
        keyboardHeightProvider = KeyboardHeightProvider(mContext)
        var contentV = LayoutInflater.from(mContext).inflate(this.getLayoutId(), null)
        mView.addView(contentV)
        mEmptyLayout = EmptyLayout(mContext, getEmptyLayout(), getRelativeWho())
        mEmptyLayout.setmRetryListener(object : EmptyLayout.onRetryListener {
            override fun retry() {
                this@BaseSheetDialogFragment.retry()
            }
        })
        // Posting to mView delays start to a later main-loop turn instead of running it inside
        // this call.
        mView.post(object : Runnable {
            override fun run() {
                keyboardHeightProvider.start()
            }
        })

        initView(mView)
        setFootRate()
        createLoading()
        /** is init finish**/
        isInitRoot = true
    }


    abstract fun initView(mView: View)

    override fun onStart() {
        super.onStart()
        LogUtil.show("onStartFragment=========", "activity")
    }

    /**
     * Sizes the window full width at the bottom; with App.displayH 1920 and a 72 status bar, a
     * notch screen gets 1992 and any other screen 1848.
     */
    fun setDefaultHeight(isShowAlpha: Boolean = true) {
        LogUtil.show("setDefaultHeight===========")
        dialog!!.window!!.setWindowAnimations(R.style.AnimToUp)

        val window = dialog!!.window
        val params = window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        if (NotchScreenUtil.checkNotchScreen(mContext)) {
            params.height = App.displayH + AppUtil.getStatusBar(mContext)
        } else {
            params.height = App.displayH - AppUtil.getStatusBar(mContext)
        }

        params.gravity = Gravity.BOTTOM
        dialog!!.window!!.attributes = params
        // Dims the host activity to 0.8; this is undone in onDestroy only while isClearAlpha is
        // true.
        if (isShowAlpha) {
            val params = mContext.window.attributes
            params.alpha = 0.8f
            mContext.window.attributes = params
        }

    }

    /**
     * Like setDefaultHeight but leaves height untouched; x and y are offsets the window applies
     * relative to the chosen gravity.
     */
    fun setDialogHeight(gravity: Int = Gravity.BOTTOM,
                        width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
                        styleAnim: Int = R.style.AnimToUp,
                        x: Int = 0,
                        y: Int = 0,
                        isShowAlpha: Boolean = true) {
        LogUtil.show("setDialogHeight=========")
        dialog!!.window!!.setWindowAnimations(styleAnim)

        val window = dialog!!.window
        val params = window!!.attributes
        params.width = width
        params.gravity = gravity
        params.x = x
        params.y = y
        dialog!!.window!!.attributes = params
        if (isShowAlpha) {
            val params = mContext.window.attributes
            params.alpha = 0.8f
            mContext.window.attributes = params
        }

    }

    /**
     * Observer is attached only while resumed, so keyboard callbacks stop between onPause and the
     * next onResume.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.show("onResume=========")
        keyboardHeightProvider.setKeyboardHeightObserver(this)

    }

    override fun onPause() {
        super.onPause()
        keyboardHeightProvider.setKeyboardHeightObserver(null)
    }

    /**
     * Input is hidden first, including an EditText that still has focus in the dialog window, so
     * the keyboard does not stay up after the sheet closes.
     */
    override fun onDestroy() {
        AppUtil.hideInput(mContext)
        if (dialog != null) {
            if (dialog!!.window != null) {
                val currentFocus = dialog!!.window.currentFocus
                if (currentFocus is EditText) {
                    mContext.hideSoft(currentFocus)
                }
            }
        }

        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        LogUtil.show("======onDestroy=======", "dialog")
        super.onDestroy()
        // Runs after super.onDestroy; the provider was started from initRootLayout.
        keyboardHeightProvider.close()
        EventBus.getDefault().unregister(this)
        if (isClearAlpha) {
            val params = mContext.window.attributes
            params.alpha = 1f
            mContext.window.attributes = params
        }

    }

    /**
     * 设置下拉加载更多的触发率
     */
    fun setFootRate() {
        // Applies only when the inflated layout has a view with id srl; a view of another type
        // under that id throws, which is caught and printed.
        try {
            var srl = mView.findViewById(R.id.srl) as SmartRefreshLayout?
            if (srl != null) {
                srl.setFooterMaxDragRate(3.0f)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Default retry just shows the loading state again; subclasses override it to repeat their
     * request.
     */
    open fun retry() {
        mEmptyLayout.showLoading()
    }

    /**
     * 显示loading
     */
    fun showLoading() {
        mEmptyLayout.showLoading()
    }
    /**
     * 显示列表
     */
    fun showContentView() {
        // Switches to content only while EmptyLayout is showing loading, so an empty or error
        // state already shown stays in place.
        if (loadingIsVisible())
            mEmptyLayout.showContent()
    }

    /**
     * 设置无数据
     */
    fun setNoDataView(noDataText: String, resource: Int = R.drawable.ic_no_data) {
        // Shows EmptyLayout's empty state with the given text and image, defaulting to ic_no_data.
        mEmptyLayout.showEmpty(resource, noDataText)
    }

    fun setNoDataView(noDataText: String, title: String, resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout.showEmpty(resource, noDataText, title)
    }


    /**
     * Reflection marks the fragment as not dismissed and as shown by this dialog before adding it;
     * if either field is not found, the exception is printed and the add still goes ahead.
     */
    override fun show(manager: FragmentManager?, tag: String?) {
        /**
         * 当该界面也会退出，其实是dismiss()时，会在尝试重新show()时报错：Fragment already added
         * 设置该界面可以重新显示
         */
        try {

            var filed: Field = DialogFragment::class.java.getDeclaredField("mDismissed")
            filed.isAccessible = true
            filed.set(this@BaseSheetDialogFragment, false)


            filed = DialogFragment::class.java.getDeclaredField("mShownByMe")
            filed.isAccessible = true
            filed.set(this@BaseSheetDialogFragment, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With a null manager nothing is added; the commit skips the state-loss check so it can
        // run after onSaveInstanceState.
        val transaction = manager?.beginTransaction()
        transaction?.add(this, tag)
        transaction?.commitAllowingStateLoss()
    }


    /**
     * Every dismiss goes through dismissAllowingStateLoss, so closing after state save does not
     * throw.
     */
    override fun dismiss() {
        super.dismissAllowingStateLoss()
    }


    /**
     * The listener receives contentComment after the framework's own dismiss handling.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        LogUtil.show("=====onDismiss=======", "dialog")
        super.onDismiss(dialog)
        if (mOnDismissListener != null) {
            mOnDismissListener!!.onDismiss(contentComment)
        }
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the callbacks its
     * dialog uses.
     */
    interface OnDismissListener {

        /**
         * 用于关闭窗口
         */
        fun onDismiss(contentComment: CharSequence) {}

        /**
         * 用于确认窗口
         */
        fun onConfirmClick() {

        }

        /**
         * 用于确认窗口
         */
        fun onConfirmClick(content: String, id: Int) {

        }

        /**
         * 用于确认窗口
         */
        fun onConfirmClick(content: String) {

        }

        fun onConfirmClick(info: BaseDataBean?, isSure: Boolean) {

        }

        /**
         * 点击消失窗口后的回调
         * @param type，通知的类型
         */
        fun onShareClick(type: Int) {

        }

        /**
         * 点击消失窗口后的回调
         * @param type，通知的类型
         */
        fun onDismissClick(type: Int) {

        }
    }

    /**
     * Same effect as setMOnDismissListener, except it does not accept null.
     */
    fun setOnDismissListener(onDismissListener: OnDismissListener) {
        this.mOnDismissListener = onDismissListener
    }

    override fun httpMessage(message: String) {

        super.httpMessage(message)

    }

    /**
     * view的属性
     */
    open fun getRelativeWho(): Int {
        // Passed as the third EmptyLayout constructor argument in initRootLayout; subclasses
        // override it to change that value.
        return 1
    }

    override fun setFailView(errorText: String?) {
        mEmptyLayout.showError(errorText)
    }

    /**
     * Reflects EmptyLayout's loading flag, not the loading popup.
     */
    override fun loadingIsVisible(): Boolean {
        return mEmptyLayout.isShowLoading
    }

    override fun getToken(): String {
        return mContext.sharedPreferences().getToken()
    }

    /**
     * An active request shows the popup overlay; otherwise the popup is hidden.
     */
    override fun setLoading(isActive: Boolean, isOutsideTouchable: Boolean,
                            isShowProgress: Boolean, progress: Int) {
        if (isActive) {
            showLoading(isOutsideTouchable)
        } else if (!isActive) {
            hideLoading()
        }
    }

    override fun setNoDataView() {
        mEmptyLayout.showEmpty()

    }

    /**
     * Configures the single full-screen popup that showLoading and hideLoading reuse.
     */
    private fun createLoading(layoutId: Int = R.layout.view_loading) {

        val contentView = LayoutInflater.from(mContext)
                .inflate(layoutId, null)
        mPopWindow.contentView = contentView
        mPopWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        mPopWindow.animationStyle = android.R.style.Animation_Dialog
        mPopWindow.contentView = contentView
    }

    /**
     * The show is posted rather than done now, and re-checks the request flag, the host finishing
     * state and whether the popup is already up before anchoring it at the centre of mView.
     */
    private fun showLoading(isOutsideTouchable: Boolean) {
        isLoadingRequested = true
        Handler().post(object : Runnable {
            override fun run() {
                try {
                    if (isLoadingRequested && !mContext.isFinishing && !mPopWindow.isShowing) {
                        mPopWindow.isOutsideTouchable = isOutsideTouchable
                        mPopWindow.showAtLocation(mView, Gravity.CENTER, 0, 0)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Dismisses only while the popup is showing and the host is not finishing; errors from dismiss
     * are printed.
     */
    internal fun hideLoading() {
        isLoadingRequested = false
        if (mPopWindow.isShowing) {
            try {
                if (!mContext.isFinishing)
                    mPopWindow.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }


        }
    }



    /**
     * The stored height is read only for logging; the listener measures a fresh value and stores
     * it.
     */
    private fun addOnSoftKeyBoardVisibleListener() {
        try {
            val  keyboardHeight= mContext.sharedPreferences().getKeyBoardHeight()
            LogUtil.show(" mContext.sharedPreferences().getKeyBoardHeight():$keyboardHeight", "keyboardHeight")
            if (dialog != null) {
                if (dialog!!.window != null) {
                    var decorView: View = dialog!!.window.decorView
                    onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            val r = Rect()
                            //获取当前界面可视部分
                            decorView.getWindowVisibleDisplayFrame(r)
                            //获取可视区域的高度
                            val displayHight = r.bottom - r.top
                            //获取根布局的高度
                            val hight = decorView.height
                            //键盘高度
                            var keyboardHeight = 0
                            //可视高度不足根布局高度的0.8时，可看作键盘是显示状态
                            val visible = displayHight.toFloat() / hight < 0.8f

                            // Kept at 0, so the keyboard height is simply the root height minus
                            // the visible height.
                            val statusBarHeight = 0
                            LogUtil.show("visible:$visible=====displayHight:$displayHight=====hight:$hight",
                                    "keyboardHeight")
                            if (visible) {
                                // Example: root 2000, visible frame 1200, ratio 0.6 is under 0.8,
                                // so the height is 800; it is saved, then sent to both
                                // showKeyBoard hooks.
                                keyboardHeight = hight - displayHight - statusBarHeight
                                mContext.sharedPreferences().setKeyBoardHeight(keyboardHeight)


                                LogUtil.show("keyboardHeight:$keyboardHeight", "keyboardHeight")
                                showKeyBoard(keyboardHeight)
                                showKeyBoard(true, keyboardHeight)

                                // Removes itself after the first detection, so later keyboard
                                // changes come only from the KeyboardHeightProvider.
                                decorView.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(onGlobalLayoutListener)
                            }
                        }
                    }
                    decorView.getViewTreeObserver()
                            .addOnGlobalLayoutListener(onGlobalLayoutListener)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


}
