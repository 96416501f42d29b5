/*
 * A single Robolectric test walks the app's background work in order, on one signed-in user and
 * one launched app. Server state is set and read through TestUsers.post, virtual time is advanced
 * on the main looper, and notifications are read from the shadow NotificationManager. Later steps
 * build on earlier ones: the chat opened while checking notifications is what produces the overlay
 * checked after leaving it.
 */
package cn.beldarix.loveapp.chat

import android.app.NotificationManager
import android.os.Looper
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.setGroupIdMiandarao
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import cn.beldarix.loveapp.host.TestUsers
import cn.beldarix.loveapp.module.chat.ChatActivity
import cn.beldarix.loveapp.module.guide.PhoneCodeActivity
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AppTestRunner::class)
class BackgroundTest {
    private val host = Host()

    /** Job 30: the location goes to the server every 30 minutes; a push refreshes the circle tab; IM notifications (not under do-not-disturb, not for the open
     *  chat); the private chat's overlay shows when the chat is left and is gone when it is back; a login elsewhere signs out. */
    @Test
    fun backgroundPartsRunFromTheStart() {
        val me = TestUsers.create("Me"); val peer = TestUsers.create("Peer", 0); val quiet = TestUsers.create("Quiet", 0)
        TestUsers.signIn(me)
        // Posted before launch so the circle tab already has this entry.
        TestUsers.post("information/add", me.token, "type" to 1, "content" to "my post", "photo" to "http://127.0.0.1/p.png")
        host.launch()
        assertTrue(host.until(10000) { host.top is MainActivity })
        fun lat() = (TestUsers.post("user/info", me.token) as JSONObject).optDouble("lat")
        assertTrue(host.until(5000) { Math.abs(lat() - 30.2741) < 1e-4 })
        System.setProperty("app.lat", "30.28")
        // Advancing the main looper by 30 minutes fires the periodic upload with the new app.lat
        // value; finally clears the property even if idling throws.
        try { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30)) } finally { System.clearProperty("app.lat") }
        assertTrue(host.until(5000) { Math.abs(lat() - 30.28) < 1e-4 })

        host.tap("tab_text#2")
        assertTrue(host.until(5000) { host.screen().contains("my post") })
        val post = (TestUsers.post("information/list", me.token, "userId" to me.id) as JSONObject).getJSONArray("list").getJSONObject(0)
        TestUsers.post("information/comment", peer.token, "objectId" to post.getInt("id"), "content" to "nice one")
        host.idle(1500)
        // Without a push, the tab does not pick up the new comment by itself.
        assertFalse(host.screen().contains("nice one"))
        host.push(1)
        assertTrue(host.until(5000) { host.screen().contains("nice one") })

        val notes = shadowOf(App.instance().getSystemService(NotificationManager::class.java))
        // Sends a text IM to me through the server, with an id that is unique per call.
        fun say(from: TestUsers.User) = TestUsers.post("im/send", "", "from" to from.id, "to" to me.id, "body" to JSONObject()
            .put("id", "m" + System.nanoTime()).put("time", System.currentTimeMillis()).put("type", "TXT").put("ext", JSONObject()).put("text", "hi"))
        fun chats() = notes.allNotifications.count { it.channelId == "message" }
        // With the quiet user on the do-not-disturb list, only the peer's message should notify,
        // under an id equal to the hash of the peer's id string.
        App.instance().sharedPreferences().setGroupIdMiandarao(quiet.id.toString())
        say(quiet); say(peer)
        assertTrue(host.until(8000) { chats() == 1 && notes.getNotification(peer.id.toString().hashCode()) != null })
        ChatActivity.newInstance(host.top as BaseActivity, "Peer", peer.id.toString(), true)
        assertTrue(host.until(5000) { host.top is ChatActivity && chats() == 0 })
        // This uses a fixed idle and then a plain assert, since waiting-until cannot prove that
        // something never appears.
        say(peer); host.idle(3000)
        assertTrue(chats() == 0)

        host.back()
        assertTrue(host.until(5000) { host.top is MainActivity && host.find("time_text_chat_private_float").isNotEmpty() })
        host.click("time_text_chat_private_float")
        assertTrue(host.until(5000) { host.top is ChatActivity && host.find("time_text_chat_private_float").isEmpty() })

        // A login of my account from another device on the IM server must sign the app out to the
        // phone-code screen with that toast.
        TestUsers.post("im/login", "", "user" to me.id, "device" to "another")
        assertTrue(host.until(8000) { host.top is PhoneCodeActivity && host.lastToast == "帐号在其他设备登录" })
    }
}
