/*
 * Generated AndroidAnnotations subclass that inflates the cell's layout, fills its view fields and
 * moves the two annotated methods onto the right threads. Each constructor registers the instance
 * with its own notifier. onFinishInflate inflates the layout once and notifies, and that calls
 * onViewChanged, which looks the views up by id. The build factories call onFinishInflate
 * themselves because no XML inflation triggers it for views created in code. backUpdateMarquee
 * runs the parent's body through BackgroundExecutor, and uiSetMarquee runs the parent's body
 * through UiThreadExecutor.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.rennonix.happy.R;
import com.rennonix.happy.bet.MarqueeScrollView;
import com.rennonix.happy.model.proto.Hc;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BetNearlyBigRewardDetailCell_ extends BetNearlyBigRewardDetailCell implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance, so inflating this view only calls this view's listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Prevents a second inflation when onFinishInflate runs more than once, for example when
     * called by build and again by the framework.
     */
    private boolean alreadyInflated_ = false;

    public BetNearlyBigRewardDetailCell_(Context context) {
        super(context);
        init_();
    }

    public BetNearlyBigRewardDetailCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BetNearlyBigRewardDetailCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BetNearlyBigRewardDetailCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Use this for views created in code; the constructor alone leaves the layout uninflated and
     * the view fields null.
     */
    public static BetNearlyBigRewardDetailCell build(Context context) {
        BetNearlyBigRewardDetailCell_ instance = new BetNearlyBigRewardDetailCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_bet_big_reward_detail_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * registerOnViewChangedListener is static and registers with the current notifier, so this
     * instance's notifier is swapped in for the call and the previous one restored afterwards,
     * leaving other views' registrations untouched.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BetNearlyBigRewardDetailCell build(Context context, AttributeSet attrs) {
        BetNearlyBigRewardDetailCell_ instance = new BetNearlyBigRewardDetailCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BetNearlyBigRewardDetailCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        BetNearlyBigRewardDetailCell_ instance = new BetNearlyBigRewardDetailCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static BetNearlyBigRewardDetailCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BetNearlyBigRewardDetailCell_ instance = new BetNearlyBigRewardDetailCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are found by id in the layout just inflated; the parent class reads these
        // fields without further setup.
        hcHorizonTextView=((MarqueeScrollView) hasViews.findViewById(R.id.hcHorizonTextView));
        hcLLMarquee=((LinearLayout) hasViews.findViewById(R.id.hcLLMarquee));
    }

    @Override
    void uiSetMarquee(final MarqueeScrollView hcHorizonTextView,final int speed,final int position,final SpannableStringBuilder content) {
        // Parameters are captured as final so the posted task uses the values from this call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BetNearlyBigRewardDetailCell_.super.uiSetMarquee(hcHorizonTextView,speed,position,content);
            }
        }, 0L);
    }

    @Override
    void backUpdateMarquee( final List<Hc.HC_BettingRewardInfo> rewardInfos, final int position) {
        // Each call queues its own task with the list and position it was given.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BetNearlyBigRewardDetailCell_.super.backUpdateMarquee(rewardInfos,position);
                } catch (Throwable e) {
                    // Any failure in the background build, such as in image loading, goes to the
                    // thread's default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
