/*
 * Handles a tap on a private-chat card where status 0 only shows a waiting-for-the-other-party
 * toast, while 2 and any other value open ChatActivity with the same arguments.
 */
package cn.beldarix.loveapp.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.util.showToastCenterText

class ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x5(private val itemListener: ChatActivityInitChatRecyclerClosure, private val info: MessageBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(info.privateStatus){
            0 ->{
                // Status 0 changes no state here, so repeated taps just repeat the toast.
                showToastCenterText(itemListener.context,"等待对方加入...")
            }
            2 ->{
                //去聊天
                ChatActivity.newInstance(itemListener.context,itemListener.activity.toUserName,itemListener.activity.conversationId,true)
            }
            else ->{
                //开启
                ChatActivity.newInstance(itemListener.context,itemListener.activity.toUserName,itemListener.activity.conversationId,true)
            }
        }
    }
}
