// Stand-in for the Hyphenate IM SDK's EMChatManager: conversations in memory, messages through the stand-in REST server.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final CopyOnWriteArrayList<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(EMMessageListener listener) { listeners.addIfAbsent(listener); }

    public void removeMessageListener(EMMessageListener listener) { listeners.remove(listener); }

    public synchronized void loadAllConversations() {
        for (EMConversation c : conversations.values()) c.unload();
    }

    public synchronized Map<String, EMConversation> getAllConversations() { return new HashMap<>(conversations); }

    public synchronized EMConversation getConversation(String id) { return conversations.get(id); }

    synchronized EMConversation conversation(String id) {
        EMConversation c = conversations.get(id);
        if (c == null) conversations.put(id, c = new EMConversation(id));
        return c;
    }

    /**
     * The deleteMessages flag is ignored: the in-memory conversation goes with its messages either
     * way, whereas the SDK keeps the stored messages when the flag is false.
     */
    public synchronized boolean deleteConversation(String id, boolean deleteMessages) { return conversations.remove(id) != null; }

    synchronized void clear() { conversations.clear(); }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation c : conversations.values()) {
            EMMessage m = c.find(msgId);
            if (m != null) return m;
        }
        return null;
    }

    /**
     * Nothing is stored or written: this only reports whether this very instance is the one held
     * in a conversation, unlike the SDK, which saves the message's changes to its local database.
     */
    public boolean updateMessage(EMMessage message) { return message != null && getMessage(message.msgId) == message; }

    public void sendMessage(EMMessage message) {
        conversation(message.conversationId()).add(message);
        message.status = EMMessage.Status.INPROGRESS;
        EMClient.getInstance().send(message.to, null, message);
    }

    public void ackMessageRead(String to, String msgId) {
        EMMessage m = getMessage(msgId);
        if (m != null) m.acked = true;
        EMClient.getInstance().send(to, "{\"ack\":" + JSONObject.quote(msgId) + "}", null);
    }

    public void recallMessage(EMMessage message) {
        EMConversation c = getConversation(message.conversationId());
        if (c != null) c.removeMessage(message.msgId);
        EMClient.getInstance().send(message.to, "{\"recall\":" + JSONObject.quote(message.msgId) + "}", message);
    }

    public void setVoiceMessageListened(EMMessage message) { message.listened = true; }

    /** Fetches a file the message names by URL into the cache folder; a local path that exists needs nothing. */
    public void downloadAttachment(EMMessage message) {
        EMClient c = EMClient.getInstance();
        c.pool.execute(() -> {
            EMFileMessageBody b = (EMFileMessageBody) message.body;
            EMCallBack cb = message.callback;
            try {
                if (!new File(b.localUrl).exists()) {
                    byte[] data = c.get(b.remoteUrl);
                    File f = new File(System.getProperty("java.io.tmpdir"), message.msgId + "-" + b.remoteUrl.substring(b.remoteUrl.lastIndexOf('/') + 1));
                    try (OutputStream out = new FileOutputStream(f)) { out.write(data); }
                    b.localUrl = f.getPath();
                }
                message.status = EMMessage.Status.SUCCESS;
                if (cb != null) cb.onSuccess();
            } catch (Exception e) {
                message.status = EMMessage.Status.FAIL;
                if (cb != null) cb.onError(400, e.toString());
            }
        });
    }

    /** Takes what the server held for this user: messages, read receipts and recalls, then tells the listeners on the main thread. */
    void receive(JSONArray list) throws JSONException {
        List<EMMessage> got = new ArrayList<>(), read = new ArrayList<>(), recalled = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i), body = new JSONObject(o.getString("body"));
            String from = o.getString("from");
            if (body.has("ack") || body.has("recall")) {
                EMMessage m = getMessage(body.optString("ack", body.optString("recall")));
                if (m == null) continue;
                if (body.has("ack")) {
                    m.acked = true;
                    read.add(m);
                } else {
                    conversation(from).removeMessage(m.msgId);
                    recalled.add(m);
                }
            } else {
                EMMessage m = EMMessage.decode(from, o.getString("to"), body);
                conversation(from).add(m);
                got.add(m);
            }
        }
        if (got.isEmpty() && read.isEmpty() && recalled.isEmpty()) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (EMMessageListener l : listeners) {
                if (!got.isEmpty()) l.onMessageReceived(got);
                if (!read.isEmpty()) l.onMessageRead(read);
                if (!recalled.isEmpty()) l.onMessageRecalled(recalled);
            }
        });
    }
}
