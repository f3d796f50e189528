/*
 * Generated AndroidAnnotations subclass for the lottery results row. Each constructor registers
 * the instance with its own notifier, and onFinishInflate inflates the layout once and then
 * notifies. That calls onViewChanged, which fills the text view and box container fields by id.
 * The build factories call onFinishInflate directly, so views made in code are ready to bind as
 * soon as build returns.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BetNearlyLotteryResultsCell_ extends BetNearlyLotteryResultsCell implements HasViews, OnViewChangedListener {

    /**
     * Instance-owned notifier, so only this row's listener is called after its own inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Keeps a manual onFinishInflate call from build and a later framework call from inflating the
     * layout twice.
     */
    private boolean alreadyInflated_ = false;

    public BetNearlyLotteryResultsCell_(Context context) {
        super(context);
        init_();
    }

    public BetNearlyLotteryResultsCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BetNearlyLotteryResultsCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BetNearlyLotteryResultsCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A row created with only the constructor would have null fields, and bind would fail on them.
     */
    public static BetNearlyLotteryResultsCell build(Context context) {
        BetNearlyLotteryResultsCell_ instance = new BetNearlyLotteryResultsCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_bet_nearly_lottery_results, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The static register call attaches to whichever notifier is current, so this instance's
     * notifier is made current for the call and then the previous one is put back.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BetNearlyLotteryResultsCell build(Context context, AttributeSet attrs) {
        BetNearlyLotteryResultsCell_ instance = new BetNearlyLotteryResultsCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BetNearlyLotteryResultsCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        BetNearlyLotteryResultsCell_ instance = new BetNearlyLotteryResultsCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static BetNearlyLotteryResultsCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BetNearlyLotteryResultsCell_ instance = new BetNearlyLotteryResultsCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups use ids from the layout inflated in onFinishInflate.
        hcBetRewardInfoText = (TextView) hasViews.findViewById(R.id.hcBetRewardInfoText);
        hcBetNumView = ((LinearLayout) hasViews.findViewById(R.id.hcBetNumView));
    }
}
