/*
 * Renders one conversation row from a MessageBean: avatar, nickname with a VIP mark, last message,
 * pin tag, unread count and time, and opens the chat on tap. The layout is inflated once at
 * construction. setData then looks each view up again and overwrites every field, so a reused row
 * keeps nothing from its previous data.
 */
package cn.beldarix.loveapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.toSumTime2
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.module.chat.ChatActivity
import cn.beldarix.loveapp.module.chat.MessageBean

class LayoutChatFriend(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {

    private lateinit var view: View

    init {
        init(mContext, attributeSet)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        // Passing this as parent attaches the inflated layout, and inflate then returns this same
        // FrameLayout, so view is the row itself.
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_chat_friend, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setData(info: BaseDataBean, mContext: BaseActivity, eventType: String) {
        // Any other BaseDataBean type leaves the row untouched.
        if (info is MessageBean) {
            //进入聊天
            view.findViewById<LinearLayout>(R.id.person_root_layout).setOnClickListener {
                // isFastClick drops repeated taps, so a double tap opens only one chat screen.
                if (!mContext.isFastClick()) {
                    ChatActivity.newInstance(mContext, info.nickName, info.userId)
                }
            }
            //头像
            view.findViewById<ImageView>(R.id.header_icon_person).setImageURLRound(info.headIcon, StringUtil.dp2px(6f), false, StringUtil.dp2px(40f), StringUtil.dp2px(40f))
            //昵称
            view.findViewById<TypeFaceTextView>(R.id.name_person).isSelected = (info.vipStatus != 0)
            if (info.vipStatus != 0) {
                view.findViewById<TypeFaceTextView>(R.id.name_person).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dongtai_vip, 0)
            } else {
                view.findViewById<TypeFaceTextView>(R.id.name_person).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            // A null or empty nickname falls back to the app name.
            view.findViewById<TypeFaceTextView>(R.id.name_person).text = if (info.nickName == null || info.nickName.isEmpty()) {
                view.resources.getString(R.string.app_name)
            } else {
                info.nickName
            }
            //消息内容
            view.findViewById<TypeFaceTextView>(R.id.content_text_message).text = StringUtil.decode(info.lastMessage)
            //消息内容
            view.findViewById<TypeFaceTextView>(R.id.content_text_message).visibility = if (info.lastMessage == null || info.lastMessage.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            //置顶
            view.findViewById<TypeFaceTextView>(R.id.zhiding_tip_message).visibility = if (info.isTop) {
                View.VISIBLE
            } else {
                View.GONE
            }
            //未读消息
            view.findViewById<TypeFaceTextView>(R.id.message_num_text).text = "${info.unReadNum}"
            // INVISIBLE rather than GONE keeps the badge's space, so the row does not shift when
            // the count drops to 0, even though the text is still set to "0".
            view.findViewById<TypeFaceTextView>(R.id.message_num_text).visibility = if (info.unReadNum > 0) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            view.findViewById<TypeFaceTextView>(R.id.time_text).text = info.lastTime.toSumTime2()
        }
    }
}
