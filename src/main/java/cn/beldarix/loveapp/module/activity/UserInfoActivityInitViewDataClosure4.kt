/*
 * A click listener singleton whose onClick ignores the click.
 */
package cn.beldarix.loveapp.module.activity

import android.view.View

internal object UserInfoActivityInitViewDataClosure4 : View.OnClickListener {
    override fun onClick(v: View?) {
    }

}
