/*
 * Shows short videos as full-screen vertical pages and plays the page snapped into view. A caller
 * starts it through one of the two newInstance overloads, which post a sticky VodEvent carrying
 * either a single DataInfoBean or a list, plus intent extras for position, paging and event type.
 * eventInfo(VodEvent) copies that payload into infoBean or mListInfo, and requestData then fills
 * mList, the list the adapter renders. The ViewPagerLayoutManager listener starts playback on page
 * changes, lifecycle callbacks release all players, and AdapterRefreshEvent broadcasts keep
 * praise, comment and follow state in mList matched to other screens.
 */
package cn.beldarix.loveapp.module.chat

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.util.Log
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginFrame
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.layoutmanage.OnViewPagerListener
import cn.beldarix.baseframe.widget.layoutmanage.ViewPagerLayoutManager
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.dialog.AppShareDialogFragment
import cn.beldarix.loveapp.dialog.AppTipDialogFragment
import cn.beldarix.loveapp.module.activity.FabuPhotoTextActivity
import cn.beldarix.loveapp.widget.CustomMedia.Jzvd
import cn.beldarix.loveapp.widget.CustomMedia.MyVodPlayer
import kotlinx.android.synthetic.main.activity_video_play.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoPlayActivity : AppBaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_video_play
    override fun getEmptyLayout(): View = recycler_view

    /**
     * Set only from the "vodId" extra; zero means the caller passed just a bean, which requestData
     * then shows as it is.
     */
    internal var vodId = 0
    private var categoryId = 0
    /**
     * Adapter index that the passed list is scrolled to and marked current once it is shown.
     */
    private var positionInfo = 0
    private var pageNum = 1
    private var userId = 0
    /**
     * While true, page changes never call requestVodList; the default of true means no further
     * loading unless the caller passes false.
     */
    private var isLastPage = true
    /**
     * Last page that playback was started for; onPageSelected compares against it so selecting the
     * same page again does not restart the video.
     */
    private var mCurrentPostion: Int = 0
    internal lateinit var viewPagerLayoutManager: ViewPagerLayoutManager
    var isPlaying = false
    /**
     * Rows the adapter displays; mListInfo only holds the list delivered by VodEvent until
     * requestData copies it here.
     */
    private val mList = ArrayList<DataInfoBean>()
    private val mListInfo = ArrayList<DataInfoBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    /**
     * Only AdapterRefreshEvents whose eventType equals this string are applied; it stays empty
     * when the single-item overload was used.
     */
    internal var eventType = ""
    internal var infoBean: DataInfoBean? = null

    companion object {
        /**
         * The list travels in a sticky VodEvent rather than the intent; posting before
         * startActivity means the event is already waiting when the new activity subscribes.
         */
        fun newInstance(mContext: Context, listInfo: ArrayList<DataInfoBean>, positionInfo: Int, pageNum: Int, isLastPage: Boolean, eventType: String,categoryId:Int,userId:Int) {
            val event = VodEvent()
            event.listInfo.addAll(listInfo)
            EventBus.getDefault().postSticky(event)
            mContext.startActivity(
                Intent(
                    mContext,
                    VideoPlayActivity::class.java
                ).putExtra("positionInfo", positionInfo).putExtra("pageNum",pageNum)
                    .putExtra("isLastPage",isLastPage)
                    .putExtra("eventType",eventType)
                    .putExtra("categoryId",categoryId)
                    .putExtra("userId",userId)
            )
        }
        /**
         * A nonzero vodId makes requestData call requestVodDetail instead of showing info
         * directly.
         */
        fun newInstance(mContext: Context, info: DataInfoBean, vodId: Int) {
            val event = VodEvent()
            event.info = info
            EventBus.getDefault().postSticky(event)
            mContext.startActivity(Intent(mContext, VideoPlayActivity::class.java).putExtra("vodId", vodId))
        }
    }


    /**
     * Payload passed between screens as a sticky event; each newInstance overload fills only one
     * of info or listInfo.
     */
    class VodEvent {
        var info: DataInfoBean? = null
        val listInfo: ArrayList<DataInfoBean> = ArrayList()
    }

    /**
     * 接收事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VodEvent) {
        // Marked sticky, so an event posted before this activity existed is delivered on the main
        // thread once it subscribes; clearing mListInfo first keeps a second delivery from
        // appending duplicates.
        this.infoBean = event.info
        this.mListInfo.clear()
        this.mListInfo.addAll(event.listInfo)
    }
    override fun onStart() {
        // Removes every sticky event of every type from the default bus before the base onStart
        // runs, so the payload is not delivered again later; the fields already hold the data.
        EventBus.getDefault().removeAllStickyEvents()
        super.onStart()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The hasExtra checks keep the defaults for whichever overload was not used: "vodId" comes
        // only from the single-item overload, "positionInfo" and the paging extras only from the
        // list overload.
        if (intent.hasExtra("vodId")) {
            vodId = intent.getIntExtra("vodId", 0)
        }
        if (intent.hasExtra("positionInfo")) {
            positionInfo = intent.getIntExtra("positionInfo", 0)
            categoryId = intent.getIntExtra("categoryId",0)
            userId = intent.getIntExtra("userId",0)
            pageNum = intent.getIntExtra("pageNum", 1)
            eventType = intent.getStringExtra("eventType")
            isLastPage = intent.getBooleanExtra("isLastPage",true)
        }
        initView()
    }

    override fun initView() {
        mEmptyLayout?.setWhiteBg(false)

        //使用沉浸式
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext as Context)
        } else 0
        viewSetLayoutParamsMarginFrame(back_img_layout, 0, statusHeight, 0, 0)
        immersionBar.transparentStatusBar().keyboardEnable(false, 50).statusBarDarkFont(false)
            .fitsSystemWindows(false).navigationBarColor(R.color.black).init()

        // Must run before initData, because requestData uses the lateinit mAdapter and
        // viewPagerLayoutManager is assigned inside this call.
        mAdapter = initMainRecyclerAdapter(
             mContext, recycler_view, mList
        )
        paishe_text.setOnClickListener {
            if (!isFastClick()){
                FabuPhotoTextActivity.newInstance(mContext,"短视频",2)
            }
        }

        initData()
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    /**
     * The branch is chosen by infoBean, not by the extras. For example, a bean with vodId 0 hides
     * the shoot button and shows one page; a list with positionInfo 3 jumps to index 3 and records
     * 3 as current, so a later onPageSelected at 3 does not restart playback.
     */
    private fun requestData() {
        if (infoBean != null) {//传相应的bean过来（即传单个bean）
            if (vodId == 0) { // 上一个页面，如果只传bean对象，没传短视频的ID
                paishe_text.visibility = View.GONE
                showContentView()
                mList.clear()
                mList.add(infoBean!!)
                mAdapter.notifyDataSetChanged()
            } else {
                requestVodDetail(vodId)
            }

        } else {//从前一页传了mList，将其放到这个视频播放页面mList中
            paishe_text.visibility = View.VISIBLE
            // With an empty list, showContentView is not called and mList stays as it was.
            if (mListInfo.isNotEmpty()) {
                showContentView()
                mList.clear()
                mList.addAll(mListInfo)
                mAdapter.notifyDataSetChanged()
                recycler_view.scrollToPosition(positionInfo)
                mCurrentPostion = positionInfo
            }
        }
    }

    private fun requestVodDetail(id: Int) {
    }

    private fun initMainRecyclerAdapter(
         baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        val mainAdapter: BaseRecyclerAdapter<DataInfoBean> =
            VideoPlayMainAdapter(
                this,
                list,
                baseActivity,
                R.layout.item_video_play,
                list
            )
        viewPagerLayoutManager =
            ViewPagerLayoutManager(baseActivity, OrientationHelper.VERTICAL)
        viewPagerLayoutManager.setAllowScrollSelect(false)

        viewPagerLayoutManager.setOnViewPagerListener(object :
            OnViewPagerListener {
            // On first layout starts the video in child 0, the first attached item view.
            override fun onInitComplete() {
                Log.e(TAG, "onInitComplete")
                playVideo(0, recyclerView)
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                Log.e(TAG, "释放位置:$position 下一页:$isNext")
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                Log.e(TAG, "选中位置:$position  是否是滑动到底部:$isBottom")
                if (position != mCurrentPostion) {
                    LogUtil.show(
                        "选中位置:$position  是否是滑动到底部:$isBottom=======position发生了变化",
                        "subject"
                    )
                    mCurrentPostion = position
                    playVideo(0, recyclerView)
                }
                // Only in list mode with more pages; isLastPage is set true before requesting, so
                // later page selections do not request again unless it is set back to false.
                if (mListInfo.isNotEmpty()&&!isLastPage){
                    isLastPage = true
                    requestVodList()
                }

            }
        })
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration lets notifyItemChanged rebind a page without a crossfade
        // animation.
        itemAnimator.changeDuration = 0
        recyclerView.setLayoutManager(viewPagerLayoutManager)
        recyclerView.setAdapter(mainAdapter)
        return mainAdapter
    }

    private fun requestVodList(){
    }

    override fun onPause() {
        super.onPause()
        // Players are released in onPause, onStop and onDestroy, and onResume starts nothing, so
        // after returning playback starts again only through the layout manager callbacks.
        isPlaying = false
        Jzvd.releaseAllVideos()
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * position is an index among attached child views, not an adapter position, so every caller's
     * 0 means the first attached page; all players are released first, then this one starts only
     * if its state is STATE_NORMAL.
     */
    private fun playVideo(position: Int, recyclerView: HeaderRecyclerView) {
        Jzvd.releaseAllVideos()
        val itemView = recyclerView.getChildAt(position)
        itemView?.apply {
            if (findViewById<MyVodPlayer>(R.id.vod_player).currentState == Jzvd.STATE_NORMAL) {
                findViewById<MyVodPlayer>(R.id.vod_player).startVideo()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        // Logging only; the result is not used for any decision here.
        LogUtil.show("=====AppManager.isForeground(mContext, mContext::class.java.name):${AppManager.isForeground(mContext, mContext::class.java.name)}=====mContext::class.java.name====${mContext::class.java.name}===","appmanager")
        // Events whose eventType differs are ignored; operateType 1 updates praise, 3 the comment
        // count and 2 the follow state.
        if (event.eventType == eventType) {
            when (event.operateType) {
                1 -> {
                    for (i in 0 until mList.size) {
                        val info = mList[i]
                        if (info.id == event.operateId) {
                            info.isPraise = event.resultBean.result
                            info.praiseNum = event.resultBean.no
                            // When isForeground returns false the row is rebound through the
                            // adapter; otherwise only the bean changes and the row shows new
                            // values the next time it is bound.
                            if (!AppManager.isForeground(mContext, mContext::class.java.name)) {
                                mAdapter.notifyItemChanged(i)
                            }

                            break
                        }
                    }
                }
                3 -> {
                    for (i in 0 until mList.size) {
                        val info = mList[i]
                        if (info.id == event.operateId) {
                            info.commentNum = event.resultBean.no
                            if (!AppManager.isForeground(mContext, mContext::class.java.name)) {
                                mAdapter.notifyItemChanged(i)
                                break
                            }
                            // Converts the adapter index to a child index by subtracting the first
                            // visible position; for example, item 5 with first visible 4 is child
                            // 1. Only the comment text is rewritten, so the playing video is not
                            // rebound.
                            val layoutManager = recycler_view.layoutManager as LinearLayoutManager
                            val firstPosition = layoutManager.findFirstVisibleItemPosition()
                            recycler_view.getChildAt(i - firstPosition)?.findViewById<TypeFaceTextView>(R.id.pinglun_text_part)?.text = info.commentNum
                            break
                        }
                    }
                }
                2 -> {
                    for (i in 0 until mList.size) {
                        val info = mList[i]
                        // Matched against the author's id rather than the item id, so every item
                        // by that author is updated.
                        if (info.userInfo.id == event.operateId) {
                            info.userInfo.isCare = event.resultBean.result
                            if (!AppManager.isForeground(mContext, mContext::class.java.name)) {
                                mAdapter.notifyItemChanged(i)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Jzvd.releaseAllVideos()
    }

    override fun onStop() {
        super.onStop()
        Jzvd.releaseAllVideos()
    }

    /**
     * Only onConfirmClick leads to requestDeleteData, with the same objectId; internal visibility
     * lets other code in the module call it.
     */
    internal fun deleteTip(objectId : Int){
        val fragment = AppTipDialogFragment.newInstance("确定删除该数据吗？")
        fragment.setMOnDismissListener(object :BaseDialogFragment.OnDismissListener{
            override fun onConfirmClick() {
                requestDeleteData(objectId)

            }

        })
        fragment.show(supportFragmentManager, AppShareDialogFragment::class.java.name)
    }

    private fun requestDeleteData(objectId: Int){
    }



}
