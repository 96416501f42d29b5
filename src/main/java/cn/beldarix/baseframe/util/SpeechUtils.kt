/*
 * Singleton around one Android TextToSpeech engine that speaks Chinese text and can repeat it on a
 * timer. speakText creates the engine lazily, so the first text is spoken from SpeechInitListener
 * once initialization succeeds, and later texts are spoken directly. Every speak result goes to
 * initSpeechResult. On ERROR it rebuilds the engine once; on SUCCESS it either cancels the timer
 * or, when isLoop is set, schedules SpeechRetryTask. onPause arms looping and onResume disarms it,
 * so the order of these calls decides whether repeats happen.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.os.Environment
import android.speech.tts.TextToSpeech
import java.io.File
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

object SpeechUtils {

    internal var textToSpeech: TextToSpeech? = null

    /**
     * A new Timer is created before each scheduling, because a cancelled java.util.Timer accepts
     * no further tasks.
     */
    internal var timer = Timer()

    private lateinit var timerTask: TimerTask

    private var isLoop = false

    /**
     * Limits recovery to one engine rebuild in a row; the next ERROR clears it, and so does any
     * SUCCESS.
     */
    private var isRecreated = false

    /**
     * Repeats left for SpeechRetryTask; onResume, onPause and the exhausted task each reset it to
     * 2.
     */
    internal var loopNum = 2


    fun speakText(context: Context, text: String) {
        try {
            if (text.isNotEmpty()) {
                if (textToSpeech == null) {
                    // The text goes to the listener because the engine cannot speak until onInit
                    // reports success.
                    textToSpeech = TextToSpeech(context, SpeechInitListener(context, text))
                } else {
                    if (text.isNotEmpty() && textToSpeech != null) {
                        // QUEUE_ADD appends after any queued utterance instead of interrupting it.
                        val result = textToSpeech?.speak(text, TextToSpeech.QUEUE_ADD, null)
                        LogUtil.show("播放结果==========$result", "speech")
                        initSpeechResult(context, text, result)
                    } else {
                        LogUtil.show("不进入播放===========text====$text=======textToSpeech=$textToSpeech====textToSpeech?.isSpeaking==${textToSpeech?.isSpeaking}", "speech")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    class SpeechInitListener(val context: Context, val text: String) : TextToSpeech.OnInitListener {
        override fun onInit(status: Int) {
            try {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech?.setPitch(1.0f)
                    textToSpeech?.setSpeechRate(1.0f)
                    val setLanguageResult = textToSpeech?.setLanguage(Locale.CHINESE)

                    LogUtil.show("初始化成功====setLanguageResult=====$setLanguageResult", "speech")
                    // Missing or unsupported Chinese data skips speaking, so initSpeechResult is
                    // not reached and no repeat is scheduled.
                    if (setLanguageResult == TextToSpeech.LANG_MISSING_DATA || setLanguageResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                        LogUtil.show("数据丢失或不支持", "speech")
                    } else {
                        if (text.isNotEmpty() && textToSpeech != null) {
                            val result = textToSpeech?.speak(text, TextToSpeech.QUEUE_ADD, null)
                            LogUtil.show("播放结果OnInitListener==========$result", "speech")
                            initSpeechResult(context, text, result)
                        } else {
                            LogUtil.show("初始化不进入播放===========text====$text=======textToSpeech=$textToSpeech====textToSpeech?.isSpeaking==${textToSpeech?.isSpeaking}", "speech")
                        }
                    }
                } else {
                    LogUtil.show("初始化失败", "speech")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Takes the value returned by speak; null, which happens when there is no engine, and any
     * other code match no branch and do nothing.
     */
    internal fun initSpeechResult(context: Context, text: String, result: Int?) {
        try {
            when (result) {
                TextToSpeech.ERROR -> {
                    // Recreate the engine once and speak again when it is initialized
                    if (!isRecreated) {
                        isRecreated = true
                        // onDestroy also cancels the timer and nulls the field before the new
                        // engine is assigned.
                        onDestroy()
                        textToSpeech = TextToSpeech(context, SpeechInitListener(context, text))
                    } else {
                        isRecreated = false
                    }
                }
                TextToSpeech.SUCCESS -> {
                    isRecreated = false
                    if (isLoop) {
                        timer.cancel()
                        timer = Timer()
                        timerTask = SpeechRetryTask(text, context)
                        // The first repeat comes 30000 ms after this success, then one every 30000
                        // ms; with loopNum at 2 that gives two repeats before the task cancels.
                        timer.schedule(timerTask, 30000, 30000)
                    } else {
                        timer.cancel()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Disarms looping, restores the repeat count and drops any pending repeats.
     */
    fun onResume() {
        loopNum = 2
        isLoop = false
        if (!isLoop) {
            timer.cancel()
        }
    }

    /**
     * Arms looping for the next successful speak; the engine is shut down, but the reference is
     * kept rather than nulled.
     */
    fun onPause() {
        timer.cancel()
        textToSpeech?.stop()
        textToSpeech?.shutdown()
        isLoop = true
        loopNum = 2
    }

    fun onDestroy() {
        timer.cancel()
        textToSpeech?.stop()
        textToSpeech?.shutdown()
        textToSpeech = null
    }


    /**
     * Synthesizes the text to a WAV named after the package in the external storage root, using
     * the text as utterance id; the result is only logged.
     */
    private fun saveToFile(context: Context, text: String) {
        val fileName = "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}${context.packageName}_语音.wav"
        val params = HashMap<String, String>()
        params[TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID] = text
        LogUtil.show("存储结果====$fileName======${textToSpeech?.synthesizeToFile(text, params, fileName)}", "speech")
    }

}
