/*
 * Click handler that requests the camera permission, unless FastClickUtil reports a rapid repeat
 * click, and hands the outcome to CameraPermissionCallback, which starts the scan.
 */
package cn.beldarix.loveapp.module.qrcode

import android.view.View

import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil

class QRCodeActivityInitViewClosure(val activity: QRCodeActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!FastClickUtil.isFastClick()) StringUtil.requestPermissions(
            activity.getMContext(),
            CameraPermissionCallback(this),
            android.Manifest.permission.CAMERA
        )
    }
}
