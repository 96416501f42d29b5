/*
 * Runnable that ends the activity's loading state and shows a cover-upload failure toast.
 */
package cn.beldarix.loveapp.base

import cn.beldarix.baseframe.util.showToast

/**
 * 图片封面失败
 */
class CoverUploadFailRunnable(private val activity: WebViewActivity): Runnable {
    override fun run() {
        activity.setLoading(false)
        activity.showToast("上传封面失败")
    }

}
