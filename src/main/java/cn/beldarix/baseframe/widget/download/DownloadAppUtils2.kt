/*
 * Both public entry points choose a target file and pass it to download, which calls back with
 * true on completion or false on error. The video path then scans the file and shows a toast. The
 * apk path opens the system installer, then always calls the caller's onEnd.
 */
package cn.beldarix.baseframe.widget.download

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.v4.content.FileProvider
import android.widget.Toast
import cn.beldarix.baseframe.util.SingleMediaScanner
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import java.io.File

// Downloads through FileDownloader: a chat video into the gallery, or a new apk that is then installed.
object DownloadAppUtils2 {

    fun downloadVod(context: Context, url: String?) {
        // A null or empty URL does nothing: no file and no toast.
        if (url.isNullOrEmpty()) return
        // Uses the app-specific external directory, and falls back to internal filesDir when that
        // is unavailable.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: context.filesDir
        // The same URL always maps to the same file name.
        val file = File(dir, "${url.hashCode()}.mp4")
        download(url, file) { ok ->
            if (ok) SingleMediaScanner(context, file, null)
            Toast.makeText(context, if (ok) "视频已保存" else "下载失败", Toast.LENGTH_SHORT).show()
        }
    }

    fun downloadApk(context: Context, url: String, versionName: String?, onEnd: () -> Unit) {
        // A null versionName gives the file name "update_.apk".
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir, "update_${versionName ?: ""}.apk")
        download(url, file) { ok ->
            if (ok) {
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file) else Uri.fromFile(file)
                // NEW_TASK is needed because the context may be a Service. The read grant lets the
                // installer open the content URI.
                context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
            }
            // Runs on success and failure alike, so a caller such as MyService can stop itself
            // either way.
            onEnd()
        }
    }

    private fun download(url: String, file: File, onEnd: (Boolean) -> Unit) {
        // onEnd fires only from the completed and error callbacks; no other listener event reaches
        // it.
        FileDownloader.getImpl().create(url).setPath(file.absolutePath).setListener(object : FileDownloadSampleListener() {
            override fun completed(task: BaseDownloadTask) = onEnd(true)
            override fun error(task: BaseDownloadTask, e: Throwable) = onEnd(false)
        }).start()
    }
}
