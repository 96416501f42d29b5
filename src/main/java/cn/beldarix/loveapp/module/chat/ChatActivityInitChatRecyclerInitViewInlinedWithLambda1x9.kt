/*
 * Opens the tapped image message through clickSinglePhoto, passing the item's photo_chat ImageView
 * and the message's image path.
 */
package cn.beldarix.loveapp.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.clickSinglePhoto
import cn.beldarix.loveapp.R

/**
 * 聊天主页item 图片消息点击事件类
 */
class ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x9(val itemView: View, val action: ChatActivityInitChatRecyclerClosure, val info: MessageBean,
                         val position: Int, val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(p0: View?) {
        // This handler checks FastClickUtil rather than the activity's isFastClick, so a repeated
        // tap inside its window is dropped.
        if (!FastClickUtil.isFastClick()) {
            clickSinglePhoto(action.mContext, itemView.findViewById<ImageView>(R.id.photo_chat), info.imagePath)
        }
    }
}
