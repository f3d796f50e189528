// Stand-in for the host SDK's log helper: hands on to android.util.Log.
package com.rennonix.ga.base.util;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void d(String tag, String format, Object... args) {
        android.util.Log.d(tag, String.format(format, args));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, Throwable t) {
        android.util.Log.e(tag, "", t);
    }
}
