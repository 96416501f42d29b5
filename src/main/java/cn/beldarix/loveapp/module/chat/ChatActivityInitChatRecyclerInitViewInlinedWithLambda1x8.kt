/*
 * Handles a tap on a chat item's super-like button: it sends the request through the activity,
 * then updates the item's views and the message's superType locally. superType acts as a small
 * state machine: 3 goes to -1, 4 to 5, 5 to 4, and any other value to 3. Each branch sets the
 * button's drawable, selected flag and label, the tip text, and whether the payment layout is
 * shown. Taps are ignored while the activity disallows super-like clicks or reports a fast
 * repeated click.
 */
package cn.beldarix.loveapp.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

/**
 * 聊天主页item 超级喜欢View的点击事件类
 */
class ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x8(val itemView: View, val action: ChatActivityInitChatRecyclerClosure, val info: MessageBean,
                             val position: Int, val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(p0: View?) {
        if (action.activity.isAllowSuperLikeClick && !action.activity.isFastClick()){
            // requestSuperLike receives superType before this method changes it, so it sees the
            // state the user tapped on.
            action.activity.requestSuperLike(itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text), info.superType)
            // Leaving 3 sets -1, which falls into the last branch on the next tap and returns to
            // 3.
            if (info.superType == 3){//我点亮了
                itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dianliang_3, 0)
                itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).isSelected = false
                itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).text = "待点亮"
                itemView.findViewById<TypeFaceTextView>(R.id.yidianliang_tip_text).text = "还没人点亮超级喜欢"
                info.superType = -1
                itemView.findViewById<LinearLayout>(R.id.zhifu_text_super_like_layout).visibility = View.VISIBLE
            } else if (info.superType == 4){//对方已点亮，我也点亮
                itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.super_like_select_selector, 0)
                // Only this branch sets isSelected to true; all the others clear it.
                itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).isSelected = true
                itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).text = "已点亮"
                itemView.findViewById<TypeFaceTextView>(R.id.yidianliang_tip_text).text = "互相点亮了超级喜欢"
                info.superType = 5
                itemView.findViewById<LinearLayout>(R.id.zhifu_text_super_like_layout).visibility = View.GONE
            } else if (info.superType == 5){//已经已点亮，点击取消
                itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.super_like_select_selector, 0)
                itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).isSelected = false
                itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).text = "待点亮"
                itemView.findViewById<TypeFaceTextView>(R.id.yidianliang_tip_text).text = "对方点亮了超级喜欢"
                info.superType = 4
                itemView.findViewById<LinearLayout>(R.id.zhifu_text_super_like_layout).visibility = View.VISIBLE
            } else {//我要点亮
                itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.super_like_select_selector, 0)
                itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).isSelected = false
                itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).text = "待点亮"
                itemView.findViewById<TypeFaceTextView>(R.id.yidianliang_tip_text).text = "你点亮了超级喜欢"
                info.superType = 3
                itemView.findViewById<LinearLayout>(R.id.zhifu_text_super_like_layout).visibility = View.GONE
            }
        }
    }
}
