/*
 * Handles the VIP list response for MainFragmentBefore. It refreshes the fragment's cached VIP
 * status from shared preferences, replaces the fragment's mListVip with the returned list, and
 * marks the first entry as the default selection. When asked to, it then opens a VIP tip dialog
 * built from that list. Errors go to the HttpObserver base handling.
 */
package cn.beldarix.loveapp.module.fragment

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.VipListInfoBean
import cn.beldarix.baseframe.util.getVipStatus
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.loveapp.dialog.VipTipDialogFragment

class MainFragmentBeforeRequestVipListClosure internal constructor(private val mainFragment: MainFragmentBefore, private val isShowDialog: Boolean, baseActivity: BaseActivity, baseView: BaseView) : HttpObserver<List<VipListInfoBean>>(baseActivity, baseView) {
    override fun next(t: BaseResponse<List<VipListInfoBean>>) {
        mainFragment.vipStatus = mainFragment.mContext.sharedPreferences().getVipStatus()
        val list = t.data
        // A null data field leaves mListVip untouched. An empty list clears it and still opens the
        // dialog when isShowDialog is set.
        if (list != null) {
            mainFragment.mListVip.clear()
            if (list.isNotEmpty()) {
                list[0].isSelectBase = true
            }
            mainFragment.mListVip.addAll(list)
            if (isShowDialog) {
                //弹出会员提示对话框
                VipTipDialogFragment.newInstance(mainFragment.mListVip).show(mainFragment.childFragmentManager, VipTipDialogFragment::class.java.name)
            }
        }
    }

    override fun error(errorInfo: String?) {
        super.error(errorInfo)
    }
}
