/*
 * Click listener for a chat row that opens the sender's profile screen with the message's nickname
 * and numeric sender id, ignoring clicks that FastClickUtil reports as too rapid.
 */
package cn.beldarix.loveapp.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.loveapp.module.activity.UserInfoActivity

internal class ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x1 internal constructor(private val handler: ChatActivityInitChatRecyclerClosure, private val info: MessageBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        if (!FastClickUtil.isFastClick()) {
            val nickName = info.nickName
            // toInt() throws NumberFormatException if fromId is not a plain integer string.
            val uid = info.fromId.toInt()
            UserInfoActivity.newInstance(handler.mContext, nickName, uid)
        }
    }
}
