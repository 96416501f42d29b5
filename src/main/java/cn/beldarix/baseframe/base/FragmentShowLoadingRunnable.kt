/*
 * Shows a BaseFragment's loading popup centered over its mView, unless it is already showing. With
 * isOutsideTouchable, the popup takes focus and tapping its content hides it. Otherwise, a no-op
 * listener absorbs taps, so the overlay blocks the screen until hidden.
 */
package cn.beldarix.baseframe.base

import android.view.Gravity

internal class FragmentShowLoadingRunnable(val fragment: BaseFragment, private val isOutsideTouchable: Boolean) : Runnable {
    override fun run() {
        if (!fragment.mPopWindow.isShowing) {
            if (isOutsideTouchable) {
                fragment.mPopWindow.isFocusable = true
                fragment.mPopWindow.contentView.setOnClickListener(FragmentShowLoadingOutsideClickListener(this))
            } else {
                fragment.mPopWindow.isFocusable = false
                fragment.mPopWindow.contentView.setOnClickListener(FragmentShowLoadingNoOpClickListener)
            }
            fragment.mPopWindow.showAtLocation(fragment.mView, Gravity.CENTER, 0, 0)
        }
    }
}
