/*
 * A FrameLayout header that shows the controller's current notice text in a scrolling marquee and
 * has a close button. updateNotice() runs on bind() and on each UpdateFriendGrandPrizeInfo event.
 * It hides and resets the marquee, then shows the notice either after a short delay with a fade-up
 * animation or at once without one. The close click posts ClosedAnniversaryView on UIBus.
 * Detaching unregisters from the bus and stops any pending delayed show.
 */
package com.rennonix.happy.anniversary;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.NormalMarqueeText;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.homepage.NotifyController;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_anniversary_grand_info_view)
public class AnniversaryGrandInfoView extends FrameLayout {
    @ViewById
    NormalMarqueeText hcTips;
    @ViewById
    FrameLayout hcNotice;

    /**
     * Log tag used by realFreshNotice().
     */
    String TAG = "AnniversaryGrandInfoView";

    /**
     * Scroll speed passed to the marquee's bind(). Being static and public, it is shared by all
     * instances.
     */
    public static int SPEED = 3;
    /**
     * One task per view, so stop() on detach cancels a pending delayed show.
     */
    Task delayShowNextTask = Task.create();

    public AnniversaryGrandInfoView(Context context) {
        super(context);
    }

    public AnniversaryGrandInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnniversaryGrandInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnniversaryGrandInfoView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public void bind() {
        updateNotice();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach, which unregistered it.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
        // Stopping the task keeps a delayed realFreshNotice() from running on a detached view.
        delayShowNextTask.stop();
    }


    @AfterViews
    void onAfterViews() {
        // Called from the generated subclass after the child views are injected.
        UIBus.register(this);
    }

    /**
     * With a null notice the marquee stays hidden. A tips-manager scroll position of 0 takes the
     * delayed path with animation. Any other position refreshes at once, continuing without
     * animation.
     */
    private void updateNotice() {
        hcTips.setVisibility(GONE);
        hcTips.reset();
        final CharSequence msg = Box.get(AnniversaryController.class).showTipsManager.noticeString;
        if (msg != null) {
            if (Box.get(AnniversaryController.class).showTipsManager.getCurrentScrollX() == 0) {
                delayShowNextTask.oneShot(50L, new Task.TaskFunc() {
                    @Override
                    public Task.Result exec() {
                        realFreshNotice(msg, true);
                        return null;
                    }
                });
            } else {
                realFreshNotice(msg, false);
            }
        }
    }

    private void realFreshNotice(CharSequence msg, boolean isNews) {
        Log.d(TAG, "msg:" + msg);
        // The starting scroll comes from NotifyController, while runStayedEnd below is given the
        // anniversary tips manager's position.
        hcTips.setCurrentScrollX(Box.get(NotifyController.class).getCurrentScrollX());
        hcTips.bind(SPEED, 0, msg, hcTips.getWidth(), 1);
        hcTips.runStayedEnd(Box.get(AnniversaryController.class).showTipsManager.getCurrentScrollX());
        hcTips.setVisibility(VISIBLE);
        // Only the delayed path replaces any running animation with the fade-up one.
        if (isNews) {
            hcTips.clearAnimation();
            hcTips.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.hc_fade_up));
        }
    }

    @Subscribe
    void on(OP.UpdateFriendGrandPrizeInfo op) {
        updateNotice();
    }

    @Click
    void hcClosedClicked() {
        UIBus.post(new OP.ClosedAnniversaryView());
    }

    /**
     * Consumes every touch so none pass to views behind this one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
