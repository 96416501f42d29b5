package cn.beldarix.baseframe.db

import org.litepal.crud.LitePalSupport

// The last private-chat message of a conversation (type 1), newest by createTime.
class MessageLitePal : LitePalSupport() {
    var type: Int = 0
    var createTime: Long = 0
    var msgId: String = ""
    var conversationId: String = ""
}
