/*
 * Shows the activity's shared loading popup, with either a spinning wheel or a progress bar set to
 * the given value. If the popup is already showing, only the indicator and progress are updated,
 * and the focus and click behaviour from the first show stay as they were. Nothing happens while
 * the activity is finishing, so no popup is attached to a closing window.
 */
package cn.beldarix.baseframe.base

import android.view.Gravity
import android.view.View

/**
 * 注释：显示加载中
 */
internal class ShowLoadingRunnable(private val activity: BaseActivity, private val isShowProgress: Boolean, private val progress: Int, private val isOutsideTouchable: Boolean) : Runnable {

    override fun run() {
        if (!activity.isFinishing) {
            // Touch behaviour is configured only on first show, just before the popup is
            // displayed.
            if (!activity.mPopWindow.isShowing) {

                //加载圈loading
                if (isShowProgress) {
                    activity.mProgressWheel.visibility = View.GONE
                    //进度条显示
                    activity.mBGAProgressBar.visibility = View.VISIBLE
                } else {
                    activity.mProgressWheel.visibility = View.VISIBLE
                    //进度条隐藏
                    activity.mBGAProgressBar.visibility = View.GONE
                }
                // Progress is set even when the bar is hidden, so it is current if the bar is
                // shown later.
                activity.mBGAProgressBar.progress = progress


                if (isOutsideTouchable) {
                    //外部可以点击
                    activity.mPopWindow.isFocusable = true
                    // With outside touch enabled, tapping the loading overlay closes it through
                    // hideLoading.
                    activity.mPopWindow.contentView.setOnClickListener {
                        activity.hideLoading()
                    }
                } else {
                    //外部不可以点击，拦截点击事件
                    activity.mPopWindow.isFocusable = false
                    // The empty listener makes the content clickable, so taps are consumed and do
                    // not reach views underneath.
                    activity.mPopWindow.contentView.setOnClickListener {
                    }
                }

                //显示PopuWindow
                activity.mPopWindow.showAtLocation(activity.findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0)
            } else {
                //加载圈loading
                if (isShowProgress) {
                    activity.mProgressWheel.visibility = View.GONE
                    //进度条显示
                    activity.mBGAProgressBar.visibility = View.VISIBLE
                } else {
                    activity.mProgressWheel.visibility = View.VISIBLE
                    //进度条隐藏
                    activity.mBGAProgressBar.visibility = View.GONE
                }
                // Update path for a popup that is already visible.
                activity.mBGAProgressBar.progress = progress
            }
        }

    }
}
