/*
 * A FrameLayout that lets the user drag a full-height panel, the view passed to addSlideView, down
 * from above or up from below with a vertical swipe, then animates it to fully shown or back to
 * hidden. Touches go from onTouch through direction latching and live dragging by changing the
 * panel's topMargin. On release, a distance and velocity decision starts a self-reposting runnable
 * animation. Fields carry the shared state across these steps: down, move and up coordinates, the
 * latched direction isUpToBottom, the two shown flags, and isFocusAble, which blocks dragging
 * while an animation runs. Call addSlideView before any touch, call setOnSlideListener to start
 * receiving touches, and keep the view attached so the gesture detector exists.
 */
package com.rennonix.happy.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.gift.DisplayUtils;

public class UpDownSlideView extends FrameLayout implements View.OnTouchListener {
    private final static String TAG = "hc.UpdownSlideView";
    /**
     * Compared with the tracker's Y velocity computed with units of 1000, so it is in pixels per
     * second; a release faster than this counts as a fling whatever the drag distance.
     */
    public static final int SNAP_VELOCITY = 7000;
    private static final int menuPadding = 160;

    private LinearLayout contentLayout;
    private View menuLayout;
    private int disPlayWidth;
    private int disPlayHeight;

    private float xDown;
    private float xMove;
    private float xUp;

    private float yDown;
    private float yMove;
    private float yUp;
    private float velocityY;

    private FrameLayout.LayoutParams menuParams;
    private FrameLayout.LayoutParams contentParams;
    /**
     * True once the drag direction has been latched into isUpToBottom for the current swipe; reset
     * when a release reverses that direction or when a hide or animation finishes.
     */
    private boolean isFirstTouch;
    /**
     * Cleared by showMenu while an animation runs; while false, move and up events are not
     * consumed and nothing is dragged. Set back by the runnables, scrollToHideMenu and dismissRun.
     */
    boolean isFocusAble = true;
    private OnSlideListener onSlideListener;
    private VelocityTracker mVelocityTracker;
    /**
     * menuIsShow tracks the panel coming from above (downward swipe), bottomIsShow the one rising
     * from below; together they pick show versus hide in isScrollToShowMenu, wantToShowMenu and
     * wantToHideMenu.
     */
    private boolean menuIsShow = false;
    private boolean bottomIsShow = false;
    private boolean wantToScrollText = false;
    /**
     * Makes the horizontal-versus-vertical check run only on the first move event of each gesture;
     * cleared on ACTION_UP.
     */
    private boolean oneFunction = false;
    GestureDetector gestureDetector;
    /**
     * When false, onTouch only feeds the gesture detector and returns true, so taps still reach
     * onTapListener but the panel never moves.
     */
    boolean isSlideEnable = true;
    OnTapListener onTapListener;

    public UpDownSlideView(Context context) {
        super(context);
        initLayoutParams();
    }

    public UpDownSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutParams();
    }

    public UpDownSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutParams();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UpDownSlideView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayoutParams();
    }


    public interface OnTapListener{
        void onTap();
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    public void setSlideEnable(boolean isSlideEnable) {
        this.isSlideEnable = isSlideEnable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Built here rather than in the constructors and cleared on detach; onTouch calls it
        // unconditionally, so touches must arrive only while the view is attached.
        gestureDetector = new GestureDetector(getContext(), new
                GestureDetector.OnGestureListener(){
                    @Override
                    public boolean onDown(MotionEvent motionEvent) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent motionEvent) {

                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent motionEvent) {
                        Log.d(TAG,"onSingleTapUp: ");

                        // Tap reporting runs alongside the slide logic: returning false here does
                        // not change what onTouch does with the same event.
                        if(onTapListener!=null){
                            onTapListener.onTap();
                        }
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent motionEvent) {

                    }

                    @Override
                    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                        Log.d(TAG,"onFling: ==onFliing");
                        return false;
                    }
        });
    }

    private void initLayoutParams() {
        DisplayMetrics dm;
        Resources mResources = getContext().getResources();
        dm = mResources.getDisplayMetrics();
        disPlayWidth = dm.widthPixels;
        // This height is both the panel's height and the off-screen parking margin used throughout
        // the class.
        disPlayHeight = DisplayUtils.getScreenHeight(getContext()) - (int) L.dimen(R.dimen.hc_spinner_round_radius);
    }

    public void addSlideView(View view) {
        menuLayout = view;
        // The cast requires the view's layout params to be FrameLayout.LayoutParams; later methods
        // read menuParams and menuLayout, so this must run before any touch.
        menuParams = (FrameLayout.LayoutParams) menuLayout.getLayoutParams();
        menuParams.height = disPlayHeight;
        // A negative margin equal to the panel's height puts it just above the top edge, hidden.
        menuParams.topMargin = -disPlayHeight;
        menuLayout.setLayoutParams(menuParams);
        menuLayout.setVisibility(VISIBLE);
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
        // Touches are handled only after a listener is set, because this registers the touch
        // listener; onTouch calls changeSlideState without a null check.
        initScrollView();
    }

    public void initScrollView() {
        setOnTouchListener(this);

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every event is consumed unless a branch below clears this.
        boolean isEated = true;
        gestureDetector.onTouchEvent(event);
        if (isSlideEnable) {
            // The tracker records every event of the gesture, including the down event, so the
            // velocity read at release covers the whole swipe.
            acquireVelocityTracker(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                xDown = event.getRawX();
                yDown = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                xMove = event.getRawX();
                yMove = event.getRawY();
                if (!isFocusAble) {
                    isEated = false;
                } else {
                    // For a mostly vertical first move, that event is returned unconsumed without
                    // dragging; later moves skip this check and drag.
                    if (!oneFunction) {
                        oneFunction = true;
                        if (Math.abs(xDown - xMove)
                                < Math.abs(yDown - yMove)) {//主要看xmove和xdown之间的关系，只水平滑动的时候尝试滑动menuLayout
                            return false;

                        }
                    }

                    if (!isFirstTouch) {
                        // The direction latches on the first nonzero vertical offset: a finger
                        // moving down (yMove greater than yDown) latches true.
                        if (Math.abs(yMove - yDown) > 0.0001) {
                            isUpToBottom = yMove - yDown > 0;
                            onSlideListener.changeSlideState(isUpToBottom, false);
                            isFirstTouch = true;
                        }
                    }
                    // All three branches make the same call; isScrollToShowMenu itself picks show
                    // or hide from the flags.
                    if (menuIsShow) {
                        isScrollToShowMenu(isUpToBottom);
                    } else if (bottomIsShow) {
                        isScrollToShowMenu(isUpToBottom);
                    } else {
                        isScrollToShowMenu(isUpToBottom);
                    }
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                oneFunction = false;
                if (wantToScrollText) {
                    wantToScrollText = false;
                    return isEated = false;
                }
                xUp = event.getRawX();
                yUp = event.getRawY();
                if (!isFocusAble) {
                    isEated = false;
                } else {

                    // Releases under 10 pixels vertically are not treated as swipes, and this
                    // returns leaving the panel, flags and tracker as they are.
                    if (Math.abs(yUp - yDown) < 10) {
                        return isEated = false;
                    }
                    Log.d("ACTION_UP", "ACTION_UPACTION_UP" + "==" + "yup-ydown" + (yUp - yDown) + "yup===" + yUp);
                    // A release that ends on the far side of the start point from the latched
                    // direction unlatches it: latched downward, yDown 500 and yUp 450 gives a
                    // negative offset and resets isFirstTouch.
                    if (isUpToBottom) {
                        if (yUp - yDown < 0) {
                            isFirstTouch = false;
                        }
                    } else {
                        if (yUp - yDown > 0) {
                            isFirstTouch = false;
                        }
                    }

                    // The velocity is read inside isShowMenu, so the tracker may only be released
                    // after this call.
                    isShowMenu(isUpToBottom);
                    releaseVelocityTracker();
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL){
                Log.d(TAG,"onTouch: MotionEvent.ACTION_CANCEL==");
                releaseVelocityTracker();
                isEated = false;
            }
        }
        return isEated;
    }

    private void isScrollToShowMenu(boolean isUpTobottom) {
        // Offset from the down point, positive when the finger moved down.
        int scrollY = (int) (yMove - yDown);
        if (isUpTobottom) {
            if (!menuIsShow) {
                scrollToShowMenu(scrollY, isUpTobottom);
            } else {
                Log.d("scollto", "sclll==hide==");
                scrollToHideMenu(scrollY, isUpTobottom);
            }
        } else {
            if (!bottomIsShow) {
                scrollToShowMenu(scrollY, isUpTobottom);
            } else {
                scrollToHideMenu(scrollY, isUpTobottom);
            }
        }
    }


    private void isShowMenu(boolean isUpToBottom) {
        // The sign is positive for downward motion; the value is compared against SNAP_VELOCITY in
        // the should methods.
        velocityY = getScrollVelocity();
        // The show path applies when the panel is not shown and the finger ended in the latched
        // direction; the hide path applies when it is shown and the finger ended the other way. If
        // neither holds, nothing animates.
        if (wantToShowMenu(isUpToBottom)) {
            if (shouldShowMenu(isUpToBottom)) {
                showMenu(isUpToBottom);
            } else {
                hideMenu(isUpToBottom);
            }
        } else if (wantToHideMenu(isUpToBottom)) {
            if (shouldHideMenu(isUpToBottom)) {
                hideMenu(isUpToBottom);
            } else {
                showMenu(isUpToBottom);
            }
        }
    }


    private boolean wantToShowMenu(boolean isUptoBottom) {
        boolean plusOrMinus = true;
        if (isUptoBottom) {
            plusOrMinus =
                    (yUp - yDown) > 0;
            return !menuIsShow && plusOrMinus;
        } else {
            plusOrMinus =
                    (yUp - yDown) < 0;
            return !bottomIsShow && plusOrMinus;
        }
    }

    private boolean wantToHideMenu(boolean isUptoBottom) {
        boolean plusOrMinus = true;
        if (isUptoBottom) {
            plusOrMinus =
                    (yDown - yUp) > 0;
            return menuIsShow && plusOrMinus;
        } else {
            plusOrMinus =
                    (yDown - yUp) < 0;
            return bottomIsShow && plusOrMinus;
        }

    }


    private boolean shouldShowMenu(boolean isUptoBottom) {
        Log.d("shouldShowMenu", "shouldShowMenu:isUpToBottom==velocityY== " + velocityY + "///" + isUptoBottom + "yup-udown==" + ((yUp - yDown) > menuParams.height / 3));
        boolean plusOrMinus;
        if (isUptoBottom) {
            plusOrMinus = velocityY >= 0;
            // Integer division sets the bar: height 1800 gives 600 * 2 = 1200, so a 1300 px drag
            // with any non-negative velocity shows, while a 500 px drag needs more than 7000 px/s.
            return (Math.abs(yUp - yDown) > ((menuParams.height / 3) * 2) && plusOrMinus) || velocityY > SNAP_VELOCITY;
        } else {
            plusOrMinus = velocityY <= 0;
            // For an upward swipe the velocity is negated, so only an upward fling passes the
            // speed test here.
            return (Math.abs(yDown - yUp) > ((menuParams.height / 3) * 2) && plusOrMinus) || (-velocityY) > SNAP_VELOCITY;
        }

    }

    private boolean shouldHideMenu(Boolean isUptoBottom) {
        Log.d("shouldShowMenu", "shouldHideMenu:isUpToBottom==velocityY== " + velocityY + "///" + isUptoBottom + "yDown-yUp==" + ((yDown - yUp) > menuParams.height / 3));
        if (isUptoBottom) {
            // The distance bar is a third of the height, 600 px for a height of 1800. In both
            // branches the velocity test uses the signed value, so by speed alone only fast
            // downward motion meets it.
            return Math.abs(yDown - yUp) > menuParams.height / 3 || velocityY > SNAP_VELOCITY;
        } else {
            return Math.abs(yUp - yDown) > menuParams.height / 3 || velocityY > SNAP_VELOCITY;
        }

    }

    private void showMenu(boolean isUpTobottom) {
        // Dragging is blocked and the shown flag set before the animation starts; stamping
        // lastUpdateTime makes the first frame measure only the roughly 15 ms post delay.
        isFocusAble = false;
        if (isUpTobottom) {
            menuIsShow = true;
            lastUpdateTime = System.currentTimeMillis();
            // A downward swipe uses ShowBottomRunnable, which raises the margin from negative
            // toward 0; an upward swipe uses ShowTopRunnable, which lowers it from positive toward
            // 0.
            postDelayed(new ShowBottomRunnable(sUpdateDelta), Interval);
        } else {
            bottomIsShow = true;
            lastUpdateTime = System.currentTimeMillis();
            postDelayed(new ShowTopRunnable(sUpdateDelta), Interval);
        }

    }

    private void hideMenu(boolean isUpTobottom) {
        int scrollY = (int) (yMove - yDown);
        if (isUpTobottom) {
            menuIsShow = false;
            Log.d("shouldShowMenu", "hideMenu:isUpToBottom== " + isUpToBottom);
            lastUpdateTime = System.currentTimeMillis();
            // The same runnables with a negative speed, which move the panel back toward its
            // parked margin.
            postDelayed(new ShowBottomRunnable(-sUpdateDelta), Interval);
        } else {
            bottomIsShow = false;
            lastUpdateTime = System.currentTimeMillis();
            postDelayed(new ShowTopRunnable(-sUpdateDelta), Interval);
        }

    }

    private void scrollToShowMenu(int scrollX, boolean isUptoBottom) {
        if (isUptoBottom) {
            // Downward, the panel follows the finger from above: height 1800 and a 300 px drag
            // give a margin of -1500. An offset outside (0, height] snaps it back to -height.
            if (scrollX > 0 && scrollX <= menuParams.height) {
                menuParams.topMargin = -menuParams.height + scrollX;
                menuLayout.setLayoutParams(menuParams);
            } else {
                menuParams.topMargin = -menuParams.height;
                menuLayout.setLayoutParams(menuParams);
            }
        } else {
            // Upward, it rises from below: a -300 px drag gives 1500, and an out-of-range offset
            // parks it at +height, below the bottom edge.
            if (scrollX < 0 && scrollX >= -menuParams.height) {
                menuParams.topMargin = menuParams.height + scrollX;
                menuLayout.setLayoutParams(menuParams);
            } else {
                menuParams.topMargin = menuParams.height;
                menuLayout.setLayoutParams(menuParams);
            }

        }

    }

    private void scrollToHideMenu(int scrollX, boolean isUptoBottom) {

        // Each call clears the shown flag, re-enables dragging and unlatches the direction, so the
        // next move event latches it again.
        if (isUptoBottom) {
            if (scrollX >= -menuParams.height && scrollX < 0) {
                menuParams.topMargin = scrollX;
                menuLayout.setLayoutParams(menuParams);
            }
            menuIsShow = false;
        } else {
            if (scrollX <= menuParams.height && scrollX > 0) {
                menuParams.topMargin = scrollX;
            }
            menuLayout.setLayoutParams(menuParams);
            bottomIsShow = false;
        }
        isFocusAble = true;
        isFirstTouch = false;
    }

    private void ToHideMenu(int scrollX, boolean isUptoBottom) {
        // An immediate hide with no animation, ending in the same state as a finished hide
        // animation.
        menuParams.topMargin = -disPlayHeight;
        menuLayout.setLayoutParams(menuParams);

        isFocusAble = true;
        isFirstTouch = false;
        if (isUptoBottom) {
            menuIsShow = false;
        } else {
            bottomIsShow = false;
        }
    }


    /**
     * changeSlideState gets isEnd false when onTouch latches a direction and true when a show
     * animation settles at margin 0; dismissRun then calls onSlideToTop or onSlideToBottom
     * according to the latched direction.
     */
    public interface OnSlideListener {
        void onSlideToTop();

        void onSlideToBottom();

        void changeSlideState(boolean isUpToBottom, boolean isEnd);
    }

    private void acquireVelocityTracker(MotionEvent event) {
        // A tracker is obtained on the first event after each release, so every gesture gets a
        // fresh one.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }


    private int getScrollVelocity() {
        // Units of 1000 give pixels per second; the int cast drops the fraction.
        mVelocityTracker.computeCurrentVelocity(1000);
        return (int) mVelocityTracker.getYVelocity();
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            // clear then recycle returns the tracker to the pool; nulling it lets
            // acquireVelocityTracker obtain a new one.
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * The latched swipe direction, true for downward finger movement; dismissRun reads it after
     * the animation to choose the listener callback.
     */
    boolean isUpToBottom = false;

    /**
     * Moves the margin by params[0] every 10 ms on a background thread and publishes each step to
     * the UI thread; params[1] is the stopping bound.
     */
    class hideMenuAsyncTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            int topMargin = menuParams.topMargin;
            do {
                topMargin += params[0];
                // Example: starting at -250 with params (100, 0), this publishes -150 and -50;
                // then 50 passes the bound and the loop ends with 0, which is returned but not
                // published.
                if (params[0] > 0 && topMargin > params[1]) {
                    topMargin = 0;
                    break;
                } else if (params[0] < 0 && topMargin < params[1]) {
                    topMargin = params[1];
                    break;
                }
                publishProgress(topMargin);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    LogUtil.printException(e);
                }
            } while (true);
            return topMargin;

        }

        @Override
        protected void onProgressUpdate(Integer... value) {
            // onProgressUpdate runs on the UI thread, so layout changes happen there.
            menuParams.topMargin = value[0];
            menuLayout.setLayoutParams(menuParams);
        }

        @Override
        protected void onPostExecute(Integer uptobottom) {
            Log.d("onPostExecute", "onPostExecute===uptobottom" + uptobottom);
            // Whatever the final value, the panel is parked hidden and dragging is re-enabled.
            isFocusAble = true;
            isFirstTouch = false;
            menuParams.topMargin = -disPlayHeight;
            menuLayout.setLayoutParams(menuParams);
        }
    }

    /**
     * The same stepping loop, except that a positive step always stops at 0, the fully shown
     * margin.
     */
    class showMenuAsyncTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            int topMargin = menuParams.topMargin;
            do {
                topMargin += params[0];
                if (params[0] > 0 && topMargin > 0) {
                    topMargin = 0;
                    break;
                } else if (params[0] < 0 && topMargin < params[1]) {
                    topMargin = params[1];
                    break;
                }
                publishProgress(topMargin);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    LogUtil.printException(e);
                }
            } while (true);
            return topMargin;

        }

        @Override
        protected void onProgressUpdate(Integer... value) {
            menuParams.topMargin = value[0];
            menuLayout.setLayoutParams(menuParams);
        }

        @Override
        protected void onPostExecute(Integer uptobottom) {
            // On completion this reports the end of the slide, clears menuIsShow and schedules
            // dismissRun through the dismiss task, as the runnables do.
            onSlideListener.changeSlideState(isUpToBottom, true);
            Log.d("onPostExecute", "onPostExecute===uptobottom" + uptobottom);
            menuIsShow = false;
            isFirstTouch = false;
            dismiss.oneShot(1, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    dismissRun();
                    return null;
                }
            });
        }
    }

    /**
     * Animation speed in pixels per second. Each frame moves by this times the elapsed seconds, so
     * the speed holds even when frames arrive late: 15 ms elapsed gives 75 px.
     */
    final double sUpdateDelta = 5000;
    /**
     * Shared by both runnables: each frame measures from the previous frame's time, and showMenu
     * and hideMenu reset it before the first post.
     */
    long lastUpdateTime = 0;
    /**
     * Delay in milliseconds between animation frames.
     */
    final int Interval = 15;

    // Moves the menu by updateDelta pixels per second, reposting itself every Interval ms until it settles.
    class ShowTopRunnable implements Runnable {

        double updateDelta = 0;

        public ShowTopRunnable(double updateDelta) {
            this.updateDelta = updateDelta;
        }

        @Override
        public void run() {
            int topMargin = menuParams.topMargin;
            long cur = System.currentTimeMillis();
            double s = (double) (cur - lastUpdateTime) / 1000;
            Log.d(TAG, "run: " + s);
            // Subtracted, so a positive speed lowers the margin: the bottom panel, parked at
            // +height, rises toward 0.
            topMargin -= updateDelta * s;
            lastUpdateTime = cur;

            // Showing is done once the margin crosses 0: it is clamped, the listener gets isEnd
            // true and dragging is re-enabled. The dismiss task then runs dismissRun, which parks
            // the panel and calls the slide callback.
            if (updateDelta > 0 && topMargin < 0) {
                topMargin = 0;
                menuParams.topMargin = topMargin;
                menuLayout.setLayoutParams(menuParams);
                if (onSlideListener != null) {
                    onSlideListener.changeSlideState(isUpToBottom, true);
                }
                bottomIsShow = false;
                isFirstTouch = false;
                isFocusAble = true;
                dismiss.oneShot(1, new Task.TaskFunc() {
                    @Override
                    public Task.Result exec() {
                        dismissRun();
                        return null;
                    }
                });
            } else if (updateDelta < 0 && topMargin >= disPlayHeight) {
                topMargin = -disPlayHeight;
                menuParams.topMargin = topMargin;
                isFocusAble = true;
                isFirstTouch = false;
                menuLayout.setLayoutParams(menuParams);
            } else {
                menuParams.topMargin = topMargin;
                menuLayout.setLayoutParams(menuParams);
                // Each frame posts a new runnable with the same speed instead of looping, so the
                // UI thread is free between frames.
                postDelayed(new ShowTopRunnable(updateDelta), Interval);
            }
        }
    }

    // Moves the menu by updateDelta pixels per second, reposting itself every Interval ms until it settles.
    class ShowBottomRunnable implements Runnable {

        double updateDelta = 0;

        public ShowBottomRunnable(double updateDelta) {
            this.updateDelta = updateDelta;
        }

        @Override
        public void run() {
            int topMargin = menuParams.topMargin;
            long cur = System.currentTimeMillis();
            double s = (double) (cur - lastUpdateTime) / 1000;
            Log.d(TAG, "run: " + s);
            // Added, so a positive speed lowers the top panel from -height toward 0.
            topMargin += updateDelta * s;
            lastUpdateTime = cur;

            // This branch leaves isFocusAble false; dismissRun sets it back when the dismiss task
            // runs.
            if (updateDelta > 0 && topMargin >= 0) {
                topMargin = 0;
                menuParams.topMargin = topMargin;
                menuLayout.setLayoutParams(menuParams);
                if (onSlideListener != null) {
                    onSlideListener.changeSlideState(isUpToBottom, true);
                }
                menuIsShow = false;
                isFirstTouch = false;
                dismiss.oneShot(1, new Task.TaskFunc() {
                    @Override
                    public Task.Result exec() {
                        dismissRun();
                        return null;
                    }
                });
            } else if (updateDelta < 0 && topMargin <= -disPlayHeight) {
                topMargin = -disPlayHeight;
                menuParams.topMargin = topMargin;
                menuIsShow = false;
                isFocusAble = true;
                isFirstTouch = false;
                menuLayout.setLayoutParams(menuParams);
            } else {
                menuParams.topMargin = topMargin;
                menuLayout.setLayoutParams(menuParams);
                postDelayed(new ShowBottomRunnable(updateDelta), Interval);
            }
        }

    }

    void dismissRun() {
        // The panel is parked hidden before the listener is called, so the callback sees it reset;
        // a downward latched direction leads to onSlideToBottom.
        menuParams.topMargin = -disPlayHeight;
        menuLayout.setLayoutParams(menuParams);

        isFocusAble = true;
        if (onSlideListener != null) {
            if (isUpToBottom) {
                onSlideListener.onSlideToBottom();
            } else {
                onSlideListener.onSlideToTop();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listeners and the gesture detector are dropped, and the detector is rebuilt in
        // onAttachedToWindow on reattach; the runnables and dismissRun check onSlideListener for
        // null.
        dismiss.stop();
        onTapListener = null;
        onSlideListener = null;
        gestureDetector = null;
    }

    Handler handler = new Handler();
    /**
     * Used through oneShot to run dismissRun after a show finishes, and stopped in
     * onDetachedFromWindow.
     */
    Task dismiss = Task.create();

}
