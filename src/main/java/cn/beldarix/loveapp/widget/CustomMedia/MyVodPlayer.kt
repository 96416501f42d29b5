/*
 * A video view built on JzvdStd that chooses its play URL: an existing local file is played
 * directly, and any other input is swapped for a proxy URL built from the value given to
 * setUrlReal. It restarts playback when a video ends, which loops it. Pause, playing and the
 * prepared callback, progress and bottom-bar visibility changes are passed on to an optional
 * VodStateListener. The seek, volume and brightness popups are suppressed, and when the video size
 * is known it sets the fullscreen orientation and image display type from the aspect ratio.
 */
package cn.beldarix.loveapp.widget.CustomMedia

import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import cn.beldarix.baseframe.util.FileUtils
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getProxyUrl
import cn.beldarix.baseframe.util.getUrlCached
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.loveapp.R

class MyVodPlayer : JzvdStd {

    /**
     * Read only in onVideoSizeChanged; while false, landscape videos get landscape fullscreen, and
     * while true fullscreen is always portrait.
     */
    private var isVideoPlay = false
    /**
     * Matters only for tall videos with a height-to-width ratio above 1.65 while isVideoPlay is
     * true.
     */
    private var isAdapter = false
    private var mListener: VodStateListener? = null
    lateinit var total: TextView
    /**
     * Source passed to getProxyUrl; null becomes an empty string, so setUrlReal must be called
     * before setUp.
     */
    private var urlReal=""
    /**
     * URL actually handed to the base player; setUp overwrites it, and so can onAutoCompletion.
     */
    private var urlUser=""
    constructor(context: Context) : super(context) {
        total = findViewById(R.id.total) as TextView
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        total = findViewById(R.id.total) as TextView
    }

    fun setIsVideoPlay(isVideoPlay: Boolean) {
        this.isVideoPlay = isVideoPlay
    }

    fun setIsAdapter(isAdapter: Boolean) {
        this.isAdapter = isAdapter
    }

    /**
     * The base class handles the update first, then the listener receives the same three values.
     */
    override fun onProgress(progress: Int, position: Long, duration: Long) {
        super.onProgress(progress, position, duration)
        if (mListener!=null) 
            mListener?.onProgress(progress, position, duration)
        LogUtil.show("===onProgress===progress:$progress===position:$position======duration:$duration","progress")
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        super.onProgressChanged(seekBar, progress, fromUser)
        if (mListener!=null)
            mListener?.onProgressChanged(seekBar, progress, fromUser)
        LogUtil.show("===onProgressChanged=seekBar:$seekBar==progress:$progress===fromUser:$fromUser","progressChanged")
    }

    /**
     * Stretches the loading bar to full width at 2dp high; it runs at the end of every setUp.
     */
    private fun setLoadingWh(){
        viewSetLayoutParamsWh(loadingProgressBar,ViewGroup.LayoutParams.MATCH_PARENT,StringUtil.dp2px(2f))
    }

    /**
     * Both URLs must start with "http", ignoring case, and the source must already be cached
     * before playback is set up again with a fresh proxy URL under the same title and screen.
     */
    override fun onAutoCompletion() {
        super.onAutoCompletion()

        if (urlReal.startsWith("http",true)&&urlUser.startsWith("http",true)) {
            LogUtil.show("onAutoCompletion========urlUser:$urlUser======urlReal:$urlReal","proxy")

            if (getUrlCached(context,urlReal)) {
                this.urlUser= getProxyUrl(context,urlReal)
                setUp(this.urlUser, jzDataSource?.title?:"",currentScreen)
            }
        }

        // The size is collapsed after setUp has re-expanded it, so the bar stays 0x0 until the
        // next outside setUp; startVideo then restarts regardless of the branch above.
        viewSetLayoutParamsWh(loadingProgressBar,0,0)
        startVideo()
    }

    override fun startVideo() {
        LogUtil.show("startVideo========urlUser====$urlUser","proxy")
        super.startVideo()

    }
    public fun setUrlReal(urlReal:String?){
        this.urlReal= urlReal?:""
    }

    /**
     * The url argument is used only if it names an existing file; for example "/sdcard/a.mp4"
     * plays as is, while any http URL is discarded and replaced by the proxy of urlReal.
     */
    override fun setUp(url: String?, title: String?, screen: Int) {

        this.urlUser = url?:""
        LogUtil.show("setUp====urlReal:${urlReal}====urlUser:${urlUser}","proxy")
        if (FileUtils.isFileExists(urlUser)) {
            super.setUp(urlUser, title?:"", screen)
        } else {
            urlUser= getProxyUrl(context, urlReal)
            super.setUp(urlUser, title?:"", screen)
        }

        setLoadingWh()


    }

    override fun startWindowFullscreen() {
        LogUtil.show("====startWindowFullscreen=======","vod")
        super.startWindowFullscreen()
    }

    override fun playOnThisJzvd() {
        LogUtil.show("====playOnThisJzvd=======","vod")
        super.playOnThisJzvd()
    }

    override fun onStateNormal() {
        LogUtil.show("====onStateNormal=====","vod")
        super.onStateNormal()
    }

    override fun onStatePrepared() {
        LogUtil.show("====onStatePrepared=====","vod")
        super.onStatePrepared()
        // The listener receives CURRENT_STATE_PREPARING here, after the base class has handled the
        // prepared state.
        if (mListener!=null)
            mListener?.onVodState(Jzvd.CURRENT_STATE_PREPARING)
    }

    override fun onStateError() {
        LogUtil.show("====onStateError=====","vod")
        super.onStateError()
    }

    override fun onStatePause() {
        LogUtil.show("====onStatePause=====","vod")
        super.onStatePause()
        if (mListener!=null)
            mListener?.onVodState(Jzvd.CURRENT_STATE_PAUSE)
    }

    override fun onStatePlaying() {
        LogUtil.show("====onStatePlaying=====","vod")
        super.onStatePlaying()
        if (mListener!=null)
            mListener?.onVodState(Jzvd.CURRENT_STATE_PLAYING)
    }



    fun setVodStateListener(mListener:VodStateListener){
        this.mListener = mListener
    }

    /**
     * After the base class applies every visibility, the listener receives the bottom bar value as
     * given.
     */
    override fun setAllControlsVisiblity(topCon: Int, bottomCon: Int, startBtn: Int, loadingPro: Int, thumbImg: Int, bottomPro: Int, retryLayout: Int) {
        //设置所有的自定义控制器的显示隐藏,在底层显示的时候topCon,bottomCon的vidiblity改变，其他不变
        if (currentScreen == 2) {
            super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout)
            if (mListener!=null)
                mListener?.bottomLayoutState(bottomCon)
        } else {
            super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout)
            if (mListener!=null)
                mListener?.bottomLayoutState(bottomCon)
        }
    }

    override fun dissmissControlView() {
        super.dissmissControlView()
        if (mListener!=null) {
            // Posting defers the callback to a later pass of the UI thread, so it reads whatever
            // visibility bottomContainer has then.
            bottomContainer.post({
                mListener?.bottomLayoutState(bottomContainer.visibility)
            })
        }

    }

    override fun showWifiDialog() {
        super.showWifiDialog()
    }

    /**
     * Each time a seek gesture would show a popup, onCLickUiToggleToClear is called instead;
     * dismissing is a no-op.
     */
    override fun showProgressDialog(deltaX: Float, seekTime: String?, seekTimePosition: Long, totalTime: String?, totalTimeDuration: Long) {
        //不显示滑动进度弹窗
        onCLickUiToggleToClear()

    }
    override fun dismissProgressDialog() {
        //不显示滑动进度弹窗
    }

    override fun showVolumeDialog(deltaY: Float, volumePercent: Int) {
        //不显示音量弹窗
        onCLickUiToggleToClear()
    }

    override fun dismissVolumeDialog() {
        //不显示音量弹窗
    }

    override fun showBrightnessDialog(brightnessPercent: Int) {
        //不显示亮度弹窗
        onCLickUiToggleToClear()
    }
    override fun dismissBrightnessDialog() {
        //不显示亮度弹窗
    }


    /**
     * Every method has an empty default body, so an implementation overrides only the callbacks it
     * needs.
     */
    interface VodStateListener{
        fun onVodState(state:Int){}
        fun onProgress(progress:Int,position:Long,duration:Long){}
        fun onProgressChanged( seekBar: SeekBar?,  progress: Int,  fromUser: Boolean){}
        fun bottomLayoutState(visibility: Int){}
    }

    override fun onStatePreparing() {
        LogUtil.show("====onStatePreparing=====","vod")
        super.onStatePreparing()
    }

    override fun onStateAutoComplete() {
        LogUtil.show("====onStateAutoComplete=====","vod")
        super.onStateAutoComplete()
    }

    /**
     * The settings below are class-wide statics on Jzvd, so they affect other players too, not
     * just this view.
     */
    override fun onVideoSizeChanged() {
        super.onVideoSizeChanged()
        var vodWidth = JZMediaManager.textureView.currentVideoWidth
        var vodHeight = JZMediaManager.textureView.currentVideoHeight
        var rotation = JZMediaManager.textureView.rotation
        // A rotated texture reports its pre-rotation size, so 90 and 270 degrees swap width and
        // height before comparing.
        if (rotation == 90f || rotation == 270f) {
            val temp = vodWidth//如果旋转了90度或者270度，宽高切换
            vodWidth = vodHeight
            vodHeight = temp
        }
        LogUtil.show("====onVideoSizeChanged===width===" + vodWidth + "===height===" + vodHeight + "===vodHeight/vodWidth:" + (vodHeight.toFloat() / vodWidth) + "JZMediaManager.textureView.rotation:" + rotation,"onVideoSizeChanged")
        // Square videos take the else branch; for example 1080x1080 always gets the adapter type.
        if (vodHeight > vodWidth) {
            if (!isVideoPlay) {
                Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER)
            } else {
                // For example 1080x1920 gives 1.78, so type 2 is used unless isAdapter is set,
                // while 1080x1600 gives 1.48 and gets the adapter type.
                if (vodHeight.toFloat() / vodWidth > 1.65f) {//长视频
                    if (isAdapter) {
                        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER)
                    } else {
                        Jzvd.setVideoImageDisplayType(2)
                    }
                } else {//普通短视频
                    Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER)
                }
                Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } else {
            // For example 1920x1080 gets landscape fullscreen when isVideoPlay is false, and
            // portrait when it is true.
            if (!isVideoPlay) {
                Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER)
                Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER)
                Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

        }
    }

}
