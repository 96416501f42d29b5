/*
 * Wraps one android.media.MediaPlayer at a time for the video views and sends its callbacks to
 * whichever Jzvd is stored in Jzvd.CURRENT_JZVD. prepare replaces any earlier player, and playback
 * starts once asynchronous preparation completes. While no player exists, the control methods do
 * nothing or return 0 or false.
 */
package cn.beldarix.loveapp.widget.CustomMedia

import android.media.MediaPlayer
import android.view.Surface

/**
 * 播放内核：用android.media.MediaPlayer播放地址或本地路径，把事件交给当前的Jzvd
 */
open class JZMediaIjk : MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {
    private var player: MediaPlayer? = null

    fun prepare(url: String, surface: Surface) {
        release()
        val mp = MediaPlayer()
        player = mp
        mp.setOnPreparedListener(this)
        mp.setOnCompletionListener(this)
        mp.setOnErrorListener(this)
        mp.setOnVideoSizeChangedListener(this)
        try {
            mp.setDataSource(url)
            mp.setSurface(surface)
            mp.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        }
    }

    fun start() = player?.start()

    fun pause() = player?.pause()

    fun isPlaying() = player?.isPlaying ?: false

    fun seekTo(position: Long) = player?.seekTo(position.toInt())

    fun getCurrentPosition(): Long = player?.currentPosition?.toLong() ?: 0

    fun getDuration(): Long = player?.duration?.toLong() ?: 0

    fun release() {
        player?.release()
        player = null
    }

    override fun onPrepared(mp: MediaPlayer) {
        mp.start()
        Jzvd.CURRENT_JZVD?.onPrepared()
    }

    override fun onCompletion(mp: MediaPlayer) {
        Jzvd.CURRENT_JZVD?.onAutoCompletion()
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        Jzvd.CURRENT_JZVD?.onStateError()
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true
    }

    override fun onVideoSizeChanged(mp: MediaPlayer, width: Int, height: Int) {
        // JZMediaManager.textureView is lateinit; startVideo assigns it before the surface that
        // triggers prepare exists.
        JZMediaManager.textureView.setVideoSize(width, height)
        Jzvd.CURRENT_JZVD?.onVideoSizeChanged()
    }
}
