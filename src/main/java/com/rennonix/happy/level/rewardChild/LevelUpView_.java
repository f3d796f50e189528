/*
 * Concrete LevelUpView that inflates hc_level_up_view into itself and assigns its four view fields
 * by id. Each constructor registers the view on its own notifier. onFinishInflate inflates once
 * and fires that notifier, which calls onViewChanged. Unlike the other views here, it runs no
 * after-views step and wires no click handlers.
 */
package com.rennonix.happy.level.rewardChild;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LevelUpView_ extends LevelUpView implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being added twice when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LevelUpView_(Context context) {
        super(context);
        init_();
    }

    public LevelUpView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LevelUpView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Builds and inflates in one step, so setLevel can be called on the result right away.
     */
    public static LevelUpView build(Context context) {
        LevelUpView_ instance = new LevelUpView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_level_up_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier for the registration, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LevelUpView build(Context context, AttributeSet attrs) {
        LevelUpView_ instance = new LevelUpView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LevelUpView build(Context context, AttributeSet attrs, int defStyle) {
        LevelUpView_ instance = new LevelUpView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields left unassigned before this runs make setLevel fail, so it must come after
        // inflation.
        hcRewardDesc = (TextView) hasViews.findViewById(R.id.hcRewardDesc);
        hcRewardTips = hasViews.findViewById(R.id.hcRewardTips);
        hcLevelName = (TextView) hasViews.findViewById(R.id.hcLevelName);
        hcRewardDescFrame = hasViews.findViewById(R.id.hcRewardDescFrame);
    }
}
