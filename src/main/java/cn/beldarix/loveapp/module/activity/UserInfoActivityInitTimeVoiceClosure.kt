/*
 * Starts a repeating tick once voice playback is prepared: onPrepared stores a new Timer in the
 * activity, which sends message 13 to the activity's handler every second, while buffering updates
 * are ignored.
 */
package cn.beldarix.loveapp.module.activity

import cn.beldarix.loveapp.widget.record.MediaManager

import java.util.Timer
import java.util.TimerTask

internal class UserInfoActivityInitTimeVoiceClosure(val activity: UserInfoActivity) : MediaManager.MediaListener {
    override fun onBufferingUpdateListener(percent: Int) {}
    override fun onPrepared() {
        activity.timerVoice = Timer()
        val timeTask = object : TimerTask() {
            override fun run() {
                activity.mHandler.sendEmptyMessage(13)
            }
        }
        //延迟1000后执行，周期为1000
        activity.timerVoice.schedule(timeTask, 1000, 1000)
    }

}
