/*
 * A recycler adapter for the chat list that binds each MessageBean row to a LayoutChatFriend view
 * and wires its delete button to a confirm dialog. The adapter is not held directly. Both binding
 * and the confirm callback read it from the shared mAdapter reference, and fail if that reference
 * is still empty. On confirm, the row's current position is looked up again. The user id at that
 * position is then handed to ChatFragment.requestDeleteData together with that position.
 */
package cn.beldarix.loveapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.dialog.AppTipDialogFragment
import cn.beldarix.loveapp.module.chat.MessageBean
import cn.beldarix.loveapp.widget.LayoutChatFriend

import java.util.concurrent.atomic.AtomicReference

class ChatFragmentInitMainRecyclerAdapterClosure internal constructor(
    private val chatFragment: ChatFragment,
    private val list: ArrayList<MessageBean>,
    private val mAdapter: AtomicReference<BaseRecyclerAdapter<MessageBean>?>,
    private val baseActivity: BaseActivity,
    itemLayout: Int,
    datas: List<MessageBean>
) : BaseRecyclerAdapter<MessageBean>(itemLayout, datas) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val view = holder.itemView
            // Rows are read from list by adapter position, so list must keep the same order and
            // size as the rows being shown.
            val messageBean = list[position]
            // mAdapter is assigned by the fragment once this adapter has been created
            val adapter = mAdapter.get()
                ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")
            // The third argument is the adapter's hash code turned into a string.
            view.findViewById<LayoutChatFriend>(R.id.layout_chat_friend).setData(messageBean, baseActivity, "${adapter.hashCode()}")
            view.findViewById<LayoutChatFriend>(R.id.layout_chat_friend).findViewById<TypeFaceTextView>(R.id.delete_message).setOnClickListener {
                // The dialog opens only when isFastClick returns false, so rapid repeated taps do
                // not stack several dialogs.
                if (!baseActivity.isFastClick()) {
                    val tipFragment = AppTipDialogFragment.newInstance("确定删除对话和聊天记录吗?")
                    tipFragment.mOnDismissListener =
                        object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                super.onConfirmClick()
                                val currentAdapter = mAdapter.get()
                                    ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")
                                // The position is looked up when the user confirms rather than
                                // taken from the position passed to initView, because rows can
                                // move between binding and confirming.
                                val realPosition = currentAdapter.getRealPosition(holder)
                                // Any position outside 0..size-1, such as a negative result, sends
                                // no delete request. For example, with 3 rows only 0, 1 or 2
                                // proceed.
                                if (realPosition in 0..(list.size - 1)) {
                                    val bean = list[realPosition]
                                    val uId = bean.userId
                                    chatFragment.requestDeleteData(uId, realPosition)
                                }
                            }
                        }
                    tipFragment.show(baseActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            }
        }
    }
}
