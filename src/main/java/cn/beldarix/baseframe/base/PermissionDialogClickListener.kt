/*
 * Click listener that dismisses the app-details dialog held in a shared Ref, so the dialog can be
 * assigned after the listener is built.
 */
package cn.beldarix.baseframe.base

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import kotlin.jvm.internal.Ref

/**
 * 注释：关闭权限提示对话框
 */
internal class PermissionDialogClickListener(private val openAppDetDialog: Ref.ObjectRef<AlertDialog?> ) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // If the Ref is still null when clicked, this throws rather than silently doing nothing.
        val appDetDialog = openAppDetDialog.element
                ?: throw UninitializedPropertyAccessException("lateinit property openAppDetDialog has not been initialized")
        if (appDetDialog.isShowing) {
            appDetDialog.dismiss()
        }
    }

}
