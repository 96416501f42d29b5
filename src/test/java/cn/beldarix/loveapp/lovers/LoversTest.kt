/*
 * Tests the love screens reached from the chat tab. Each test first builds the server's state over
 * HTTP with fresh users, then signs one of them in, drives the app through Host by view id names,
 * and checks both what is shown and what the server then reports. The helpers here wrap the posts
 * for requests, lists and user info, and add waits that poll the screen. After each test every
 * activity and service is closed.
 */
package cn.beldarix.loveapp.lovers

import android.widget.TextView
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import cn.beldarix.loveapp.host.TestUsers
import cn.beldarix.loveapp.module.activity.ChatLikeActivity
import cn.beldarix.loveapp.module.chat.ChatActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubserver.StubServer

/** [from] pays from its balance to love-chat with [to]; answers the request's id as [to] sees it. */
internal fun request(from: TestUsers.User, to: TestUsers.User): Int {
    // The balance is set first so that pay_like has funds to spend.
    StubServer.giveBalance(from.id, 100.0)
    TestUsers.post("payment/pay_like", from.token, "targetId" to to.id, "time" to 1, "pay" to 2)
    // Users are fresh in every test, so the first verify notice of type 0 is this request.
    return list("notice/list_verify_notice", to, "type" to 0).getJSONObject(0).getInt("id")
}

/**
 * Always asks for page 1 and answers the "list" array in the data; extra fields follow the page.
 */
internal fun list(path: String, user: TestUsers.User, vararg fields: Pair<String, Any>) =
    (TestUsers.post(path, user.token, "page" to 1, *fields) as JSONObject).getJSONArray("list")

internal fun info(viewer: TestUsers.User, of: TestUsers.User) = TestUsers.post("user/info", viewer.token, "userId" to of.id) as JSONObject

/**
 * Waits up to 5 s, four times that on a busy machine; a view with this id that is not a TextView
 * fails the cast, which until does not catch.
 */
internal fun Host.shows(id: String, text: String) = until(5000) { find(id).any { (it as TextView).text.contains(text) } }

/** Signs [me] in, starts the app and opens the chat tab, whose lovers page holds the buttons of the love screens. */
internal fun Host.openChatTab(me: TestUsers.User) {
    // Signing in before launch means the app starts with the saved token.
    TestUsers.signIn(me)
    launch()
    check(until(5000) { top is MainActivity })
    // #1 picks the second shown view with this id, counting from the top window.
    tap("tab_text#1")
}

@RunWith(AppTestRunner::class)
class LoversTest {
    private val host = Host()

    /**
     * Closes activities top first and destroys services, so the next test starts from an empty
     * stack.
     */
    @After
    fun end() = host.finishAll()

    @Test
    fun endedLoverCanBeContinuedOrDeleted() {
        val me = TestUsers.create("Me11")
        val him = TestUsers.create("Lover11", sex = 0)
        // The request is answered with status 2 and then the chat is ended on the server, so the
        // lover shows as ended.
        TestUsers.post("notice/verify_notice", me.token, "likeNoticeId" to request(him, me), "status" to 2)
        StubServer.endChat(me.id, him.id)
        host.openChatTab(me)
        assertTrue(host.shows("name_person", "Lover11"))
        host.tap("jixuliaotian")
        assertTrue(host.find("aibi_price_text").isNotEmpty())
        // The price view is closed before deleting, so that delete_message is the view being
        // touched.
        host.tap("close_img")
        host.tap("delete_message")
        host.tap("confirm_text")
        assertTrue(host.until(5000) { host.find("name_person").isEmpty() })
        // The server must also hold no like with status 0.
        assertEquals(0, list("like/list", me, "status" to 0).length())
    }

    @Test
    fun acceptedRequestOpensTheChatAndAutoApproveIsSaved() {
        val me = TestUsers.create("Me12")
        val him = TestUsers.create("Suitor12", sex = 0)
        // The request is left unanswered, so it is listed under xinpeidui_layout.
        request(him, me)
        host.openChatTab(me)
        host.tap("xinpeidui_layout")
        assertTrue(host.shows("name_person", "Suitor12"))
        host.tap("setting_text")
        host.tap("toggle_btn_layout")
        host.tap("confirm_text")
        // The switch must be saved on the server as autoPassChat 1 before the request is answered.
        assertTrue(host.until(5000) { info(me, me).getInt("autoPassChat") == 1 })
        host.tap("confirm_text")
        assertTrue(host.until(5000) { host.top is ChatActivity })
        // Seen from me, him now has isChat 2.
        assertEquals(2, info(me, him).getInt("isChat"))
    }

    @Test
    fun collectedPersonIsListedAndRemoved() {
        val me = TestUsers.create("Me13")
        val him = TestUsers.create("Kept13", sex = 0)
        // objectType 1 here matches the collectPage query at the end.
        TestUsers.post("information/collect", me.token, "objectId" to him.id, "objectType" to 1)
        host.openChatTab(me)
        host.tap("wodeshoucang_layout")
        assertTrue(host.shows("name_pipei", "Kept13"))
        host.tap("delete_shoucang")
        host.tap("confirm_text")
        assertTrue(host.until(5000) { host.find("name_pipei").isEmpty() })
        assertEquals(0, list("information/collectPage", me, "objectType" to 1).length())
    }

    @Test
    fun loverListOpensTheChat() {
        val me = TestUsers.create("Me15")
        val him = TestUsers.create("Lover15", sex = 0)
        TestUsers.post("notice/verify_notice", me.token, "likeNoticeId" to request(him, me), "status" to 2)
        host.openChatTab(me)
        host.tap("chaojixihuan_layout")
        // top is checked straight after tap's own idle, while the name is waited for.
        assertTrue(host.top is ChatLikeActivity && host.shows("name_person", "Lover15"))
        host.tap("person_root_layout")
        assertTrue(host.until(5000) { host.top is ChatActivity })
    }

    @Test
    fun answerToMyRequestIsAnOfficialNotice() {
        val me = TestUsers.create("Me16")
        val him = TestUsers.create("Answer16", sex = 0)
        // Here the roles swap: me sends the request and him answers it, so me sees the answer as a
        // notice.
        TestUsers.post("notice/verify_notice", him.token, "likeNoticeId" to request(me, him), "status" to 2)
        host.openChatTab(me)
        host.tap("guanfang_notify_layout")
        assertTrue(host.shows("content_text_mingxi", "Answer16"))
    }
}
