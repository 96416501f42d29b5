// Stand-in for AppUtils of com.blankj.utilcode: whether this app's process is in the foreground.
package com.blankj.utilcode.util;

import android.app.ActivityManager;

public final class AppUtils {
    public static boolean isAppForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
