/*
 * Load-more footer for a SmartRefreshLayout that shows a progress wheel above a status text. The
 * refresh layout drives it through the RefreshFooter callbacks. onStateChanged shows or hides the
 * wheel, the text and the whole footer as a load starts and ends, and onFinish writes a success or
 * failure message. Most other callbacks are left empty. The child views are looked up once during
 * construction, and every callback depends on that having happened.
 */
package cn.beldarix.baseframe.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.base.API

import com.pnikosis.materialishprogress.ProgressWheel
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

/**
 * 加载更多footer
 */
class CustomRefreshFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs),
        RefreshFooter {
    override fun onLoadmoreReleased(layout: RefreshLayout?, footerHeight: Int, extendHeight: Int) {

    }

    override fun onPullReleasing(percent: Float, offset: Int, footerHeight: Int, extendHeight: Int) {
    }

    override fun onPullingUp(percent: Float, offset: Int, footerHeight: Int, extendHeight: Int) {

    }

    /**
     * Returns true whatever value is passed in, and stores nothing.
     */
    override fun setLoadmoreFinished(finished: Boolean): Boolean {
        return true
    }

    /**
     * Declared before the init block, so it already holds the constructor's context when init()
     * inflates with it.
     */
    private var mContext: Context = context

    /**
     * These are mutable companion properties, so one assignment changes the messages of every
     * footer instance at once.
     */
    companion object {
        var LOAD_HEADER_LOADING = "正在加载..."
        var LOAD_HEADER_FINISH = "加载完成"
        var LOAD_HEADER_FAILED = "加载失败"
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    /**
     * Only the text changes here. Visibility is left to onStateChanged, and API.DURATION is handed
     * back to the refresh layout as the finish delay.
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        if (success) {
            loadText.text = LOAD_HEADER_FINISH
        } else {
            loadText.text = LOAD_HEADER_FAILED
        }
        return API.DURATION
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun getView(): View {
        return this
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onStartAnimator(layout: RefreshLayout, height: Int, extendHeight: Int) {
    }

    /**
     * view is this footer itself, so LoadFinish hides the whole footer with GONE. A later
     * PullToUpLoad sets it back to VISIBLE before the next load shows. None uses INVISIBLE, which
     * keeps the children's space.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout?, oldState: RefreshState?, newState: RefreshState?) {
        when (newState) {
            RefreshState.None -> {
                loadingImg.visibility = View.INVISIBLE
                loadText.visibility = View.INVISIBLE
            }
            RefreshState.PullToUpLoad -> {
                view.visibility = View.VISIBLE
                loadingImg.visibility = View.VISIBLE
                loadText.visibility = View.VISIBLE
            }
            RefreshState.Loading -> {
                loadingImg.visibility = View.VISIBLE
                loadText.visibility = View.VISIBLE
                loadText.text = LOAD_HEADER_LOADING
            }

            RefreshState.LoadFinish -> {
                view.visibility = View.GONE
            }

            else -> {

            }
        }
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    private lateinit var loadText: TextView
    private lateinit var loadingImg: View
    private lateinit var view: View

    init {
        mContext = context
        init()
    }

    private fun init() {
        view = LayoutInflater.from(mContext).inflate(R.layout.refresh_footer, this)
        // During construction this view has no LayoutParams yet, so the height change is posted to
        // run after it has been added to a parent.
        view.post {
            view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // The loading text is looked up as a TypeFaceTextView, which the compiler only lets this
        // TextView field hold because it is a TextView subclass.
        loadText = view.findViewById<TypeFaceTextView>(R.id.load_tip_text)
        loadingImg = view.findViewById<ProgressWheel>(R.id.gif_image)
    }


}
