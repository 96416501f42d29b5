/*
 * Acts on a confirmed dialog item: when it is a ChatMoneyInfoBean, it opens a ZhifuDialogFragment
 * carrying that money info for the current conversation; any other bean is ignored.
 */
package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.loveapp.dialog.ZhifuDialogFragment

class ChatActivityEmojiRecordListenerClickItemClosure(private val activity: ChatActivity) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick(info: BaseDataBean) {
        if (info is ChatMoneyInfoBean) {
            // conversationId must parse as an integer, otherwise toInt throws
            // NumberFormatException; the adapter's hash code is passed along as a string.
            val fragmentZhifu = ZhifuDialogFragment.newInstance("5", 3, activity.conversationId.toInt(), activity.mAdapter.hashCode().toString())
            fragmentZhifu.setChatMoneyInfo(info)
            fragmentZhifu.show(activity.supportFragmentManager, ZhifuDialogFragment::class.java.name)
        }
    }
}
