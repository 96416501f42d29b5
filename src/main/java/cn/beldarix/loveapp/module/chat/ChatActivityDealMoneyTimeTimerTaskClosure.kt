/*
 * Runs on a timer to refresh every red-packet row that is still counting down, and cancels the
 * activity's timer once no such row remains.
 */
package cn.beldarix.loveapp.module.chat

import java.util.TimerTask

class ChatActivityDealMoneyTimeTimerTaskClosure(private val activity: ChatActivity) : TimerTask() {

    override fun run() {
        var isHasHongbao = false
        val size = activity.mList.size
        for (i in 0 until size) {
            val item = activity.mList[i]
            // A row counts as running when it has positive total seconds, non-negative extra
            // seconds and moneyStatus 0.
            if (item.moneyTotalSeconds > 0 && item.moneyExtraSeconds >= 0L && item.moneyStatus == 0) {
                isHasHongbao = true
                // Each refresh is posted to the UI thread because run executes on the timer's own
                // thread.
                activity.mContext.runOnUiThread {
                    activity.mAdapter.notifyItemChanged(i)
                }
            }
        }

        // no running red packet left, stop ticking
        if (!isHasHongbao) {
            activity.timer.cancel()
        }
    }
}
