/*
 * UI tests for the settings and mine-tab screens, run against the stub server: like price, match
 * rules and logout, reporting a user, the beginner guide, in-app links and feedback. start signs a
 * user in and waits for MainActivity. openMine then taps tab_text#3 and one item on it. end calls
 * host.finishAll after every test. Results are read back from the server, through info for the
 * profile and through report for submitted reports and feedback.
 */
package cn.beldarix.loveapp.mine

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.WebViewActivity
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import cn.beldarix.loveapp.host.TestUsers
import cn.beldarix.loveapp.lovers.info
import cn.beldarix.loveapp.lovers.request
import cn.beldarix.loveapp.lovers.shows
import cn.beldarix.loveapp.module.activity.AibiQingqiuActivity
import cn.beldarix.loveapp.module.activity.JubaoActivity
import cn.beldarix.loveapp.module.activity.XinshouYindaoActivity
import cn.beldarix.loveapp.module.activity.YijianfankuiActivity
import cn.beldarix.loveapp.module.chat.ChatActivity
import cn.beldarix.loveapp.module.guide.PhoneCodeActivity
import cn.beldarix.loveapp.module.guide.XieyiActivity
import com.tencent.smtt.sdk.WebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubserver.StubServer
import java.io.File
import java.util.Calendar
import kotlin.random.Random

@RunWith(AppTestRunner::class)
class SettingsTest {
    private val host = Host()

    @After
    fun end() = host.finishAll()

    private fun start(me: TestUsers.User) {
        TestUsers.signIn(me)
        host.launch()
        assertTrue(host.until(5000) { host.top is MainActivity })
    }

    private fun openMine(me: TestUsers.User, item: String) {
        start(me)
        host.tap("tab_text#3")
        host.tap(item)
    }

    /**
     * The first report the stub recorded with this kind and user, or null; the stub's reports hook
     * returns a copy of its list, so each poll reads a snapshot.
     */
    private fun report(kind: String, me: TestUsers.User) = StubServer.reports().firstOrNull { it["kind"] == kind && it["userId"] == me.id }

    /** Job 23: a VIP sets a price of twice the count; a user without VIP is refused and the price stays. */
    @Test
    fun vipSetsTheLikePriceOthersAreRefused() {
        val plain = TestUsers.create("Plain23")
        openMine(plain, "aibiqingqiu")
        // 20 is the stub's default likePrice for a new user.
        assertTrue(host.shows("chongzhi_edit", "20"))
        host.tap("jia_imgbtn")
        host.tap("confirm_text")
        host.idle(1000)
        // A second later the plain user is still on the price screen and the server still holds
        // 20.0, so the raise was refused.
        assertTrue(host.top is AibiQingqiuActivity && info(plain, plain).getDouble("likePrice") == 20.0)
        host.finishAll()
        val vip = TestUsers.create("Vip23")
        StubServer.giveBalance(vip.id, 30.0)
        // Plan 1 costs 30.0 for one 30-day period, and pay 2 takes it from the balance. The 30.0
        // given above covers it exactly and leaves 0.
        TestUsers.post("payment/recharge_vip", vip.token, "vipId" to 1, "pay" to 2)
        openMine(vip, "aibiqingqiu")
        assertTrue(host.shows("chongzhi_edit", "20"))
        host.tap("jia_imgbtn"); host.tap("jia_imgbtn")
        host.tap("confirm_text")
        assertTrue(host.until(5000) { host.top is MainActivity })
        assertEquals(6.0, info(vip, vip).getDouble("likePrice"), 0.0)
    }

    /** Job 26: match sex, range and ages are saved on leaving; cache cleared; help copies the mail; about opens the agreement; logout. */
    @Test
    fun settingsSaveMatchRulesAndLogOut() {
        val me = TestUsers.create("Me26")
        openMine(me, "setting")
        // 12~60 are the stub's default matchAgeMin and matchAgeMax. Its default matchRange of 100
        // is above the 90 that like/match treats as a distance limit, so no range applies.
        assertTrue(host.shows("age_range_tip_text", "12~60") && host.shows("address_tip_text", "不限"))
        host.swipe("seek_bar_address", "left")
        host.swipe("seekbar_age", "left")
        host.tap("nvsheng_select_text")
        host.tap("cache_layout"); host.tap("confirm_text")
        assertTrue(host.shows("cache_text", "0KB"))
        host.tap("fankui_layout"); host.tap("confirm_text")
        val clip = App.instance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("kefu@example.com", clip.text.toString())
        host.back()
        host.tap("about_us_layout"); host.tap("yonghuxieyi")
        assertTrue(host.until(5000) { host.top is XieyiActivity })
        // Leaves the agreement, the about screen and the settings screen in turn. The match rules
        // are checked only after that, because the test expects them to be saved on leaving.
        host.back(); host.back(); host.back()
        assertTrue(host.until(5000) { info(me, me).getInt("matchSex") == 1 })
        val mine = info(me, me)
        // With both sliders swiped fully left, the test expects a range of 1 and ages of 12 to 12.
        assertEquals(listOf(1, 12, 12), listOf(mine.getInt("matchRange"), mine.getInt("matchAgeMin"), mine.getInt("matchAgeMax")))
        host.tap("setting"); host.tap("logo_out"); host.tap("confirm_text")
        assertTrue(host.until(5000) { host.top is PhoneCodeActivity })
        assertEquals("", App.instance().sharedPreferences().getToken())
    }

    /** Job 25: a report from the profile sends the chosen reasons, the text and the uploaded photo. */
    @Test
    fun reportFromTheProfileIsSent() {
        // The birthday is January 1. The stub's age() subtracts one only before the birthday in
        // the current year, so it gives exactly the current year minus this year, and the match
        // ages below select only that age.
        val year = Random.nextInt(1976, 1986)
        val him = TestUsers.create("Bad25", sex = 0)
        TestUsers.post("user/update_info", him.token, "id" to him.id, "birthdayStr" to "$year-01-01")
        val me = TestUsers.create("Me25")
        val age = Calendar.getInstance().get(Calendar.YEAR) - year
        TestUsers.post("user/update_info", me.token, "id" to me.id, "matchAgeMin" to age, "matchAgeMax" to age)
        start(me)
        // The stub's like/match picks this card by sex, base info, age and range.
        assertTrue(host.shows("name_pipei", "Bad25"))
        host.tap("image_pipei")
        host.tap("more_img"); host.tap("jubao_text")
        assertTrue(host.until(5000) { host.top is JubaoActivity } && host.shows("title_text_tip", "其他"))
        host.tap("title_text_tip#2")
        host.type("yijian_edit", "spam25")
        host.tap("img_photo"); host.tap("paizhao_text")
        assertTrue(host.pick(picture()))
        host.tap("fabiao_text")
        assertTrue(host.until(5000) { report("report", me) != null && host.top !is JubaoActivity })
        val r = report("report", me)!!
        // The stub stores categoryIds exactly as sent; in its first category list, 1 and 3 are the
        // first and third reasons.
        assertEquals(listOf(him.id, "1,3", "spam25"), listOf(r["reportedId"], r["categoryIds"], r["reason"]))
        assertTrue(r["pics"].toString().startsWith("http"))
    }

    private fun picture() = File(App.instance().cacheDir, "p.png").also { f ->
        f.outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Job 27: the mine tab opens the beginner guide, its picture shown. */
    @Test
    fun mineOpensTheBeginnerGuide() {
        openMine(TestUsers.create("Me27"), "xinshouyindao")
        assertTrue(host.until(5000) { host.top is XinshouYindaoActivity } && host.shows("biaoti_text", "新手引导") && host.find("yindao_img").isNotEmpty())
    }

    /** Job 29: a link in a chat message, and a link with ?url= that reaches the main screen, open the page in the app's web screen. */
    @Test
    fun linksOpenTheWebPage() {
        val me = TestUsers.create("Me29")
        val him = TestUsers.create("Peer29", sex = 0)
        // request(him, me) gives the id of his request to me. The stub approves on verify status 1
        // or 2, which creates a chat relation between the two.
        TestUsers.post("notice/verify_notice", me.token, "likeNoticeId" to request(him, me), "status" to 2)
        start(me)
        ChatActivity.newInstance(host.top as BaseActivity, "Peer29", him.id.toString())
        assertTrue(host.until(5000) { host.top is ChatActivity })
        host.type("chat_edit", "see www.example.com")
        host.tap("fasong_sixin")
        assertTrue(host.until(5000) { host.find("content_text_chat_right").isNotEmpty() })
        val text = host.view("content_text_chat_right") as TextView
        (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java).single().onClick(text) // the finger's tap on the link
        assertTrue(host.until(5000) { host.top is WebViewActivity })
        assertEquals("http://www.example.com", host.top!!.findViewById<WebView>(R.id.web_view).url)
        host.back()
        val page = "http://127.0.0.1/page29.html"
        // Uri.encode escapes the colon and slashes, so the whole page address arrives as the
        // single url parameter of the niai link.
        host.top!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("niai://open?url=" + Uri.encode(page))))
        assertTrue(host.until(5000) { host.top is WebViewActivity })
        assertEquals(page, host.top!!.findViewById<WebView>(R.id.web_view).url)
    }

    /** Job 31: the feedback screen sends the text and closes. */
    @Test
    fun feedbackIsSent() {
        val me = TestUsers.create("Me31")
        start(me)
        YijianfankuiActivity.newInstance(host.top!!)
        assertTrue(host.until(5000) { host.top is YijianfankuiActivity })
        host.type("yijianfankui_edit", "more filters31")
        host.tap("confirm_text")
        // The stub's user/feedback refuses blank text and otherwise stores the content under kind
        // feedback, which report finds.
        assertTrue(host.until(5000) { report("feedback", me)?.get("content") == "more filters31" && host.top is MainActivity })
    }
}
