/*
 * Unless outer.mContext reports a fast repeat click, passes outer.outer.personInfo to
 * outer.outer.isShowChatTipDialog.
 */
package cn.beldarix.loveapp.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View

internal class ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x2(val outer: ChatActivityInitChatRecyclerClosure, val info: MessageBean, val position: Int, val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(it: View) {
        if (outer.mContext.isFastClick()) {
            return
        }
        outer.outer.isShowChatTipDialog(outer.outer.personInfo)
    }
}
