/*
 * RxJava consumer that turns a permission-request result into a BasePermission callback, always
 * passing an empty name. A false grant reports deniedNoAskPermission. A true grant reports
 * grantPermission, except on API 23 and above when a requested permission name contains CAMERA; in
 * that case the camera must actually open first.
 */
package cn.beldarix.baseframe.util

import android.hardware.Camera
import android.os.Build
import cn.beldarix.baseframe.base.BasePermission
import io.reactivex.functions.Consumer

class StringUtilRequestPermissionsClosure(private val permission: String, private val permission2: String?, private val permission3: String?,
                                             private val permission4: String?, private val basePermission: BasePermission) : Consumer<Boolean> {
    override fun accept(grant: Boolean?) {
        // A null grant makes this throw.
        if (grant!!) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Because of the nesting, each later permission is tested only when the earlier
                // ones are non-empty and lack CAMERA; an empty permission2 stops the check there.
                if (permission.contains("CAMERA")
                        || !permission2.isNullOrEmpty() && (permission2?.contains("CAMERA")!!
                        || !permission3.isNullOrEmpty() && (permission3?.contains("CAMERA")!!
                        || !permission4.isNullOrEmpty() && permission4?.contains("CAMERA")!!))) {
                    // Confirm camera access by actually opening the camera
                    var camera: Camera? = null
                    try {
                        // Opens camera 0; a failure to open or to read parameters falls into the
                        // catch and is reported as a permanent denial.
                        camera = Camera.open(0)
                        val params = camera.parameters
                        if (params != null) {
                            // The camera is released on every path so the device is free again for
                            // the caller.
                            camera.release()
                            basePermission.grantPermission("")
                        } else {
                            camera.release()
                            basePermission.deniedNoAskPermission("")
                        }
                    } catch (e: Exception) {
                        camera?.release()
                        basePermission.deniedNoAskPermission("")
                    }
                } else {
                    basePermission.grantPermission("")
                }
            } else {
                basePermission.grantPermission("")
            }
        } else {
            basePermission.deniedNoAskPermission("")
        }
    }
}
