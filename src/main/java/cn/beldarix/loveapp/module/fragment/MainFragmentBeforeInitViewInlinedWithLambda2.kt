/*
 * Opens the Baoguang tip dialog on click, skipping fast repeat clicks, and attaches a dismiss
 * listener whose confirm action opens ZhifuDialogFragment.
 */
package cn.beldarix.loveapp.module.fragment

import android.view.View

import cn.beldarix.loveapp.dialog.BaoguangTipDialogFragment

class MainFragmentBeforeInitViewInlinedWithLambda2(val mainFragment: MainFragmentBefore) : View.OnClickListener {

    override fun onClick(it: View) {
        if (mainFragment.mContext.isFastClick())
            return
        val dialog = BaoguangTipDialogFragment.newInstance()
        dialog.mOnDismissListener = ZhifuDismissListener(this)
        dialog.show(mainFragment.childFragmentManager, BaoguangTipDialogFragment::class.java.name)
    }
}
