/*
 * Permission callback for dialing. When granted, it opens the dialer prefilled with phoneNum
 * through ACTION_DIAL without placing the call. On either kind of denial, it asks the BaseActivity
 * to show a dialog that sends the user to the app's permission settings.
 */
package cn.beldarix.baseframe.util

import android.content.Intent
import android.net.Uri
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BasePermission

class StringUtilCallPhoneToActivityClosure(private val phoneNum: String, private val mContext: BaseActivity) : BasePermission {

    override fun grantPermission(name: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        mContext.startActivity(intent)
    }

    override fun deniedAskPermission(name: String) {
        mContext.showPermissionDialog("需要访问 \"打电话权限\", 请到 \"应用信息 -> 权限\" 中设置！")
    }

    override fun deniedNoAskPermission(name: String) {
        mContext.showPermissionDialog("需要访问 \"打电话权限\", 请到 \"应用信息 -> 权限\" 中设置！")
    }
}
