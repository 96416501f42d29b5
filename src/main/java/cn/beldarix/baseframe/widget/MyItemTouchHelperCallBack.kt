/*
 * Reorders or removes items of a shared list as ItemTouchHelper reports drags and swipes, then
 * tells the adapter about each change. mList and mAdapter must hold the same data, because
 * positions from the view holders index straight into mList. Moves can be refused when the last
 * item is reserved or when items belong to different categories. Both long-press drag and view
 * swipe are off, so gestures must be started from code, and each gesture ends with a vibration at
 * its start and a full adapter refresh at its end.
 */
package cn.beldarix.baseframe.widget

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Vibrator
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.LogUtil

import java.util.ArrayList
import java.util.Collections

/**
 * isHasAdd reserves the last list position. isHasKind limits moves to items with the same
 * categoryIdBase, but it is only checked when the reserved-last rule does not apply.
 */
class MyItemTouchHelperCallBack<T : BaseDataBean>(mContext: BaseActivity, private val mList: ArrayList<T>, private val mAdapter: BaseRecyclerAdapter<T>, private val isHasAdd: Boolean = true,private val isHasKind:Boolean=false) : ItemTouchHelper.Callback() {
    /**
     * When true, the reserved-last-slot rule in onMove is lifted.
     */
    private var isSelectAll: Boolean = false
    override fun getMovementFlags(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?): Int {
        if (recyclerView != null && viewHolder != null) {
            val dragFlags: Int//设置drag的方向
            val swipeFlag: Int//设置侧滑的方向
            // Left and right swipe are always allowed. Drag directions depend on the layout
            // manager: a grid gets all four, a linear list gets its own axis, and any other
            // manager gets up and down.
            swipeFlag = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            val manager = recyclerView.layoutManager
            if (manager is GridLayoutManager) {
                dragFlags = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.UP or ItemTouchHelper.DOWN
            } else if (manager is LinearLayoutManager) {
                dragFlags = if (manager.orientation == LinearLayoutManager.HORIZONTAL) {
                    ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                } else {
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN
                }
            }
            //其他布局只支持上下拖动
            else {
                dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            }
            return makeMovementFlags(dragFlags, swipeFlag)
        } else {
            // With a missing holder or view, no movement is allowed at all.
            return makeMovementFlags(0, 0)
        }
    }

    fun setSelectAll(isSelectAll: Boolean) {
        this.isSelectAll = isSelectAll
    }

    /**
     * 当客户端长按不松手的时候，拖动item的过程中由于拖动的位置不断发生着变化，系统定义了一个 event.处理函数，就是说每当拖动的位置发生改变时，
     * 系统都会通知你，我们在该函数里面作一些业务逻辑操作就行了,根据需求需不需要实现 此函数
     *
     * @param recyclerView
     * @param target
     */
    override fun onMove(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?, target: RecyclerView.ViewHolder?): Boolean {
        if (recyclerView != null && viewHolder != null && target != null) {
            val fromPosition = viewHolder.adapterPosition//拖动的item的position
            val toPosition = target.adapterPosition//目标item的position
            // For example, with 5 items and isHasAdd set, dropping on position 4 is refused, so
            // nothing can move past the last item.
            if (isHasAdd && !isSelectAll) {
                if (toPosition == mList.size - 1) {
                    return false
                }
            }else if(isHasKind){
                val fromBean=mList[fromPosition]
                val toBean=mList[toPosition]
                val categoryIdBase=fromBean.categoryIdBase
                // Moves between items with different categoryIdBase values are refused, so items
                // stay in their own group.
                if(categoryIdBase!=toBean.categoryIdBase){
                    return false
                }
            }
            // Swapping neighbours one step at a time keeps the order of the items in between.
            // Moving from 1 to 4 swaps (1,2), (2,3) and (3,4), so the dragged item lands at 4 and
            // items 2 to 4 each move up by one.
            if (fromPosition < toPosition) {
                /**向下拖动*/
                for (i in fromPosition until toPosition) {
                    Collections.swap(mList, i, i + 1)
                }
            } else {
                /**向上拖动*/
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(mList, i, i - 1)
                }
            }
            /**通知adapter item位置变化*/
            mAdapter.notifyItemMoved(fromPosition, toPosition)
        }
        return true
    }

    override fun getMoveThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        return super.getMoveThreshold(viewHolder)
    }

    /**
     * 是否可以拖拽放下，用于当RecyclerView 处于大小和位置固定的边界中，这样我们把其边界向放置移动的元素扩展一点
     * 例如如果允许拖动的元素的边界超出了 RecyclerView, 那么就可能会放置在了RecyclerView可视边界之外
     */
    override fun getBoundingBoxMargin(): Int {
        return super.getBoundingBoxMargin()
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int) {
        LogUtil.show("=====onSwiped====$direction=","onSelectedChanged")
        if(viewHolder!=null){
            val pos = viewHolder.adapterPosition
            // The item is removed from the list before the adapter is notified, so the adapter's
            // count already matches when it animates the removal.
            mList.removeAt(pos)
            mAdapter.notifyItemRemoved(pos)
        }
    }

    /*
         * 选中状态变化时回调，拖动开始时震动提示
         * 参数一： 这个就是当前操作的viewHolder
         * 参数二：当前viewHolder的状态
         */
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        LogUtil.show("=======onSelectedChanged=======","touch")
        // Vibrates only when a drag or swipe begins, not when it returns to idle, and only if the
        // VIBRATE permission is granted to the application context.
        if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE
                && ActivityCompat.checkSelfPermission(App.instance(), Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            mVibrator.vibrate(60)//震动60ms
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    /**
     * Set up at construction from the activity passed in, before any touch callback can use it.
     */
    val mVibrator=mContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    override fun clearView(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?) {
        LogUtil.show("=======clearView=======","touch")
        super.clearView(recyclerView, viewHolder)
        // A full refresh after the drop rebinds every row, so views that show their position stay
        // correct after the swaps made during onMove.
        mAdapter.notifyDataSetChanged()
    }

    override fun isLongPressDragEnabled(): Boolean {
        // Turning this off means a drag only starts when code calls ItemTouchHelper.startDrag.
        return false
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        // Turning this off means onSwiped is reached only after code calls
        // ItemTouchHelper.startSwipe.
        return false
    }

}
