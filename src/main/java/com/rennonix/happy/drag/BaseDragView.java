/*
 * A floating view that moves itself by following the finger and keeps itself inside the screen.
 * ACTION_DOWN records the raw press point. Each ACTION_MOVE measures the distance from the
 * previous event, passes it to refreshLayout and then calls the update() hook. refreshLayout
 * clamps the new corner to the screen size and writes it into the layout margins. While attached
 * to a window the view is registered on UIBus.
 */
package com.rennonix.happy.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.floatview.IUpdateViewLayout;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.widget.LogUtil;

public class BaseDragView extends FrameLayout implements IUpdateViewLayout {
    String TAG = "BaseDragView";
    /**
     * Gates the move and release handling only. ACTION_DOWN always records coordinates, so drag
     * can be re-enabled mid-gesture without a jump.
     */
    boolean canDrag = true;

    public BaseDragView(Context context) {
        super(context);
    }

    public BaseDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseDragView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }


    /**
     * Raw position of the previous event. It is overwritten after every move, so each delta is
     * incremental rather than measured from the press.
     */
    private float startX;// 定义手按下去的点的X和Y坐标  

    private float startY;

    /**
     * Press position, kept unchanged for the whole gesture. It is only compared against the last
     * move position on release.
     */
    private float downX;

    private float downY;

    private float moveX;

    private float moveY;

    /**
     * Screen size is read once at construction and used as the clamping bounds in refreshLayout.
     */
    public int screenWidth = DisplayUtils.getScreenWidth(getContext());

    public int screenHeight = DisplayUtils.getScreenHeight(getContext());

    /**
     * The view's own size used in clamping. Both start at 0, and with 0 the top-left corner may
     * reach the right or bottom screen edge. They are public and are set by callers or through
     * setHeigh.
     */
    public int heigh = 0;
    public int width = 0;

    private boolean currentImgStatusIsLeft = true;

    public int maxHeigh = 0;


    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        // The result of super is ignored. Returning true consumes the whole gesture, so MOVE and
        // UP keep arriving at this view.
        super.onTouchEvent(paramMotionEvent);
        // getAction keeps the pointer-index bits, so secondary-pointer events match no case and
        // fall to default.
        int action = paramMotionEvent.getAction();

        switch (action) {

            case MotionEvent.ACTION_DOWN:

                // 手按下去的点的X和Y坐标  
                startX = paramMotionEvent.getRawX();

                startY = paramMotionEvent.getRawY();// 得到手按下的点的X和Y坐标
                downX = paramMotionEvent.getRawX();
                downY = paramMotionEvent.getRawY();

                System.out.println("ACTION_DOWN");

                break;
            case MotionEvent.ACTION_UP:
                if (canDrag) {
                    update();
                    invalidate();
                    System.out.println("ACTION_UP");
                    if (Math.abs(moveX - downX) > 10) {
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE: {
                if (canDrag) {
                    invalidate();
                    moveX = paramMotionEvent.getRawX();
                    moveY = paramMotionEvent.getRawY();
                    // Example: previous startX 100 and moveX 112 give dx 12, so the view's left
                    // edge moves 12 px right.
                    float dx = moveX - startX; // 得到x轴的移动距离

                    float dy = moveY - startY; // 得到y轴的移动距离

                    refreshLayout(dx, dy);

                    if (canDrag) {
                        update();
                    }

                    // Re-basing here makes the next delta relative to this event; without it the
                    // movement would accumulate and overshoot.
                    startX = moveX;

                    startY = moveY;
                    System.out.println("ACTION_MOVE");
                }
            }
            // The move block has no break and falls into default, which only breaks.
            default:
                break;
        }
        return true;
    }

    @Override
    public void update() {

    }

    private void updateImg(boolean stauts) {
    }


    public void setHeigh(int heigh) {
        this.heigh = heigh;
    }

    /**
     * New corner = current left/top plus the delta, truncated to int, then clamped. Example:
     * screenHeight 1920, heigh 200 and a computed top of 1800 clamp to 1720; a negative left
     * becomes 0.
     */
    public void refreshLayout(float dx, float dy) {

        int left = (int) (getLeft() + dx);

        int top = (int) (getTop() + dy);

        if (top < 0) {
            top = 0;
        }


        if (top > screenHeight - heigh) {
            top = screenHeight - heigh;
        } else if (top < 0) {
            top = 0;
        }

        if (left > screenWidth - width) {
            left = screenWidth - width;
        } else if (left < 0) {
            left = 0;
        }

        Log.d(TAG, "refreshLayout: left " + left + " top " + top + "width " + width);
        try {
            // LayoutParams here is FrameLayout's nested type. If the parent supplies another type,
            // or none, the cast or setMargins throws, the exception is logged, and the view stays
            // where it was.
            LayoutParams layoutParams = LayoutParams.class.cast(getLayoutParams());
            // Position is expressed as left/top margins, so the parent must lay this child out by
            // its margins for the move to show.
            layoutParams.setMargins(left, top, 0, 0);
            setLayoutParams(layoutParams);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }
}
