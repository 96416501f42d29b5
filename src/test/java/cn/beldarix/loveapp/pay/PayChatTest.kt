package cn.beldarix.loveapp.pay

import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import cn.beldarix.loveapp.host.TestUsers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubserver.StubServer

@RunWith(AppTestRunner::class)
class PayChatTest {
    private val host = Host()

    /** Jobs 6 and 28: Alipay and WeChat make an order that stays unpaid (the app says Alipay or WeChat is missing); the balance pays only once test code gives one. */
    @Test
    fun payToChatStaysUnpaidUntilTheBalanceCovers() {
        TestUsers.create("Her", sex = 0)
        val me = TestUsers.create("Me")
        TestUsers.signIn(me)
        host.launch()
        assertTrue(host.until(10000) { host.find("xihuan").isNotEmpty() })
        host.tap("xihuan"); host.tap("confirm_text"); host.tap("cancel_text_share")
        assertTrue(host.until(3000) { host.lastToast == "余额不足" })
        val before = StubServer.lastOrder()
        host.tap("zhifubao_zhifu"); host.tap("cancel_text_share")
        assertTrue(host.until(3000) { host.lastToast == "需要安装支付宝应用" })
        assertNotEquals(before, StubServer.lastOrder())
        val alipay = StubServer.lastOrder()
        host.tap("weixin_zhifu"); host.tap("cancel_text_share")
        assertTrue(host.until(3000) { StubServer.lastOrder() != alipay && host.lastToast == "需要安装微信应用" })
        host.tap("back_img")
        StubServer.giveBalance(me.id, 100.0)
        host.tap("xihuan"); host.tap("confirm_text"); host.tap("cancel_text_share")
        assertTrue(host.until(3000) { host.screen().contains("恋爱聊天请求已发送") })
        assertEquals(80.0, (TestUsers.post("user/info", me.token) as JSONObject).getDouble("balance"), 0.01)
    }
}
