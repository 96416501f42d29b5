/*
 * Checks two paths from the sign-in screen. Each agreement link must open XieyiActivity showing
 * exactly the content the server returns from getProtocol for type 0 or 1. A WeChat sign-in with a
 * random uid must lead to BindPhoneActivity, where a phone and the code the server made lead on to
 * BaseInfoActivity with that phone stored.
 */
package cn.beldarix.loveapp.guide

import android.widget.TextView
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.getPhone
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import cn.beldarix.loveapp.host.TestUsers
import cn.beldarix.loveapp.module.guide.BaseInfoActivity
import cn.beldarix.loveapp.module.guide.BindPhoneActivity
import cn.beldarix.loveapp.module.guide.PhoneCodeActivity
import cn.beldarix.loveapp.module.guide.XieyiActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubserver.StubServer
import kotlin.random.Random

/** Jobs 5 and 2 from the sign-in screen: the agreement texts, and WeChat sign-in binding a phone. */
@RunWith(AppTestRunner::class)
class GuideTest {
    private val host = Host()

    private fun start() {
        host.launch()
        assertTrue(host.until(5000) { host.top is PhoneCodeActivity })
    }

    @Test
    fun agreementsShowTheServersTexts() {
        start()
        // Type 0 goes with the user agreement link and type 1 with the privacy policy link.
        for ((type, link) in listOf(0 to "yonghuxieyi", 1 to "yinsizhengce")) {
            // The 350 ms pause comes before each click, including the second one after the
            // previous screen was closed with back.
            host.idle(350)
            host.click(link)
            val text = (TestUsers.post("user/getProtocol", "", "type" to type) as JSONObject).getString("content")
            // The screen's text must equal the server's content exactly, not merely contain it.
            assertTrue(host.until(3000) { host.top is XieyiActivity && (host.view("xieyi_text") as TextView).text == text })
            host.back()
        }
    }

    @Test
    fun weixinAccountBindsAPhone() {
        // A new uid is set before the app starts, for example "wx421337", so each run signs in
        // with a different WeChat account.
        System.setProperty("app.wx.uid", "wx" + Random.nextInt(1_000_000))
        start()
        host.click("weixin_imgbtn")
        assertTrue(host.until(3000) { host.top is BindPhoneActivity })
        val phone = TestUsers.newPhone()
        host.type("phone_edit", phone)
        host.idle(350)
        host.click("code_time_text")
        // The code is read only after the server has made one for this phone.
        assertTrue(host.until(3000) { StubServer.codeFor(phone) != null })
        host.type("code_edit", StubServer.codeFor(phone))
        host.idle(350)
        host.click("login")
        assertTrue(host.until(3000) { host.top is BaseInfoActivity })
        assertEquals(phone, App.instance().sharedPreferences().getPhone())
        // The property is cleared at the end so other tests start without a WeChat uid.
        System.clearProperty("app.wx.uid")
    }
}
