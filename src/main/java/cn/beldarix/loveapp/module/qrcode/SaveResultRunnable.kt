/*
 * Shows the gallery-save result on the UI thread: a non-empty flag gives the success toast, while
 * a null or empty flag gives the failure toast.
 */
package cn.beldarix.loveapp.module.qrcode

import android.text.TextUtils

import cn.beldarix.baseframe.util.showToast

class SaveResultRunnable(private val saver: SaveImageRunnable, private val flag: String?) :
    Runnable {

    override fun run() {
        if (!TextUtils.isEmpty(flag)) {
            saver.callback.listener.activity.showToast("保存成功")
        } else {
            saver.callback.listener.activity.showToast("保存失败")
        }
    }

}
