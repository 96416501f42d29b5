/*
 * Binds one row of the person list: it shows the avatar, the nickname with a VIP marker, and a
 * "continue chatting" button, and it wires three click actions: open the profile, open the chat
 * purchase dialog, and confirm then delete. Rows are read from the shared `list` by position, not
 * from the `dataList` given to the base class. The adapter reads its own instance through
 * `mAdapter`, which must hold a value before any row is bound. Deletion only asks
 * `lianrenFragment.requestDeleteData` to act, and this class never changes `list` itself.
 */
package cn.beldarix.loveapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.dialog.AppTipDialogFragment
import cn.beldarix.loveapp.dialog.ChatBuyDialogFragment
import cn.beldarix.loveapp.module.activity.UserInfoActivity
import java.util.concurrent.atomic.AtomicReference

/**
 * `list` must stay in step with the adapter's item count, because `initView` indexes it directly
 * with the binding position.
 */
class LianrenFragmentInitMainFriendRecyclerAdapterClosure(val lianrenFragment: LianrenFragment, val list: ArrayList<DataInfoBean>, val mAdapter: AtomicReference<BaseRecyclerAdapter<DataInfoBean>?>, val baseActivity: BaseActivity, layoutId: Int, dataList: List<DataInfoBean>?) : BaseRecyclerAdapter<DataInfoBean>(layoutId, dataList) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            LogUtil.show("====initView执行======", "recyclerview")
            val view = holder.itemView
            val info = list[position]
            // The adapter's hash code, as a string, becomes the key passed to the chat dialog. An
            // empty `mAdapter` throws here, at bind time, before any listener exists.
            val key = (mAdapter.get() ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")).hashCode().toString()
            view.findViewById<LinearLayout>(R.id.person_root_layout).setOnClickListener {
                // Each listener has its own fast-click guard from a different source: `mContext`,
                // `FastClickUtil` and `baseActivity`. A rapid second tap is dropped instead of
                // opening a second screen or dialog.
                if (lianrenFragment.mContext.isFastClick()) {
                    return@setOnClickListener
                }
                UserInfoActivity.newInstance(lianrenFragment.mContext, info.userInfo.nickname, info.userInfo.id)
            }
            //消息通知
            val messageText = view.findViewById<TypeFaceTextView>(R.id.content_text_message)
            messageText.visibility = View.GONE//这个布局是没用的
            val headeIcon = view.findViewById<ImageView>(R.id.header_icon_person)
            // The avatar is requested at 40dp square, converted to pixels, with 6dp rounded
            // corners.
            val width = StringUtil.dp2px(40f)
            headeIcon.setImageURLRound(info.userInfo.headIcon, StringUtil.dp2px(6f), false, width, width)
            // The selected state and the trailing VIP icon both follow `vipStatus != 0`. Both
            // branches set the drawable, so a recycled row never keeps the previous user's icon.
            view.findViewById<TypeFaceTextView>(R.id.name_person).isSelected = info.userInfo.vipStatus != 0
            if (info.userInfo.vipStatus != 0) {
                view.findViewById<TypeFaceTextView>(R.id.name_person).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dongtai_vip, 0)
            } else {
                view.findViewById<TypeFaceTextView>(R.id.name_person).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            view.findViewById<TypeFaceTextView>(R.id.name_person).text = info.userInfo.nickname
            val zhiDingTipText = view.findViewById<TypeFaceTextView>(R.id.zhiding_tip_message)
            zhiDingTipText.visibility = View.GONE//这个布局是没用的
            val messageNumText = view.findViewById<TypeFaceTextView>(R.id.message_num_text)
            // `INVISIBLE` rather than `GONE` keeps the badge's space in the row layout.
            messageNumText.visibility = View.INVISIBLE//这个布局是没用的
            val timeText = view.findViewById<TypeFaceTextView>(R.id.time_text)
            timeText.visibility = View.GONE//这个布局是没用的
            val jixuliaotian = view.findViewById<TypeFaceTextView>(R.id.jixuliaotian)
            jixuliaotian.visibility = View.VISIBLE
            // `info` and `key` are captured when the row is bound, so the dialog opens for the
            // user shown at bind time.
            view.findViewById<TypeFaceTextView>(R.id.jixuliaotian).setOnClickListener {
                if (FastClickUtil.isFastClick()) {
                    return@setOnClickListener
                }
                val fragment = ChatBuyDialogFragment.newInstance(key, info.userInfo, false, 4)
                fragment.show(lianrenFragment.childFragmentManager, ChatBuyDialogFragment::class.java.name)
            }
            view.findViewById<TypeFaceTextView>(R.id.delete_message).setOnClickListener {
                if (baseActivity.isFastClick()) {
                    return@setOnClickListener
                }
                val dialog = AppTipDialogFragment.newInstance("确定删除该数据吗?")
                dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        // The position is recomputed when the user confirms, because the row may
                        // have moved since binding. Values outside 0..size-1 are ignored. For
                        // example, with 3 items a result of -1 or 3 returns without a request.
                        val pos = (mAdapter.get() ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")).getRealPosition(holder)
                        if (pos < 0 || pos > list.size - 1) {
                            return
                        }
                        val bean = list[pos]
                        // The user id is passed as a string together with the confirmed position.
                        lianrenFragment.requestDeleteData(bean.userInfo.id.toString(), pos)
                    }
                }
                dialog.show(baseActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
    }
}
