/*
 * Starts a repeating timer once the media prepares. Each second it sends message 13 through the
 * fragment's handler, carrying the text view to refresh. Buffering updates are ignored.
 */
package cn.beldarix.loveapp.module.fragment

import android.widget.TextView

import cn.beldarix.loveapp.widget.record.MediaManager

import java.util.Timer
import java.util.TimerTask

class MainFragmentInitTimeVoiceClosure(val fragment: MainFragment, val view: TextView) : MediaManager.MediaListener {

    override fun onBufferingUpdateListener(percent: Int) {
    }

    override fun onPrepared() {
        // The new Timer is stored on the fragment, so the fragment holds the only reference to it.
        fragment.timerVoice = Timer()
        val timeTask: TimerTask = object : TimerTask() {
            override fun run() {
                val message = fragment.mHandler.obtainMessage()
                message.what = 13
                // 携带需要更新的文本控件
                message.obj = view
                fragment.mHandler.sendMessage(message)
            }
        }
        // Both the delay and the period are 1000 ms, so the first message is sent about one second
        // after onPrepared.
        fragment.timerVoice.schedule(timeTask, 1000, 1000)
    }
}
