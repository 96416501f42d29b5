// Stand-in for the Hyphenate IM SDK's EMClient: login and message exchange through the stand-in REST server (system property app.server); a login of the same user on another device signs this one out.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EMClient {
    private static final ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r, "im");
        t.setDaemon(true);
        return t;
    };
    private static final EMClient INSTANCE = new EMClient();

    final ExecutorService pool = Executors.newCachedThreadPool(DAEMON);
    private final OkHttpClient http = new OkHttpClient();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService poller;
    private boolean connected;
    volatile String currentUser;
    private final String device = java.util.UUID.randomUUID().toString();

    public static EMClient getInstance() { return INSTANCE; }

    public EMChatManager chatManager() { return chatManager; }

    public EMGroupManager groupManager() { return groupManager; }

    public EMContactManager contactManager() { return contactManager; }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) { connectionListeners.remove(listener); }

    /**
     * A second login needs no logout first; it replaces the running session, while the SDK refuses
     * a login while another user is still signed in.
     */
    public void login(String user, String password, EMCallBack callback) {
        pool.execute(() -> {
            try {
                if (call("im/login", new FormBody.Builder().add("user", user).add("password", password).add("device", device).build()) == null) {
                    callback.onError(EMError.USER_AUTHENTICATION_FAILED, "login refused");
                    return;
                }
            } catch (IOException e) {
                callback.onError(EMError.SERVER_NOT_REACHABLE, e.toString());
                return;
            }
            synchronized (this) {
                if (poller != null) poller.shutdownNow();
                if (currentUser != null && !currentUser.equals(user)) chatManager.clear(); // the conversations on the device are per user
                currentUser = user;
                connected = true;
                chatManager.loadAllConversations(); // a login starts with each conversation's newest message in memory
                poller = Executors.newSingleThreadScheduledExecutor(DAEMON);
                poller.scheduleWithFixedDelay(this::poll, 1, 1, TimeUnit.SECONDS);
            }
            callback.onSuccess();
            for (EMConnectionListener l : connectionListeners) l.onConnected();
        });
    }

    /**
     * unbindToken is ignored, since no push token is bound here; the SDK's logout unbinds the
     * device's push token when it is true.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            if (poller != null) poller.shutdownNow();
            poller = null;
            currentUser = null;
        }
        chatManager.clear();
        pool.execute(callback::onSuccess);
    }

    /**
     * Messages arrive by polling the server once a second instead of over the SDK's long-lived
     * connection, and connected or disconnected events follow only from whether a poll got an
     * answer.
     */
    private void poll() {
        String user = currentUser;
        if (user == null) return;
        boolean ok;
        try {
            String list = call("im/poll?user=" + URLEncoder.encode(user, "UTF-8") + "&device=" + device, null);
            if (list != null && list.startsWith("{")) { // the user signed in on another device
                synchronized (this) { if (poller != null) poller.shutdownNow(); poller = null; currentUser = null; }
                for (EMConnectionListener l : connectionListeners) l.onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
                return;
            }
            if (list != null) chatManager.receive(new JSONArray(list));
            ok = list != null;
        } catch (Exception e) {
            ok = false;
        }
        if (ok == connected || !user.equals(currentUser)) return;
        connected = ok;
        for (EMConnectionListener l : connectionListeners) {
            if (ok) l.onConnected();
            else l.onDisconnected(EMError.SERVER_NOT_REACHABLE);
        }
    }

    /** Posts body to the peer; the message (if any) gets its status and callback from the outcome. */
    void send(String to, String body, EMMessage message) {
        pool.execute(() -> {
            String error = null;
            String from = message != null ? message.from : currentUser;
            try {
                if (from == null) error = "not logged in";
                else if (call("im/send", new FormBody.Builder().add("from", from).add("to", to).add("body", body == null ? upload(message) : body).build()) == null) error = "send refused";
            } catch (IOException e) {
                error = e.toString();
            }
            if (message == null) return;
            message.status = error == null ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
            EMCallBack cb = message.callback;
            if (cb == null) return;
            if (error == null) cb.onSuccess();
            else cb.onError(from == null ? EMError.USER_NOT_LOGIN : EMError.SERVER_NOT_REACHABLE, error);
        });
    }

    /** Puts the message's local files on the stand-in's file host (app.oss), as the IM server keeps attachments; answers the message encoded. */
    private String upload(EMMessage m) throws IOException {
        if (m.body instanceof EMFileMessageBody) ((EMFileMessageBody) m.body).remoteUrl = put(m, ((EMFileMessageBody) m.body).remoteUrl);
        if (m.body instanceof EMVideoMessageBody) ((EMVideoMessageBody) m.body).thumbnailUrl = put(m, ((EMVideoMessageBody) m.body).thumbnailUrl);
        return m.encode();
    }

    private String put(EMMessage m, String path) throws IOException {
        File f = path == null ? null : new File(path);
        if (f == null || !f.isFile()) return path;
        String url = System.getProperty("app.oss", "http://203.0.113.10:9091") + "/im/" + m.msgId + "-" + f.getName();
        try (Response r = http.newCall(new Request.Builder().url(url).put(RequestBody.create(null, Files.readAllBytes(f.toPath()))).build()).execute()) {
            if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
        }
        return url;
    }

    /** The answer's text, or null when the server refuses (not 2xx, or a JSON status other than 200). */
    private String call(String path, RequestBody form) throws IOException {
        Request.Builder b = new Request.Builder().url(System.getProperty("app.server", "http://203.0.113.10:9091/niai/") + path);
        if (form != null) b.post(form);
        try (Response r = http.newCall(b.build()).execute()) {
            String s = r.isSuccessful() ? r.body().string() : null;
            try {
                return s != null && s.startsWith("{") && new JSONObject(s).optInt("status", 200) != 200 ? null : s;
            } catch (JSONException e) {
                return s;
            }
        }
    }

    byte[] get(String url) throws IOException {
        try (Response r = http.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
            return r.body().bytes();
        }
    }
}
