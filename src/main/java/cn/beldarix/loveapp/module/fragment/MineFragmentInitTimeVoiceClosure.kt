/*
 * Once the media manager reports that playback is prepared, starts a timer that sends message 13
 * to the fragment's handler every second, beginning after one second.
 */
package cn.beldarix.loveapp.module.fragment

import cn.beldarix.loveapp.widget.record.MediaManager
import java.util.Timer
import java.util.TimerTask

class MineFragmentInitTimeVoiceClosure(private val  mineFragment: MineFragment) : MediaManager.MediaListener{
    override fun onPrepared() {
        // The Timer is stored on the fragment so that code outside this listener can reach it.
        mineFragment.timerVoice = Timer()
        mineFragment.timerVoice.schedule(object : TimerTask(){
            override fun run() {
                // This runs on the Timer's own thread, so only a message id is handed to the
                // fragment's handler.
                mineFragment.mHandler.sendEmptyMessage(13)
            }
        }, 1000, 1000)
    }

    override fun onBufferingUpdateListener(percent: Int) {
    }
}
