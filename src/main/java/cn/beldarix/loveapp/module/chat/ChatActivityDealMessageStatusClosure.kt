/*
 * Resends a chat message when its status icon is clicked, unless the icon is selected. It marks
 * the message in progress, refreshes its row and sends it through the chat manager; the callback
 * then sets SUCCESS or FAIL on the UI thread and refreshes the row again, posting a MessageEvent
 * only on success.
 */
package cn.beldarix.loveapp.module.chat

import android.view.View
import android.widget.ImageView
import cn.beldarix.baseframe.util.LogUtil
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import org.greenrobot.eventbus.EventBus

class ChatActivityDealMessageStatusClosure(
        private val activity: ChatActivity
        , private val view: ImageView
        , private val info: MessageBean
        , private val position: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A selected icon ignores the click; only an unselected one triggers the resend.
        if (!view.isSelected) {
            info.emMessage.setMessageStatusCallback(object : EMCallBack {
                override fun onSuccess() {
                    LogUtil.show("====onSuccess=====setMessageStatusCallback===position:$position", "环信")
                    // Status and adapter changes are moved to the UI thread because the chat
                    // callback may arrive on another thread.
                    activity.runOnUiThread {
                        info.emMessage.status = EMMessage.Status.SUCCESS
                        activity.mAdapter.notifyItemChanged(position)
                        EventBus.getDefault().post(MessageEvent())
                    }
                }

                override fun onProgress(progress: Int, status: String?) {
                    LogUtil.show("====onProgress=====setMessageStatusCallback==$progress"
                            + "=========position:$position", "环信")
                }

                override fun onError(code: Int, error: String?) {
                    LogUtil.show("====onError======setMessageStatusCallback====$error=======position:$position", "环信")
                    activity.runOnUiThread {
                        info.emMessage.status = EMMessage.Status.FAIL
                        activity.mAdapter.notifyItemChanged(position)
                    }
                }
            })

            // The callback is registered before sending so no result is missed; position is the
            // index captured when this listener was created.
            info.emMessage.status = EMMessage.Status.INPROGRESS
            activity.mAdapter.notifyItemChanged(position)
            EMClient.getInstance().chatManager().sendMessage(info.emMessage)
        }
    }
}
