/*
 * When playback is prepared, starts a fresh Timer kept on the activity that runs TimeVoiceTask
 * after one second, then every second.
 */
package cn.beldarix.loveapp.module.activity

import cn.beldarix.loveapp.widget.record.MediaManager

import java.util.Timer

class TimeVoiceListener(val activity: UpdateUserInfoActivity) : MediaManager.MediaListener {
    override fun onBufferingUpdateListener(percent: Int) {
    }

    override fun onPrepared() {
        activity.timerVoice = Timer()
        val timeTask = TimeVoiceTask(this)
        activity.timerVoice.schedule(timeTask, 1000, 1000)
    }
}
