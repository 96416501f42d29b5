package cn.beldarix.baseframe.util

import android.app.Activity
import android.content.Context
import android.os.Build

// True when the screen has a display cutout.
object NotchScreenUtil {
    fun checkNotchScreen(context: Context): Boolean =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && (context as? Activity)?.window?.decorView?.rootWindowInsets?.displayCutout != null
}
