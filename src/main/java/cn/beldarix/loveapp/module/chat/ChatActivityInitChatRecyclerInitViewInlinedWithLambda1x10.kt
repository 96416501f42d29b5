/*
 * Click listener for a location message. When the click passes the activity's fast-click check, it
 * opens the map screen at the message's latitude, longitude and addressEvent, or it shows a
 * centered toast when addressEvent is null.
 */
package cn.beldarix.loveapp.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.loveapp.module.activity.ShowMapAddressActivity

internal class ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x10 internal constructor(private val handler: ChatActivityInitChatRecyclerClosure, private val info: MessageBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        if (!handler.activity.isFastClick()) {
            if (info.addressEvent != null) {
                ShowMapAddressActivity.newInstance(handler.mContext, info.latitude, info.longitude, info.addressEvent)
            } else {
                handler.mContext.showToastCenterText("未知位置")
            }
        }
    }
}
