// Stand-in for the JPush SDK's JPushInterface: keeps the settings and alias; no push arrives from outside.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean debugMode, initialized;
    private static String alias;

    public static void setDebugMode(boolean debug) { debugMode = debug; }

    public static void init(Context context) { initialized = true; }

    public static void setAlias(Context context, int sequence, String newAlias) { alias = newAlias; }

    public static void deleteAlias(Context context, int sequence) { alias = null; }
}
