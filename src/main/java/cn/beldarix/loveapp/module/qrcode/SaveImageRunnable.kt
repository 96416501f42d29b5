/*
 * Saves the bitmap to the gallery through ImageDownloadUtil, then posts SaveResultRunnable to the
 * UI thread so the outcome can be shown there.
 */
package cn.beldarix.loveapp.module.qrcode

import android.graphics.Bitmap

import cn.beldarix.baseframe.util.ImageDownloadUtil

class SaveImageRunnable(val callback: StoragePermissionCallback, private val bitmap: Bitmap) :
    Runnable {

    override fun run() {
        val flag = ImageDownloadUtil.saveImageToGallery(
            callback.listener.activity.getMContext(), bitmap
        )
        callback.listener.activity.runOnUiThread(SaveResultRunnable(this, flag))
    }
}
