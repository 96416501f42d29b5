/*
 * Handles the undo button: takes the most recently removed card back from the swipe callback's
 * listDelete, puts it at the front of mList and posts the slide-in animation.
 */
package cn.beldarix.loveapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.loveapp.R

class MainFragmentBeforeInitViewInlinedWithLambda1(val rootView: View, val mainFragment: MainFragmentBefore) : View.OnClickListener {

    override fun onClick(it: View) {
        // Ignored while content is hidden, an animation is running or the click comes too fast.
        if (mainFragment.isHideContent() || mainFragment.isAnimatorRunning || mainFragment.mContext.isFastClick())
            return
        val listDelete = mainFragment.mItemTouchHelperCallback.listDelete
        if (listDelete.isEmpty()) {
            mainFragment.mContext.showToastCenterText("已经是第一张了")
            return
        }
        val info = listDelete.removeAt(listDelete.size - 1)
        // Both the restored card and the current top card get zero scale values in their beans
        // before the refresh.
        info.scaleX = 0F
        info.scaleY = 0F
        val infoTemp = mainFragment.mList[0]
        infoTemp.scaleY = 0F
        infoTemp.scaleX = 0F
        mainFragment.mList.add(0, info)
        mainFragment.mAdapter.notifyDataSetChanged()
        rootView.findViewById<RecyclerView>(R.id.recycler_view).post(CardAnimRunnable(this, info))
    }
}
