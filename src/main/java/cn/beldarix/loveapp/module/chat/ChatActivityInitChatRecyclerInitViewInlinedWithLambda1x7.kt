/*
 * Handles a tap on the super-like payment view by opening SuperLikePayDialogFragment for the
 * current conversation; when that dialog reports a confirm click, it opens ZhifuDialogFragment
 * with the id it received. Both dialogs go through the activity's support fragment manager, and a
 * fast repeated click does nothing.
 */
package cn.beldarix.loveapp.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.getUrl
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.loveapp.dialog.SuperLikePayDialogFragment
import cn.beldarix.loveapp.dialog.ZhifuDialogFragment

/**
 * 聊天主页item 超级喜欢支付View的点击事件类
 */
class ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x7(val action: ChatActivityInitChatRecyclerClosure, val info: MessageBean,
                                val position: Int, val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(p0: View?) {
        if (!action.activity.isFastClick()){
            // conversationId is converted with toInt(), and the URL is read from the shared
            // preferences of the closure's context.
            val superLikePayDialog = SuperLikePayDialogFragment.newInstance(action.activity.conversationId.toInt(),
                    action.activity.toUserHeadIcon, sharedPreferences(action.mContext).getUrl())
            // The listener is set before show(), so it is in place for the dialog's first
            // callback.
            superLikePayDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String, id: Int) {
                    // The adapter's hash code, as a string, is the last argument; a null adapter
                    // reference throws here, at confirm time, not when the item is tapped.
                    val zhifuDialog = ZhifuDialogFragment.newInstance("10", 9
                            , id, (action.mAdapter.get() ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")).hashCode().toString())
                    zhifuDialog.show(action.activity.supportFragmentManager,
                            ZhifuDialogFragment::class.java.name)
                }
            }
            superLikePayDialog.show(action.activity.supportFragmentManager, SuperLikePayDialogFragment::class.java.name)
        }
    }
}
