/*
 * Base for the anniversary popup views: a RelativeLayout that registers itself on UIBus when
 * constructed and unregisters when detached from its window. Closing removes everything from the
 * parent container and posts CloseAnniversaryPopupWindow on the bus. It also consumes every touch
 * it receives, so nothing beneath the popup reacts.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rennonix.happy.OP;
import com.rennonix.happy.anniversary.StrategyShowView;
import com.rennonix.happy.common.bus.UIBus;

public class BasePopupRelativeLayout extends RelativeLayout implements StrategyShowView.CloseListener{
    public BasePopupRelativeLayout(Context context) {
        super(context);
        UIBus.register(this);
    }

    public BasePopupRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        UIBus.register(this);
    }

    public BasePopupRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        UIBus.register(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BasePopupRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        UIBus.register(this);
    }

    @Override
    public void onClosed() {
        // Clears every child of the parent, not just this view; when the view has no parent,
        // nothing is removed and no close event is posted.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null){
            parent.removeAllViews();
            UIBus.post(new OP.CloseAnniversaryPopupWindow());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true whatever the superclass returned, so touches on the popup's background
        // never pass to views behind it.
        super.onTouchEvent(event);
        return true;
    }
}
