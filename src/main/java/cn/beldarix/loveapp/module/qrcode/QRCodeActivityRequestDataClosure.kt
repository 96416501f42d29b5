/*
 * Handles the person-info reply for userId by clearing the activity's loading state, then opening
 * a chat or showing ZhifuAibiFragment depending on isChat. A response without data only clears the
 * loading state.
 */
package cn.beldarix.loveapp.module.qrcode

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.loveapp.dialog.ZhifuAibiFragment
import cn.beldarix.loveapp.module.chat.ChatActivity

class QRCodeActivityRequestDataClosure(
        private val activity: QRCodeActivity,
        private val userId: Int,
        context: BaseActivity,
        view: BaseView
) : HttpObserver<PersonInfoBean>(context, view) {

    override fun next(t: BaseResponse<PersonInfoBean>) {
        activity.setLoading(false)
        t.getData()?.let {
            // Any isChat other than -1 and 1 opens the chat directly, with an empty nickname when
            // none is returned; -1 and 1 go to the fragment instead.
            if (it.getIsChat() != -1 && it.getIsChat() != 1) ChatActivity.newInstance(
                    activity.getMContext(),
                    it.getNickname() ?: "",
                    userId.toString()
            ) else {
                // The second argument is 2 when isChat is -1 and 4 when it is 1.
                ZhifuAibiFragment.newInstance(
                        "1", if (it.getIsChat() == -1) 2 else 4, userId,
                        activity.getMContext().hashCode().toString(), "10爱币",
                        false, true, true
                ).show(
                        activity.getMContext().supportFragmentManager,
                        ZhifuAibiFragment::class.java.name
                )
            }
        }
    }

    override fun error(errorInfo: String?) {
        super.error(errorInfo)
    }

}
