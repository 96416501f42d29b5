/*
 * Implements a permission callback that, once the permission is granted, opens the chat screen for
 * one conversation, and on either kind of denial shows the same permission dialog through the
 * hosting activity.
 */
package cn.beldarix.loveapp.module.chat

import android.content.Intent
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BasePermission

class ChatActivityCompanionNewInstanceClosure(
        private val conversationId: String
        , private val mContext: BaseActivity
        , private val title: String?
        , private val isPrivate: Boolean
) : BasePermission {

    override fun grantPermission(name: String) {
        // Written to ChatActivity's shared field before the launch, while the same id also travels
        // as the conversationId extra; a null title is sent as an empty string.
        ChatActivity.conversationId_obj = conversationId
        mContext.startActivity(
                Intent(mContext, ChatActivity::class.java)
                        .putExtra("nameTitle", title ?: "")
                        .putExtra("conversationId", conversationId)
                        .putExtra("isPrivate", isPrivate)
        )
    }

    override fun deniedAskPermission(name: String) {
        mContext.showPermissionDialog("需要访问 \"存储卡权限\", 请到 \"应用信息 -> 权限\" 中设置！")
    }

    override fun deniedNoAskPermission(name: String) {
        mContext.showPermissionDialog("需要访问 \"存储卡权限\", 请到 \"应用信息 -> 权限\" 中设置！")
    }
}
