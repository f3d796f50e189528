/*
 * Base for views shown in their own window that the user drags around the screen. A touch down
 * records the raw start point. Each move adds the finger's travel since the last event to the
 * window layout params and, when dragging is allowed, pushes them to the window manager held by
 * FloatViewControler. Lifting the finger decides between a drag and a click. While attached, the
 * view is registered on UIBus, and it is unregistered on detach.
 */
package com.rennonix.happy.floatview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.gift.DisplayUtils;

public class FloatBaseView extends RelativeLayout implements IUpdateViewLayout, ISetDrageState, IGetUid {

    String TAG = FloatBaseView.class.getSimpleName();
    /**
     * startX and startY hold the last processed raw point and advance on every move; downX and
     * downY keep the touch-down point for the click test.
     */
    private float moveX, moveY, downX, downY, startX, startY;

    public int heigth = 600;
    public int width = 300;

    int screenWidth = DisplayUtils.getScreenWidth(getContext());

    boolean canDrag = true;


    @Override
    public void update() {
        Log.d(TAG, "update:" + layoutParams);
        System.out.println("layoutParams x:" + layoutParams.x);
        // Needs a FloatViewControler in Box and this view already added to that window manager.
        Box.get(FloatViewControler.class).getWindowManager().updateViewLayout(this, layoutParams);
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    /**
     * Window position and size. setWindowManagerLayoutParams swaps in another object, and the drag
     * code then edits that one in place.
     */
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);


    public void setWindowManagerLayoutParams(WindowManager.LayoutParams lp) {
        layoutParams = lp;
    }

    public WindowManager.LayoutParams getWindowManagerLayoutParams() {
        return layoutParams;
    }

    public FloatBaseView(Context context) {
        super(context);
    }

    public FloatBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FloatBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    @Override
    public void setDrageState(boolean isDrage) {


    }

    @Override
    public Integer getUid() {
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eventReturn = super.onTouchEvent(event);
        boolean isClickAction;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                downX = event.getRawX();
                downY = event.getRawY();
                // Resets the horizontal end point so that a tap with no move measures zero travel
                // instead of reusing the last gesture's position. moveY gets no reset because only
                // x is tested.
                moveX = downX;
                System.out.println("ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                if (canDrag) {
                    invalidate();
                }

                setDrageState(true);
                moveX = event.getRawX();
                moveY = event.getRawY();
                float changeX = moveX - startX;
                float changeY = moveY - startY;
                // x and y are ints, so the compound add truncates: x of 10 with a travel of 3.7
                // becomes 13, and with -3.7 becomes 6. With dragging off, the offsets still build
                // up here and reach the window at the next update().
                layoutParams.x += changeX;
                layoutParams.y += changeY;
                if (canDrag) {
                    update();
                }

                startX = moveX;
                startY = moveY;
                System.out.println("ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                if (canDrag) {
                    update();
                    invalidate();
                }

                isClickAction = true;
                setDrageState(false);
                System.out.println("ACTION_UP");
                // a horizontal move of more than 10px counts as a drag and consumes the event
                if (Math.abs(moveX - downX) > 10) {
                    isClickAction = true;
                } else {
                    isClickAction = false;
                }

                // Only the lift can return true; down and move return false whatever
                // super.onTouchEvent gave.
                return isClickAction;

            default:
                break;
        }
        return false;
    }

}
