/*
 * Handles a tap on a circle item's load-more-comments control. If no load is running for the item
 * and the tap is not a fast repeat, it finds the row's current position and asks the fragment to
 * fetch comments for the bean at that position. It passes the row's loading frame, load-more text
 * and loading tip views along with that bean.
 */
package cn.beldarix.loveapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

/**
 * 加载更多评论
 */
internal class CircleFragmentInitMainRecyclerAdapterInitViewInlinedWithLambda1x3(private val container: View,private val owner: CircleMainRecyclerAdapter,
                                        private val info: DataInfoBean,private val holder: RecyclerView.ViewHolder): View.OnClickListener {

    override fun onClick(v: View?) {
        // isLoading is read from the bean captured when the listener was built, while the request
        // below uses the bean now at the row's position.
        if (!info.isLoading && !owner.baseActivity.isFastClick()){
            val adapter = owner.mAdapter.get()
                    ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")
            val pos = adapter.getRealPosition(holder)
            val info2 = owner.list[pos]
            owner.fragment.requestCommentList(info2, pos,
                    container.findViewById<View>(R.id.loading_tip_layout_comment) as FrameLayout,
                    container.findViewById<View>(R.id.load_more_text_comment) as TypeFaceTextView,
                    container.findViewById<View>(R.id.loading_tip_comment) as LinearLayout)
        }
    }
}
