/*
 * A back-key-aware container that is registered on UIBus while attached to a window. keyback()
 * lets a caller route the back key here. If the view is showing, it hides itself, posts
 * OP.CloseFaceView and returns true to mark the key consumed; otherwise it returns false so the
 * caller handles the key.
 */
package com.rennonix.happy.liveshow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.rennonix.happy.OP;
import com.rennonix.happy.common.bus.UIBus;

public class FaceFragmentView extends FrameLayout implements IKeyBack {

    public FaceFragmentView(Context context) {
        super(context);
    }

    public FaceFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceFragmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FaceFragmentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        // Registration is paired with unregister in onDetachedFromWindow, so the bus keeps no
        // reference after the view leaves the window.
        super.onAttachedToWindow();
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    @Override
    public boolean keyback() {
        if (getVisibility() == View.VISIBLE) {
            this.setVisibility(View.GONE);
            UIBus.post(new OP.CloseFaceView());
            return true;
        }
        return false;
    }
}
