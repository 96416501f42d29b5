/*
 * Drives a looping banner on a ViewPager whose list has one padding page at each end, so
 * mList.size - 2 is the number of real pages. Page 0 mirrors the last real page and page size-1
 * mirrors the first. setPoint wires everything together: it builds one indicator dot per real page
 * and keeps the dots and the "n/total" text in step with the selected page. When the pager settles
 * on a padding page it jumps to that page's real twin, and a touch pauses the auto-advance. A
 * runnable posted on one main-looper handler moves the pager one page forward every duration ms.
 * SlideViewPagerAdapter gets each page's view from the listener.
 */
package cn.beldarix.baseframe.widget.pagetrans

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil

import java.lang.ref.WeakReference

class ViewPageSlideUtil(
        private val mContext: Context,
        private val viewPager: ViewPager,
        private val mList: ArrayList<*>,
        private val mListener: AddViewListener,
        private val point_layout: LinearLayout,
        private val position_text: TextView? = null
) {
    private var isFromUser = false
    /**
     * Zero-based index of the dot that is currently selected.
     */
    private var lastPosition = 0
    /**
     * Holds this object only through a weak reference, so a pending post on the handler does not
     * keep it alive.
     */
    private var runnable: Runnable = MyRunnable(this)
    private var mScroller = MyScroller(mContext)
    private var isLoop = true
    /**
     * A single object shared by every instance; removeCallbacks(runnable) only removes this
     * instance's runnable.
     */
    private val handler = MyHandler
    private val duration = 5000L

    /**
     * 初始化点滚动view，系统默认
     */
    private fun initPointLayout(
            mList: ArrayList<*>,
            point_layout: LinearLayout,
            lastPosition: Int
    ) {
        // Dots are built only when there are at least two real pages plus the two padding pages.
        if (mList.size >= 4) {
            point_layout.removeAllViews()
            // One dot per real page; for example, size 6 gives 4 dots.
            for (i in 0 until mList.size - 2) {
                var pointImage: ImageView
                // A non-null view from the listener replaces the default 6x3 dp selector dot; the
                // listener is called again below to get that view.
                if (mListener.initPointParams(i, lastPosition) == null) {
                    pointImage = ImageView(mContext)
                    pointImage.setBackgroundResource(R.drawable.shape_point_selector)
                    val params = LinearLayout.LayoutParams(
                            StringUtil.dp2px(6f),
                            StringUtil.dp2px(3f)
                    )
                    pointImage.isSelected = i == lastPosition
                    params.leftMargin = StringUtil.dp2px(4f)
                    pointImage.layoutParams = params
                } else {
                    pointImage = mListener.initPointParams(i, lastPosition)!!
                }

                point_layout.addView(pointImage)
            }
        }
    }

    /**
     * 滑动到新位置,修改选中Item状态
     */
    private fun initPosition(position: Int) {
        if (mList.size < 4) return
        // Adapter position p maps to real index (p-1) mod (size-2). With size 6, positions 1 and 5
        // both map to dot 0, since 5 is the trailing padding page.
        if (position > 0) {
            point_layout.getChildAt((lastPosition) % (mList.size - 2)).isSelected = false
            point_layout.getChildAt((position - 1) % (mList.size - 2)).isSelected = true
            position_text?.let {
                // The text is 1-based, so dot 0 shows "1/4" when there are 4 real pages.
                val p = (position - 1) % (mList.size - 2) + 1
                position_text.text = "$p/${mList.size - 2}"
            }

            for (i in 0 until point_layout.childCount) {
                var params = point_layout.getChildAt(i).layoutParams
                if (i == (position - 1) % (mList.size - 2)) {
                    // A null return means the listener did not handle the params, so both selected
                    // and unselected dots fall back to 6x3 dp; a non-null return is not applied
                    // itself.
                    if (mListener.selectPointParams(params, true) == null) {
                        params.width = StringUtil.dp2px(6f)
                        params.height = StringUtil.dp2px(3f)
                    }
                } else {
                    if (mListener.selectPointParams(params, false) == null) {
                        params.width = StringUtil.dp2px(6f)
                        params.height = StringUtil.dp2px(3f)
                    }
                }
                // Setting the params again makes the dot size change take effect.
                point_layout.getChildAt(i).layoutParams = params
            }
            lastPosition = position - 1
        } else {
            point_layout.getChildAt((lastPosition) % (mList.size - 2)).isSelected = false
            point_layout.getChildAt((mList.size - 2 - 1) % (mList.size - 2)).isSelected = true
            position_text?.let {
                position_text.text =
                        "${((mList.size - 2 - 1) % (mList.size - 2)) + 1}/${mList.size - 2}"
            }
            for (i in 0 until point_layout.childCount) {
                var params = point_layout.getChildAt(i).layoutParams
                if (i == (mList.size - 2 - 1) % (mList.size - 2)) {
                    if (mListener.selectPointParams(params, true) == null) {
                        params.width = StringUtil.dp2px(6f)
                        params.height = StringUtil.dp2px(3f)
                    }
                } else {
                    if (mListener.selectPointParams(params, false) == null) {
                        params.width = StringUtil.dp2px(6f)
                        params.height = StringUtil.dp2px(3f)
                    }
                }
                point_layout.getChildAt(i).layoutParams = params
            }
            lastPosition = mList.size - 2 - 1
        }
    }

    /**
     * Moves the pager forward one animated page and then re-posts itself, which keeps the loop
     * running until the runnable is removed. It does nothing once the util has been collected,
     * when looping is off, or when the list has at most one entry.
     */
    class MyRunnable(viewPageSlideUtil: ViewPageSlideUtil) :
            Runnable {
        private val weakReference: WeakReference<ViewPageSlideUtil> = WeakReference(viewPageSlideUtil)
        override fun run() {
            val viewPagerUtil = weakReference.get()
            if (viewPagerUtil != null) {
                LogUtil.show("====handler:" + viewPagerUtil.handler.toString() + "========", "handler")
                if (viewPagerUtil.isLoop && viewPagerUtil.mList.size > 1) {
                    val position = viewPagerUtil.viewPager.currentItem
                    viewPagerUtil.viewPager.setCurrentItem(position + 1, true)
                    viewPagerUtil.removeAndPostRunnable()
                }
            }
        }
    }

    object MyHandler : Handler(Looper.getMainLooper()) {
    }

    /**
     * 设置轮播图,并自动轮播
     * @param isLoop 是否自动轮播
     */
    fun setPoint(isLoop: Boolean = true, isSetPageTrans: Boolean = true) {
        this.isLoop = isLoop
        // Keeps every page alive at once.
        viewPager.offscreenPageLimit = mList.size
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                LogUtil.show(
                        "======onPageScrollStateChanged====$state===viewPager.currentItem:${viewPager.currentItem}========2222222222222",
                        "viewpager"
                )
                // Once a padding page is idle or starts being dragged, the pager jumps without
                // animation to its real twin: 0 goes to size-2 and size-1 goes to 1. With size 6,
                // 0 goes to 4 and 5 goes to 1.
                if (viewPager.currentItem == 0) {
                    if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
                        viewPager.setCurrentItem(mList.size - 2, false)
                    }
                } else if (viewPager.currentItem == mList.size - 1) {
                    if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
                        viewPager.setCurrentItem(1, false)
                    }
                }
            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                LogUtil.show("======onPageSelected====$position=========11111111", "viewpager")
                initPosition(position)
            }
        })


        // With fewer than two entries there are no dots, no touch handling and no auto-advance;
        // only the text is set.
        if (mList.size < 2) {
            position_text?.let {
                position_text.text = "1/${mList.size}"
            }
        } else {
            // Clears any earlier pending advance before setting up again.
            removeAllCallback()
            lastPosition = 0
            initPointLayout(mList, point_layout, lastPosition)
            if (isSetPageTrans)
                viewPager.setPageTransformer(true, DepthPageTransformer())
            // Down and move events cancel the pending advance, and up and cancel events restart
            // the full countdown. Returning false leaves the event to the pager, so swiping still
            // works.
            viewPager.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        isFromUser = false
                        removeAndPostRunnable()

                    }

                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                        isFromUser = true
                        removeRunnable()
                    }
                }
                false
            }
            mScroller.acttchToViewPager(viewPager)
            position_text?.let {
                position_text.text = "1/${mList.size - 2}"
            }
            // Posted to the pager's message queue rather than run at once, so the pager starts on
            // index 1, the first real page.
            viewPager.post {
                viewPager.setCurrentItem(1, false)
            }

            // Starts the first countdown to an automatic advance.
            removeAndPostRunnable()
        }
    }

    fun removeRunnable() {
        handler.removeCallbacks(runnable)
    }

    /**
     * Has the same effect as removeRunnable.
     */
    fun removeAllCallback() {
        handler.removeCallbacks(runnable)
    }


    private fun postRunnable() {
        handler.postDelayed(runnable, duration)
    }

    /**
     * Removing before posting keeps at most one pending copy, so each call restarts the delay
     * instead of stacking advances.
     */
    fun removeAndPostRunnable() {
        removeRunnable()
        postRunnable()
    }

    /**
     * Only addView must be implemented; the two dot hooks default to null, which selects the
     * built-in styling.
     */
    interface AddViewListener {

        fun addView(position: Int): View

        fun initPointParams(index: Int, lastPosition: Int): ImageView? {
            return null
        }

        fun selectPointParams(
                params: ViewGroup.LayoutParams,
                isSelect: Boolean
        ): ViewGroup.LayoutParams? {
            return null;
        }
    }

    /**
     * The page count includes both padding pages, and each page view is produced by the listener's
     * addView for its adapter position.
     */
    inner class SlideViewPagerAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Pages are matched by identity, because instantiateItem returns the view itself as
            // the key.
            return view == obj
        }

        override fun getCount(): Int {
            return mList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = mListener.addView(position)
            container.addView(view)
            LogUtil.show("======instantiateItem", "viewpager")
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            LogUtil.show("======destroyItem", "viewpager")
        }
    }
}
