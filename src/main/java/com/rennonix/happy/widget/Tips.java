/*
 * Shows toast messages, defaulting to centered gravity with zero offset. Each overload builds its
 * toast and shows it at once.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.rennonix.happy.L;

/**
 * 提示信息的显示类
 *
 */
public class Tips {

    /**
     * Uses the application context and silently does nothing when that context is unavailable.
     */
    public static void showMessage(CharSequence text) {
        Context context = L.getApplicationContext();
        if (context != null) {
            Tips.showMessage(context, text, Gravity.CENTER, 0, 0);
        }
    }

    public static void showMessage(Context context, String text) {
        Tips.showMessage(context, text, Gravity.CENTER, 0, 0);
    }

    /**
     * Always uses the short toast duration.
     */
    public static void showMessage(Context context, CharSequence text, int gravity, int x, int y) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, x, y);
        toast.show();
    }

    /**
     * length is passed straight through as the toast duration, such as Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void showMessage(Context context, String text, int length) {
        Tips.showLongMessage(context, text, Gravity.CENTER, 0, 0, length);
    }

    public static void showLongMessage(Context context, String text, int gravity, int x, int y,
                                       int length) {
        Toast toast = Toast.makeText(context, text, length);
        toast.setGravity(gravity, x, y);
        toast.show();
    }
}
