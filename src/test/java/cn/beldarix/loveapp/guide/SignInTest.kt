/*
 * Follows a new user from launch through sign-in by code, the base profile and the four main tabs,
 * and also checks refused logins and an expired token. Results are read from the app's shared
 * preferences through sp and from the server's user/info. signInByCode is the shared first step.
 * It returns right after the login tap, so each caller waits for the screen it expects.
 */
package cn.beldarix.loveapp.guide

import android.graphics.Bitmap
import android.support.v4.view.ViewPager
import android.widget.TextView
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.getHasBaseInfo
import cn.beldarix.baseframe.util.getId
import cn.beldarix.baseframe.util.getPhone
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import cn.beldarix.loveapp.host.TestUsers
import cn.beldarix.loveapp.module.guide.BaseInfoActivity
import cn.beldarix.loveapp.module.guide.PhoneCodeActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubserver.StubServer
import java.io.File
import java.net.URL

/** The start as a new user: splash, sign-in by code, base profile, the main tabs; refusals and an expired sign-in. */
@RunWith(AppTestRunner::class)
class SignInTest {
    private val host = Host()
    /**
     * A getter, so each use fetches the preferences again instead of keeping one object from
     * before the app started.
     */
    private val sp get() = App.instance().sharedPreferences()

    /** From the launcher to PhoneCodeActivity, asks for a code and types the one the server made. */
    private fun signInByCode(phone: String) {
        host.launch()
        assertTrue(host.until(5000) { host.top is PhoneCodeActivity })
        host.type("phone_edit", phone)
        host.tap("code_time_text")
        // Waiting for the toast means the server has made the code before codeFor reads it.
        assertTrue(host.until(3000) { host.lastToast == "验证码已发送" })
        host.type("code_edit", StubServer.codeFor(phone))
        host.tap("login")
    }

    @Test
    fun signsInWithTheCodeTheServerMade() {
        val phone = TestUsers.newPhone()
        signInByCode(phone)
        assertTrue(host.until(5000) { host.top is BaseInfoActivity })
        assertEquals(phone, sp.getPhone())
        // A stored id above zero, checked against user/info's id below, shows the sign-in was
        // saved for the same account.
        assertTrue(sp.getId() > 0)
        val me = TestUsers.post("user/info", sp.getToken()) as JSONObject
        assertEquals(sp.getId(), me.getInt("id"))
    }

    @Test
    fun emptyPhoneOrWrongCodeIsRefused() {
        host.launch()
        assertTrue(host.until(5000) { host.top is PhoneCodeActivity })
        // With no phone typed yet, the code button starts out disabled.
        assertFalse(host.view("code_time_text").isEnabled)
        // 23800000000 is typed as a number the app must reject, and its toast is checked at once.
        host.type("phone_edit", "23800000000")
        host.tap("code_time_text")
        assertEquals("请输入正确的手机号", host.lastToast)
        val phone = TestUsers.newPhone()
        host.type("phone_edit", phone)
        host.tap("code_time_text")
        assertTrue(host.until(3000) { StubServer.codeFor(phone) != null })
        // This picks a code sure to be wrong: 111111 if the server made 000000, and 000000
        // otherwise.
        host.type("code_edit", if (StubServer.codeFor(phone) == "000000") "111111" else "000000")
        host.tap("login")
        assertTrue(host.until(3000) { host.lastToast == "验证码错误" })
        assertTrue(host.top is PhoneCodeActivity)
        // After the refused login, no token may be stored.
        assertEquals("", sp.getToken())
    }

    @Test
    fun baseProfileLeadsToMainAndTheNextStartGoesStraightThere() {
        signInByCode(TestUsers.newPhone())
        assertTrue(host.until(5000) { host.top is BaseInfoActivity })
        host.tap("header_icon_img")
        host.tap("paizhao_text")
        val picture = File(App.instance().cacheDir, "face.png")
        // A 64×64 PNG in the cache serves as the camera picture for the avatar.
        picture.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(host.pick(picture))
        host.type("name_edit", "Alice")
        host.tap("birthday_text")
        // The year typed into the picker is 1990, which is why the server's birthday must start
        // with "1990-". Month and day are not checked.
        host.type("numberpicker_input", "1990")
        host.tap("confirm_text")
        // The selection tapped here must reach the server as sex 1.
        host.tap("nvsheng_select_text")
        host.tap("confirm_text")
        assertTrue(host.until(8000) { host.top is MainActivity })
        assertEquals(1, sp.getHasBaseInfo())
        val me = TestUsers.post("user/info", sp.getToken()) as JSONObject
        assertEquals("Alice", me.getString("nickname"))
        assertEquals(1, me.getInt("sex"))
        assertTrue(me.getString("birthday").startsWith("1990-"))
        // The head icon URL must serve bytes, which shows the picture was uploaded.
        assertTrue(URL(me.getString("headIcon")).readBytes().isNotEmpty())

        // The app is started again from its launcher, and with a base profile stored it must go
        // straight to MainActivity.
        host.finishAll()
        host.launch()
        assertTrue(host.until(5000) { host.top is MainActivity })
    }

    @Test
    fun theFourTabsShowWhatTheServerHolds() {
        // A user of sex 1 is made next to Me, who is sex 0. The first tab's check below needs at
        // least one card with a name.
        val me = TestUsers.create("Me", sex = 0)
        TestUsers.create("Other", sex = 1)
        TestUsers.signIn(me)
        host.launch()
        assertTrue(host.until(5000) { host.top is MainActivity })
        val pager = host.top!!.findViewById<ViewPager>(cn.beldarix.loveapp.R.id.viewpager)!!
        // Tapping tab N must move the pager to page N, for each of the indexes 0 to 3.
        for (tab in 0..3) {
            host.tap("tab_text#$tab")
            host.idle(500)
            assertEquals(tab, pager.currentItem)
        }
        fun shows(id: String, text: String) = host.find(id).any { (it as TextView).text.toString() == text }
        assertTrue(host.find("name_pipei").any { (it as TextView).text.isNotEmpty() })
        assertTrue(host.find("xinpeidui_layout").isNotEmpty())
        // Me's own name must show both at the top of the circle tab and in the name view.
        assertTrue(shows("name_text_circle_top", "Me"))
        assertTrue(shows("name_text", "Me"))
    }

    @Test
    fun anExpiredSignInGoesBackToSignIn() {
        val me = TestUsers.create("Nora")
        // The real id and phone are kept, but the token is "expired", which the server must refuse
        // on launch.
        TestUsers.signIn(TestUsers.User(me.id, "expired", me.phone))
        host.launch()
        assertTrue(host.until(8000) { host.top is PhoneCodeActivity })
        // Returning to PhoneCodeActivity must also clear the stored token.
        assertEquals("", sp.getToken())
    }
}
