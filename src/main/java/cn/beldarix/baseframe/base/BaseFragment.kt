/*
 * Base fragment that builds its screen in two stages. onCreateView returns an empty FrameLayout
 * host and registers with EventBus; initRootLayout, once called, inflates getLayoutId into that
 * host and wraps it in an EmptyLayout that switches between loading, empty, error and content
 * states. It also builds a full-screen loading PopupWindow, which FragmentShowLoadingRunnable
 * shows and hideLoading dismisses. Any method that touches mEmptyLayout, mViewBottom or the popup
 * content needs initRootLayout to have run first, or the lateinit access throws.
 */
package cn.beldarix.baseframe.base

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.widget.FootNoDataLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * @ClassName BaseFragment
 */
abstract class BaseFragment : Fragment(), BaseView {
    override fun httpMessage(message: String) {
        super.httpMessage(message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment is detached or the host is not a BaseActivity; onCreateView and
        // initRootLayout both use mContext.
        mContext = activity!! as BaseActivity
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.show("====setUserVisibleHint===" + isVisibleToUser + "===========" + javaClass.name + "====isInitView===" + isInitView+"===isHasPrentFragment=="+isHasPrentFragment(),"setUserVisibleHint")
    }

    /**
     * The JvmName renames keep the generated accessors from clashing with the explicit
     * getMContext() below; the same pattern repeats for mView, isInitView, isInitRoot and
     * mEmptyLayout.
     */
    @get:JvmName("mContextProperty") @set:JvmName("mContextProperty")
    lateinit var mContext: BaseActivity
    fun getMContext() = mContext
    @get:JvmName("mViewProperty") @set:JvmName("mViewProperty")
    lateinit var mView: FrameLayout
    fun getMView() = mView
    /**
     * One popup is reused for every loading overlay; createLoading sets its content, and
     * showLoading and hideLoading toggle it.
     */
    internal val mPopWindow = PopupWindow()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtil.show(javaClass.simpleName + "=========fragment----------------onCreateView")
        LogUtil.show("onCreateView=========" + javaClass.getName() + "======isHasPrentFragment==" + isHasPrentFragment() + "===isUserVisible==" + isUserVisible(), "setUserVisibleHint")
        // onCreateView can run again when the view is recreated, and EventBus throws if the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // This is only a placeholder host; the real layout is added in initRootLayout.
        mView = FrameLayout(mContext)
        isInitView = true
        return mView
    }

    abstract fun getEmptyLayout(): View

    abstract fun getLayoutId(): Int

    abstract fun initView(mView: View)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BusEvent) {

    }


    open fun loginSuccess() {

    }

    val isUserVisible: Boolean
        @JvmName("isUserVisibleProperty") get() = isUserVisible()

    /**
     * If the fragment is nested, both hints must be true. For example, a parent hint of false and
     * a child hint of true gives false.
     */
    open fun isUserVisible(): Boolean {
        val isVisible: Boolean
        val parentFragment = parentFragment
        if (parentFragment != null) {
            isVisible = parentFragment.userVisibleHint && userVisibleHint
        } else {
            isVisible = userVisibleHint
        }
        return isVisible
    }

    open fun isHasPrentFragment(): Boolean {
        return parentFragment != null
    }

    open fun loadData() {

    }

    @get:JvmName("isInitViewProperty") @set:JvmName("isInitViewProperty")
    var isInitView: Boolean = false
    fun isInitView() = isInitView
    /**
     * 是否加载完成初始化contentview
     */
    @get:JvmName("isInitRootProperty") @set:JvmName("isInitRootProperty")
    var isInitRoot: Boolean = false
    fun isInitRoot() = isInitRoot
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    open fun requestSearchData() {

    }

    open fun clickBottomRefresh() {

    }

    @get:JvmName("mEmptyLayoutProperty") @set:JvmName("mEmptyLayoutProperty")
    lateinit var mEmptyLayout: EmptyLayout
    fun getMEmptyLayout() = mEmptyLayout
    lateinit var mViewBottom: View
private var keywordSearch=""
    open fun setKeyWord(keyword:String){
        this.keywordSearch=keyword
    }

    open fun getKeyWord():String{
        return keywordSearch
    }
    /**
     * Order matters: the layout must be in mView before initView and setFootRate look up views,
     * and isInitRoot becomes true only after every step, so onResume and onPause skip the keyboard
     * observer until then.
     */
    fun initRootLayout() {
        val rootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null)
        mView.addView(rootView)
        mEmptyLayout = EmptyLayout(mContext, getEmptyLayout(), getRelativeWho())
        // Retry taps from the EmptyLayout go to the overridable retry(), which by default shows
        // loading again.
        mEmptyLayout.setmRetryListener(object : EmptyLayout.onRetryListener {
            override fun retry() {
                this@BaseFragment.retry()
            }
        })

        mViewBottom = FootNoDataLayout(mContext)
        initView(mView)
        setFootRate()
        createLoading()
        isInitRoot = true
    }

    override fun onPause() {
        super.onPause()
        if (isInitRoot) {
            mContext.pauseKeyboardHeightObserver()
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtil.show(javaClass.simpleName + "=========fragment----------------onresume")
        // Before the root layout exists, resume does nothing beyond logging; after it, resuming
        // while the activity reports isShare() also hides the loading popup.
        if (isInitRoot) {
            mContext.startKeyboardHeightObserver()
            if (mContext.isShare()) {
                setLoading(false)
            }
        }
    }

    /**
     * Not every layout has an R.id.srl refresh view; when it is absent, the lookup returns null
     * and nothing is set.
     */
    private fun setFootRate() {
        try {
            val v = mView.findViewById<SmartRefreshLayout>(R.id.srl)
            if (v != null) {
                v.setFooterMaxDragRate(3f)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    open fun retry() {
        mEmptyLayout.showLoading()
    }

    open fun showLoading() {
        mEmptyLayout.showLoading()
    }

    /**
     * 显示内容
     */
    fun showContentView() {
        // Content is shown only while the loading state is up, so an empty or error view stays in
        // place.
        if (loadingIsVisible())
            mEmptyLayout.showContent()
    }

    fun setNoDataView(noDataText: String, resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout.showEmpty(resource, noDataText)
    }

    fun setNoDataView(noDataText: String, title: String, resource: Int = R.drawable.ic_no_data) {
        mEmptyLayout.showEmpty(resource, noDataText, title)
    }

    /**
     * This value is passed to the EmptyLayout constructor; subclasses override it to change that
     * argument.
     */
    open fun getRelativeWho(): Int {
        return 1
    }

    override fun setFailView(errorText: String?) {
        mEmptyLayout.showError(errorText)
    }

    /**
     * 加载是否可见
     */
    override fun loadingIsVisible(): Boolean {
        return mEmptyLayout.isShowLoading()
    }

    fun isHideContent(): Boolean {
        return !mEmptyLayout.isShowContent()
    }

    fun isShowEmpty(): Boolean {
        return mEmptyLayout.isShowEmpty()
    }

    override fun getToken(): String {
        return getToken(sharedPreferences(mContext))
    }

    /**
     * A true isActive posts the popup and passes isOutsideTouchable on to it; false dismisses the
     * popup.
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
     * The popup fills the screen and uses a transparent ColorDrawable background.
     */
    private fun createLoading(layoutId: Int = R.layout.view_loading) {
        //加载进度
        val contentView = LayoutInflater.from(mContext).inflate(layoutId, null)
        mPopWindow.contentView = contentView
        mPopWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        mPopWindow.animationStyle = android.R.style.Animation_Dialog// 设置动画
        mPopWindow.contentView = contentView
    }

    private fun showLoading(isOutsideTouchable: Boolean) {
        // Handler() is bound to the calling thread's looper, so the popup is shown on a later pass
        // of that queue, not inside this call.
        Handler().post(FragmentShowLoadingRunnable(this, isOutsideTouchable))
    }

    open fun getData() {

    }

    open fun dealData() {

    }

    /**
     * getData runs on an IO thread, then dealData runs on the main thread only after getData
     * returns; the subscription is handed to the activity's addSub() container.
     */
    fun queryDB() {
        mContext.addSub().add(Observable.create(Observable.OnSubscribe<Boolean> {
            getData()
            it.onNext(true)
            it.onCompleted()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    dealData()
                })
    }

    internal fun hideLoading() {
        // The popup is dismissed only if it is showing and the activity is not finishing;
        // exceptions from dismiss are printed, not thrown.
        if (mPopWindow.isShowing) {
            try {
                if (!mContext.isFinishing)
                    mPopWindow.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
