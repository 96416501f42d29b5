/*
 * Handles a tap on a circle item's like button: unless the hosting context reports a fast repeat
 * click, it sends a like request for the item's id through that context, passing the like count
 * text, tip text and tip layout from the item's view.
 */
package cn.beldarix.loveapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

/**
 * 点赞
 */
internal class CircleFragmentInitMainRecyclerAdapterInitViewInlinedWithLambda1x1(private val container: View, private val eventType: String,
                                 private val owner: CircleMainRecyclerAdapter, private val info: DataInfoBean,
                                 private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        if (!owner.fragment.mContext.isFastClick()) {
            // The lookups run inside container, so they find this row's views; a missing id or
            // another view type makes the cast throw.
            owner.fragment.mContext.requestLike(0, info.id,
                    container.findViewById<View>(R.id.like_circle_bot) as TypeFaceTextView, eventType,
                    container.findViewById<View>(R.id.dianzan_tip_text) as TypeFaceTextView,
                    container.findViewById<View>(R.id.dianzan_tip_text_layout) as LinearLayout)
        }
    }
}
