/*
 * Text input that shows or hides the soft keyboard along with its focus and reports each change to
 * an optional SoftInputListener. setFocus(true) makes the view focusable, installs a one-time
 * focus listener and requests focus. That listener schedules a 100 ms task that calls onShow and
 * opens the keyboard. setFocus(false) hides the keyboard, calls onHide and clears focus.
 */
package com.rennonix.happy.liveshow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.rennonix.happy.common.task.Task;

public class TalkEdit extends EditText {

    public interface SoftInputListener {
        void onShow();
        void onHide();
    }
    SoftInputListener softInputListener;
    /**
     * Makes init run only on the first setFocus call.
     */
    boolean first = true;
    /**
     * Holds the delayed keyboard task. It is stopped on detach so it cannot run on a view that has
     * left its window.
     */
    Task setFocusTask = Task.create();

    public TalkEdit(Context context) {
        super(context);
    }

    public TalkEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TalkEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TalkEdit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    TalkEdit getSelf() { return this; }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setFocusTask.stop();
    }

    void init() {

    }

    public void setFocus(boolean isFocus) {
        if (first) {
            init();
            first = false;
        }
        if (isFocus) {
            final InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            setFocusable(true);
            setFocusableInTouchMode(true);
            setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, final boolean isFocus) {
                    // Removing the listener first keeps later focus changes from scheduling more
                    // keyboard tasks.
                    setOnFocusChangeListener(null);
                    // The 100 ms delay lets focus settle before showSoftInput. If focus was lost
                    // instead, the task does nothing.
                    setFocusTask.oneShot(100, new Task.TaskFunc() {
                        @Override
                        public Task.Result exec() {
                            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (isFocus) {
                                if (softInputListener != null) {
                                    softInputListener.onShow();
                                }
                                imm.showSoftInput(getSelf(), InputMethodManager.SHOW_IMPLICIT);
                            }
                            return null;
                        }
                    });
                }

            });
            requestFocus();
        } else {
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getSelf().getWindowToken(), 0);

            // onHide is called even if the keyboard was not showing.
            if (softInputListener != null) {
                softInputListener.onHide();
            }
            clearFocus();
        }
    }
}
