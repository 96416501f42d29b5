/*
 * Shows the fragment's loading popup centred on its view unless it is already showing. With
 * isOutsideTouchable the popup is focusable and a tap on its content hides loading; otherwise it
 * is unfocusable and taps are ignored.
 */
package cn.beldarix.baseframe.base

import android.view.Gravity

class SheetShowLoadingRunnable(
    val fragment: BaseSheetDialogFragment,
    private val isOutsideTouchable: Boolean) : Runnable {

    override fun run() {
        if (!fragment.mPopWindow.isShowing) {
            if (isOutsideTouchable) {
                fragment.mPopWindow.isFocusable=true
                fragment.mPopWindow.contentView.setOnClickListener(
                    ShowLoadingHideListener(this)
                )
            } else {
                fragment.mPopWindow.isFocusable=false
                fragment.mPopWindow.contentView.setOnClickListener(
                    ShowLoadingDismissListener)
            }
            fragment.mPopWindow.showAtLocation(fragment.mView, Gravity.CENTER, 0, 0)
        }
    }
}
