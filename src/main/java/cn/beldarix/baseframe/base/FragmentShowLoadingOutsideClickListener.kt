/*
 * Tapping the fragment's loading overlay dismisses it by calling BaseFragment.hideLoading.
 */
package cn.beldarix.baseframe.base

import android.view.View

internal class FragmentShowLoadingOutsideClickListener(private val runnable: FragmentShowLoadingRunnable) : View.OnClickListener {
    override fun onClick(it: View) {
        runnable.fragment.hideLoading()
    }
}
