package cn.beldarix.loveapp.chat

import android.widget.TextView
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import cn.beldarix.loveapp.host.TestUsers
import cn.beldarix.loveapp.module.chat.ChatActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.net.URL
import java.net.URLDecoder

/** Jobs 8 and 9: the conversation list and the chat screen, with a second user writing through the IM stand-in. */
@RunWith(AppTestRunner::class)
class ChatTest {
    private val host = Host()
    private val me = TestUsers.create("Ann", 2)
    private val peer = TestUsers.create("Bob")

    @After
    fun tearDown() = host.finishAll()

    private fun text(id: String) = (host.view(id) as TextView).text.toString()

    /** Signs in, starts the app at its launcher, and opens the chat with the peer through ChatActivity's own launcher. */
    private fun openChat(): ChatActivity {
        TestUsers.signIn(me)
        host.launch()
        assertTrue(host.until(8000) { host.top is MainActivity })
        ChatActivity.newInstance(host.top as BaseActivity, "Bob", peer.id.toString())
        assertTrue(host.until(5000) { host.top is ChatActivity })
        return host.top as ChatActivity
    }

    @Test
    fun launcherOpensTheChatWithThePeer() {
        val chat = openChat()
        assertEquals(peer.id.toString(), chat.conversationId)
        assertTrue(host.until(3000) { text("biaoti_text") == "Bob" })
    }
}
