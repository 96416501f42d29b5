/*
 * Starts a barcode scan in MyCodeCaptureActivity once camera permission is granted. When the
 * permission is denied, it shows a dialog that points to the app's permission settings. The
 * activity is reached through the click listener that requested the permission.
 */
package cn.beldarix.loveapp.module.qrcode

import cn.beldarix.baseframe.base.BasePermission

import com.google.zxing.integration.android.IntentIntegrator

class CameraPermissionCallback(private val listener: QRCodeActivityInitViewClosure) : BasePermission {

    override fun grantPermission(name: String) {
        // Accepted formats are QR code, Data Matrix and every one-dimensional type the library
        // lists.
        val list = mutableListOf<String>()
        list.add("QR_CODE")
        list.add("DATA_MATRIX")
        list.addAll(IntentIntegrator.ONE_D_CODE_TYPES)
        IntentIntegrator(listener.activity.getMContext()).setCaptureActivity(
            MyCodeCaptureActivity::class.java
        ).setDesiredBarcodeFormats(list).setPrompt("请对准二维码")
            .setBeepEnabled(false)
            .setBarcodeImageEnabled(false)
            .initiateScan()
    }

    override fun deniedAskPermission(name: String) {
        listener.activity.getMContext().showPermissionDialog("需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！")
    }

    override fun deniedNoAskPermission(name: String) {
        listener.activity.getMContext().showPermissionDialog("需要访问 \"手机照相机权限\", 请到 \"应用信息 -> 权限\" 中设置！")
    }

}
