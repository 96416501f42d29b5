/*
 * On each timer tick, refreshes every chat row whose private countdown is still active; once none
 * remain, it cancels the private timer and opens the timeout dialog.
 */
package cn.beldarix.loveapp.module.chat

import java.util.TimerTask

class ChatActivityDealPrivateTimeTimerTaskClosure internal constructor(private val activity: ChatActivity) : TimerTask() {

    override fun run() {
        var isHasPrivateChat = false
        for (i in 0 until activity.mList.size) {
            val item = activity.mList[i]
            if (item.privateChatSeconds > 0 && item.privateChatExtraSeconds >= 0) {
                isHasPrivateChat = true
                val position = i
                // run() executes on the timer thread, so each adapter refresh is posted to the UI
                // thread, using the index copied into position.
                activity.mContext.runOnUiThread { activity.mAdapter.notifyItemChanged(position) }
            }
        }
        if (!isHasPrivateChat) {
            activity.timerPrivate.cancel()
            activity.mContext.runOnUiThread { activity.initSimiTimeOutDialog() }
        }
    }
}
