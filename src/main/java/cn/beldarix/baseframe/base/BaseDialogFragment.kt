/*
 * A base for dialog fragments that builds an empty FrameLayout in onCreateView, into which a
 * subclass calls initRootLayout to inflate its layout, wire an EmptyLayout for loading, empty and
 * error states, start keyboard-height tracking and prepare a full-screen loading PopupWindow.
 * setDefaultHeight and setDialogHeight size and place the dialog window and can dim the host
 * activity to alpha 0.8, which onDestroy resets to 1.0 when isClearAlpha is set. Keyboard height
 * reaches subclasses through two showKeyBoard hooks, fed by KeyboardHeightProvider and by a
 * one-shot layout listener. initRootLayout must run before onResume, onPause, onDestroy or any
 * EmptyLayout method, because they read its lateinit fields.
 */
package cn.beldarix.baseframe.base

import android.content.DialogInterface
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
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
import cn.beldarix.baseframe.util.getKeyBoardHeight
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.setKeyBoardHeight
import cn.beldarix.baseframe.util.sharedPreferences

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 基类DialogFragment
 */
abstract class BaseDialogFragment : DialogFragment(), BaseView, KeyboardHeightObserver {

    override fun httpMessage(message: String) {
        super.httpMessage(message)
    }
    @get:JvmName("mContextProperty") @set:JvmName("mContextProperty")
    lateinit var mContext: BaseActivity
    fun getMContext() = mContext
    lateinit var mEmptyLayout: EmptyLayout
    @get:JvmName("mOnDismissListenerProperty") @set:JvmName("mOnDismissListenerProperty")
    var mOnDismissListener: OnDismissListener? = null
    fun setMOnDismissListener(value: OnDismissListener?) {
        mOnDismissListener = value
    }
    @get:JvmName("mViewProperty") @set:JvmName("mViewProperty")
    lateinit var mView: FrameLayout
    fun getMView() = mView
    /**
     * Held in a field so the listener can unregister itself after its first detection.
     */
    private var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Handed to mOnDismissListener.onDismiss in onDestroy; stays empty unless a subclass assigns
     * it.
     */
    var contentComment: CharSequence = ""
    /**
     * Cleared after the first onResume so that only later resumes re-attach the root child.
     */
    private var isFirstResume = true //是否是第一次调用onResume()方法
    @get:JvmName("isClearAlphaProperty") @set:JvmName("isClearAlphaProperty")
    var isClearAlpha = true
    /**
     * An alias for isClearAlpha; reading or writing either one, or calling setClearAlpha, changes
     * the same flag.
     */
    var clearAlpha: Boolean
        @JvmName("clearAlphaProperty") get() = isClearAlpha
        @JvmName("clearAlphaProperty") set(value) {
            isClearAlpha = value
        }
    fun setClearAlpha(value: Boolean) {
        isClearAlpha = value
    }
    /**
     * Created with the fragment but filled and sized only by createLoading, which initRootLayout
     * calls.
     */
    val mPopWindow = PopupWindow()
    /**
     * Set by showLoading and cleared by hideLoading; the posted runnable checks it, so a hide that
     * lands before the post runs keeps the popup from appearing.
     */
    private var loadingRequested = false
    private lateinit var keyboardHeightProvider: KeyboardHeightProvider
    @get:JvmName("isInitRootProperty") @set:JvmName("isInitRootProperty")
    var isInitRoot = false
    fun isInitRoot() = isInitRoot

    /**
     * 监听键盘高度变化
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        // Both hooks fire on every change: first the height alone, then with isShow true for any
        // positive height and false for zero or less.
        showKeyBoard(height)
        if (height > 0) {
            showKeyBoard(true, height)
        } else {
            showKeyBoard(false, height)
        }
    }

    /**
     * Empty by default; also called once from the global-layout listener when the keyboard is
     * first detected.
     */
    open fun showKeyBoard(height: Int) {}
    /**
     * @param isShow true:上升
     * @param height 键盘的高度
     */
    open fun showKeyBoard(isShow: Boolean, height: Int) {}

    //生命周期
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No frame, with the library's DialogFragmentStyle theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentStyle)
        // Throws if the fragment is not attached or the host activity is not a BaseActivity.
        mContext = activity!! as BaseActivity
        LogUtil.show("============onCreateFragment", "activity")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtil.show("onActivityCreated")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BusEvent) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        EventBus.getDefault().register(this)
        // The host activity stops adjusting for the keyboard while the dialog window resizes
        // instead, so only the dialog is pushed up; onDestroy restores the activity's mode.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)//弹窗口打开软键盘会把dialogfragment推高
        // An empty container; the real layout is added later by initRootLayout as child 0.
        mView = FrameLayout(mContext)
        isInitView = true
        LogUtil.show("============onCreateViewFragment", "activity")
        addOnSoftKeyBoardVisibleListener()
        return mView
    }

    @get:JvmName("isInitViewProperty") @set:JvmName("isInitViewProperty")
    var isInitView = false
    fun isInitView() = isInitView

    open fun clickBottomRefresh() {
    }

    /**
     * 获取根布局
     * 1.设置布局
     * 2.初始化布局
     * 3.初始化loading布局
     *
     */
    fun initRootLayout() {
        keyboardHeightProvider = KeyboardHeightProvider(mContext)
        // Inflated with a null parent, so root layout params in the XML are not applied from a
        // parent.
        val rootView =LayoutInflater.from(mContext).inflate(getLayoutId(), null)
        mView.addView(rootView)
        mEmptyLayout = EmptyLayout(mContext, getEmptyLayout(), getRelativeWho())
        mEmptyLayout.setmRetryListener(object : EmptyLayout.onRetryListener {
            override fun retry() {
                this@BaseDialogFragment.retry()
            }
        })
        // Started after a post so mView is attached and laid out before the provider measures
        // anything.
        mView.post(
                object : Runnable {
                    override fun run() {
                        keyboardHeightProvider.start()
                    }
                }
        )
        initView(mView)
        // Runs after initView, so any SmartRefreshLayout with id srl must already be in the
        // inflated layout.
        setFootRate()
        createLoading()
        isInitRoot = true
    }

    override fun onStart() {
        super.onStart()
        LogUtil.show("onStartFragment=========", "activity")

    }

    /**
     * 默认全屏高度的后接底部
     */
    fun setDefaultHeight(isShowAlpha:Boolean = true) {
        LogUtil.show("setDefaultHeight===========")
        dialog.window.setWindowAnimations(R.style.AnimToUp)
        val window = dialog.window
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        // For example, 1920 display height minus a 60 pixel status bar gives a 1860 pixel window
        // anchored to the bottom.
        params.height = App.displayH - AppUtil.getStatusBar(mContext)
        params.gravity = Gravity.BOTTOM
        dialog.window.attributes = params
        if(isShowAlpha){
            LogUtil.show("===setDefaultHeight==isShowAlpha执行==","fragment")
            val window2 = mContext.window
            val params2 = window2.attributes
            // Dims the whole host activity window behind the dialog; onDestroy sets it back to 1.0
            // only when isClearAlpha is true.
            params2.alpha = 0.8f
            mContext.window.attributes = params2
        }
    }

    /**
     * 有底部弹出的Dialog
     */
    fun setDialogHeight(height: Int, gravity: Int = Gravity.BOTTOM, width: Int = WindowManager.LayoutParams.MATCH_PARENT, styleAnim: Int = R.style.AnimToUp, x: Int = 0,y:Int = 0,isShowAlpha:Boolean = true) {
        LogUtil.show("setDialogHeight=========")
        // Defaults give a full-width, bottom-anchored window that slides up; x and y offset the
        // window relative to the chosen gravity.
        dialog.window.setWindowAnimations(styleAnim)
        val window = dialog.window
        val params = window.attributes
        params.width = width
        params.height = height
        params.gravity = gravity
        params.x = x
        params.y = y
        dialog.window.attributes = params
        if(isShowAlpha) {
            val window2 = mContext.window
            val params2 = window2.attributes
            params2.alpha = 0.8f
            LogUtil.show("===setDialogHeight==isShowAlpha执行====params2.alpha:"+params2.alpha,"fragment")
            mContext.window.attributes = params2
        }
    }

    override fun onResume() {
        super.onResume()
        // On every resume after the first, the root child is detached and re-added at the same
        // index.
        if (!isFirstResume) {
            val view = mView.getChildAt(0)
            mView.removeView(view)
            mView.addView(view, 0)
            LogUtil.show("onResume======多次===", "baseDialogFragment")
        }
        isFirstResume = false
        LogUtil.show("onResume=========", "baseDialogFragment")
        // The observer is attached only while resumed; onPause detaches it so heights are not
        // delivered while the fragment is paused.
        keyboardHeightProvider.setKeyboardHeightObserver(this)
    }

    override fun onPause() {
        super.onPause()
        LogUtil.show(this.javaClass.name + "===onPause==", "fragment")
        keyboardHeightProvider.setKeyboardHeightObserver(null)
    }

    override fun onDestroy() {
        // Hides the keyboard through the activity and through any focused EditText in the dialog
        // before the window goes away.
        AppUtil.hideInput(mContext)
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val view = window.currentFocus
                if (view != null && view is EditText) mContext.hideSoft(view)
            }
        }
        // Undoes the ADJUST_NOTHING set in onCreateView, leaving the activity resizing and the
        // keyboard hidden.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onDestroy()
        // Closed and unregistered here because onCreateView registered the bus and initRootLayout
        // created the provider.
        keyboardHeightProvider.close()
        EventBus.getDefault().unregister(this)
        // onDismiss receives contentComment and onDestroy follows it, both after the fragment
        // itself is destroyed.
        if (mOnDismissListener != null) {
            mOnDismissListener?.onDismiss(contentComment)
            mOnDismissListener?.onDestroy()
        }
        if (isClearAlpha) {
            val window = mContext.window
            val params = window.attributes
            params.alpha = 1.0f
            mContext.window.attributes = params
        }
    }

    fun setFootRate() {
        try {
            // When the layout has no view with id srl, the safe call leaves everything untouched.
            val smartRefreshLayout = mView.findViewById<SmartRefreshLayout>(R.id.srl)
            smartRefreshLayout?.setFooterMaxDragRate(3.0f)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    //显示
    open fun retry() {
        mEmptyLayout.showLoading()
    }

    fun showLoading() {
        mEmptyLayout.showLoading()
    }

    /**
     * Switches to content only if the loading state is showing, so empty or error views stay in
     * place.
     */
    fun showContentView() {
        if (loadingIsVisible())
            mEmptyLayout.showContent()
    }

    /**
     * 设置无数据
     */
    fun setNoDataView(noDataText: String, resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout.showEmpty(resource, noDataText)
    }

    /**
     * 设置无数据
     */
    fun setNoDataView(noDataText: String, title: String, resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout.showEmpty(resource, noDataText, title)
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            // Sets the support DialogFragment's private mDismissed and mShownByMe flags as the
            // stock show() would, then adds the fragment with commitAllowingStateLoss, so showing
            // after the host saved its state does not throw.
            var filed = DialogFragment::class.java.getDeclaredField("mDismissed")
            filed.isAccessible = true
            filed.set(this, false)
            filed = DialogFragment::class.java.getDeclaredField("mShownByMe")
            filed.isAccessible = true
            filed.set(this, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With a null manager nothing is added or committed.
        val ft = manager?.beginTransaction()
        if (ft != null) {
            ft.add(this, tag)
        }
        ft?.commitAllowingStateLoss()
    }

    /**
     * Every dismiss goes through dismissAllowingStateLoss, so dismissing after state is saved does
     * not throw.
     */
    override fun dismiss() {
        super.dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
    }

    open fun setOnDismissListener(onDismissListener: OnDismissListener) {
        LogUtil.show("setOnDismissListener=========", "activity")
        mOnDismissListener = onDismissListener
    }

    /**
     * Default value passed to EmptyLayout; subclasses may override it.
     */
    open fun getRelativeWho(): Int {
        return 1
    }

    override fun setFailView(errorText: String?) {
        mEmptyLayout.showError(errorText)
    }

    override fun loadingIsVisible(): Boolean {
        return mEmptyLayout.isShowLoading()
    }

    override fun getToken(): String {
        return mContext.sharedPreferences().getToken()
    }

    /**
     * Only isActive and isOutsideTouchable are used here; they choose between the full-screen
     * loading popup and hiding it.
     */
    override fun setLoading(isActive: Boolean, isOutsideTouchable: Boolean, isShowProgress: Boolean, progress: Int) {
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
     * A full-screen popup using view_loading; the ColorDrawable background lets it take outside
     * touches and dismiss when isOutsideTouchable is set.
     */
    private fun createLoading(layoutId: Int = R.layout.view_loading) {
        val contentView = LayoutInflater.from(mContext).inflate(layoutId, null)
        mPopWindow.contentView = contentView
        mPopWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        mPopWindow.animationStyle = android.R.style.Animation_Dialog
        mPopWindow.contentView = contentView
    }

    private fun showLoading(isOutsideTouchable: Boolean) {
        loadingRequested = true
        // A Handler bound to the calling thread's looper defers the popup until mView can serve as
        // its anchor.
        val mHandler = Handler()
        mHandler.post(
                object : Runnable {
                    override fun run() {
                        // Skipped when hideLoading ran first, the activity is finishing, or the
                        // popup is already up, so repeated calls do not stack popups.
                        if (loadingRequested && !mContext.isFinishing && !mPopWindow.isShowing) {
                            mPopWindow.isOutsideTouchable = isOutsideTouchable
                            mPopWindow.showAtLocation(mView, Gravity.CENTER, 0, 0)
                        }
                    }
                }
        )
    }

    fun hideLoading() {
        // Cleared before the dismiss check so a pending show is also cancelled.
        loadingRequested = false
        if (mPopWindow.isShowing) {
            try {
                // Dismissing while the activity finishes is skipped; any exception from dismiss is
                // caught and logged.
                if (!mContext.isFinishing)
                    mPopWindow.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun addOnSoftKeyBoardVisibleListener() {
        try {
            val getHeight = mContext.sharedPreferences().getKeyBoardHeight()
            LogUtil.show(" mContext.sharedPreferences().getKeyBoardHeight():$getHeight", "keyboardHeight")
            if (dialog != null) {
                val window = dialog.window
                if (window != null) {
                    val decorView = window.decorView
                    // Fires on each layout pass until the first keyboard detection, then removes
                    // itself; later changes come only from KeyboardHeightProvider.
                    onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            var isVisible: Boolean
                            val height = 0 //虚拟键盘高度
                            var keyboardHeight = 0 //键盘高度
                            val r = Rect()
                            decorView.getWindowVisibleDisplayFrame(r)
                            val displayHight = r.bottom - r.top
                            val hight = decorView.height
                            // The keyboard counts as open when less than 80% of the decor height
                            // is visible; for example 1200 / 2000 = 0.6 counts as open.
                            isVisible = displayHight.toFloat() / hight < 0.8f
                            LogUtil.show("visible:$isVisible=====displayHight:$displayHight=====hight:$hight", "keyboardHeight")
                            if (isVisible) {
                                // With a 2000 pixel decor and a 1200 pixel visible frame this
                                // gives 800, which is saved to preferences before the hooks are
                                // called.
                                keyboardHeight = hight - displayHight - height
                                mContext.sharedPreferences().setKeyBoardHeight(keyboardHeight)
                                LogUtil.show("keyboardHeight:$keyboardHeight", "keyboardHeight")
                                this@BaseDialogFragment.showKeyBoard(keyboardHeight)
                                this@BaseDialogFragment.showKeyBoard(true, keyboardHeight)
                                // Unregistering here means the stored height and the two hooks are
                                // updated at most once per created view.
                                decorView.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
                            }
                        }
                    }
                    decorView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    abstract fun initView(mView: View)

    abstract fun getLayoutId(): Int

    /**
     * 返回交给EmptyLayout使用的view
     */
    abstract fun getEmptyLayout(): View

    /**
     * Every method has an empty default so implementers override only what they need; this class
     * itself calls only onDismiss and onDestroy.
     */
    interface OnDismissListener {
        fun onShareClick(type: Int) {}
        fun onDismissClick(type: Int) {}
        fun onDismiss(contentComment: CharSequence) {}
        fun onConfirmClick() {}
        fun onConfirmClick(content: String) {}
        fun onConfirmClick(content: String, id: Int) {}
        fun onConfirmClick(goodId: Int, goodsAttrId: String, goodsAttrName: String, goodsSpecId: String, goodsSpecName: String, goodsSpecPrice: String) {}
        fun onConfirmClick(info: BaseDataBean) {}
        fun onConfirmClick(info: BaseDataBean?, isSure: Boolean) {}

        //回复评论
        fun onConfirmClick(objectType: Int, objectId: Int, replyId: Int, content: String) {}

        fun onDestroy() {}
        fun onDismissClick() {}
    }


}
