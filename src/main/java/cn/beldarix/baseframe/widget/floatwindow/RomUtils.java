package cn.beldarix.baseframe.widget.floatwindow;

import android.text.TextUtils;

/**
 * Tells the phone maker's system from its build properties.
 */
public class RomUtils {

    public static boolean isVivoRom() {
        return !TextUtils.isEmpty(SystemProperties.get("ro.vivo.os.version"));
    }
}
