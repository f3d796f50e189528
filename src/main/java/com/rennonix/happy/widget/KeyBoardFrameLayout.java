/*
 * Infers whether the soft keyboard opened or closed from height changes of this layout and reports
 * the result to a single listener.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class KeyBoardFrameLayout extends FrameLayout {
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }

    IOnKeyboardStateChangedListener listener;

    public KeyBoardFrameLayout(Context context) {
        super(context);
    }

    public KeyBoardFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the first layout, where the old height is 0, and any change in width, so a
        // rotation is not read as a keyboard event.
        if (listener == null || oldh == 0 || w != oldw) {
            return;
        }
        // A change larger than a quarter of the height counts. A drop from 1600 to 1000 is 600,
        // above 400, so SHOW; a rise from 1000 back to 1600 is 600, above 400, so HIDE.
        if (oldh - h > oldh / 4) {
            listener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
        } else if (h - oldh > h / 4) {
            listener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
        }
    }
}
