/*
 * Adds visible controls to Jzvd. Each state override first lets Jzvd update the state and the
 * progress timer, then swaps the start icon and shows or hides the top bar, bottom bar, start
 * button, loading spinner and thumbnail. While a video plays, the controls hide on their own 2.5 s
 * after they appear, and tapping the video toggles them.
 */
package cn.beldarix.loveapp.widget.CustomMedia

import android.content.Context
import android.util.AttributeSet

/**
 * 带控制栏的播放控件：按状态显示播放键、加载圈和封面，播放中点画面显示控制栏，2.5秒后自动隐藏
 */
open class JzvdStd @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Jzvd(context, attrs) {
    private val dismissTask = Runnable { dissmissControlView() }

    init {
        textureViewContainer.setOnClickListener {
            // Visible controls hide at once; hidden controls come back only for a playing or
            // paused video, and the hide timer is armed only if the video is playing.
            if (bottomContainer.visibility == VISIBLE) {
                onCLickUiToggleToClear()
            } else if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
                setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE)
                startDismissControlViewTimer()
            }
        }
    }

    open fun setAllControlsVisiblity(topCon: Int, bottomCon: Int, startBtn: Int, loadingPro: Int, thumbImg: Int, bottomPro: Int, retryLayout: Int) {
        topContainer.visibility = topCon
        bottomContainer.visibility = bottomCon
        startButton.visibility = startBtn
        loadingProgressBar.visibility = loadingPro
        thumbImageView.visibility = thumbImg
    }

    private fun startDismissControlViewTimer() {
        // The old task is removed first, so rapid taps restart the 2.5 s countdown rather than
        // stacking several countdowns.
        removeCallbacks(dismissTask)
        if (currentState == CURRENT_STATE_PLAYING) postDelayed(dismissTask, 2500)
    }

    open fun dissmissControlView() {
        // The state is checked again when the task runs, so pausing during the delay leaves the
        // controls up.
        if (currentState == CURRENT_STATE_PLAYING) setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE)
    }

    fun onCLickUiToggleToClear() {
        removeCallbacks(dismissTask)
        dissmissControlView()
    }

    override fun onStateNormal() {
        super.onStateNormal()
        removeCallbacks(dismissTask)
        startButton.setImageResource(android.R.drawable.ic_media_play)
        // The idle state shows the top bar, the start button and the thumbnail, without the bottom
        // bar.
        setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE)
    }

    override fun onStatePreparing() {
        super.onStatePreparing()
        setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE)
    }

    override fun onStatePlaying() {
        super.onStatePlaying()
        startButton.setImageResource(android.R.drawable.ic_media_pause)
        setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE)
        startDismissControlViewTimer()
    }

    override fun onStatePause() {
        super.onStatePause()
        // The controls stay up while paused: the pending hide is cancelled and no new timer is
        // set.
        removeCallbacks(dismissTask)
        startButton.setImageResource(android.R.drawable.ic_media_play)
        setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE)
    }

    override fun onStateError() {
        super.onStateError()
        startButton.setImageResource(android.R.drawable.ic_media_play)
        setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE)
    }

    override fun onStateAutoComplete() {
        super.onStateAutoComplete()
        startButton.setImageResource(android.R.drawable.ic_media_play)
        // Finishing shows the thumbnail again, along with both bars and the play icon.
        setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE)
    }

    open fun showWifiDialog() {}

    open fun showProgressDialog(deltaX: Float, seekTime: String?, seekTimePosition: Long, totalTime: String?, totalTimeDuration: Long) {}

    open fun dismissProgressDialog() {}

    open fun showVolumeDialog(deltaY: Float, volumePercent: Int) {}

    open fun dismissVolumeDialog() {}

    open fun showBrightnessDialog(brightnessPercent: Int) {}

    open fun dismissBrightnessDialog() {}
}
