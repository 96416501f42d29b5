/*
 * Each timer tick sends empty message 13 to the activity's mHandler.
 */
package cn.beldarix.loveapp.module.activity

import java.util.TimerTask

class TimeVoiceTask(val listener: TimeVoiceListener) : TimerTask() {
    override fun run() {
        listener.activity.mHandler.sendEmptyMessage(13)
    }
}
