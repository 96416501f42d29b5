/*
 * Handles a tap on a red-packet message by opening GetHongbaoTipDialogFragment with the message's
 * sender id, amount, status and extra seconds, unless the activity reports a fast repeated click.
 */
package cn.beldarix.loveapp.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.loveapp.dialog.GetHongbaoTipDialogFragment

/**
 * 聊天主页item 红包消息点击事件类
 */
class ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x6(val rootView: View, val itemListener: ChatActivityInitChatRecyclerClosure, val info: MessageBean,
                              val position: Int, val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(p0: View?) {
        if (!itemListener.activity.isFastClick()) {
            // The amount is passed in its string form.
            val getHongbaoTipDialog = GetHongbaoTipDialogFragment.newInstance(info.fromId, info.money.toString(),
                    info.moneyStatus, info.moneyExtraSeconds)
            // The dismiss listener is built from this handler, so it receives the same message,
            // position and holder.
            getHongbaoTipDialog.mOnDismissListener = ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x6x1(this)
            getHongbaoTipDialog.show(itemListener.activity.supportFragmentManager, GetHongbaoTipDialogFragment::class.java.name)
        }
    }
}
