package cn.beldarix.loveapp.pay

import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import cn.beldarix.loveapp.host.TestUsers
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelpay.PayResp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** WeChat answers a payment as it does: the SDK's channel has Android open the app's WXPayEntryActivity with the PayResp in its extras. */
internal fun Host.weChatAnswers(errCode: Int) {
    val app = RuntimeEnvironment.getApplication()
    val extras = Bundle().also { PayResp().apply { this.errCode = errCode }.toBundle(it) }
    extras.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
    val weChat = object : ContextWrapper(app) {
        override fun getPackageName() = MMessageActV2.MM_ENTRY_PACKAGE_NAME
        override fun startActivity(intent: Intent) = open(intent)
    }
    assertTrue(MMessageActV2.send(weChat, MMessageActV2.Args().apply { targetPkgName = app.packageName; targetClassName = "${app.packageName}.wxapi.WXPayEntryActivity"; bundle = extras }))
}

@RunWith(AppTestRunner::class)
class PayChatTest {
    private val host = Host()
    private fun topName() = (host.find("name_pipei").last() as TextView).text.toString()

    /** Jobs 6 and 28: Alipay and WeChat make an order that stays unpaid (the app says Alipay or WeChat is missing), WeChat's cancel closes the sheet; the balance pays only once test code gives one, and the card paid for leaves. */
    @Test
    fun payToChatStaysUnpaidUntilTheBalanceCovers() {
        TestUsers.create("Pay6a", sex = 0); TestUsers.create("Pay6b", sex = 0)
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
        host.weChatAnswers(-2)
        assertTrue(host.until(3000) { host.lastToast == "取消支付" && host.find("weixin_zhifu").isEmpty() && host.top is MainActivity })
        StubServer.giveBalance(me.id, 100.0)
        val paid = topName()
        host.tap("xihuan"); host.tap("confirm_text"); host.tap("cancel_text_share")
        assertTrue(host.until(3000) { host.screen().contains("恋爱聊天请求已发送") })
        assertTrue(host.until(3000) { topName() != paid }) // the card paid for leaves the home screen
        assertEquals(80.0, (TestUsers.post("user/info", me.token) as JSONObject).getDouble("balance"), 0.01)
    }
}
