/*
 * Touch listener that stops vertical paging of the activity's pager layout manager while a finger
 * is down on the view. It allows paging again once the gesture ends.
 */
package cn.beldarix.loveapp.module.chat

import android.view.MotionEvent
import android.view.View

import cn.beldarix.baseframe.bean.DataInfoBean

class VideoPlayActivityInitMainRecyclerAdapterInitViewInlinedWithLambda1x1(
    private val baseActivity: VideoPlayMainAdapter,
    private val info: DataInfoBean
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            baseActivity.videoActivity.viewPagerLayoutManager.setIsCanScrollVertical(false)
        }
        // CANCEL is checked too, so paging is restored when a parent takes the gesture.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            baseActivity.videoActivity.viewPagerLayoutManager.setIsCanScrollVertical(true)
        }
        // Returning false leaves the event unconsumed, so the view still handles it normally.
        return false
    }
}
