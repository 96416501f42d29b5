/*
 * Builds the chat input panel. It has a three-page emoji pager with page dots, a row of icon and
 * text pairs that each report an integer type, and a voice area for recording and playback. Emoji
 * taps go from ViewPagerAdapter to OnEmojiClick. Item taps go through FastClickUtil to
 * OnRecordListener.clickItem, and recorder and player callbacks reach the same listener through
 * weakly held adapters. onCreateView must have run before any visibility method is called, because
 * they all look up views in mView. release() drops the MediaManager for good, since only
 * initRecord creates one.
 */
package cn.beldarix.loveapp.module.chat

import android.media.MediaPlayer
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.adapter.ViewPagerAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.widget.record.AudioRecorderLayout
import cn.beldarix.loveapp.widget.record.MediaManager

import java.lang.ref.WeakReference

class EmojiFragment : BaseFragment() {

    /**
     * Read from the "type" argument in onCreate; newInstance always writes 0 there.
     */
    private var type: Int = 0
    private var mListener: OnEmojiClick? = null
    private var mRecordListener: OnRecordListener? = null
    /**
     * Index of the last selected pager page, used to clear its dot. It starts at 0 to match
     * setPoint, which selects dot 0 first.
     */
    private var lastPosition: Int = 0
    /**
     * Created in initRecord and set back to null by release, so pause and getMediaManager must
     * tolerate null.
     */
    private var mMediaManager: MediaManager? = null

    /**
     * Values passed to OnRecordListener.clickItem; an icon and its text label share one value.
     */
    companion object {
        val TYPE_LIAOTIANZHADAN = 1
        val TYPE_SIMIZHENXIN = 2
        val TYPE_TUPIAN = 3
        val TYPE_PAIZHAO = 4
        val TYPE_SHIP = 5//视频
        val TYPE_WEIZHI = 6//位置
        val TYPE_SHIZHONG = 7
        val TYPE_SONGLIWU = 8
        fun newInstance(): EmojiFragment {
            val inputFragment = EmojiFragment()
            val bundle = Bundle()
            bundle.putInt("type", 0)
            inputFragment.arguments = bundle
            return inputFragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.viewpage_layout_comment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Bundle.getInt gives 0 when the key is absent.
            type = arguments!!.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_emoji
    }

    /**
     * 显示视频回复的布局
     * */
    fun setShiPinLayoutVisible() {
        // The video and voice panels are shown one at a time, so showing one hides the other.
        mView.findViewById<LinearLayout>(R.id.shipin_hongbao_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.voice_temp_layout).visibility = View.GONE
    }

    /**
     * 影藏视频回复的布局
     * */
    fun setShipinLayoutGone() {
        // Hides both panels, leaving neither in front of the input.
        mView.findViewById<LinearLayout>(R.id.shipin_hongbao_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.voice_temp_layout).visibility = View.GONE
    }

    /**
     * 隐藏输入框上面遮盖的view
     * */
    fun setViewTempLineInVisible() {
        mView.findViewById<View>(R.id.view_temp_pinglun).visibility = View.INVISIBLE
    }

    /**
     * 显示语音布局
     * */
    fun setVoiceLayoutVisible() {
        // The guard stops repeated calls from wiping a recording in progress; the recorder is
        // reset only when the panel becomes visible.
        if (mView.findViewById<LinearLayout>(R.id.voice_temp_layout).visibility != View.VISIBLE) {
            mView.findViewById<LinearLayout>(R.id.voice_temp_layout).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.shipin_hongbao_layout).visibility = View.GONE
            //重置录音布局
            mView.findViewById<AudioRecorderLayout>(R.id.record_layout).setVoiceSelect(false)
            mView.findViewById<AudioRecorderLayout>(R.id.record_layout).setProgress(0)
        }
    }

    /**
     * 获取回复框的状态
     * */
    fun getShipinVisibility(): Int {
        // Returns one of the View visibility constants, such as VISIBLE or GONE, so callers can
        // tell whether the video panel is open.
        return mView.findViewById<LinearLayout>(R.id.shipin_hongbao_layout).visibility
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * initRecord runs last; it needs mView, and it wires the recorder and creates the
     * MediaManager.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        initRecord()
        return mView
    }

    private fun initRecord() {
        // The recorder reports finished clips through AudioRecorderListener, which holds this
        // fragment only weakly.
        mView.findViewById<AudioRecorderLayout>(R.id.record_layout).setAudioRecorderFinishListener(
                AudioRecorderListener(this@EmojiFragment))
        // The completion callback lets the playing animation stop when playback ends on its own.
        mMediaManager = MediaManager(CompletionListener(this@EmojiFragment))
    }

    fun getMediaManager(): MediaManager? {
        return mMediaManager
    }

    /**
     * 停止播放语音条
     */
    fun pause() {
        // Pausing the audio alone would leave the listener's playing animation running, so both
        // steps are taken.
        if (mMediaManager != null) {
            mMediaManager?.pause()
        }
        if (mRecordListener != null) {
            mRecordListener?.stopPlayViewAnim()
        }
    }

    /**
     * 释放MediaManager
     */
    fun release() {
        // After release, pause no longer touches audio and getMediaManager returns null until
        // initRecord runs again.
        if (mMediaManager != null) {
            mMediaManager!!.release()
            mMediaManager = null
        }
    }

    fun setOnEmojiClick(listener: OnEmojiClick) {
        mListener = listener
    }

    fun setOnRecordListener(listener: OnRecordListener) {
        mRecordListener = listener
    }

    override fun initView(mView: View) {
        // One inner list per pager page; its size also sets the dot count and the modulo in
        // onPageSelected.
        val mListPager = ArrayList<List<String>>()
        mListPager.add(Constant.mListEmoji1)
        mListPager.add(Constant.mListEmoji2)
        mListPager.add(Constant.mListEmoji3)
        val mAdapterPager = ViewPagerAdapter(mContext, mListPager)
        // An emoji tap inserts the string, and the back key deletes; both are dropped when no
        // OnEmojiClick is set.
        mAdapterPager.setEmojiClickListener(object : BaseRecyclerAdapter.OnEmojiClickListener {
            override fun onEmojiClick(emoji: String) {
                if (mListener != null) {
                    mListener?.let {
                        it.emojiClick(emoji)
                    }
                }
            }

            override fun onEmojiBack() {
                if (mListener != null) {
                    mListener?.let {
                        it.emojiDelete()
                    }
                }
            }
        })
        mView.findViewById<ViewPager>(R.id.view_pager_comment).adapter = mAdapterPager
        mView.findViewById<ViewPager>(R.id.view_pager_comment).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Clears the previous dot before setting the new one; the modulo keeps the index
                // within the dots, so with 3 pages position 4 maps to dot 1.
                mView.findViewById<LinearLayout>(R.id.point_layout_comment).getChildAt(lastPosition % mListPager.size).isSelected = false
                mView.findViewById<LinearLayout>(R.id.point_layout_comment).getChildAt(position % mListPager.size).isSelected = true
                lastPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Builds one dot per page, matching the indexes used in onPageSelected.
        setPoint(mListPager, mView.findViewById(R.id.point_layout_comment))
        // The empty click handlers make these panels clickable, so taps on their blank areas are
        // taken by the panel and not passed to views behind it.
        mView.findViewById<LinearLayout>(R.id.shipin_hongbao_layout).setOnClickListener {

        }
        mView.findViewById<LinearLayout>(R.id.voice_temp_layout).setOnClickListener {

        }
        // Each icon and its label get the same type, so tapping either sends the same clickItem
        // value.
        mView.findViewById<ImageView>(R.id.liaotianzhadan_img).initClick(TYPE_LIAOTIANZHADAN)
        mView.findViewById<TypeFaceTextView>(R.id.liaotianzhadan_text).initClick(TYPE_LIAOTIANZHADAN)
        mView.findViewById<ImageView>(R.id.simizhenxin_img).initClick(TYPE_SIMIZHENXIN)
        mView.findViewById<TypeFaceTextView>(R.id.simizhenxin_text).initClick(TYPE_SIMIZHENXIN)
        mView.findViewById<ImageView>(R.id.tupian_img).initClick(TYPE_TUPIAN)
        mView.findViewById<TypeFaceTextView>(R.id.tupian_text).initClick(TYPE_TUPIAN)
        mView.findViewById<ImageView>(R.id.shizhong_img).initClick(TYPE_SHIZHONG)
        mView.findViewById<TypeFaceTextView>(R.id.shizhong_text).initClick(TYPE_SHIZHONG)
        mView.findViewById<ImageView>(R.id.songliwu_img).initClick(TYPE_SONGLIWU)
        mView.findViewById<TypeFaceTextView>(R.id.songliwu_text).initClick(TYPE_SONGLIWU)
        mView.findViewById<ImageView>(R.id.paizhao_img).initClick(TYPE_PAIZHAO)
        mView.findViewById<TypeFaceTextView>(R.id.paizhao_text).initClick(TYPE_PAIZHAO)
        mView.findViewById<ImageView>(R.id.ship_img).initClick(TYPE_SHIP)
        mView.findViewById<TypeFaceTextView>(R.id.ship_text).initClick(TYPE_SHIP)
        mView.findViewById<ImageView>(R.id.weizhi_img).initClick(TYPE_WEIZHI)
        mView.findViewById<TypeFaceTextView>(R.id.weizhi_text).initClick(TYPE_WEIZHI)
    }

    /**
     * Taps for which FastClickUtil.isFastClick returns true are dropped; otherwise the type goes
     * to OnRecordListener when one is set.
     */
    private fun View.initClick(type: Int) {
        this.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (mRecordListener != null) {
                    mRecordListener?.let {
                        it.clickItem(type)
                    }
                }
            }
        }
    }

    /**
     * Each dot is 12 by 4 dp with an 8 dp left margin after the first; for 3 pages the row is 12*3
     * + 8*2 = 52 dp wide.
     */
    private fun setPoint(list: ArrayList<*>, point_layout: LinearLayout) {
        // Clearing first keeps the dots from piling up if this runs again.
        point_layout.removeAllViews()
        val size = list.size
        for (i in 0 until size) {
            val pointImage = ImageView(context)
            pointImage.setBackgroundResource(R.drawable.shape_point_selector)
            val params = LinearLayout.LayoutParams(StringUtil.dp2px(12f), StringUtil.dp2px(4f))
            if (i == 0) {
                pointImage.isSelected = true
            } else {
                pointImage.isSelected = false
                params.leftMargin = StringUtil.dp2px(8f)
            }
            pointImage.layoutParams = params
            point_layout.addView(pointImage)
        }
    }

    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {

        }
    }

    /**
     * Set through setOnEmojiClick; receives emoji inserts and deletes from the pager.
     */
    interface OnEmojiClick {
        fun emojiClick(emoji: String)
        fun emojiDelete()
    }

    /**
     * Set through setOnRecordListener; receives finished recordings, the stop-animation signal and
     * item taps.
     */
    interface OnRecordListener {
        fun recordFinish(audioSeconds: Int, audioFilePath: String)
        fun stopPlayViewAnim()
        fun clickItem(type: Int)
    }

    /**
     * The recorder layout keeps this listener, and the weak reference stops that from keeping the
     * fragment in memory; if the fragment is gone, the result is dropped.
     */
    class AudioRecorderListener(fragment: EmojiFragment) : AudioRecorderLayout.AudioRecorderFinishListener {

        private val weakReference: WeakReference<EmojiFragment>

        init {
            this.weakReference = WeakReference(fragment)
        }

        override fun onFinishRecorder(audioSeconds: Float, audioFilePath: String) {
            val fragment = this.weakReference.get()
            if (fragment != null) {
                LogUtil.show("===============录音完成====" + audioSeconds + "========" + audioSeconds.toInt() + "=======" + audioFilePath, "record")
                if (fragment.mRecordListener != null) {
                    fragment.mRecordListener?.let {
                        // toInt truncates the seconds, so 3.8 s is reported as 3 and a 0.6 s clip
                        // as 0.
                        it.recordFinish(audioSeconds.toInt(), audioFilePath)
                    }
                }
            }
        }
    }

    /**
     * Passed to MediaManager as the MediaPlayer completion callback; like the recorder listener,
     * it holds the fragment weakly.
     */
    class CompletionListener(fragment: EmojiFragment) : MediaPlayer.OnCompletionListener {

        private val weakReference: WeakReference<EmojiFragment>

        init {
            this.weakReference = WeakReference(fragment)
        }

        override fun onCompletion(mp: MediaPlayer?) {
            //语音播放完成停止动画
            val fragment = this.weakReference.get()
            // Nothing happens if the fragment has been collected or no OnRecordListener was set.
            if (fragment != null && fragment.mRecordListener != null) {
                fragment.mRecordListener?.let {
                    it.stopPlayViewAnim()
                }
            }
        }
    }
}
