/*
 * Anonymous Gson TypeToken subclass that keeps the generic type ConversationExtBean for
 * deserialization.
 */
package cn.beldarix.loveapp.module.fragment

import cn.beldarix.loveapp.module.chat.ConversationExtBean

import com.google.gson.reflect.TypeToken

class ChatFragmentGetConversationExtClosure internal constructor() : TypeToken<ConversationExtBean>()
