/*
 * Video player view of which only one instance plays at a time: the playing view is kept in
 * CURRENT_JZVD, and the shared JZMediaManager.media reports back to it. startVideo stops any other
 * view, adds a new JZTextureView and enters the preparing state. The surface callback then calls
 * prepare, and the engine's onPrepared resumes any saved position and starts playing. While
 * playing, a progress runnable refreshes the seek bar and the times every 300 ms. savedProgress
 * remembers a position per URL across views; it is written when a playing or paused view is
 * released and dropped when a video plays to the end.
 */
package cn.beldarix.loveapp.widget.CustomMedia

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import cn.beldarix.loveapp.R

class JZDataSource(val url: String, val title: String)

/**
 * 视频播放控件：同一时间只有一个在播放（CURRENT_JZVD），画面在TextureView上，进度每300ms刷新一次
 */
open class Jzvd @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, TextureView.SurfaceTextureListener {
    var currentState = STATE_NORMAL
    var currentScreen = 0
    var jzDataSource: JZDataSource? = null
    private var isFullscreen = false
    private var videoSurface: Surface? = null
    val textureViewContainer: ViewGroup
    val startButton: ImageView
    val progressBar: SeekBar
    val currentTimeTextView: TextView
    val totalTimeTextView: TextView
    val fullscreenButton: ImageView
    val topContainer: ViewGroup
    val bottomContainer: ViewGroup
    val loadingProgressBar: ProgressBar
    val thumbImageView: ImageView

    /**
     * Reposts itself every 300 ms until a state change removes it; at 50 s of a 200 s video it
     * sets progress to 25. It skips the update while the duration is 0, which avoids dividing by
     * zero.
     */
    private val progressTask: Runnable = object : Runnable {
        override fun run() {
            val duration = JZMediaManager.media.getDuration()
            val position = JZMediaManager.media.getCurrentPosition()
            if (duration > 0) onProgress((position * 100 / duration).toInt(), position, duration)
            postDelayed(this, 300)
        }
    }

    init {
        View.inflate(context, R.layout.jz_layout_std, this)
        textureViewContainer = findViewById(R.id.surface_container)!!
        startButton = findViewById(R.id.start)!!
        progressBar = findViewById(R.id.bottom_seek_progress)!!
        currentTimeTextView = findViewById(R.id.current)!!
        totalTimeTextView = findViewById(R.id.total)!!
        fullscreenButton = findViewById(R.id.fullscreen)!!
        topContainer = findViewById(R.id.layout_top)!!
        bottomContainer = findViewById(R.id.layout_bottom)!!
        loadingProgressBar = findViewById(R.id.loading)!!
        thumbImageView = findViewById(R.id.thumb)!!
        startButton.setOnClickListener(this)
        fullscreenButton.setOnClickListener(this)
        progressBar.setOnSeekBarChangeListener(this)
    }

    open fun setUp(url: String?, title: String?, screen: Int) {
        // Releasing first keeps the running player from outliving the data source it was started
        // with.
        if (CURRENT_JZVD === this) releaseAllVideos()
        jzDataSource = JZDataSource(url ?: "", title ?: "")
        currentScreen = screen
        onStateNormal()
    }

    open fun startVideo() {
        // Stops whichever view was playing, including this one, before claiming CURRENT_JZVD.
        releaseAllVideos()
        CURRENT_JZVD = this
        val textureView = JZTextureView(context)
        textureView.surfaceTextureListener = this
        JZMediaManager.textureView = textureView
        textureViewContainer.addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        onStatePreparing()
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // Each new SurfaceTexture gets a fresh Surface; the previous one is released, and prepare
        // starts a new player on the new one.
        videoSurface?.release()
        val newSurface = Surface(surface)
        videoSurface = newSurface
        JZMediaManager.media.prepare(jzDataSource?.url ?: "", newSurface)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself once it is destroyed.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    internal fun onPrepared() {
        onStatePrepared()
        // Seeks to the position saved for this URL, if there is one, before marking the view as
        // playing.
        if (SAVE_PROGRESS) savedProgress[jzDataSource?.url]?.let { JZMediaManager.media.seekTo(it) }
        onStatePlaying()
    }

    private fun release() {
        // Only playing or paused videos save their position; a video released while preparing
        // keeps whatever was saved before.
        if (SAVE_PROGRESS && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
            savedProgress[jzDataSource?.url] = JZMediaManager.media.getCurrentPosition()
        }
        JZMediaManager.media.release()
        videoSurface?.release()
        videoSurface = null
        textureViewContainer.removeAllViews()
        onStateNormal()
    }

    override fun onClick(v: View) {
        if (v === fullscreenButton) {
            // Fullscreen here only flips the flag and the activity orientation; the view itself
            // stays where it is.
            if (isFullscreen) playOnThisJzvd() else startWindowFullscreen()
            return
        }
        // Taps are ignored while preparing, so a repeated tap cannot restart a video that is still
        // loading; the normal, error and completed states start the video again.
        when (currentState) {
            CURRENT_STATE_PLAYING -> {
                JZMediaManager.media.pause()
                onStatePause()
            }
            CURRENT_STATE_PAUSE -> {
                JZMediaManager.media.start()
                onStatePlaying()
            }
            CURRENT_STATE_PREPARING -> {}
            else -> startVideo()
        }
    }

    open fun startWindowFullscreen() {
        isFullscreen = true
        (context as? Activity)?.requestedOrientation = FULLSCREEN_ORIENTATION
    }

    open fun playOnThisJzvd() {
        isFullscreen = false
        (context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    open fun onProgress(progress: Int, position: Long, duration: Long) {
        progressBar.progress = progress
        currentTimeTextView.text = stringForTime(position)
        totalTimeTextView.text = stringForTime(duration)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Previews the target time while dragging: progress 40 of a 200 s video shows 01:20.
        if (fromUser) currentTimeTextView.text = stringForTime(progress * JZMediaManager.media.getDuration() / 100)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Stops the progress updates so they don't pull the thumb back while the user drags it.
        removeCallbacks(progressTask)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Seeking needs a prepared player; a paused video seeks without restarting the progress
        // updates.
        if (currentState != CURRENT_STATE_PLAYING && currentState != CURRENT_STATE_PAUSE) return
        JZMediaManager.media.seekTo(progressBar.progress * JZMediaManager.media.getDuration() / 100)
        if (currentState == CURRENT_STATE_PLAYING) post(progressTask)
    }

    open fun onStateNormal() {
        currentState = STATE_NORMAL
        removeCallbacks(progressTask)
    }

    open fun onStatePreparing() {
        currentState = CURRENT_STATE_PREPARING
    }

    open fun onStatePrepared() {}

    open fun onStatePlaying() {
        currentState = CURRENT_STATE_PLAYING
        removeCallbacks(progressTask)
        post(progressTask)
    }

    open fun onStatePause() {
        currentState = CURRENT_STATE_PAUSE
        removeCallbacks(progressTask)
    }

    open fun onStateError() {
        currentState = CURRENT_STATE_ERROR
        removeCallbacks(progressTask)
    }

    open fun onStateAutoComplete() {
        currentState = CURRENT_STATE_AUTO_COMPLETE
        removeCallbacks(progressTask)
        progressBar.progress = 100
    }

    open fun onAutoCompletion() {
        savedProgress.remove(jzDataSource?.url)
        onStateAutoComplete()
    }

    open fun onVideoSizeChanged() {}

    /**
     * Minutes are not wrapped at an hour, so 3,725,000 ms shows as 62:05.
     */
    private fun stringForTime(ms: Long) = String.format("%02d:%02d", ms / 60000, ms / 1000 % 60)

    companion object {
        const val STATE_NORMAL = 0
        const val CURRENT_STATE_PREPARING = 1
        const val CURRENT_STATE_PLAYING = 3
        const val CURRENT_STATE_PAUSE = 5
        const val CURRENT_STATE_AUTO_COMPLETE = 6
        const val CURRENT_STATE_ERROR = 7
        const val VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER = 0
        const val VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT = 1
        const val VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP = 2
        var SAVE_PROGRESS = true
        var FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        internal var displayType = VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER
        internal var CURRENT_JZVD: Jzvd? = null
        // Keyed by URL and shared by all player views for the life of the process.
        private val savedProgress = HashMap<String?, Long>()

        fun setMediaInterface(media: JZMediaIjk) {
            JZMediaManager.media = media
        }

        fun setVideoImageDisplayType(type: Int) {
            displayType = type
        }

        fun releaseAllVideos() {
            CURRENT_JZVD?.let {
                // CURRENT_JZVD is cleared before release, so any callbacks the engine still sends
                // find no current view.
                CURRENT_JZVD = null
                it.release()
            }
        }
    }
}
