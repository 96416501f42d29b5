/*
 * Click handler that asks the activity to send a like for this item's id, passing in the item's
 * like-count text view and the activity's current event type.
 */
package cn.beldarix.loveapp.module.chat

import android.view.View

import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

class VideoPlayActivityInitMainRecyclerAdapterInitViewInlinedWithLambda1x2(
    private val itemView: View,
    private val baseActivity: VideoPlayMainAdapter,
    private val info: DataInfoBean
) :
    View.OnClickListener {
    override fun onClick(it: View?) {
        // The first argument is the fixed value 0 for every click from this handler.
        baseActivity.baseActivity.requestLike(
            0,
            info.id,
            itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part),
            baseActivity.videoActivity.eventType
        )
    }
}
