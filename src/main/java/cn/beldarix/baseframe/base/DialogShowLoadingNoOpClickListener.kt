/*
 * Click listener that does nothing, so taps on the loading overlay are swallowed.
 */
package cn.beldarix.baseframe.base

import android.view.View

internal object DialogShowLoadingNoOpClickListener : View.OnClickListener {
    override fun onClick(it: View) {}
}
