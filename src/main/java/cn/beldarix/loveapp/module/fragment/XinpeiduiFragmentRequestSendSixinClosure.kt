/*
 * Reports the result of sending a chat message through the Hyphenate SDK back to
 * XinpeiduiFragment. Each callback logs its event. Success hands off to
 * XinpeiduiFragmentRequestSendSixinOnSuccessClosure1x1 on the UI thread, and failure turns off the
 * loading state and shows a toast.
 */
package cn.beldarix.loveapp.module.fragment

import android.widget.Toast
import cn.beldarix.baseframe.util.LogUtil

import com.hyphenate.EMCallBack

class XinpeiduiFragmentRequestSendSixinClosure(internal val fragment:XinpeiduiFragment, internal val toUserName:String, internal val userId:Int): EMCallBack {
    override fun onSuccess() {
        LogUtil.show("====onSuccess=====setMessageStatusCallback===","环信")
        // The follow-up work is posted with runOnUiThread rather than run directly inside this SDK
        // callback.
        fragment.mContext.runOnUiThread(
            XinpeiduiFragmentRequestSendSixinOnSuccessClosure1x1(this)
        )
    }

    override fun onProgress(progress:Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==" + progress + "=","环信")
    }

    override fun onError(code:Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==","环信")
        fragment.mContext.runOnUiThread {
            fragment.setLoading(false)
            // When the SDK gives no error text, the numeric code is shown instead.
            Toast.makeText(fragment.mContext, error ?: code.toString(), Toast.LENGTH_SHORT).show()
        }
    }



}
