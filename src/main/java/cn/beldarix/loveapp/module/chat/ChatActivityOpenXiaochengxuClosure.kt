/*
 * Launches the release version of a WeChat mini program through the open SDK's IWXAPI, using the
 * user name set on the request.
 */
package cn.beldarix.loveapp.module.chat

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI

class ChatActivityOpenXiaochengxuClosure(private val api: IWXAPI) : Runnable {

    override fun run() {
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
        api.sendReq(req)
    }

}
