/*
 * Handles the logout click. Unless the click is judged too fast, it shows a confirmation tip
 * dialog. When the user confirms, it clears the stored login info and opens the phone-code login
 * screen with fixed arguments.
 */
package cn.beldarix.loveapp.module.fragment

import android.view.View
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.loveapp.dialog.AppTipDialogFragment
import cn.beldarix.loveapp.module.guide.PhoneCodeActivity
import cn.beldarix.loveapp.util.LoginUtil

internal class MineFragmentInitViewInlinedWithLambda13(private val mineFragment: MineFragment) :View.OnClickListener {
    override fun onClick(it: View) {
        if (!mineFragment.mContext.isFastClick()) {
            //退出登录 确认弹窗
            val  dialog = AppTipDialogFragment.newInstance("确定退出当前账号？")
            dialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    super.onConfirmClick()
                    // Login info is cleared before the login screen is started, so that screen
                    // opens after the clear has run.
                    LoginUtil.clearLoginInfo(mineFragment.mContext)
                    //登录页面
                    PhoneCodeActivity.newInstance(mineFragment.mContext, 3, "手机号登录注册", true, false, false, false, true)
                }
            })
            // The dialog's class name serves as the fragment tag in the activity's support
            // fragment manager.
            dialog.show(mineFragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
