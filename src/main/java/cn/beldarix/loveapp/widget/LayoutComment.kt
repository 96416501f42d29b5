/*
 * Binds one comment row: collapsible text, the commenter header through LayoutPerson, and a tap on
 * the row that posts a reply CommentEvent. The button callback writes the expanded or collapsed
 * state into data.isExpand, and the next setData reads it back, so rebinding the same bean keeps
 * the state. Type 1 comments get a reply prefix that is registered as a keyword tied to the
 * replied user's id. setData must follow construction and leaves the row unchanged for any bean
 * that is not a DataInfoBean.
 */
package cn.beldarix.loveapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.CommentEvent
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.expandtextview.ExpandTextView
import cn.beldarix.loveapp.R
import org.greenrobot.eventbus.EventBus

class LayoutComment(mContext: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(mContext, attributeSet) {

    private lateinit var view: View

    init {
        init(mContext, attributeSet)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_comment, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setData(data: BaseDataBean, mContext: BaseActivity, eventType: String) {
        if (data is DataInfoBean) {
            // Text width is the display width minus four 12dp gaps; for example, at 3x density on
            // 1080 px this is 1080 − 144 = 936 px.
            val width = App.displayW - StringUtil.dp2px(12f) * 4

            view.findViewById<ExpandTextView>(R.id.content_text_comment).initWidth(width)
            view.findViewById<ExpandTextView>(R.id.content_text_comment).setMaxLines(5)
            view.findViewById<ExpandTextView>(R.id.content_text_comment).setTextIsSelectable(false)
            view.findViewById<ExpandTextView>(R.id.content_text_comment)
                .setmButtonClickListener(object :
                    ExpandTextView.OnButtonClickListener {
                    override fun onButtonClick(isExpand: Boolean) {
                        // Stores the toggle on the bean itself, so the state follows the data
                        // rather than this view.
                        data.isExpand = isExpand
                    }

                    // Tag clicks are ignored in this row.
                    override fun onClickTag(topicId: Int, url: String?) {
                    }
                })

            // Movement method and keywords are reset on every bind, so a reply prefix from an
            // earlier type 1 comment bound to this view is not carried over.
            view.findViewById<ExpandTextView>(R.id.content_text_comment).movementMethod = null
            view.findViewById<ExpandTextView>(R.id.content_text_comment).setKeywords(
                null,
                null, null, "", 0, false
            )

            var mContent = data.content
            // The same prefix string is built for both the displayed content and the keyword
            // array, so the two match exactly.
            if (data.type == 1) {
                val replyUserInfo = data.replyUserInfo
                mContent = "回复" + replyUserInfo.nickname + "：" + data.content
                view.findViewById<ExpandTextView>(R.id.content_text_comment).setKeywords(
                    arrayOf("回复" + replyUserInfo.nickname + "："),
                    arrayOf(replyUserInfo.id),
                    arrayOf(replyUserInfo.nickname),
                    eventType,
                    data.objectId,
                    false
                )
            }
            // The saved isExpand chooses between full text and the collapsed form capped at five
            // lines.
            if (data.isExpand) {
                view.findViewById<ExpandTextView>(R.id.content_text_comment).setExpandText(mContent)
            } else {
                view.findViewById<ExpandTextView>(R.id.content_text_comment).setCloseText(mContent)
            }

            view.findViewById<LayoutPerson>(R.id.layout_person_comment).setData(
                data,
                mContext,
                eventType,
                view.resources.getInteger(R.integer.type_person_comment)
            )

            // A row tap replies to this comment: objectId stays the parent post, replyId is this
            // comment's id, and the hint names the commenter.
            view.findViewById<LinearLayout>(R.id.comment_root_layout).setOnClickListener {
                if (!mContext.isFastClick()) {
                    val commentEvent = CommentEvent()
                    commentEvent.objectId = data.objectId
                    commentEvent.replyId = data.id
                    commentEvent.contentHint = "回复:" + data.userInfo.nickname
                    commentEvent.eventType = eventType
                    EventBus.getDefault().post(commentEvent)
                }
            }
        }
    }
}
