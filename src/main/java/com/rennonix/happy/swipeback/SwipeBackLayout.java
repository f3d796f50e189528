/*
 * Reparents an activity's content view under this layout and uses ViewDragHelper to let the user
 * drag it horizontally from the tracked edge. When gestures are enabled, touches go to the helper.
 * The drag callback clamps the content between 0 and its own width, records contentLeft and
 * scrollPercent, and notifies the listeners. On release, the content settles fully out or back.
 * Reaching full width finishes the activity without a transition. attachToActivity must run before
 * any drag, because content and activity are null until then.
 */
package com.rennonix.happy.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an activity's content and lets a drag from the tracked edge slide it away; past the
 * threshold the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * This is a fraction of the content width. For a width of 1080, passing 324 px while dragging
     * fires onScrollOverThreshold. A zero-velocity release beyond 324 px slides the content out.
     */
    static final float SCROLL_THRESHOLD = 0.3f;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    final ViewDragHelper dragHelper;
    final List<SwipeListener> listeners = new ArrayList<>();
    Activity activity;
    View content;
    /**
     * The drag offset is kept so onLayout can reapply it. Without it, a relayout mid-drag would
     * snap the content back to 0.
     */
    int contentLeft;
    int edgeFlags;
    float scrollPercent;
    boolean enable = true;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
        // The flags are also kept in the field, because tryCaptureView passes them to
        // isEdgeTouched.
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is moved under this layout, and this layout is then put into the
        // decor in its place. This needs the decor to already have its content child.
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    public void scrollToFinishActivity() {
        // This slides the content to its full width. computeScroll drives the animation, and
        // onViewPositionChanged finishes the activity when it reaches 1.
        dragHelper.smoothSlideViewTo(content, content.getWidth(), 0);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return enable && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the remaining events of the gesture coming here.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (content != null) {
            // The difference is used because super.onLayout puts the content back at its normal
            // left. Offsetting by it restores the dragged position.
            content.offsetLeftAndRight(contentLeft - content.getLeft());
        }
    }

    @Override
    public void computeScroll() {
        // This advances a settle started by smoothSlideViewTo or settleCapturedViewAt. Posting an
        // invalidation schedules the next frame until the settle ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content view is captured, and only when the pointer is touching one of the
            // tracked edges.
            boolean edgeTouched = child == content && dragHelper.isEdgeTouched(edgeFlags, pointerId);
            if (edgeTouched) {
                for (SwipeListener listener : listeners) {
                    listener.onEdgeTouch(edgeFlags);
                }
            }
            return edgeTouched;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper treat the view as horizontally draggable.
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The content moves only rightward and no further than its width: with a width of
            // 1080, -50 becomes 0 and 1200 becomes 1080.
            return Math.max(0, Math.min(left, child.getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // With a width of 1080 and left at 540, percent is 0.5.
            float percent = (float) left / changedView.getWidth();
            // This fires once per upward crossing of the threshold, and only while a finger is
            // dragging, not while the view is settling.
            if (scrollPercent < SCROLL_THRESHOLD && percent >= SCROLL_THRESHOLD
                    && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                for (SwipeListener listener : listeners) {
                    listener.onScrollOverThreshold();
                }
            }
            contentLeft = left;
            scrollPercent = percent;
            for (SwipeListener listener : listeners) {
                listener.onScrollStateChange(dragHelper.getViewDragState(), percent);
            }
            // percent reaches 1 only when left equals the width. The isFinishing check stops
            // repeated finish calls as further position changes arrive. Passing 0 and 0 suppresses
            // the exit animation.
            if (percent >= 1 && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling slides the content out, and any leftward fling brings it back.
            // At zero velocity the position decides: 0.35 goes out, while exactly 0.3 returns,
            // because the comparison is strict.
            boolean out = xvel > 0 || xvel == 0 && scrollPercent > SCROLL_THRESHOLD;
            // settleCapturedViewAt starts the settle, and invalidate makes computeScroll run to
            // continue it.
            dragHelper.settleCapturedViewAt(out ? releasedChild.getWidth() : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : listeners) {
                // State changes are reported with the last recorded percent, since no new position
                // comes with them.
                listener.onScrollStateChange(state, scrollPercent);
            }
        }
    }
}
