/*
 * Drives the chat screens against the stub server, with Ann signed in on the app and Bob as the
 * peer on the other side. say posts Bob's messages to the im/send relay, and peerGets reads back
 * from im/poll what Bob's device would receive. Several tests first accept, with status 2, the
 * notice id that request(peer, me) gives. The chat is then opened through openChat, which needs
 * MainActivity on top before it can launch ChatActivity from it. Assertions wait on the UI, the
 * server and the IM client's local conversations, and tearDown finishes every activity after each
 * test.
 */
package cn.beldarix.loveapp.chat

import android.content.ClipboardManager
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.db.PersonInfoLitePal
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import cn.beldarix.loveapp.host.TestUsers
import cn.beldarix.loveapp.lovers.request
import cn.beldarix.loveapp.module.chat.ChatActivity
import cn.beldarix.loveapp.module.chat.ChatSettingActivity
import cn.beldarix.loveapp.pay.weChatAnswers
import com.hyphenate.chat.EMClient
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import stubserver.StubServer
import java.net.URL
import java.net.URLDecoder

/** Jobs 8 and 9: the conversation list and the chat screen, with a second user writing through the IM stand-in. */
@RunWith(AppTestRunner::class)
class ChatTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own host and two
     * newly created users.
     */
    private val host = Host()
    private val me = TestUsers.create("Ann", 2)
    private val peer = TestUsers.create("Bob")

    /**
     * Every activity is finished after each test, so the next test's checks on host.top do not see
     * screens left over from this one.
     */
    @After
    fun tearDown() = host.finishAll()

    /**
     * Reads the text of the single view with this id and fails with a cast error if that view is
     * not a TextView.
     */
    private fun text(id: String) = (host.view(id) as TextView).text.toString()

    /**
     * Collects the texts of every view with this id, in the order find returns them. For example,
     * it returns all left-hand bubbles at once.
     */
    private fun texts(id: String) = host.find(id).map { (it as TextView).text.toString() }

    /** The peer writes as the app does: an encoded text, its name and avatar in the message's ext, through the IM relay. */
    private fun say(text: String, money: JSONObject? = null) = TestUsers.post("im/send", "", "from" to peer.id, "to" to me.id, "body" to JSONObject()
        .put("id", "m" + System.nanoTime()).put("time", System.currentTimeMillis()).put("type", "TXT").put("text", text)
        .put("ext", JSONObject().put("isMsgExt", JSONObject().put("userName", "Bob").put("userHeadIcon", "http://127.0.0.1/b.png")
            .put("moneyInfo", money?.toString()).toString())).toString())

    /** The texts the peer's device would take from the relay. */
    private fun peerGets(): List<String> {
        // The URL is built from app.server, which AppTestRunner sets when it starts the server, so
        // this reaches the same server the app talks to.
        val list = JSONArray(URL(System.getProperty("app.server") + "im/poll?user=" + peer.id).readText())
        // Each polled item's body is itself a JSON string. Only bodies with a text field are kept,
        // and that text is URL-decoded before it is compared.
        return (0 until list.length()).map { JSONObject(list.getJSONObject(it).getString("body")) }.filter { it.has("text") }
            .map { URLDecoder.decode(it.getString("text"), "UTF-8") }
    }

    /** Signs in, starts the app at its launcher, and opens the chat with the peer through ChatActivity's own launcher. */
    private fun openChat(): ChatActivity {
        TestUsers.signIn(me)
        host.launch()
        // MainActivity must be on top first, because newInstance is handed the top activity cast
        // to BaseActivity.
        assertTrue(host.until(8000) { host.top is MainActivity })
        // The peer's numeric id is passed as a string, and it is expected to come back unchanged
        // as the chat's conversationId.
        ChatActivity.newInstance(host.top as BaseActivity, "Bob", peer.id.toString())
        assertTrue(host.until(5000) { host.top is ChatActivity })
        return host.top as ChatActivity
    }

    @Test
    fun launcherOpensTheChatWithThePeer() {
        val chat = openChat()
        assertEquals(peer.id.toString(), chat.conversationId)
        // The title is polled rather than read once, so it may be filled in after the activity is
        // already on top.
        assertTrue(host.until(3000) { text("biaoti_text") == "Bob" })
    }

    /** Super like: the row's pay button leads to the pay sheet, whose order stays unpaid; lighting it goes to like/superLove. */
    @Test
    fun superLikeRowPaysUnpaidAndLightsUp() {
        openChat()
        // Only a super-like pay button that is actually shown counts, because views with this id
        // can exist without being visible.
        assertTrue(host.until(5000) { host.find("zhifu_text_super_like").any { it.isShown } })
        host.tap("zhifu_text_super_like")
        host.tap("confirm_text")
        // The last order is remembered before Alipay is chosen, so the later check can tell that
        // tapping it created a new order on the server.
        val before = StubServer.lastOrder()
        host.tap("zhifubao_zhifu"); host.tap("cancel_text_share")
        // Both conditions must hold at once: the Alipay toast, and a last order that differs from
        // the one recorded before.
        assertTrue(host.until(3000) { host.lastToast == "需要安装支付宝应用" && StubServer.lastOrder() != before })
        host.tap("back_img")
        host.tap("dianliang_super_like_text")
        assertTrue(host.until(5000) { text("yidianliang_tip_text") == "你点亮了超级喜欢" })
        // After the super like is lit, the string form of like_relation's answer for the peer must
        // be exactly "3".
        assertEquals("3", TestUsers.post("like/like_relation", me.token, "hisId" to peer.id).toString())
    }

    /** Private chat: joining the peer's invitation (an 8 s one here; the app offers 15 min) opens the private chat; it ends while open, shows its timeout dialog and blocks sending. */
    @Test
    fun joinedPrivateChatOpensAndEndsWhileOpen() {
        // The notice is accepted before the peer writes, so the invitation below arrives for a
        // user who has already answered the request.
        TestUsers.post("notice/verify_notice", me.token, "likeNoticeId" to request(peer, me), "status" to 2)
        // The invitation is sent before the chat opens, so it is already stored when ChatActivity
        // loads. Its moneyInfo carries isPrivate 1, a length of 8 seconds and the price "5".
        say("[私密聊天邀请消息]", JSONObject().put("isPrivate", 1).put("seconds", 8).put("price", "5"))
        val chat = openChat()
        assertTrue(host.until(5000) { host.find("chat_private_join_text").isNotEmpty() })
        host.tap("private_chat_root_layout")
        // The private chat must be a second ChatActivity, not the one openChat returned, and it
        // must show its countdown view.
        assertTrue(host.until(5000) { host.top !== chat && host.top is ChatActivity && host.find("time_text_chat_private").isNotEmpty() })
        // This wait starts after the one above, and the dialog's view only appears once the
        // 8-second session has run out.
        assertTrue(host.until(5000) { host.find("tip_img_layout").isNotEmpty() })
        host.type("chat_edit", "late")
        host.tap("fasong_sixin")
        // Sending after the end is refused in two ways: the typed text stays in the edit box, and
        // the peer's queue never receives it.
        assertEquals("late", text("chat_edit"))
        assertTrue(peerGets().none { it == "late" })
    }

    /** A red packet paid through WeChat (its answer handed on by WXPayEntryActivity; test code pays) reaches the peer and gets one row in the chat. */
    @Test
    fun redPacketPaidThroughWeChatGetsOneRow() {
        TestUsers.post("notice/verify_notice", me.token, "likeNoticeId" to request(peer, me), "status" to 2)
        openChat()
        host.tap("add_img"); host.tap("liaotianzhadan_text"); host.tap("confirm_text")
        // WeChat is chosen and the share sheet is cancelled. The toast checked next must appear
        // before the payment answer is handed in.
        host.tap("weixin_zhifu"); host.tap("cancel_text_share")
        assertTrue(host.until(5000) { host.lastToast == "需要安装微信应用" })
        // This hands the app a WeChat pay answer with code 0, and the red packet message is then
        // expected to go out.
        host.weChatAnswers(0)
        val got = ArrayList<String>()
        // Polled texts pile up across attempts, so the list matches only if the red packet text
        // arrived exactly once.
        assertTrue(host.until(5000) { got.addAll(peerGets()); got == listOf("[红包消息]") })
        // The 600 ms pause gives a second row time to appear before the rows are counted.
        host.idle(600)
        // A row counts as a money row when its moneyTotalSeconds is above zero, and exactly one
        // such row must exist.
        assertEquals(1, (host.top as ChatActivity).mList.count { it.moneyTotalSeconds > 0 })
    }

    @Test
    fun conversationListShowsThePeerUnreadPinnedAndDeletes() {
        TestUsers.signIn(me)
        host.launch()
        assertTrue(host.until(8000) { host.top is MainActivity })
        // Index 1 selects the second tab, which holds the conversation list.
        host.tap("tab_text#1")
        // The peer writes only after the list is open, so the row has to appear while the list is
        // showing.
        say("hello")
        assertTrue(host.until(8000) { texts("name_person") == listOf("Bob") })
        assertEquals("hello", text("content_text_message"))
        // A single unread message must give the badge "1".
        assertEquals("1", text("message_num_text"))
        // The sender's name, taken from the message's ext, must be saved in LitePal's
        // PersonInfoLitePal row for the peer's id.
        assertTrue(host.until(5000) { LitePal.where("userId=?", "${peer.id}").findFirst(PersonInfoLitePal::class.java)?.nickname == "Bob" })
        host.tap("person_root_layout")
        assertTrue(host.until(5000) { host.top is ChatActivity })
        host.tap("more_img")
        assertTrue(host.until(5000) { host.top is ChatSettingActivity })
        host.tap("zhiding_tb")
        host.back()
        // The pause lets the settings screen finish closing before the second back leaves the
        // chat.
        host.idle(600)
        host.back()
        // Back on the main screen, the pin marker must show on the row that was pinned in
        // ChatSettingActivity.
        assertTrue(host.until(5000) { host.top is MainActivity && host.find("zhiding_tip_message").isNotEmpty() })
        host.tap("delete_message")
        host.tap("confirm_text")
        assertTrue(host.until(5000) { host.find("name_person").isEmpty() })
        // Deleting the row must also drop the IM client's conversation, so getConversation returns
        // null.
        assertNull(EMClient.getInstance().chatManager().getConversation("${peer.id}"))
    }

    @Test
    fun textAndEmojiReachThePeerHisReplyShowsHistoryLoadsAndCopies() {
        TestUsers.post("notice/verify_notice", me.token, "likeNoticeId" to request(peer, me), "status" to 2)
        TestUsers.signIn(me)
        host.launch()
        assertTrue(host.until(8000) { host.top is MainActivity })
        // The eleven messages old0 to old10 arrive while only the main screen is up, so they are
        // stored before any chat is opened.
        repeat(11) { say("old$it") }
        assertTrue(host.until(8000) { EMClient.getInstance().chatManager().getConversation("${peer.id}")?.allMsgCount == 11 })
        // Everything is finished and openChat launches the app again, so the chat builds its rows
        // from the stored history.
        host.finishAll()
        val chat = openChat()
        // old10 is the newest message, so it must be visible when the chat opens.
        assertTrue(host.until(5000) { texts("content_text_chat_left").contains("old10") })
        // The row count is taken before paging. After the two pull-downs it must be exactly one
        // higher, so 10 rows must become 11.
        val rows = (host.view("recycler_view") as RecyclerView).adapter!!.itemCount
        host.swipe("srl", "down")
        host.idle(600)
        host.swipe("srl", "down")
        assertTrue(host.until(5000) { (host.view("recycler_view") as RecyclerView).adapter!!.itemCount == rows + 1 })
        host.type("chat_edit", "hi there")
        host.tap("fasong_sixin")
        // Besides the right-hand bubble, the check requires that no send button is found once the
        // message is sent.
        assertTrue(host.until(5000) { texts("content_text_chat_right") == listOf("hi there") && host.find("fasong_sixin").isEmpty() })
        host.tap("jianpan_emoji_img")
        host.tap("emoji_layout")
        host.tap("fasong_sixin")
        val got = ArrayList<String>()
        // The expected second text is a single emoji written as a UTF-16 surrogate pair. The peer
        // must get the text and then the emoji, in that order.
        assertTrue(host.until(5000) { got.addAll(peerGets()); got == listOf("hi there", "\uD83D\uDE00") })
        // This back press must leave the chat screen in place, because the next check still finds
        // both right-hand bubbles.
        host.back()
        assertTrue(host.until(5000) { texts("content_text_chat_right") == listOf("hi there", "\uD83D\uDE00") })
        say("hello Ann")
        assertTrue(host.until(8000) { texts("content_text_chat_left").contains("hello Ann") })
        // The long click lands on the first right-hand bubble, "hi there", and its menu entry is
        // then clicked by its shown text.
        host.longClick("content_text_chat_right")
        host.idle(600)
        host.click("复制")
        // The clipboard must hold the first bubble's text, not the emoji sent after it.
        assertEquals("hi there", (chat.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text.toString())
    }
}
