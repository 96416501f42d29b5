/*
 * Receives the red-packet list, replaces ChatActivity.mListHb with it and marks the first entry as
 * selected. When isShowDialog is true, the list is shown in ChatMoneySelectDialogFragment, and
 * confirming a ChatMoneyInfoBean there opens ZhifuDialogFragment for that item.
 */
package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.loveapp.dialog.ChatMoneySelectDialogFragment
import cn.beldarix.loveapp.dialog.ZhifuDialogFragment

/**
 *描述： 红包列表结果监听对象
 */
class ChatActivityRequestHongbaoListClosure(val chatActivity: ChatActivity, private val isShowDialog: Boolean,  baseActivity: BaseActivity, baseView: BaseView) : HttpObserver<List<ChatMoneyInfoBean>>(baseActivity,baseView) {
    override fun next(t: BaseResponse<List<ChatMoneyInfoBean>>) {
        // Loading is turned off before the null check, so it ends even when data is null; in that
        // case mListHb keeps its old contents.
        chatActivity.setLoading(false)
        t.data?.let {
            chatActivity.mListHb.clear()
            if (it.isNotEmpty()){
                // Preselects the first entry as the default; of three items, index 0 is marked. An
                // empty list leaves mListHb empty.
                it[0].isSelectBase = true
            }
            chatActivity.mListHb.addAll(it)
            //把红包列表数据显示在弹窗里
            if (isShowDialog){
                val fragment = ChatMoneySelectDialogFragment.newInstance(chatActivity.mListHb)
                fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(info: BaseDataBean) {
                        // Confirmations that are not a ChatMoneyInfoBean are ignored.
                        if (info is ChatMoneyInfoBean){
                            // The adapter's hash code, as a string, is passed along with the
                            // chosen item's id.
                            val FragmentZhifu = ZhifuDialogFragment.newInstance("",8,info.id, chatActivity.mAdapter.hashCode().toString())
                            FragmentZhifu.setChatMoneyInfo(info)
                            FragmentZhifu.show(chatActivity.supportFragmentManager,ZhifuDialogFragment::class.java.name)
                        }
                    }
                }
                fragment.show(chatActivity.supportFragmentManager,ChatMoneySelectDialogFragment::class.java.name)
            }
        }
    }

    override fun error(errorInfo: String?) {
        super.error(errorInfo)
    }
}
