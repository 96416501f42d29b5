package cn.beldarix.baseframe.widget.download

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri

/**
 * Offers a newer version: compares the server's version code (checkBy 1002) or name (1001) with the
 * installed one and, when newer, shows the update text; a forced update can't be dismissed. The
 * apk is downloaded in the app through MyService (downloadBy 1003) or in the browser (1004).
 */
class UpdateAppUtils2 private constructor(private val activity: Activity) {

    private var checkBy = CHECK_BY_VERSION_CODE
    private var downloadBy = DOWNLOAD_BY_APP
    private var serverVersionCode = 0
    private var serverVersionName: String? = null
    private var apkPath: String? = null
    private var updateInfo: String? = null
    private var isForce = false

    fun checkBy(value: Int) = apply { checkBy = value }
    fun downloadBy(value: Int) = apply { downloadBy = value }
    fun serverVersionCode(value: Int) = apply { serverVersionCode = value }
    fun serverVersionName(value: String?) = apply { serverVersionName = value }
    fun apkPath(value: String?) = apply { apkPath = value }
    fun updateInfo(value: String?) = apply { updateInfo = value }
    fun isForce(value: Boolean) = apply { isForce = value }

    // The progress shows in the downloader's own way; kept for the callers' chain.
    fun showNotification(@Suppress("UNUSED_PARAMETER") value: Boolean) = this

    fun update() {
        val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
        val newer = if (checkBy == CHECK_BY_VERSION_NAME) serverVersionName != null && serverVersionName != info.versionName
        else serverVersionCode > info.versionCode
        if (!newer || apkPath.isNullOrEmpty()) return
        val builder = AlertDialog.Builder(activity).setTitle("发现新版本 ${serverVersionName ?: ""}").setMessage(updateInfo ?: "")
                .setCancelable(!isForce).setPositiveButton("立即更新") { _, _ -> download() }
        if (!isForce) builder.setNegativeButton("以后再说", null)
        builder.show()
    }

    private fun download() {
        if (downloadBy == DOWNLOAD_BY_APP) {
            activity.startService(Intent(activity, MyService::class.java).putExtra("url", apkPath).putExtra("versionName", serverVersionName))
        } else {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(apkPath)))
        }
    }

    companion object {
        private const val CHECK_BY_VERSION_NAME = 1001
        private const val CHECK_BY_VERSION_CODE = 1002
        private const val DOWNLOAD_BY_APP = 1003

        fun from(activity: Activity) = UpdateAppUtils2(activity)
    }
}
