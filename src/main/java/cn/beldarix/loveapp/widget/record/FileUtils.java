/*
 * True only for a non-null, non-empty path that names an existing file or directory.
 */
package cn.beldarix.loveapp.widget.record;

import java.io.File;

public class FileUtils {

    public static boolean isFileExists(String filePath) {
        return filePath != null && !filePath.isEmpty() && new File(filePath).exists();
    }
}
