/*
 * Click handler that passes the item owner's user id, the item's guanzhu_img_person button and the
 * activity's event type to requestCare.
 */
package cn.beldarix.loveapp.module.chat

import android.view.View
import android.widget.ImageButton

import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.loveapp.R

class VideoPlayActivityInitMainRecyclerAdapterInitViewInlinedWithLambda1x5(
    private val itemView: View,
    private val baseActivity: VideoPlayMainAdapter,
    private val info: DataInfoBean
) :
    View.OnClickListener {
    override fun onClick(it: View?) {
        // The button is looked up from the item view on each click rather than being stored in a
        // field.
        baseActivity.videoActivity.requestCare(
            info.userInfo.id,
            itemView.findViewById<ImageButton>(R.id.guanzhu_img_person),
            baseActivity.videoActivity.eventType
        )
    }
}
