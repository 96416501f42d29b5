/*
 * Handles the send outcome for one chat row. Every log line carries the row position, the success
 * line also names the calling thread, and the error line includes the error text. Success and
 * error both redraw the row on the UI thread, and only success posts a MessageEvent.
 */
package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.util.LogUtil

import com.hyphenate.EMCallBack

import org.greenrobot.eventbus.EventBus

class ChatActivityRequestSendVideoClosure(private val activity: ChatActivity, private val position: Int) : EMCallBack {
    override fun onSuccess() {
        LogUtil.show("====onSuccess=====setMessageStatusCallback=========" + Thread.currentThread().name + "====position:" + position, "环信")
        activity.runOnUiThread {
            activity.mAdapter.notifyItemChanged(position)
            EventBus.getDefault().post(MessageEvent())
        }
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==" + progress + "====position:" + position, "环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==" + error + "======position:" + position, "环信")
        activity.runOnUiThread {
            activity.mAdapter.notifyItemChanged(position)
        }
    }


}
