/*
 * Gson type token that captures ConversationExtBean as the type to parse into.
 */
package cn.beldarix.loveapp.module.chat

import com.google.gson.reflect.TypeToken

class ChatActivityGetConversationExtClosure internal constructor() : TypeToken<ConversationExtBean>()
