/*
 * Reads Android system properties by reflection on android.os.SystemProperties and its static
 * get(String), looked up once when the class loads. Both public get methods return a trimmed value
 * and fall back instead of throwing when the class, the method or the call fails.
 */
package cn.beldarix.baseframe.widget.floatwindow;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class SystemProperties {

    /**
     * Null when the class or method cannot be found; both get overloads check for that.
     */
    private static final Method getStringProperty = getMethod(getClass("android.os.SystemProperties"));

    /**
     * 获取指定系统类的字节码
     *
     * @param name 类的全名
     * @return 返回获取到的类的字节码
     */
    private static Class<?> getClass(String name) {
        Class<?> cls;
        try {
            // Falls back to the system class loader when Class.forName fails, and returns null if
            // both fail.
            cls = Class.forName(name);
            if (cls == null) {//如果获取的字节码为空，则抛出异常
                throw new ClassNotFoundException();
            }
        } catch (ClassNotFoundException e) {
            try {
                cls = ClassLoader.getSystemClassLoader().loadClass(name);
            } catch (ClassNotFoundException e1) {
                cls = null;
            }
        }
        return cls;
    }

    /**
     * 通过反射获取静态方法 get
     *
     * @return 返回静态方法 get
     */
    private static Method getMethod(Class<?> clz) {
        Method method = null;
        if (clz != null) {
            try {
                // Any lookup failure leaves the result null.
                method = clz.getMethod("get", String.class);
            } catch (Exception e) {

            }
        }
        return method;
    }

    /**
     * 反射获取属性
     *
     * @param key 属性名
     * @return 返回获取到的属性值
     */
    public static String get(String key) {
        // Returns "" when the method is missing or the call throws or returns null; otherwise the
        // trimmed string.
        String ret = "";
        try {
            if (getStringProperty != null) {
                // The receiver is null because get is static.
                Object getResult = getStringProperty.invoke(null, key);
                if (getResult == null) {
                    ret = "";
                } else {
                    ret = trimToEmpty(getResult.toString());
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return ret;
    }

    public static String get(String key, String def) {
        if (getStringProperty == null) {
            return def;
        }
        try {
            // A non-String result throws ClassCastException here and yields def, as does a blank
            // value, which trimToNull turns into null.
            String ret = (String) getStringProperty.invoke(null, key);
            return defaultString(trimToNull(ret), def);
        } catch (Exception e) {
            return def;
        }
    }

    private static String defaultString(String str, String defaultStr) {
        return str != null ? str : defaultStr;
    }

    private static String trimToNull(String s) {
        String ts = trim(s);
        return TextUtils.isEmpty(ts) ? null : ts;
    }

    private static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    private static String trim(String str) {
        return str == null ? null : str.trim();
    }
}
