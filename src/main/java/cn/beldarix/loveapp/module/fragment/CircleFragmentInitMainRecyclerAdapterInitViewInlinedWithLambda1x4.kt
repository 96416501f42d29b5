/*
 * Handles a tap on the delete control of one comment under a circle item. After the user confirms
 * in a tip dialog, it resolves the row's current position and asks the fragment to delete the
 * comment with item's id from the entry at that position.
 */
package cn.beldarix.loveapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.loveapp.dialog.AppTipDialogFragment

/**
 * 删除评论
 */
internal class CircleFragmentInitMainRecyclerAdapterInitViewInlinedWithLambda1x4(private val item: DataInfoBean,private val container: View,
                                          private val eventType: String,private val owner: CircleMainRecyclerAdapter,
                                          private val info: DataInfoBean,private val holder: RecyclerView.ViewHolder): View.OnClickListener {

    override fun onClick(v: View?) {
        // Fast repeat taps are skipped before any dialog is built.
        if (!FastClickUtil.isFastClick()) {
            val dialogFragment = AppTipDialogFragment.newInstance("确定删除该数据吗？")
            dialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    val adapter = owner.mAdapter.get()
                            ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")
                    // The position is resolved on confirm, so it matches the row even if the list
                    // shifted while the dialog was shown.
                    val pos: Int = adapter.getRealPosition(holder)
                    val bean: DataInfoBean = owner.list[pos]
                    // The arguments come from three sources: the entry id from the list entry at
                    // pos, the comment id from item, and the comment list from info as captured
                    // when the listener was built.
                    owner.fragment.requestDeleteComment(bean.id, pos, item.id,
                        info.commentList)
                }
            }
            dialogFragment.show(owner.fragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
