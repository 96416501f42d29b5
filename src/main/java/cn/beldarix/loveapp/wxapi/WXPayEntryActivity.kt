/*
 * The screen WeChat opens after a payment. The SDK reads WeChat's intent and hands its PayResp to
 * onResp, which posts it as a BusEvent of type 1 with WeChat's result code (0 paid, -2 cancelled)
 * for the open pay sheet, and closes.
 */
package cn.beldarix.loveapp.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.beldarix.baseframe.basebean.BusEvent

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        val event = BusEvent()
        event.type = 1
        event.errCode = resp.errCode
        EventBus.getDefault().post(event)
        finish()
    }
}
