/*
 * Singleton MediaPlayer completion listener that does nothing when playback ends.
 */
package cn.beldarix.loveapp.module.activity

import android.media.MediaPlayer

internal object CompletionListener : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {

    }
}
