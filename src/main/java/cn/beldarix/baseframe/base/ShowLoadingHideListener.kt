/*
 * On a click, hides loading on the fragment held by the given runnable.
 */
package cn.beldarix.baseframe.base

import android.view.View

class ShowLoadingHideListener(private val runnable: SheetShowLoadingRunnable) : View.OnClickListener {
    override fun onClick(v: View) {
        runnable.fragment.hideLoading()
    }
}
