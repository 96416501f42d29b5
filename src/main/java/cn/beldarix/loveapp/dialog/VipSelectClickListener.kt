/*
 * Makes the tapped VIP option the only selected one: a tap on an unselected option clears every
 * entry in the adapter's list, marks this one, stores its position on the fragment and refreshes
 * the adapter; a selected option is left as is.
 */
package cn.beldarix.loveapp.dialog

import android.view.View

import cn.beldarix.baseframe.bean.VipListInfoBean

internal class VipSelectClickListener(
        private val closure: VipTipAdapter,
        private val info: VipListInfoBean,
        private val position: Int
) : View.OnClickListener {
    override fun onClick(it: View?) {
        if (!info.isSelectBase) {
            closure.list.forEach {
                it.isSelectBase = false
            }
            info.isSelectBase = true
            closure.fragment.mCurrentPosition = position
            (closure.mAdapter.get()
                    ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized"))
                    .notifyDataSetChanged()
        }
    }
}
