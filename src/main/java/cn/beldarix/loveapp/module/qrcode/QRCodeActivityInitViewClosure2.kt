/*
 * Click handler that requests external storage write permission unless the click counts as a fast
 * repeat; StoragePermissionCallback then saves the erweima_root_layout view as an image.
 */
package cn.beldarix.loveapp.module.qrcode

import android.view.View

import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil

class QRCodeActivityInitViewClosure2(val activity: QRCodeActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!FastClickUtil.isFastClick()) StringUtil.requestPermissions(
            activity.getMContext(),
            StoragePermissionCallback(this),
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
}
