/*
 * RxPermissions consumer that only logs each permission result. It tells apart granted, denied but
 * still askable, and denied with "never ask again".
 */
package cn.beldarix.baseframe.base

import cn.beldarix.baseframe.util.LogUtil
import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Consumer

/**
 * 注释：请求权限
 */
internal object RequestPermissionsConsumer : Consumer<Permission> {
    override fun accept(t: Permission?) {
        // A null result is ignored, so nothing is logged.
        if (t !=null){
            if (t.granted) {
                // 用户已经同意该权限
                LogUtil.show(t.name + " is granted.")
            } else if (t.shouldShowRequestPermissionRationale) {
                // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                LogUtil.show(t.name + " is denied. More info should be provided.")
            } else {
                // 用户拒绝了该权限，而且选中『不再询问』
                LogUtil.show(t.name + " is denied.")
            }
        }

    }
}
