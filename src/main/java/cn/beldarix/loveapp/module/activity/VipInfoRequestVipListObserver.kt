/*
 * Handles the VIP plan list response for VipInfoActivity. It refreshes the activity's VIP status,
 * replaces the activity's plan list and, when the constructor flag asks for it, opens the tip
 * dialog over that list. All state lives in the activity; the observer keeps only the dialog flag.
 */
package cn.beldarix.loveapp.module.activity

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.VipListInfoBean
import cn.beldarix.baseframe.util.getVipStatus
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.loveapp.dialog.VipTipDialogFragment

class VipInfoRequestVipListObserver(private val outer: VipInfoActivity, private val isShowDialog: Boolean, activity: BaseActivity, view: BaseView) : HttpObserver<List<VipListInfoBean>>(activity, view) {

    override fun next(t: BaseResponse<List<VipListInfoBean>>) {
        outer.vipStatus = getVipStatus(sharedPreferences(outer.mContext))
        val mList = t.data
        // A null payload leaves the old list untouched and shows no dialog. An empty one clears
        // the list, selects nothing, and still shows the dialog if it was requested.
        if (null != mList) {
            outer.mListVip.clear()
            // The first plan becomes the default choice before the plans are copied in.
            if (mList.isNotEmpty()) mList[0].isSelectBase = true
            outer.mListVip += mList
            if ((isShowDialog)) {
                val vipTipDialog = VipTipDialogFragment.newInstance(outer.mListVip)
                vipTipDialog.show(outer.supportFragmentManager, VipTipDialogFragment::class.java.name)
            }
        }
    }

    override fun error(errorInfo: String?) {
        super.error(errorInfo)
    }
}
