/*
 * One shared instance from getInstance. getCacheSize recursively sums file lengths under the cache
 * folder image_manager_disk_cache, Glide's default disk cache name, and formats the total.
 * clearImageAllCache empties memory at once and the disk cache on a new thread, since Glide's
 * clearDiskCache must not run on the main thread.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import com.bumptech.glide.Glide
import java.io.File

// Size and clearing of Glide's image cache.
class GlideCacheUtil private constructor() {

    fun getCacheSize(context: Context): String = formatSize(folderSize(File(context.cacheDir, "image_manager_disk_cache")).toDouble())

    fun clearImageAllCache(context: Context) {
        Glide.get(context).clearMemory()
        Thread { Glide.get(context).clearDiskCache() }.start()
    }

    private fun folderSize(file: File): Long = if (file.isDirectory) file.listFiles()?.sumByLong { folderSize(it) } ?: 0 else file.length()

    private fun Array<File>.sumByLong(f: (File) -> Long): Long = fold(0L) { sum, it -> sum + f(it) }

    private fun formatSize(size: Double): String {
        val kb = size / 1024
        return when {
            // E.g. 1536 bytes give kb = 1.5, shown as "1.50KB".
            kb < 1024 -> String.format("%.2fKB", kb)
            kb < 1024 * 1024 -> String.format("%.2fMB", kb / 1024)
            else -> String.format("%.2fGB", kb / 1024 / 1024)
        }
    }

    companion object {
        private val instance = GlideCacheUtil()
        fun getInstance() = instance
    }
}
