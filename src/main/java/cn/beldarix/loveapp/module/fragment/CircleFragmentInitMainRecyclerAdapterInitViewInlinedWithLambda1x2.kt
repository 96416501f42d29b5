/*
 * Handles a tap on a circle item's delete control by asking the user to confirm in a tip dialog.
 * Only on confirm does it resolve the row's current position through the adapter and ask the
 * fragment to delete the data at that position.
 */
package cn.beldarix.loveapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.loveapp.dialog.AppTipDialogFragment

/**
 * 删除数据
 */
internal class CircleFragmentInitMainRecyclerAdapterInitViewInlinedWithLambda1x2(private val owner: CircleMainRecyclerAdapter,
                                       private val info: DataInfoBean,
                                       private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        // Fast repeat taps are dropped before any dialog is built.
        if (!FastClickUtil.isFastClick()) {
            val dialogFragment = AppTipDialogFragment.newInstance("确定删除该数据吗？")
            dialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // mAdapter is a lateinit local of the adapter's creator
                    val adapter = owner.mAdapter.get()
                            ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")
                    // The position is read when the user confirms, not when they tap, so rows that
                    // moved while the dialog was open still map to this holder.
                    val pos = adapter.getRealPosition(holder)
                    // The id comes from the list entry at that position, not from the info
                    // captured when the listener was built.
                    val info = owner.list[pos]
                    owner.fragment.requestDeleteData(info.id, pos)
                }
            }
            dialogFragment.show(owner.fragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.getName())
        }
    }
}
