/*
 * Completion listener for a MediaPlayer that takes no action when playback ends.
 */
package cn.beldarix.loveapp.module.fragment

import android.media.MediaPlayer

internal object MineFragmentInitViewClosure1x1: MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
    }
}
