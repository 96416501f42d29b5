/*
 * A stateless singleton MediaPlayer completion listener, so one instance can be shared by any
 * number of players.
 */
package cn.beldarix.loveapp.module.fragment

import android.media.MediaPlayer

internal object MainFragmentBeforeInitViewClosure : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        //播放器播放结束监听
    }
}
