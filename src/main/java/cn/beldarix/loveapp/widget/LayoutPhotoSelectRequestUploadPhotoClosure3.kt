/*
 * Counts down finished OSS uploads and, after the last one, joins the uploaded names with commas
 * and passes them to owner.pushEvent. imgSize must hold the number of pending uploads before any
 * callback arrives. imgPostUrl starts with local paths, and each is replaced in place by its
 * returned name, so the original order is kept.
 */
package cn.beldarix.loveapp.widget

import android.text.TextUtils

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.showToast

import java.util.concurrent.atomic.AtomicReference

class LayoutPhotoSelectRequestUploadPhotoClosure3(
        private val owner: LayoutPhotoSelect,
        private val imgSize: AtomicReference<Int?>,
        private val imgPostUrl: ArrayList<String>,
        private val baseActivity: BaseActivity
) : OSSUploadProgressCallback {

    override fun onSuccess(fileName: String, filePath: String) {
        // Each success lowers the pending count by one, and the join runs only when it reaches
        // exactly 0.
        imgSize.set(imgSize.get()!! - 1)
        if (imgPostUrl.contains(filePath)){
            imgPostUrl.set(imgPostUrl.indexOf(filePath),fileName)
        }
        if (imgSize.get() == 0){
            // For example, the list ["a", "b"] gives "a,b".
            var picture = ""
            imgPostUrl.forEach {
                if (TextUtils.isEmpty(picture)){
                    picture += it
                }else{
                    picture += ",$it"
                }
            }
            LogUtil.show("--------------" + picture,"picture")
            owner.pushEvent(baseActivity,picture)
        }
    }

    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
    }

    /**
     * A failure leaves the count unchanged, so pushEvent isn't reached; the toast and loading
     * reset run on the UI thread.
     */
    override fun onFail() {
        baseActivity.runOnUiThread {
            baseActivity.showToast("上传图片失败")
            baseActivity.setLoading(false)
        }
    }
}
