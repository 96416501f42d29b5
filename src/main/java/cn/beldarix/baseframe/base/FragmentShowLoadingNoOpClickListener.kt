/*
 * Click listener that does nothing, so taps on the fragment's loading overlay are swallowed.
 */
package cn.beldarix.baseframe.base

import android.view.View

internal object FragmentShowLoadingNoOpClickListener : View.OnClickListener {
    override fun onClick(it: View) {}
}
