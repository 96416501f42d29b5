/*
 * On click, shows the map-selection dialog unless isFastClick() reports true, and leaves this
 * listener's activity and SearchAddressEvent for the dismiss listener to read.
 */
package cn.beldarix.loveapp.module.activity

import android.view.View
import cn.beldarix.baseframe.bean.SearchAddressEvent
import cn.beldarix.loveapp.dialog.MapSelectTipDialogFragment

internal class ShowMapAddressActivityInitViewClosure(val activity: ShowMapAddressActivity, val info: SearchAddressEvent) :
    View.OnClickListener {
    override fun onClick(it: View) {
        if (!activity.isFastClick()) {
            val fragment = MapSelectTipDialogFragment.newInstance()
            // Passing this lets the dismiss listener reach latitude, longitude and addressName.
            fragment.mOnDismissListener = ShowMapNaviDismissListener(this)// 创建对象
            fragment.show(activity.supportFragmentManager, MapSelectTipDialogFragment::class.java.name)
        }
    }
}
