/*
 * Handles the response to the chat partner's profile request: it copies the returned
 * PersonInfoBean into ChatActivity fields, swaps in a stored alias for the nickname when the
 * Hyphenate conversation has one, and sets the title text. Once every field is written, it queues
 * ChatActivityRequestConversationInfoNextClosure2x1 on the app executor with the same bean. On
 * error, after the base handling, it queues ChatActivityRequestConversationInfoErrorClosure2x1
 * instead.
 */
package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import com.hyphenate.chat.EMClient
import android.text.TextUtils

/**
 *描述： 获取聊天对象的信息结果监听观察者
 */
class ChatActivityRequestConversationInfoClosure2(val chatActivity: ChatActivity, baseActivity: BaseActivity, baseView: BaseView) : HttpObserver<PersonInfoBean>(baseActivity,baseView) {
    override fun next(t: BaseResponse<PersonInfoBean>) {
        val personInfoBean1 = t.data
        // When data is null, nothing is stored and no follow-up task is queued.
        personInfoBean1?.let {
            this.chatActivity.personInfo = it
            val conversation = EMClient.getInstance().chatManager().getConversation(this.chatActivity.conversationId)
            // The alias is looked up only for an existing conversation with a non-empty ext field;
            // otherwise the server nickname stays.
            if (conversation != null && !TextUtils.isEmpty(conversation.extField)) {
                val conversationExt = this.chatActivity.getConversationExt(conversation.extField)
                if (conversationExt!=null && !conversationExt.nameAlias.isNullOrEmpty()){
                    // Writes the alias into the bean itself, so toUserName, the title and the
                    // queued task all see it.
                    it.nickname = conversationExt.nameAlias
                }
            }
            this.chatActivity.toUserName = it.nickname
            this.chatActivity.findViewById<TypeFaceTextView>(R.id.biaoti_text).text = this.chatActivity.toUserName
            this.chatActivity.toUserHeadIcon = it.headIcon
            this.chatActivity.superTypeResult = it.isLike
            this.chatActivity.isAllowSuperLikeClick = true
            this.chatActivity.totalQinmidu = it.intimacy
            this.chatActivity.shengyuQinmidu = it.surplusIntimacy
            // An isChat of 1 or -1 gives 1; any other value, such as 0, gives 0.
            this.chatActivity.isTimeOutChat = if (it.isChat==1 || it.isChat==-1) 1 else 0
            App.getExecutors(chatActivity.mContext).execute(ChatActivityRequestConversationInfoNextClosure2x1(this,it))
        }
    }

    override fun error(errorInfo: String?) {
        super.error(errorInfo)
        App.getExecutors(chatActivity.mContext).execute(ChatActivityRequestConversationInfoErrorClosure2x1(this))
    }
}
