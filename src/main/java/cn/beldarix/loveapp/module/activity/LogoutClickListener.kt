/*
 * A tap not judged too fast asks the user to confirm leaving the account; confirming clears saved
 * login info with LoginUtil and opens PhoneCodeActivity with the fixed arguments shown.
 */
package cn.beldarix.loveapp.module.activity

import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.loveapp.dialog.AppTipDialogFragment
import cn.beldarix.loveapp.module.guide.PhoneCodeActivity
import cn.beldarix.loveapp.util.LoginUtil

class LogoutClickListener(val activity: SettingActivity) : View.OnClickListener {
    override fun onClick(p0: View?) {
        if (!activity.mContext.isFastClick()) {
            val dialog = AppTipDialogFragment.newInstance("确定退出当前账号？")
            dialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    super.onConfirmClick()
                    // Login info is cleared before the next screen starts.
                    LoginUtil.clearLoginInfo(activity.mContext)
                    // The activity is only started here; this code does not finish the settings
                    // screen.
                    PhoneCodeActivity.newInstance(activity.mContext, 3, "手机号登录注册", true, false, false, false, true)
                }
            })
            dialog.show(activity.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
