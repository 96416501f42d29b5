/*
 * Chains two uploads: when the first file succeeds, the file at videoUrl is uploaded through the
 * application's OSS client under Constant.DIR_VOD, and WebViewVideoUploadCallback gets the
 * activity and the first file's name. If the first upload fails, CoverUploadFailRunnable runs on
 * the main thread; progress is ignored.
 */
package cn.beldarix.loveapp.base

import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.upload

class UploadVideoProgressCallback(private val activity: WebViewActivity, private val videoUrl: String) : OSSUploadProgressCallback {
    override fun onUploading(current: Int, currentSize: String, totalSize: String) {

    }

    /**
     * 前一个文件上传成功后，在主线程把视频上传到OSS的点播目录
     * @param fileName 已上传文件的名称
     */
    override fun onSuccess(fileName: String, filePath: String) {
        activity.runOnUiThread {
            //上传视频
            val url = fileName
            val ossClient = activity.app().oss()
            val keyPath = Constant.DIR_VOD
            // The first file's name travels on in the new callback.
            ossClient.upload(videoUrl, keyPath, WebViewVideoUploadCallback(activity,url))
        }
    }


    /**
     * 上传OSS失败时，记录当前线程名并回到主线程处理
     */
    override fun onFail() {
        val thread = Thread.currentThread()
        LogUtil.show("========" + thread.name)
        activity.runOnUiThread(CoverUploadFailRunnable(activity))
    }
}
