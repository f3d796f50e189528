/*
 * Subclass of MyResultCell that inflates hc_bet_reward_frame_cell into itself and fills the seven
 * view fields through the AndroidAnnotations notifier. Each constructor registers the instance as
 * a listener on its own notifier. onFinishInflate inflates the layout once and fires
 * onViewChanged, which finds the views and then calls onAfterView. Cells created in code should
 * come from build, so the fields are set before bind.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyResultCell_ extends com.rennonix.happy.bet.rewardDetail.MyResultCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes sure the layout is inflated only once when onFinishInflate is reached both from build
     * and from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyResultCell_(Context context) {
        super(context);
        init_();
    }

    public MyResultCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyResultCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MyResultCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * The global notifier is swapped for this instance's notifier while registering, then
     * restored, so only onViewChangedNotifier_ holds this listener.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * A view created in code misses the framework's onFinishInflate call, so build calls it before
     * returning the ready instance.
     */
    public static MyResultCell build(Context context) {
        MyResultCell_ instance = new MyResultCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static MyResultCell build(Context context, AttributeSet attrs) {
        MyResultCell_ instance = new MyResultCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyResultCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        MyResultCell_ instance = new MyResultCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MyResultCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MyResultCell_ instance = new MyResultCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_bet_reward_frame_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up in the inflated layout and cast to its field type. onAfterView
        // runs last, once every field is set.
        hcBetRewardInfoText = ((TextView) hasViews.findViewById(R.id.hcBetRewardInfoText));
        hcBetSelfNumText = ((TextView) hasViews.findViewById(R.id.hcBetSelfNumText));
        hcBetGetGiftText = ((TextView) hasViews.findViewById(R.id.hcBetGetGiftText));
        hcBetNumView = ((LinearLayout) hasViews.findViewById(R.id.hcBetNumView));
        hcBetRewardResView = ((LinearLayout) hasViews.findViewById(R.id.hcBetRewardResView));
        hcReward = ((TextView) hasViews.findViewById(R.id.hcReward));
        hcPropBall = ((ImageView) hasViews.findViewById(R.id.hcPropBall));
        onAfterView();
    }

}
