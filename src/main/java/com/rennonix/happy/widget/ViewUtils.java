/*
 * Static helpers for view visibility, short fade and scale animations, layout size, and detaching
 * a view from its parent. One more clears views that InputMethodManager holds for a given context.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.rennonix.happy.L;

import java.lang.reflect.Field;

public class ViewUtils {
    static final int FADE_DURATION = 300;

    /**
     * Sets the same visibility on every view given.
     */
    public static void batchSetVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Turns focus, clicks and enabled state on or off together.
     */
    public static void batchSetFocusable(boolean focusable, View... views) {
        for (View view : views) {
            view.setFocusable(focusable);
            view.setClickable(focusable);
            view.setEnabled(focusable);
        }
    }

    /**
     * Applies the same toggle, then gives each TextView among the views the color that L.color
     * returns for colorRes; other views keep their colors.
     */
    public static void batchSetFocusable(boolean focusable, int colorRes, View... views) {
        batchSetFocusable(focusable, views);
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(L.color(colorRes));
            }
        }
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hidden(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    public static void gone(View view) {
        view.setVisibility(View.GONE);
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public static void fadeInShow(View view) {
        // Only a view that is not already visible is shown and faded in, so repeated calls do not
        // restart the fade.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            start(view, new AlphaAnimation(0f, 1f), FADE_DURATION);
        }
    }

    public static void fadeOutHide(View view) {
        fadeOutHide(view, View.INVISIBLE);
    }

    /**
     * Acts only on a visible view. The new visibility, which may be INVISIBLE or GONE, is set
     * before the 300 ms fade-out starts.
     */
    public static void fadeOutHide(View view, int visibility) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(visibility);
            start(view, new AlphaAnimation(1f, 0f), FADE_DURATION);
        }
    }

    /**
     * Always shows the view and grows it from its center, restarting any scale already running.
     */
    public static void scaleInShow(View view, int duration) {
        view.setVisibility(View.VISIBLE);
        start(view, new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f), duration);
    }

    static void start(View view, Animation animation, int duration) {
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * A null width or height leaves that dimension as it was; the view must already have layout
     * params.
     */
    public static void setSize(View view, Integer width, Integer height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (width != null) {
            lp.width = width;
        }
        if (height != null) {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    public static void removeFromParent(View view) {
        // Does nothing when the view has no ViewGroup parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Reads three private fields of InputMethodManager by reflection. Each one is set to null when
     * it holds a view whose context is this same context object.
     */
    public static void fixInputMethodManagerLeak(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                if (view instanceof View && ((View) view).getContext() == context) {
                    field.set(imm, null);
                }
            } catch (Exception e) {
                LogUtil.printException(e);
            }
        }
    }
}
