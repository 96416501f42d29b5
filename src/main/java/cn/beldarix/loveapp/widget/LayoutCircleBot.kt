/*
 * Binds the footer row of a feed item: location, relative time, a delete control, the like state
 * and a comment button. The layout is inflated into this frame at construction, and setData must
 * be called afterwards to fill it. setData binds only a DataInfoBean and leaves the row unchanged
 * for any other BaseDataBean. Tapping comment does not open anything here; it posts a CommentEvent
 * on the default EventBus for a subscriber to handle.
 */
package cn.beldarix.loveapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.CommentEvent
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.util.toSumTime
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import org.greenrobot.eventbus.EventBus

class LayoutCircleBot(mContext: Context, attributeSet: AttributeSet? = null) :
        FrameLayout(mContext, attributeSet) {


    /**
     * inflate with this as root attaches the layout and returns this frame, so view refers to the
     * container itself.
     */
    private lateinit var view: View

    init {
        init(mContext, attributeSet)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_circle_bot, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setData(data: BaseDataBean, mContext: BaseActivity, eventType: String) {
        if (data is DataInfoBean) {
            // Null or empty localCity hides the address, so no blank label takes up space.
            view.findViewById<TypeFaceTextView>(R.id.address_circle_bot).visibility =
                    if (data.localCity.isNullOrEmpty()) View.GONE else View.VISIBLE
            view.findViewById<TypeFaceTextView>(R.id.address_circle_bot).text = data.localCity
            view.findViewById<TypeFaceTextView>(R.id.time_circle_bot).text = toSumTime(data.createTime)
            // Delete shows only when the user is logged in and their id equals the author's id; a
            // logged-out user sees GONE even if the ids would match.
            view.findViewById<TypeFaceTextView>(R.id.delete_text_circle_bot).visibility = if (mContext.isLoginOnly()) {
                if (mContext.getUserID() == data.userInfo.id) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } else {
                View.GONE
            }
            view.findViewById<TypeFaceTextView>(R.id.like_circle_bot).text = "赞"
            // Any nonzero isPraise counts as liked.
            view.findViewById<TypeFaceTextView>(R.id.like_circle_bot).isSelected = data.isPraise != 0
            view.findViewById<TypeFaceTextView>(R.id.pinglun_circle_bot).text = "评论"
            // setData replaces the listener on each call, so a reused row posts for the most
            // recently bound item.
            view.findViewById<TypeFaceTextView>(R.id.pinglun_circle_bot).setOnClickListener {
                // isFastClick drops rapid repeat taps, so a double tap posts one event.
                if (!mContext.isFastClick()) {
                    val commentEvent = CommentEvent()
                    commentEvent.objectId = data.id
                    // replyId 0 marks a comment on the post itself, whereas LayoutComment sends
                    // the tapped comment's id.
                    commentEvent.replyId = 0
                    commentEvent.contentHint = "留下这一刻的想法..."
                    commentEvent.eventType = eventType
                    EventBus.getDefault().post(commentEvent)
                }
            }
        }
    }

}
