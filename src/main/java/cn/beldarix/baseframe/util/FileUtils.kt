/*
 * False for a null or empty path; otherwise tells whether File(path) exists, as a file or a
 * directory.
 */
package cn.beldarix.baseframe.util

import java.io.File

object FileUtils {
    fun isFileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()
}
