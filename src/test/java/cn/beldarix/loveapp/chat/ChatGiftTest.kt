/*
 * Both tests open the chat with the peer through openChat and use the test server for state.
 * StubServer seeds the balance and exposes the last order, user/info gives the balance the server
 * holds, and im/poll returns the peer's IM mail.
 */
package cn.beldarix.loveapp.chat

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import cn.beldarix.loveapp.host.TestUsers
import cn.beldarix.loveapp.module.chat.ChatActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubserver.StubServer
import java.net.URL

/** Job 9, the paid part of the chat: a gift paid from the balance; a red packet and a private chat that stay unpaid; text blocked without a relation. */
@RunWith(AppTestRunner::class)
class ChatGiftTest {
    private val host = Host()
    private val me = TestUsers.create("Ann")
    private val peer = TestUsers.create("Bob", 0)

    @After
    fun tearDown() = host.finishAll()

    private fun balance() = (TestUsers.post("user/info", me.token) as JSONObject).getDouble("balance")
    private fun peerMail() = URL(System.getProperty("app.server") + "im/poll?user=${peer.id}").readText()

    private fun openChat(): ChatActivity {
        TestUsers.signIn(me)
        host.launch()
        assertTrue(host.until(15000) { host.top is MainActivity })
        ChatActivity.newInstance(host.top as BaseActivity, "Bob", peer.id.toString())
        // Both tests start only once the chat activity has set isTimeOutChat to 1.
        assertTrue(host.until(10000) { (host.top as? ChatActivity)?.isTimeOutChat == 1 })
        return host.top as ChatActivity
    }

    @Test
    fun giftPaidFromTheBalanceReachesTheServerAndThePeer() {
        StubServer.giveBalance(me.id, 100.0)
        openChat()
        host.tap("add_img"); host.tap("songliwu_text")
        assertTrue(host.until(10000) { host.find("gift_layout").size > 1 })
        host.tap("gift_layout#1"); host.tap("fasong")
        // Starting at 100, a balance of 90 means the server charged 10 for the gift at index 1.
        assertTrue(host.until(10000) { balance() == 90.0 })
        var mail = ""
        // Each poll is appended to mail, so a gift returned by an earlier poll still counts on a
        // later try.
        assertTrue(host.until(10000) { mail += peerMail(); mail.contains("giftInfo") })
    }

    @Test
    fun redPacketAndPrivateChatStayUnpaidAndTextIsBlockedWithoutARelation() {
        openChat()
        host.tap("add_img"); host.tap("liaotianzhadan_text")
        assertTrue(host.until(10000) { host.find("img_layout").isNotEmpty() })
        // Comparing the last order before and after shows a new order was placed, even though
        // payment stops at the toast.
        val before = StubServer.lastOrder()
        host.tap("img_layout"); host.tap("confirm_text"); host.tap("cancel_text_share")
        assertTrue(host.until(10000) { host.lastToast == "需要安装支付宝应用" })
        assertNotEquals(before, StubServer.lastOrder())
        val packet = StubServer.lastOrder()
        host.tap("back_img"); host.tap("simizhenxin_text"); host.tap("confirm_text"); host.tap("cancel_text_share")
        // The private-chat purchase must place yet another order.
        assertTrue(host.until(10000) { StubServer.lastOrder() != packet })
        host.back()
        host.type("chat_edit", "hi"); host.tap("fasong_sixin")
        assertTrue(host.until(10000) { host.lastToast == "恋爱已到期,续费后可继续聊天" })
        host.idle(1500)
        // After the blocked send, the peer's mail holds no message body, and the balance, never
        // seeded, is still 0.
        assertFalse(peerMail().contains("body"))
        assertEquals(0.0, balance(), 0.01)
    }
}
