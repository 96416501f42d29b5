/*
 * Shows a BaseDialogFragment's loading popup centered over its mView, but only if the popup is not
 * already showing. With isOutsideTouchable, the popup takes focus and a tap on its content hides
 * it. Otherwise, a no-op listener absorbs the taps.
 */
package cn.beldarix.baseframe.base

import android.view.Gravity

internal class DialogShowLoadingRunnable(val fragment: BaseDialogFragment, private val isOutsideTouchable: Boolean) : Runnable {
    override fun run() {
        if (!fragment.mPopWindow.isShowing) {
            if (isOutsideTouchable) {
                fragment.mPopWindow.isFocusable = true
                fragment.mPopWindow.contentView.setOnClickListener(DialogShowLoadingOutsideClickListener(this))
            } else {
                fragment.mPopWindow.isFocusable = false
                fragment.mPopWindow.contentView.setOnClickListener(DialogShowLoadingNoOpClickListener)
            }
            fragment.mPopWindow.showAtLocation(fragment.mView, Gravity.CENTER, 0, 0)
        }
    }
}
