/*
 * A per-row click listener for the reject action. It ignores rapid repeat clicks and rows whose
 * status is already 3. Otherwise it shows a confirmation dialog, and on confirm it sends status 3
 * for that row through requestShenheData.
 */
package cn.beldarix.loveapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.dialog.AppTipDialogFragment

internal class XinpeiduiFragmentInitMainRecyclerAdapterInitViewInlinedWithLambda1x2(private val rootView: View,
                                            private val adapter: XinpeiduiFragmentInitMainRecyclerAdapterClosure,
                                            private val info: DataInfoBean,
                                            private val position: Int,
                                            private val holder: RecyclerView.ViewHolder) : View.OnClickListener{
    override fun onClick(v: View) {
        if (adapter.baseActivity.isFastClick())
            return
        // 3 is the same status the confirm step sends, so tapping a row that already has it does
        // nothing.
        if(info.status == 3)
            return
        var dialog = AppTipDialogFragment.newInstance("确定拒绝TA吗？")
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // The position is looked up again from the holder when the user confirms, because
                // the list may have changed while the dialog was open. The info from the list then
                // replaces the info captured when the row was bound.
                var pos = adapter.mAdapter.get()!!.getRealPosition(holder)
                var info = adapter.list[pos]
                adapter.fragment.requestShenheData(info, info.id, 3, info.status, rootView.findViewById<TypeFaceTextView>(R.id.jujue_text) as TextView)
            }
        })
        dialog.show(adapter.baseActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

}
