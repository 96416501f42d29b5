/*
 * Keeps a single handler for the process: getInstance builds it once, so the saveLog value of
 * later calls is ignored. init installs it and keeps the handler it displaced, and each crash is
 * saved and then passed on. Without init, context is null and nothing is saved.
 */
package cn.beldarix.baseframe.base

import android.content.Context
import java.io.File
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Writes an uncaught exception to crash/<time>.txt under the app's files (when saveLog) before the default handler runs.
class CrashHandler private constructor(private val saveLog: Boolean) : Thread.UncaughtExceptionHandler {

    private var context: Context? = null
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    fun init(context: Context) {
        this.context = context.applicationContext
        val current = Thread.getDefaultUncaughtExceptionHandler()
        // Skipping itself stops a second init from chaining the handler to itself.
        if (current !== this) defaultHandler = current
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        val ctx = context
        if (saveLog && ctx != null) {
            try {
                val dir = File(ctx.getExternalFilesDir(null) ?: ctx.filesDir, "crash").apply { mkdirs() }
                // Two crashes in the same second overwrite one file, and write errors are
                // swallowed so the passed-on handler still runs.
                PrintWriter(File(dir, SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date()) + ".txt")).use { e.printStackTrace(it) }
            } catch (ignored: Exception) {
            }
        }
        defaultHandler?.uncaughtException(t, e)
    }

    companion object {
        private var instance: CrashHandler? = null

        fun getInstance(saveLog: Boolean): CrashHandler = instance ?: CrashHandler(saveLog).also { instance = it }
    }
}
