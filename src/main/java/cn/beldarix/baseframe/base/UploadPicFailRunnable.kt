/*
 * Ends the loading state and shows a share-failed toast after a picture upload fails.
 */
package cn.beldarix.baseframe.base

import cn.beldarix.baseframe.util.showToast

/**
 * 注释：上传图片失败
 */
internal class UploadPicFailRunnable (private val activity: BaseActivity): Runnable {
    override fun run() {
        activity.setLoading(false)
        activity.showToast("分享失败")
    }
}
