/*
 * Receives the VIP plan list. It refreshes the fragment's cached VIP status, then replaces
 * mListVip with the response. It preselects the first plan and optionally shows the VIP tip dialog
 * built from that list.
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

class MainFragmentRequestVipListClosure(
    private val fragment: MainFragment,
    private val isShowDialog: Boolean,
    activity: BaseActivity,
    view: BaseView,
) : HttpObserver<List<VipListInfoBean>>(activity, view) {
    override fun next(t: BaseResponse<List<VipListInfoBean>>) {
        // The status is refreshed before the data check, so it updates even when data is null.
        fragment.vipStatus = fragment.mContext.sharedPreferences().getVipStatus()
        val data: List<VipListInfoBean>? = t.data
        // When data is null, mListVip and the dialog are left untouched.
        if (data != null) {
            fragment.mListVip.clear()
            // With three plans, item 0 is marked selected before the copy. Empty data just clears
            // the list.
            if (data.isNotEmpty()) {
                data[0].setSelectBase(true)
            }
            fragment.mListVip.addAll(data)
            // The dialog can open even with an empty list, as long as isShowDialog is true.
            if (isShowDialog) {
                val dialog = VipTipDialogFragment.newInstance(fragment.mListVip)
                dialog.show(
                    fragment.childFragmentManager,
                    VipTipDialogFragment::class.java.name
                )
            }
        }
    }

    /**
     * The override only delegates, so error handling stays in HttpObserver.
     */
    override fun error(errorInfo: String?) {
        super.error(errorInfo)
    }
}
