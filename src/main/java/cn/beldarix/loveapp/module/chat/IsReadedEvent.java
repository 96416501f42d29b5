/*
 * Event object that carries a list of chat messages, starting empty.
 */
package cn.beldarix.loveapp.module.chat;

import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 消息已读事件
 */

public class IsReadedEvent {

    public IsReadedEvent() {
    }

    /**
     * Created with the event; getMessageList returns this same list, so callers fill it in place.
     */
    private List<EMMessage> messageList = new ArrayList<>();

    public List<EMMessage> getMessageList() {
        return messageList;
    }
}
