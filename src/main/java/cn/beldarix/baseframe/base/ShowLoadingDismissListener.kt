/*
 * Stateless singleton set on the popup content when isOutsideTouchable is false.
 */
package cn.beldarix.baseframe.base

import android.view.View

// Swallows clicks on the loading view without dismissing it
object ShowLoadingDismissListener : View.OnClickListener {
    override fun onClick(v: View) {
    }
}
