/*
 * On confirm in the Baoguang tip dialog, opens ZhifuDialogFragment with fixed arguments plus the
 * adapter's hash code as a string, on the fragment's child manager.
 */
package cn.beldarix.loveapp.module.fragment

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.loveapp.dialog.ZhifuDialogFragment

class ZhifuDismissListener(private val outer: MainFragmentBeforeInitViewInlinedWithLambda2) : BaseDialogFragment.OnDismissListener{

    override fun onConfirmClick() {
        val dialog = ZhifuDialogFragment.newInstance("10", 7, 0, outer.mainFragment.mAdapter.hashCode().toString())
        dialog.show(outer.mainFragment.childFragmentManager, ZhifuDialogFragment::class.java.name)
    }
}
