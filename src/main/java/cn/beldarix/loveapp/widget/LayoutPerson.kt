/*
 * A row view that shows one user: it inflates a shared header layout into itself and sizes and
 * shows its parts from a layout type read from XML attributes. Its data is then filled in by
 * setData, which also wires the avatar and name to open the user's profile. Construction must
 * finish before setData, because setData looks up child views through the view field set in init.
 * The type in setData comes from the caller, so it should match the one set in XML.
 */
package cn.beldarix.loveapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.toSumTime
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.module.activity.UserInfoActivity

/**
 * Every branch in init and setData compares a type value against integer resources, so the numbers
 * live in resources, not in code.
 */
class LayoutPerson constructor(mContext: Context, attrs: AttributeSet? = null) :
        FrameLayout(mContext, attrs) {

    /**
     * Read once from the first attribute of the LayoutPerson styleable; if the attribute is absent
     * it falls back to the type_person resource value.
     */
    private var layoutType: Int = 0

    /**
     * Since inflate is given this as the root, it attaches the layout and returns the root, so
     * this holds the FrameLayout itself rather than the item layout.
     */
    private lateinit var view: View

    init {
        this.init(mContext, attrs)
    }

    private fun init(mContext: Context, attrs: AttributeSet?) {
        // The styled attributes must be recycled after the read below, so the value is copied into
        // layoutType first.
        val typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.LayoutPerson)
        layoutType = typedArray.getInt(0, resources.getInteger(R.integer.type_person))
        typedArray.recycle()

        val mInflater = LayoutInflater.from(mContext)
        view = mInflater.inflate(R.layout.item_person_top, this)
        // Because view is this FrameLayout, this sets its own size: full parent width, height
        // wrapped to the content.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Comment rows get a 40dp avatar and a visible time, and the two chat types get a 64dp
        // avatar with different end icons. Any other value, including the type_person default,
        // falls to the last branch.
        if (layoutType == view.resources.getInteger(R.integer.type_person_comment)) {
            view.findViewById<ImageView>(R.id.header_icon_person).viewSetLayoutParamsWh(StringUtil.dp2px(40f), StringUtil.dp2px(40f))
            view.findViewById<TypeFaceTextView>(R.id.time_person).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.sex_age_delete_layout).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.xiayibu_tip_text).visibility = View.GONE
        } else if (layoutType == view.resources.getInteger(R.integer.type_person_chat)) {
            view.findViewById<ImageView>(R.id.header_icon_person).viewSetLayoutParamsWh(StringUtil.dp2px(64f), StringUtil.dp2px(64f))
            view.findViewById<TypeFaceTextView>(R.id.time_person).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.sex_age_delete_layout).visibility = View.VISIBLE
            view.findViewById<TypeFaceTextView>(R.id.delete_text_layout_person).visibility = View.GONE
            view.findViewById<ImageView>(R.id.xiayibu_tip_text).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.xiayibu_tip_text).setImageResource(R.drawable.xiayibu)

        } else if (layoutType == view.resources.getInteger(R.integer.type_person_chat_like)) {
            view.findViewById<ImageView>(R.id.header_icon_person).viewSetLayoutParamsWh(StringUtil.dp2px(64f), StringUtil.dp2px(64f))
            view.findViewById<TypeFaceTextView>(R.id.time_person).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.sex_age_delete_layout).visibility = View.VISIBLE
            view.findViewById<TypeFaceTextView>(R.id.delete_text_layout_person).visibility = View.GONE
            view.findViewById<ImageView>(R.id.xiayibu_tip_text).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.xiayibu_tip_text).setImageResource(R.drawable.xiaoxi_3)

        } else {
            view.findViewById<ImageView>(R.id.header_icon_person).viewSetLayoutParamsWh(StringUtil.dp2px(40f), StringUtil.dp2px(40f))
            view.findViewById<TypeFaceTextView>(R.id.time_person).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.sex_age_delete_layout).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.xiayibu_tip_text).visibility = View.GONE
        }
    }

    /**
     * The layoutType parameter, not the field, chooses the image size here. Passing a chat type to
     * a view built as a comment row would load a 64dp image into a 40dp view. Data that is not a
     * DataInfoBean is ignored.
     */
    fun setData(data: BaseDataBean, mContext: BaseActivity, eventType: String, layoutType: Int) {
        if (data is DataInfoBean) {
            val info = data.userInfo
            view.findViewById<ImageView>(R.id.header_icon_person).setOnClickListener {
                // Both profile listeners go through isFastClick, so rapid repeated taps open at
                // most one profile screen.
                if (!mContext.isFastClick()) {
                    UserInfoActivity.newInstance(mContext, info.nickname, info.id)
                }
            }
            view.findViewById<LinearLayout>(R.id.name_person_layout).setOnClickListener {
                if (!mContext.isFastClick()) {
                    UserInfoActivity.newInstance(mContext, info.nickname, info.id)
                }
            }
            val deleteText = view.findViewById<TypeFaceTextView>(R.id.delete_text_layout_person)
            // Hidden first on every bind, so a recycled row never keeps the delete text. Only the
            // comment branch can show it again, and only when the user id equals the current
            // user's id.
            deleteText.visibility = View.GONE
            if (layoutType == view.resources.getInteger(R.integer.type_person_chat)) {
                /* 聊天界面 */
                view.findViewById<ImageView>(R.id.header_icon_person).setImageURLRound(info.headIcon, StringUtil.dp2px(6f), false,
                        StringUtil.dp2px(64f), StringUtil.dp2px(64f))
            } else if (layoutType == view.resources.getInteger(R.integer.type_person_chat_like)) {
                /*  聊天喜欢界面 */
                view.findViewById<ImageView>(R.id.header_icon_person).setImageURLRound(info.headIcon, StringUtil.dp2px(6f), false,
                        StringUtil.dp2px(64f), StringUtil.dp2px(64f))
            } else if (layoutType == view.resources.getInteger(R.integer.type_person_comment)) {
                /*评论详情 */
                deleteText.visibility = if (info.id == mContext.userID) View.VISIBLE else View.GONE
                // For any type, the avatar image is loaded at 6dp corner radius, sized to match
                // the dimensions set in init.
                view.findViewById<ImageView>(R.id.header_icon_person).setImageURLRound(info.headIcon, StringUtil.dp2px(6f), false,
                        StringUtil.dp2px(40f), StringUtil.dp2px(40f))
            } else {
                view.findViewById<ImageView>(R.id.header_icon_person).setImageURLRound(info.headIcon, StringUtil.dp2px(6f), false,
                        StringUtil.dp2px(40f), StringUtil.dp2px(40f))
            }
            val name = view.findViewById<TypeFaceTextView>(R.id.name_person)
            name.text = info.nickname
            // Any nonzero vipStatus marks the name selected and adds the end icon. Zero clears
            // both, so a reused view never keeps a stale icon.
            name.isSelected = info.vipStatus != 0
            if (info.vipStatus != 0) {
                view.findViewById<TypeFaceTextView>(R.id.name_person).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dongtai_vip, 0)
            } else {
                view.findViewById<TypeFaceTextView>(R.id.name_person).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            // Set for all types even though init leaves the time visible only in comment rows.
            view.findViewById<TypeFaceTextView>(R.id.time_person).text = toSumTime(data.createTime)
            // A sex of 0 picks the first label and any other value the second; a null
            // constellation becomes an empty string.
            view.findViewById<TypeFaceTextView>(R.id.sex_age_xz_text).text = mContext.getString(R.string.sex_age_xz_format,
                    if (info.sex == 0) "男" else "女",
                    info.age.toString(),
                    info.constellation ?: ""
            )
        }
    }
}
