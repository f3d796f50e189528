/*
 * Base activity that owns a SwipeBackLayout. It creates the layout in onCreate and attaches it to
 * itself in onPostCreate. It forwards enable and finish requests to the layout and adds a helper
 * that vibrates for a given time.
 */
package com.rennonix.happy;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;

import com.rennonix.happy.swipeback.SwipeBackLayout;
import com.rennonix.happy.swipeback.app.SwipeBackActivityBase;

/**
 * Activity that a swipe from its edge closes.
 */
public abstract class SwipeBackActivity extends BaseActivity implements SwipeBackActivityBase {
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout exists only from here on, so getSwipeBackLayout, setSwipeBackEnable and
        // scrollToFinishActivity must not be called before onCreate has run.
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        swipeBackLayout.setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        swipeBackLayout.scrollToFinishActivity();
    }

    public void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // getSystemService can return null, and then no vibration happens.
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
