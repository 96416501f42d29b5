/*
 * Saves the erweima_root_layout view as a gallery image once storage permission is granted, and
 * shows a settings dialog when it is denied. The bitmap is captured here from the activity's view.
 * SaveImageRunnable then writes it, and SaveResultRunnable reports back with a toast.
 */
package cn.beldarix.loveapp.module.qrcode

import android.widget.LinearLayout

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.loveapp.R

class StoragePermissionCallback(val listener: QRCodeActivityInitViewClosure2) : BasePermission {
    override fun grantPermission(name: String) {
        val activity = listener.activity
        // A null bitmap skips the save and shows the failure toast at once.
        val bitmap = activity.convertViewToBitmap(activity.findViewById<LinearLayout>(R.id.erweima_root_layout))

        // Saving to the gallery runs on a background executor
        if (bitmap != null) App.getExecutors(activity.getMContext())
                .execute(SaveImageRunnable(this, bitmap)) else listener.activity.showToast("保存失败")
    }

    override fun deniedAskPermission(name: String) {
        listener.activity.getMContext()
                .showPermissionDialog("需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
    }

    override fun deniedNoAskPermission(name: String) {
        listener.activity.getMContext()
                .showPermissionDialog("需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
    }
}
