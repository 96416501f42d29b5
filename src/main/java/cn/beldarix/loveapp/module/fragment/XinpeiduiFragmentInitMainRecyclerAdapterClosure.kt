/*
 * Binds each DataInfoBean row into a recycled item view. A date header shows only when a row's
 * formatted createTime differs from the row above it. When fragment.type is 0, the row shows
 * reject and confirm buttons whose labels follow status. Otherwise only confirm_text shows, and
 * its label and tap action are chosen by status. Every tap first passes baseActivity.isFastClick,
 * and mAdapter must already hold the adapter before any row binds, because binding and the accept
 * tap both dereference it with !!.
 */
package cn.beldarix.loveapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.toYearMonthDayWx
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.module.chat.ChatActivity
import cn.beldarix.loveapp.widget.LayoutPerson

import java.util.concurrent.atomic.AtomicReference

/**
 * Rows are read from list by adapter position, not from the data handed to the base class, so list
 * must stay index-aligned with what the adapter displays.
 */
class XinpeiduiFragmentInitMainRecyclerAdapterClosure(
        internal val fragment: XinpeiduiFragment,
        internal val list: ArrayList<DataInfoBean>,
        internal val mAdapter: AtomicReference<BaseRecyclerAdapter<DataInfoBean>?>,
        internal val baseActivity: BaseActivity,
        layoutId: Int,
        data: List<DataInfoBean>?)
    : BaseRecyclerAdapter<DataInfoBean>(layoutId, data) {

    /**
     * Returning MainViewHolder is what lets the type check in initView pass; any other holder type
     * would leave the row unbound.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {

            val view = holder.itemView
            val info = list[position]
            // The date text is set on every row; only its visibility depends on the neighbouring
            // row below.
            view.findViewById<TypeFaceTextView>(R.id.time_text).text = info.createTime.toYearMonthDayWx()

            /**显示时间*/
            if (position == 0) {
                view.findViewById<TypeFaceTextView>(R.id.time_text).visibility = View.VISIBLE
            } else {
                // Example: if rows 3 and 4 format to the same day, row 4 hides its header. Both
                // branches set visibility explicitly because a recycled view keeps whatever
                // visibility it had before.
                val lastBean = list[position - 1]
                if (info.createTime.toYearMonthDayWx() == lastBean.createTime.toYearMonthDayWx()) {
                    view.findViewById<TypeFaceTextView>(R.id.time_text).visibility = View.GONE
                } else {
                    view.findViewById<TypeFaceTextView>(R.id.time_text).visibility = View.VISIBLE
                }
            }

            // The adapter's hashCode as a string and the type_person_chat integer resource are
            // passed to setData; this throws if mAdapter is still empty.
            view.findViewById<LayoutPerson>(R.id.layout_person_chat).setData(
                    info, baseActivity, mAdapter.get()!!.hashCode().toString(), view.resources.getInteger(R.integer.type_person_chat))
            // The listener captures the bound info, position and holder for this row.
            view.findViewById<LayoutPerson>(R.id.layout_person_chat).setOnClickListener(
                    XinpeiduiFragmentInitMainRecyclerAdapterInitViewInlinedWithLambda1x1(this, info, position, holder))
            // Type 0 manages both buttons; the other branch always hides jujue_text and drives
            // only confirm_text.
            if (fragment.type == 0) {

                view.findViewById<TypeFaceTextView>(R.id.chat_tip_text).text = "恋爱请求"

                /**确认和拒绝按钮*/
                if (info.status == 2) {        //已同意
                    view.findViewById<TypeFaceTextView>(R.id.jujue_text).visibility = View.GONE
                    view.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "去聊天"
                    view.findViewById<TypeFaceTextView>(R.id.confirm_text).visibility = View.VISIBLE

                } else if (info.status == 3) {        //已拒绝
                    view.findViewById<TypeFaceTextView>(R.id.jujue_text).visibility = View.VISIBLE
                    view.findViewById<TypeFaceTextView>(R.id.jujue_text).text = "已拒绝"
                    view.findViewById<TypeFaceTextView>(R.id.confirm_text).visibility = View.GONE

                } else {        //显示按钮
                    view.findViewById<TypeFaceTextView>(R.id.jujue_text).visibility = View.VISIBLE
                    view.findViewById<TypeFaceTextView>(R.id.jujue_text).text = "拒绝"
                    view.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "同意"
                    view.findViewById<TypeFaceTextView>(R.id.confirm_text).visibility = View.VISIBLE
                }

                /**拒绝*/
                view.findViewById<TypeFaceTextView>(R.id.jujue_text).setOnClickListener(XinpeiduiFragmentInitMainRecyclerAdapterInitViewInlinedWithLambda1x2(view, this, info, position, holder))

                /**同意*/
                view.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Rapid repeat taps are dropped here, so one tap cannot start the chat or
                        // send the request twice.
                        if (!baseActivity.isFastClick()) {
                            if (info.status == 2) {
                                ChatActivity.newInstance(fragment.mContext, info.userInfo.nickname, info.userInfo.id.toString())
                            } else {
                                // The row is looked up from the holder at tap time instead of from
                                // the captured position, and the bean is re-read from list at that
                                // index.
                                val pos = mAdapter.get()!!.getRealPosition(holder)
                                val bean = list[pos]
                                val dataId = bean.id
                                val status = bean.status
                                // 2 is passed as the requested status, together with the bean's
                                // current status and the confirm button view.
                                fragment.requestShenheData(bean, dataId, 2, status, view.findViewById<TypeFaceTextView>(R.id.confirm_text))
                            }
                        }
                    }
                })

            } else {

                view.findViewById<TypeFaceTextView>(R.id.chat_tip_text).text = "申请和TA恋爱请求"
                view.findViewById<TypeFaceTextView>(R.id.jujue_text).visibility = View.GONE

                if (info.status == 2) {        //已同意
                    view.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "去聊天"
                    // Each status branch installs its own listener, which replaces any listener
                    // left on a recycled view by another status.
                    view.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (!baseActivity.isFastClick()) {
                                ChatActivity.newInstance(fragment.mContext, info.userInfo.nickname, info.userInfo.id.toString())
                            }
                        }
                    })

                } else if (info.status == 3) {        //已拒绝
                    view.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "已拒绝"
                    view.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (!baseActivity.isFastClick()) {
                                showToastCenterText(fragment.mContext, "对方已拒绝")
                            }
                        }
                    })

                } else {    //未同意也未拒绝等待同意
                    view.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "等待同意"
                    view.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (!baseActivity.isFastClick()) {
                                showToastCenterText(fragment.mContext, "请耐心等待对方同意...")
                            }
                        }
                    })
                }
            }
        }
    }
}
