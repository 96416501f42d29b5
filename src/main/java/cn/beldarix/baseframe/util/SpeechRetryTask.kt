/*
 * Scheduled by SpeechUtils.initSpeechResult after a successful speak while looping is armed, and
 * shares loopNum, textToSpeech and timer with that object. Starting from 2, tick one speaks and
 * leaves 1, tick two speaks and leaves 0, and tick three resets the count and cancels.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import java.util.TimerTask

// Repeats the text on the main thread until loopNum runs out, then stops the timer
class SpeechRetryTask(private val text: String, private val context: Context) : TimerTask() {

    override fun run() {
        Handler(Looper.getMainLooper()).post {
            if (SpeechUtils.loopNum > 0) {
                SpeechUtils.loopNum--
                val result = SpeechUtils.textToSpeech?.speak(text, TextToSpeech.QUEUE_ADD, null)
                when (result) {
                    TextToSpeech.ERROR -> {
                        // Only ERROR is acted on, and that may rebuild the engine once through the
                        // shared recovery path.
                        SpeechUtils.initSpeechResult(context, text, result)
                    }
                }
            } else {
                SpeechUtils.loopNum = 2
                SpeechUtils.timer.cancel()
            }
        }
    }

}
