/*
 * Static display helpers: dp/px conversion, screen size and density, bringing a view forward,
 * mapping small integers to a character, and stacking two bitmaps into one. Every metric lookup
 * goes through metrics(), which uses the system display metrics when the context is null.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewParent;

public class DisplayUtils {
    /**
     * numToChar indexes this string directly. Its length of 11 means only values 0 to 10 map to a
     * character.
     */
    private static final String CHINESE_NUMBERS = "零一二三四五六七八九十";

    private static DisplayMetrics metrics(Context context) {
        return context == null ? Resources.getSystem().getDisplayMetrics() : context.getResources().getDisplayMetrics();
    }

    public static int dip2px(float dipValue) {
        return dip2px(null, dipValue);
    }

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28. Negative values truncate toward zero instead: -10dp at 1.5
        // gives -14.5, which becomes -14.
        return (int) (dipValue * metrics(context).density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        // This is the inverse conversion: 45px at density 3 gives 15 + 0.5 = 15.5, which becomes
        // 15.
        return (int) (pxValue / metrics(context).density + 0.5f);
    }

    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(null);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getTargetDensity(Context context) {
        return metrics(context).densityDpi;
    }

    public static void tryBringToFront(View view) {
        view.bringToFront();
        // The parent is asked to relayout and redraw so that the reordered child is actually drawn
        // on top.
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            ((View) parent).requestLayout();
            ((View) parent).invalidate();
        }
    }

    public static String numToChar(int num) {
        // 3 returns the character at index 3. 11 and -1 fall outside the string and come back as
        // the digits "11" and "-1".
        return num >= 0 && num < CHINESE_NUMBERS.length() ? String.valueOf(CHINESE_NUMBERS.charAt(num)) : String.valueOf(num);
    }

    /**
     * The offsets are in dp and are converted with the given context. The canvas is sized to
     * contain both images. Example at density 2: secondLeft 10, secondTop 5 and a 40x30 second
     * give 60x40. A 50x20 first at firstLeft 0 keeps that at 60x40. first may be null; second is
     * dereferenced unconditionally.
     */
    public static Bitmap BitmapMerge(Bitmap first, Bitmap second, int firstLeft, int secondLeft, int secondTop, Context context) {
        int x1 = dip2px(context, firstLeft);
        int x2 = dip2px(context, secondLeft);
        int y2 = dip2px(context, secondTop);
        int width = x2 + second.getWidth();
        int height = y2 + second.getHeight();
        if (first != null) {
            width = Math.max(width, x1 + first.getWidth());
            // first's height is not offset because first is always drawn at top 0.
            height = Math.max(height, first.getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (first != null) {
            canvas.drawBitmap(first, x1, 0, null);
        }
        canvas.drawBitmap(second, x2, y2, null);
        return bitmap;
    }
}
