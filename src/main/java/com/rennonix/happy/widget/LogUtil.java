/*
 * Writes a throwable to the error log together with its stack trace.
 */
package com.rennonix.happy.widget;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "hc.LogUtil";

    public static void printException(Throwable e) {
        Log.e(TAG, e.toString(), e);
    }
}
