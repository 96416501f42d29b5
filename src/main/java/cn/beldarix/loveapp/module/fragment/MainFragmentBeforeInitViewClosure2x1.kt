/*
 * A stateless singleton click listener, so one instance can be registered on any number of views.
 */
package cn.beldarix.loveapp.module.fragment

import android.view.View

internal object MainFragmentBeforeInitViewClosure2x1 : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
