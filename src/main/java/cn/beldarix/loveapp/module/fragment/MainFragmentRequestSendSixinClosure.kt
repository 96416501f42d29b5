/*
 * Callback for a Hyphenate send operation, with the target user's id kept for navigation. Success
 * posts a MessageEvent and opens the chat screen. Progress is only logged. Errors are shown in a
 * toast.
 */
package cn.beldarix.loveapp.module.fragment

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.loveapp.module.chat.ChatActivity
import cn.beldarix.loveapp.module.chat.MessageEvent
import android.widget.Toast

import com.hyphenate.EMCallBack

import org.greenrobot.eventbus.EventBus

class MainFragmentRequestSendSixinClosure(val fragment: MainFragment, val userId: Int) : EMCallBack {
    override fun onSuccess() {
        LogUtil.show("====onSuccess=====setMessageStatusCallback===", "环信")
        // The bus post and the activity launch run through runOnUiThread, so they happen on the
        // main thread.
        fragment.mContext.runOnUiThread {
            EventBus.getDefault().post(MessageEvent())
            // The user id is passed as a string, converted from the stored Int.
            ChatActivity.newInstance(fragment.mContext, "", userId.toString())
        }
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==$progress=", "环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==$code=$error", "环信")
        // The toast is also posted to the UI thread, because it touches views.
        fragment.mContext.runOnUiThread {
            // The message falls back to the numeric code when error is null. For example, code 5
            // with a null error shows "5".
            Toast.makeText(fragment.mContext, error ?: code.toString(), Toast.LENGTH_SHORT).show()
        }
    }
}
