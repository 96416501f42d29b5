/*
 * getExternalFilesDir returns null when external storage is not mounted, which is the case the
 * internal directory covers.
 */
package cn.beldarix.loveapp.widget.record;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * 应用的外部文件目录，不可用时用内部文件目录
     */
    public static File getFilesDirectory(Context context) {
        File file = context.getExternalFilesDir(null);
        return file != null ? file : context.getFilesDir();
    }
}
