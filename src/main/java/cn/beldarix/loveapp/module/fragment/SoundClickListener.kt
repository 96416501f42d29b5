/*
 * Toggles voice-signature playback for a restored card. If the media manager is playing, it pauses
 * playback and the fragment's voice timer. Otherwise it plays info.voiceSign and starts the timer
 * for voiceSignDuration on the card's voice label. Clicks do nothing when the card has no voice
 * sign or come too fast.
 */
package cn.beldarix.loveapp.module.fragment

import android.text.TextUtils
import android.view.View

import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

import java.text.DecimalFormat

class SoundClickListener(private val cardView: View, private val runnable: CardAnimRunnable, private val format: DecimalFormat) : View.OnClickListener {

    override fun onClick(it: View) {
        if (TextUtils.isEmpty(runnable.info.voiceSign) || runnable.outer.mainFragment.mContext.isFastClick())
            return
        if (runnable.outer.mainFragment.mMediaManager.isPlaying) {
            runnable.outer.mainFragment.mMediaManager.pause()
            runnable.outer.mainFragment.pauseTimerVoice()
        } else {
            runnable.outer.mainFragment.mMediaManager.playSound(runnable.info.voiceSign)
            runnable.outer.mainFragment.initTimeVoice(runnable.info.voiceSignDuration, cardView.findViewById<TypeFaceTextView>(R.id.voice_text_pipei))
        }
    }
}
