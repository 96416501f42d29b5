// Stand-in for the Hyphenate IM SDK's EMMessage: a message kept on the device, sent as one JSON string.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    /**
     * The SDK's ChatType also has GroupChat and ChatRoom; this stub has only one-to-one chat.
     */
    public enum ChatType { Chat }

    /**
     * The SDK's Status also has CREATE, the state of a freshly created message; here new messages
     * start as INPROGRESS.
     */
    public enum Status { SUCCESS, FAIL, INPROGRESS }

    String msgId = UUID.randomUUID().toString();
    long msgTime = System.currentTimeMillis();
    final String from, to;
    final Type type;
    final EMMessageBody body;
    boolean received, acked, listened, unread;
    ChatType chatType = ChatType.Chat;
    Status status = Status.INPROGRESS;
    EMCallBack callback;
    final Map<String, String> ext = new HashMap<>();

    EMMessage(Type type, EMMessageBody body, String from, String to) {
        this.type = type;
        this.body = body;
        this.from = from;
        this.to = to;
    }

    private static EMMessage send(Type type, EMMessageBody body, String to) {
        return new EMMessage(type, body, EMClient.getInstance().currentUser, to);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return send(Type.TXT, new EMTextMessageBody(content), to);
    }

    /**
     * sendOriginal is ignored in this stub; the SDK sends the original file when it is true and a
     * compressed image otherwise.
     */
    public static EMMessage createImageSendMessage(String path, boolean sendOriginal, String to) {
        return send(Type.IMAGE, new EMImageMessageBody(path, path), to);
    }

    public static EMMessage createVoiceSendMessage(String path, int length, String to) {
        return send(Type.VOICE, new EMVoiceMessageBody(path, path, length), to);
    }

    public static EMMessage createVideoSendMessage(String path, String thumbPath, int duration, String to) {
        return send(Type.VIDEO, new EMVideoMessageBody(path, path, thumbPath, duration), to);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String to) {
        return send(Type.LOCATION, new EMLocationMessageBody(latitude, longitude, address), to);
    }

    public String getMsgId() { return msgId; }

    public long getMsgTime() { return msgTime; }

    public void setMsgTime(long msgTime) { this.msgTime = msgTime; }

    public String getFrom() { return from; }

    public String conversationId() { return received ? from : to; }

    public Type getType() { return type; }

    public EMMessageBody getBody() { return body; }

    public ChatType getChatType() { return chatType; }

    public void setChatType(ChatType chatType) { this.chatType = chatType; }

    public Status status() { return status; }

    public Status getStatus() { return status; }

    public void setStatus(Status status) { this.status = status; }

    public boolean isAcked() { return acked; }

    public boolean isListened() { return listened; }

    public boolean isUnread() { return unread; }

    public void setMessageStatusCallback(EMCallBack callback) { this.callback = callback; }

    public void setAttribute(String key, String value) { ext.put(key, value); }

    public String getStringAttribute(String key, String defaultValue) {
        String v = ext.get(key);
        return v != null ? v : defaultValue;
    }

    String encode() {
        try {
            JSONObject o = new JSONObject().put("id", msgId).put("time", msgTime).put("type", type.name());
            JSONObject e = new JSONObject();
            for (Map.Entry<String, String> a : ext.entrySet()) if (a.getValue() != null) e.put(a.getKey(), a.getValue());
            o.put("ext", e);
            if (body instanceof EMTextMessageBody) o.put("text", ((EMTextMessageBody) body).message);
            if (body instanceof EMCmdMessageBody) o.put("text", ((EMCmdMessageBody) body).action);
            if (body instanceof EMFileMessageBody) o.put("url", ((EMFileMessageBody) body).remoteUrl);
            if (body instanceof EMVoiceMessageBody) o.put("len", ((EMVoiceMessageBody) body).length);
            if (body instanceof EMVideoMessageBody) o.put("len", ((EMVideoMessageBody) body).duration).put("thumb", ((EMVideoMessageBody) body).thumbnailUrl);
            if (body instanceof EMLocationMessageBody) {
                EMLocationMessageBody l = (EMLocationMessageBody) body;
                o.put("lat", l.latitude).put("lng", l.longitude).put("addr", l.address);
            }
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static EMMessage decode(String from, String to, JSONObject o) throws JSONException {
        Type type = Type.valueOf(o.getString("type"));
        String url = o.optString("url"), local = url.startsWith("http") ? "" : url, text = o.optString("text");
        EMMessageBody body;
        switch (type) {
            case TXT: body = new EMTextMessageBody(text); break;
            case CMD: body = new EMCmdMessageBody(text); break;
            case IMAGE: body = new EMImageMessageBody(local, url); break;
            case VOICE: body = new EMVoiceMessageBody(local, url, o.optInt("len")); break;
            case VIDEO: body = new EMVideoMessageBody(local, url, o.optString("thumb"), o.optInt("len")); break;
            case LOCATION: body = new EMLocationMessageBody(o.optDouble("lat"), o.optDouble("lng"), o.optString("addr")); break;
            default: body = new EMFileMessageBody(local, url);
        }
        EMMessage m = new EMMessage(type, body, from, to);
        m.msgId = o.getString("id");
        m.msgTime = o.getLong("time");
        m.received = m.unread = true;
        m.status = Status.SUCCESS;
        JSONObject e = o.getJSONObject("ext");
        for (Iterator<String> k = e.keys(); k.hasNext(); ) {
            String key = k.next();
            m.ext.put(key, e.getString(key));
        }
        return m;
    }
}
