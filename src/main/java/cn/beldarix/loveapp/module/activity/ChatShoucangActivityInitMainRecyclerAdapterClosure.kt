/*
 * Binds saved-profile entries into a two-column grid of cards for ChatShoucangActivity. Each bind
 * sizes the card from the supplied dimensions, pads it by column, fills it from the entry's
 * userInfo and sets up three click handlers. Each handler does nothing when the activity's
 * isFastClick returns true. Deleting asks for confirmation in a dialog and then calls the
 * activity's requestDeleteData. That step reads the adapter from the shared AtomicReference, so
 * the reference must be set before any confirm is clicked.
 */
package cn.beldarix.loveapp.module.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRoundTop
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.dialog.AppTipDialogFragment
import cn.beldarix.loveapp.module.chat.ChatActivity

import java.util.concurrent.atomic.AtomicReference

/**
 * Rows are read from list, not from the dataList given to the base adapter, so bound positions
 * must be valid indexes into list.
 */
class ChatShoucangActivityInitMainRecyclerAdapterClosure(
        private val shoucangActivity: ChatShoucangActivity,
        private val list: ArrayList<DataInfoBean>,
        private val maxWidth: Int,
        private val itemWidth: Int,
        private val itemHeight: Int,
        private val marginSpace: Int,
        private val paddingSpace: Int,
        private val mAdapter: AtomicReference<BaseRecyclerAdapter<DataInfoBean>?>, layoutId: Int, dataList: MutableList<DataInfoBean>
) : BaseRecyclerAdapter<DataInfoBean>(layoutId, dataList) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        // getViewHolder only creates MainViewHolder, so this check passes for every holder this
        // adapter creates.
        if (holder !is MainViewHolder) return
        val v = holder.itemView
        val info = list[position]
        val rootLayout = v.findViewById<LinearLayout>(R.id.shoucang_root_layout)
        // The card is fixed to maxWidth and its height wraps the content; the photo frame gets the
        // exact itemWidth by itemHeight size.
        rootLayout.viewSetLayoutParamsWh(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        val layout = v.findViewById<FrameLayout>(R.id.img_photo_layout)
        layout.viewSetLayoutParamsWh(itemWidth, itemHeight)
        // Two-column grid: outer edge gets the margin, inner edge the half spacing
        if (position % 2 == 0) {
            v.findViewById<LinearLayout>(R.id.shoucang_root_layout).setPadding(marginSpace,marginSpace,paddingSpace,0)
        } else {
            // For example, position 3 gives 3 % 2 == 1, so the left side gets paddingSpace and the
            // right side gets marginSpace. The top is always marginSpace and the bottom is always
            // 0.
            v.findViewById<LinearLayout>(R.id.shoucang_root_layout).setPadding(paddingSpace,marginSpace,marginSpace,0)
        }
        v.findViewById<ImageButton>(R.id.delete_shoucang).setOnClickListener {
            if (!shoucangActivity.isFastClick()) {
                val dialog = AppTipDialogFragment.newInstance("\u786e\u5b9a\u5220\u9664\u8be5\u6536\u85cf\u5417\uff1f")
                dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        // If the reference is still empty when the user confirms, this throws
                        // instead of deleting.
                        val adapter = mAdapter.get()
                                ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")
                        // The position is looked up from the holder when the user confirms, not
                        // taken from the bind-time position. Rows can shift in that time, so p is
                        // the index in list used for both the id and the delete call.
                        val p = adapter.getRealPosition(holder)
                        val info = list[p]
                        shoucangActivity.requestDeleteData(info.userInfo.id, p)
                    }
                })
                dialog.show(shoucangActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
        v.findViewById<ImageView>(R.id.img_photo).setImageURLRoundTop(info.userInfo.headIcon, StringUtil.dp2px(10f))
        v.findViewById<TypeFaceTextView>(R.id.name_pipei).text = info.userInfo.nickname
        // Both the VIP and non-VIP branches set the selected state and the end drawable. Recycled
        // holders would otherwise keep the previous row's VIP icon.
        v.findViewById<TypeFaceTextView>(R.id.name_pipei).isSelected = info.userInfo.vipStatus != 0
        if (info.userInfo.vipStatus != 0) {
            v.findViewById<TypeFaceTextView>(R.id.name_pipei).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gerenziliao_vip, 0)
        } else {
            v.findViewById<TypeFaceTextView>(R.id.name_pipei).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        // A nonzero sex picks the first literal and zero picks the second; a null constellation
        // becomes an empty string.
        v.findViewById<TypeFaceTextView>(R.id.sex_age_xz_text).text = shoucangActivity.getString(R.string.sex_age_xz_format, if (info.userInfo.sex != 0) "\u5973" else "\u7537", info.userInfo.age.toString(), info.userInfo.constellation ?: "")
        v.findViewById<TypeFaceTextView>(R.id.aibi_text).text = StringUtil.formatPrice(info.userInfo.likePrice) + "\u7231\u5e01/\u5929"
        v.findViewById<LinearLayout>(R.id.dazhaohu_text).setOnClickListener {
            if (!shoucangActivity.isFastClick()) {
                // Values -1 and 1 show the tip dialog with modes 2 and 4, and values 0 and 2 open
                // the chat screen. Any other value does nothing.
                when (info.userInfo.isChat) {
                    -1 -> {
                        shoucangActivity.isShowChatTipDialog(info.userInfo, 2)
                    }
                    0 -> {
                        ChatActivity.newInstance(shoucangActivity.mContext, info.userInfo.nickname, info.userInfo.id.toString())
                    }
                    1 -> {
                        shoucangActivity.isShowChatTipDialog(info.userInfo, 4)
                    }
                    2 -> {
                        ChatActivity.newInstance(shoucangActivity.mContext, info.userInfo.nickname, info.userInfo.id.toString())
                    }
                }
            }
        }
        // Taps on the delete button and the greeting view go to their own listeners. Taps anywhere
        // else on the card open the profile screen.
        v.findViewById<LinearLayout>(R.id.shoucang_root_layout).setOnClickListener {
            if (!shoucangActivity.isFastClick()) {
                UserInfoActivity.newInstance(shoucangActivity.mContext, info.userInfo.nickname, info.userInfo.id)
            }
        }
    }
}
