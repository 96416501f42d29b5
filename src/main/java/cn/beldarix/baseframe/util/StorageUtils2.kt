package cn.beldarix.baseframe.util

import android.content.Context
import java.io.File

// The app's own cache folder for cached media (external when mounted, else internal).
object StorageUtils2 {
    fun getIndividualCacheDirectory(context: Context): File {
        val dir = File(context.externalCacheDir ?: context.cacheDir, "video-cache")
        dir.mkdirs()
        return dir
    }
}
