/*
 * Handles a click on a gift message by opening ChatGiftDialogFragment for that message. When
 * giveRewardId is nonzero, it shows loading, fetches the gift details and copies the returned
 * status into info.giftInfoBean. It then opens the dialog with a dismiss listener. Confirming in
 * that dialog calls getGift with the same id; on success it shows a toast and calls
 * requestSendGetGift. Both subscriptions are added to outer.mContext.addSub().
 */
package cn.beldarix.loveapp.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.ChatGiftInfoBean
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.loveapp.dialog.ChatGiftDialogFragment
import rx.android.schedulers.AndroidSchedulers

/*
 * 礼物点击
 * */
internal class ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x3(val outer: ChatActivityInitChatRecyclerClosure, val info: MessageBean, val position: Int, val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(it: View) {
        if (outer.outer.isFastClick()) {
            return
        }
        // A giveRewardId of 0 skips both network calls; any other value is looked up first.
        if (info.giftInfoBean.giveRewardId != 0) {
            outer.outer.setLoading(true)
            // observeOn moves results to the main thread, so the callbacks can update loading
            // state and show the dialog directly.
            outer.mContext.addSub().add(HttpClient.create().chatGiftDetail(info.giftInfoBean.giveRewardId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<ChatGiftInfoBean>(outer.mContext, outer.outer as BaseView) {
                        override fun next(t: BaseResponse<ChatGiftInfoBean>) {
                            // Loading is hidden before the data check, so a response with null
                            // data only hides loading and opens no dialog.
                            outer.outer.setLoading(false)
                            val dataBean = t.data
                            if (dataBean != null) {
                                // The server status replaces the local one before the dialog is
                                // built from info.
                                info.giftInfoBean.status = dataBean.status
                                val giftDialog = ChatGiftDialogFragment.newInstance(info,
                                        outer.outer.conversationId, outer.outer.toUserName, outer.outer.toUserHeadIcon)
                                giftDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                    // This info parameter shadows the clicked message; it is the
                                    // bean the dialog passes back, and anything that is not a
                                    // MessageBean is ignored.
                                    override fun onConfirmClick(info: BaseDataBean) {
                                        if (info is MessageBean) {
                                            outer.outer.setLoading(true)
                                            outer.mContext.addSub().add(HttpClient.create().getGift(info.giftInfoBean.giveRewardId)
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(object : HttpObserver<String>(outer.mContext, outer.outer) {
                                                        override fun next(t: BaseResponse<String>) {
                                                            outer.outer.setLoading(false)
                                                            outer.mContext.showToast("礼物已领取")
                                                            outer.outer.requestSendGetGift(info.giftInfoBean)
                                                        }

                                                        // Only delegates to the base HttpObserver handling.
                                                        override fun error(errorInfo: String?) {
                                                            super.error(errorInfo)
                                                        }
                                                    }))
                                        }

                                    }
                                }
                                giftDialog.show(outer.outer.supportFragmentManager, ChatGiftDialogFragment::class.java.name)
                            }

                        }

                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                        }
                    }))
        } else {
            // With no lookup, the status is set to 1 locally. No mOnDismissListener is attached,
            // so confirming this dialog triggers no getGift call.
            info.giftInfoBean.status = 1
            val giftDialog = ChatGiftDialogFragment.newInstance(info,
                    outer.outer.conversationId, outer.outer.toUserName, outer.outer.toUserHeadIcon)
            giftDialog.show(outer.outer.supportFragmentManager, ChatGiftDialogFragment::class.java.name)
        }
    }
}
