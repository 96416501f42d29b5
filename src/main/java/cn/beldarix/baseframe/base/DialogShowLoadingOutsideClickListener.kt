/*
 * Tapping the loading overlay dismisses it through the owning dialog fragment's hideLoading.
 */
package cn.beldarix.baseframe.base

import android.view.View

internal class DialogShowLoadingOutsideClickListener(private val runnable: DialogShowLoadingRunnable) : View.OnClickListener {
    override fun onClick(it: View) {
        runnable.fragment.hideLoading()
    }
}
