/*
 * Walks the wallet screens for one user: a balance recharge that stays unpaid, then a withdrawal
 * from the heart balance earned from another user's paid chat, checked on the bill list and its
 * detail.
 */
package cn.beldarix.loveapp.wallet

import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import cn.beldarix.loveapp.host.TestUsers
import cn.beldarix.loveapp.module.activity.AibiActivity
import cn.beldarix.loveapp.module.activity.ChongzhiActivity
import cn.beldarix.loveapp.module.activity.XinbiActivity
import cn.beldarix.loveapp.module.activity.ZhangdanDetailActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubserver.StubServer

@RunWith(AppTestRunner::class)
class WalletTest {
    private val host = Host()
    private fun text(id: String) = (host.view(id) as android.widget.TextView).text.toString()

    /** Job 24: a recharge stays unpaid; a withdrawal below the minimum is refused, one of 50 is recorded in the bills and its detail. */
    @Test
    fun rechargeStaysUnpaidAndASmallWithdrawalIsRefused() {
        val me = TestUsers.create("Me")
        val fan = TestUsers.create("Fan", sex = 0)
        StubServer.giveBalance(fan.id, 100.0)
        // Paid from fan's balance with pay 2. The stub charges me's likePrice of 20 times 3 days,
        // 60, and adds those 60 to me's heart, which XinbiActivity shows below.
        TestUsers.post("payment/pay_continue_chat", fan.token, "targetId" to me.id, "pay" to 2, "time" to 3)
        TestUsers.signIn(me)
        host.launch()
        assertTrue(host.until(10000) { host.top is MainActivity })
        AibiActivity.newInstance(host.top!!)
        assertTrue(host.until(3000) { host.top is AibiActivity && text("money_text") == "0" })
        val before = StubServer.lastOrder()
        host.tap("confirm_text")
        host.type("chongzhi_edit", "30")
        host.tap("confirm_text"); host.tap("cancel_text_share")
        assertTrue(host.until(3000) { host.lastToast == "需要安装支付宝应用" })
        assertNotEquals(before, StubServer.lastOrder())
        // The recharge order stays unpaid, so its effect never runs and the balance is unchanged.
        assertEquals(0.0, (TestUsers.post("user/info", me.token) as JSONObject).getDouble("balance"), 0.01)

        XinbiActivity.newInstance(host.top!!)
        assertTrue(host.until(3000) { host.top is XinbiActivity && text("money_text") == "60" })
        host.tap("confirm_text")
        host.type("name_edit", "Li"); host.type("zhanghao_edit", "li@pay"); host.type("chongzhi_edit", "10")
        assertFalse(host.view("confirm_text").isEnabled)
        host.type("chongzhi_edit", "20.5") // a decimal amount counts with its whole part
        assertTrue(host.view("confirm_text").isEnabled)
        host.type("chongzhi_edit", "30"); host.tap("confirm_text")
        // 30 gets past the screen, but the stub refuses any amount under 50 with this message.
        assertTrue(host.until(3000) { host.lastToast == "最低提现心币不小于50心币" })
        host.type("chongzhi_edit", "50"); host.tap("confirm_text")
        assertTrue(host.until(5000) { host.top is ChongzhiActivity }) // the withdrawal closes the balance screen too
        XinbiActivity.newInstance(host.top!!)
        // The accepted 50 leaves 60 minus 50, that is 10, of heart.
        assertTrue(host.until(5000) { host.top is XinbiActivity && text("money_text") == "10" })
        host.tap("fabiao_text")
        assertTrue(host.until(5000) { host.find("tixian_tip_text").isNotEmpty() })
        // The stub records the withdrawal as a bill of -50 with status 0 and the withdrawal id as
        // its target.
        assertEquals("-50", text("money_tip_text_mingxi")); assertEquals("提现中", text("tixian_tip_text"))
        host.tap("title_text_mingxi")
        // The detail comes from the stub's withdrawal record, which keeps the account typed above.
        assertTrue(host.until(5000) { host.top is ZhangdanDetailActivity && text("tixianzhanghu") == "li@pay" })
        assertEquals("-50", text("yue_tixian_text"))
    }
}
