/*
 * Drives the app through the mine tab against the stub server and checks both what the screens
 * show and what the server stored. Each test seeds users and money through TestUsers and the
 * StubServer hooks, then acts through host. openMine signs a user in, launches, waits up to 5
 * seconds for MainActivity and taps tab_text#3. pickPicture answers a photo chooser with a fresh
 * 8x8 PNG. Saved profile fields are read back from the server with info.
 */
package cn.beldarix.loveapp.mine

import android.graphics.Bitmap
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.name
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import cn.beldarix.loveapp.host.TestUsers
import cn.beldarix.loveapp.lovers.info
import cn.beldarix.loveapp.lovers.shows
import cn.beldarix.loveapp.module.activity.UpdateNameActivity
import cn.beldarix.loveapp.module.activity.UpdateUserInfoActivity
import cn.beldarix.loveapp.module.guide.PhoneCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubserver.StubServer
import java.io.File
import java.net.URL

@RunWith(AppTestRunner::class)
class MineTest {
    private val host = Host()
    /**
     * A getter, so each use reads the preferences of the current App instance rather than one
     * captured when the test object was built.
     */
    private val sp get() = App.instance().sharedPreferences()

    private fun openMine(me: TestUsers.User) {
        TestUsers.signIn(me)
        host.launch()
        assertTrue(host.until(5000) { host.top is MainActivity })
        host.tap("tab_text#3")
    }

    private fun pickPicture() {
        host.tap("paizhao_text")
        val f = File(App.instance().cacheDir, "mine.png")
        // Writes a real PNG so the chosen file holds decodable image bytes; every call overwrites
        // the same file.
        f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(host.pick(f))
    }

    /** Job 20: my data from the server (kept on the device too); sharing answers and its loading ends; logout goes to sign-in. */
    @Test
    fun mineShowsMyDataSharesAndLogsOut() {
        val me = TestUsers.create("Mine20")
        // The stub's user/update_info refuses a body whose id is not the token's user, so id must
        // be sent; sign and address are both in its editable set.
        TestUsers.post("user/update_info", me.token, "id" to me.id, "sign" to "hi20", "address" to "杭州市")
        // A paid recharge order: the balance becomes 12.0, which yue_text is expected to show as
        // 12.
        StubServer.giveBalance(me.id, 12.0)
        openMine(me)
        assertTrue(host.shows("sign_text", "hi20") && host.shows("yue_text", "12") && host.shows("city_area_text", "杭州市"))
        assertEquals("Mine20", sp.name)
        host.tap("tuijianfenxiang"); host.tap("image_share")
        // Both conditions must hold together, so a failed share still has to take its loading
        // wheel down.
        assertTrue(host.until(5000) { host.lastToast == "分享失败" && host.find("progress_wheel_view_loading").isEmpty() })
        host.tap("logo_out"); host.tap("confirm_text")
        assertTrue(host.until(5000) { host.top is PhoneCodeActivity })
        assertEquals("", sp.getToken())
    }

    /** The base library's screenshot share: a screenshot added to the gallery shows its thumbnail, which opens its share sheet. */
    @Test
    fun screenshotInTheGalleryOffersItsShare() {
        TestUsers.signIn(TestUsers.create("Shot"))
        host.launch()
        assertTrue(host.until(5000) { host.top is MainActivity })
        val f = File(App.instance().cacheDir, "Screenshot_1.png")
        f.outputStream().use { Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        host.gallery(f)
        assertTrue(host.until(5000) { host.find("jietu_img").isNotEmpty() })
        host.tap("jietu_layout")
        assertTrue(host.until(5000) { host.find("jietu_img").isEmpty() && host.find("jietu_fenxiang_img").isNotEmpty() })
        host.tap("weixin_jietu_fenxiang")
        assertTrue(host.until(5000) { host.lastToast == "分享失败" && host.find("progress_wheel_view_loading").isEmpty() })
    }

    /** Job 21: avatar, photo wall, tag, profession, work, sign and voice are saved and shown again, the profession kept by a save that leaves it; the paid rename stays unpaid. */
    @Test
    fun profileChangesAreSavedAndShownAgain() {
        val me = TestUsers.create("Mine21")
        openMine(me)
        host.tap("update_img_btn")
        assertTrue(host.until(5000) { host.top is UpdateUserInfoActivity } && host.shows("name_text", "Mine21"))
        host.tap("header_icon_layout"); pickPicture()
        host.tap("img_photo"); pickPicture()
        host.tap("tag_item"); host.type("name_edit", "吃货"); host.tap("confirm_text")
        host.tap("hangye_layout"); host.tap("confirm_text")
        host.type("gongzuo_text", "work21"); host.type("sign_edit", "sign21")
        host.tap("yuyin_sign_layout"); host.hold("message_voice_layout", 2500)
        // Taken before the rename, so the check below can tell that confirming the paid rename
        // created a new order.
        val order = StubServer.lastOrder()
        host.tap("name_layout"); host.type("name_edit", "Renamed21"); host.tap("confirm_text"); host.tap("cancel_text_share")
        // The stub's pay_update_name changes the nickname only in the order's effect, and a
        // non-balance way leaves that order unpaid, so the name stays Mine21 as checked below.
        assertTrue(host.until(5000) { StubServer.lastOrder() != order } && host.top is UpdateNameActivity)
        host.back(); host.back() // the pay sheet first, then the rename screen
        host.tap("fabiao_text")
        assertTrue(host.until(5000) { host.top is MainActivity } && host.shows("sign_text", "sign21"))
        val mine = info(me, me)
        // tagNameList is built from the quoted names in the stored tagId, and professionName 互联网
        // is the first entry of the stub's profession list, so professionId 1.
        assertEquals(listOf("Mine21", "[\"吃货\"]", "互联网", "work21"), listOf(mine.getString("nickname"), mine.getJSONArray("tagNameList").toString(), mine.getString("professionName"), mine.getString("work")))
        // Every uploaded file must be fetchable from the URL the profile stores, and the voice
        // length must be saved as a positive number.
        assertTrue(mine.getInt("voiceSignDuration") > 0 && listOf("headIcon", "pictureWall", "voiceSign").all { URL(mine.getString(it)).readBytes().isNotEmpty() })
        host.tap("update_img_btn")
        assertTrue(host.shows("hangye_text", "互联网") && host.shows("tag_item", "吃货"))
        host.tap("fabiao_text") // saved again, the profession untouched
        // The stub keeps the stored profession when a save sends professionId "0"; any other value
        // overwrites it.
        assertTrue(host.until(5000) { host.top is MainActivity } && info(me, me).getString("professionName") == "互联网")
    }
}
