/*
 * This is a completion listener that ignores the end of playback.
 */
package cn.beldarix.loveapp.module.fragment

import android.media.MediaPlayer

internal object MainFragmentInitViewClosure : MediaPlayer.OnCompletionListener {
    override fun onCompletion(it: MediaPlayer?) {
    }
}
