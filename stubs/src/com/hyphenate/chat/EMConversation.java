// Stand-in for the Hyphenate IM SDK's EMConversation: a one-to-one conversation; its newest messages from `loaded` on are in memory, older ones "in the database".
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat }

    private final String id;
    private final List<EMMessage> messages = new ArrayList<>();
    private String extField = "";
    private int loaded;

    EMConversation(String id) {
        this.id = id;
    }

    public String conversationId() { return id; }

    public EMConversationType getType() { return EMConversationType.Chat; }

    public String getExtField() { return extField; }

    public void setExtField(String extField) { this.extField = extField; }

    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) if (m.unread) n++;
        return n;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage m : messages) m.unread = false;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getAllMsgCount() { return messages.size(); }

    public synchronized List<EMMessage> getAllMessages() { return new ArrayList<>(messages.subList(loaded, messages.size())); }

    /** Up to pageSize messages before startMsgId (the newest ones when it is empty or unknown), now loaded into memory too. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = messages.size();
        for (int i = 0; i < messages.size(); i++) if (messages.get(i).msgId.equals(startMsgId)) end = i;
        loaded = Math.min(loaded, Math.max(0, end - pageSize));
        return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
    }

    /** Keeps only the newest message in memory, as after a fresh start. */
    synchronized void unload() { loaded = Math.max(0, messages.size() - 1); }

    public synchronized void removeMessage(String msgId) {
        int i = messages.indexOf(find(msgId));
        if (i < 0) return;
        messages.remove(i);
        if (i < loaded) loaded--;
    }

    synchronized void add(EMMessage m) { messages.add(m); }

    synchronized EMMessage find(String msgId) {
        for (EMMessage m : messages) if (m.msgId.equals(msgId)) return m;
        return null;
    }
}
