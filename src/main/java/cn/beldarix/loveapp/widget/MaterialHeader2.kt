/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a Material progress ring centred in a
 * frame. While the user pulls, onPullingDown turns the pull fraction into an arc and shows the
 * arrow. When refreshing begins, onStartAnimator or onStateChanged starts the spin, and onFinish
 * stops it. onReleasing redraws the arc only while the ring is not spinning, so the pull mapping
 * and the spin never both drive the drawable.
 */
package cn.beldarix.loveapp.widget

import android.content.Context
import android.support.v4.widget.CircularProgressDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import cn.beldarix.baseframe.util.StringUtil
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

/**
 * 下拉刷新头：一个转圈的进度环，下拉时按拉动比例画出圆弧，刷新时转动
 */
class MaterialHeader2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), RefreshHeader {
    private val progress = CircularProgressDrawable(context).apply { setStyle(CircularProgressDrawable.DEFAULT) }

    init {
        // A 40 dp ring centred in a header at least 60 dp tall leaves 10 dp above and below it.
        val size = StringUtil.dp2px(40f)
        addView(ImageView(context).apply { setImageDrawable(progress) }, LayoutParams(size, size, Gravity.CENTER))
        minimumHeight = StringUtil.dp2px(60f)
    }

    fun setColorSchemeColors(vararg colors: Int) {
        progress.setColorSchemeColors(*colors)
    }

    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    /**
     * Theme colours from the layout are ignored, so ring colours come only from
     * setColorSchemeColors.
     */
    override fun setPrimaryColors(vararg colors: Int) {}

    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {}

    override fun onStartAnimator(layout: RefreshLayout, height: Int, extendHeight: Int) {
        progress.start()
    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        progress.stop()
        // Returning 0 asks the layout to close the header right after the ring stops, with no
        // extra hold.
        return 0
    }

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}

    override fun onStateChanged(refreshLayout: RefreshLayout?, oldState: RefreshState?, newState: RefreshState?) {
        if (newState == RefreshState.Refreshing) progress.start()
    }

    override fun onRefreshReleased(layout: RefreshLayout?, headerHeight: Int, extendHeight: Int) {}

    override fun onPullingDown(percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
        // The pull fraction is capped at 1, so the arc end runs from 0 to 0.8 of the circle: 0.5
        // gives 0.4, and 1.5 gives 0.8.
        progress.setStartEndTrim(0f, Math.min(percent, 1f) * 0.8f)
        progress.arrowEnabled = true
    }

    override fun onReleasing(percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
        if (!progress.isRunning) onPullingDown(percent, offset, headerHeight, extendHeight)
    }
}
