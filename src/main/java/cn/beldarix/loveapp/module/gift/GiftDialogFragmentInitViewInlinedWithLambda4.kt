/*
 * Handles the gift dialog's send button. It ignores rapid repeat taps and requires a selected
 * gift. It sends only when quantity times unit price fits the balance; otherwise it shows a
 * recharge prompt, opens ChongzhiActivity and dismisses the dialog.
 */
package cn.beldarix.loveapp.module.gift

import android.view.View

import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.module.activity.ChongzhiActivity

class GiftDialogFragmentInitViewInlinedWithLambda4 : View.OnClickListener {

    private var view: View

    private var fragment: GiftDialogFragment

    constructor(view: View, fragment: GiftDialogFragment) : super() {
        this.view = view
        this.fragment = fragment
    }

    override fun onClick(it: View?) {
        if (FastClickUtil.isFastClick()) return

        // A giftId of 0 is treated as no gift chosen.
        if (fragment.giftId != 0) {
            val numText = view.findViewById<TypeFaceTextView>(R.id.num_text)
            val num = numText.text.toString().toInt()
            // For example, quantity 3 at price 10 costs 30, and with a balance of 20 the recharge
            // branch runs.
            val cur = num * fragment.price
            if (cur > fragment.goldNum) {
                fragment.mContext.showToast("爱币不足，请先充值")
                ChongzhiActivity.newInstance(fragment.mContext)
                fragment.dismiss()
            } else {
                fragment.requestSendGift(fragment.giftId, num)
            }
        } else {
            fragment.mContext.showToast("请选择礼物")
        }
    }
}
