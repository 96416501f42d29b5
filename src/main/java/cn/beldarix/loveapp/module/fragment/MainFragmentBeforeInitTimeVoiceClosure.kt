/*
 * Once MediaManager reports a voice clip as prepared, it stores a new Timer in the fragment's
 * timerVoice. That timer then posts a tick message to the fragment's mHandler every second, with
 * the first tick one second after start. The fragment's handler decides how each tick changes the
 * voice label.
 */
package cn.beldarix.loveapp.module.fragment

import android.widget.TextView
import cn.beldarix.loveapp.widget.record.MediaManager
import java.util.Timer
import java.util.TimerTask

class MainFragmentBeforeInitTimeVoiceClosure(private val fragment: MainFragmentBefore, private val view: TextView) : MediaManager.MediaListener {
    override fun onPrepared() {
        fragment.timerVoice = Timer()
        // Posts a tick (what = 13) for the voice text view every second
        val timeTask1 = object : TimerTask() {
            override fun run() {
                val message = fragment.mHandler.obtainMessage()
                message.what = 13
                // The label travels in message.obj, so the handler updates the label the timer was
                // started for.
                message.obj = view
                fragment.mHandler.sendMessage(message)
            }
        }
        fragment.timerVoice.schedule(timeTask1, 1000L, 1000L)
    }

    /**
     * Buffering progress is ignored.
     */
    override fun onBufferingUpdateListener(percent: Int) {

    }
}
