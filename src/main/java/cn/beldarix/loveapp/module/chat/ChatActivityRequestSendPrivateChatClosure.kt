/*
 * Follows the send of one message bound to a chat row. On success, the row's entry takes the
 * message's msgId, the row is redrawn and a MessageEvent is posted. On error, the row is only
 * redrawn.
 */
package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.util.LogUtil

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMMessage

import org.greenrobot.eventbus.EventBus

class ChatActivityRequestSendPrivateChatClosure(private val activity: ChatActivity, private val position: Int, private val message: EMMessage) : EMCallBack {
    override fun onSuccess() {
        LogUtil.show("====onSuccess=====setMessageStatusCallback===", "环信")
        activity.runOnUiThread {
            // The range check guards only the msgId copy: position 5 in a 3-item list skips it,
            // while the notify below runs either way.
            if (position in 0..(activity.mList.size - 1))
                // msgId is read after the send succeeded, so the entry gets the id the message
                // holds at that point.
                activity.mList[position].msgId = message.msgId
            activity.mAdapter.notifyItemChanged(position)
            EventBus.getDefault().post(MessageEvent())
        }
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==" + progress + "=", "环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==", "环信")
        activity.runOnUiThread {
            activity.mAdapter.notifyItemChanged(position)
        }
    }


}
