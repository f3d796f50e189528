package com.rennonix.happy.util;

import android.os.Build;

/**
 * Tells devices whose system blocks toast-type float windows.
 */
public class FloatWinCompatHelper {
    public static boolean isDeviceNotSupportNewWindowType() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
