/*
 * Opens the VIP screen for a new user and checks that buying through Alipay or WeChat only creates
 * stub orders. The app reports the missing payment app each time, and neither the server nor the
 * local preferences mark the user as VIP.
 */
package cn.beldarix.loveapp.vip

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.getVipStatus
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import cn.beldarix.loveapp.host.TestUsers
import cn.beldarix.loveapp.module.activity.VipInfoActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubserver.StubServer

@RunWith(AppTestRunner::class)
class VipTest {
    private val host = Host()

    /** Job 22: the plans show; buying makes an order that stays unpaid, and the user stays without VIP. */
    @Test
    fun vipPlansShowAndBuyingStaysUnpaid() {
        val me = TestUsers.create("Me")
        TestUsers.signIn(me)
        host.launch()
        assertTrue(host.until(10000) { host.top is MainActivity })
        VipInfoActivity.newInstance(host.top as BaseActivity)
        assertTrue(host.until(3000) { host.top is VipInfoActivity })
        host.tap("confirm_text")
        assertTrue(host.until(3000) { host.find("sheng_tip_text").isNotEmpty() })
        val before = StubServer.lastOrder()
        host.tap("confirm_text"); host.tap("cancel_text_share")
        assertTrue(host.until(3000) { host.lastToast == "需要安装支付宝应用" })
        // The stub's pay makes a new order for any way other than balance (2 or 8) and applies it
        // only through payOrder.
        assertNotEquals(before, StubServer.lastOrder())
        val alipay = StubServer.lastOrder()
        host.tap("weixin_zhifu"); host.tap("cancel_text_share")
        assertTrue(host.until(3000) { StubServer.lastOrder() != alipay && host.lastToast == "需要安装微信应用" })
        // vipStatus is 1 only while vipEnd lies in the future, and only an applied VIP order sets
        // vipEnd.
        assertEquals(0, (TestUsers.post("user/info", me.token) as JSONObject).getInt("vipStatus"))
        assertEquals(0, App.instance().sharedPreferences().getVipStatus())
    }
}
