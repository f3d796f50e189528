/*
 * Concrete GiftRewardView that inflates hc_gift_reward_view into itself, binds each view field by
 * id and then runs onAfterView. Construction registers the view with its own notifier.
 * onFinishInflate inflates once and fires that notifier, which leads to onViewChanged. The build
 * factories do both steps, so a view made in code is ready for setReward as soon as build returns.
 */
package com.rennonix.happy.level.rewardChild;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GiftRewardView_ extends GiftRewardView implements HasViews, OnViewChangedListener {

    /**
     * Set on first inflation so that repeated onFinishInflate calls don't add the layout twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GiftRewardView_(Context context) {
        super(context);
        init_();
    }

    public GiftRewardView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GiftRewardView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Construction alone doesn't inflate; calling onFinishInflate here fills the fields and
     * creates the adapter.
     */
    public static GiftRewardView build(Context context) {
        GiftRewardView_ instance = new GiftRewardView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_gift_reward_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers on this instance's notifier only, then restores the previous global one so
        // other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static GiftRewardView build(Context context, AttributeSet attrs) {
        GiftRewardView_ instance = new GiftRewardView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GiftRewardView build(Context context, AttributeSet attrs, int defStyle) {
        GiftRewardView_ instance = new GiftRewardView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcRewardDesc = (TextView) hasViews.findViewById(R.id.hcRewardDesc);
        hcGiftList = (RecyclerView) hasViews.findViewById(R.id.hcGiftList);
        hcGiftHasGot = (TextView) hasViews.findViewById(R.id.hcGiftHasGot);
        hcConfirmBtn = (Button) hasViews.findViewById(R.id.hcConfirmBtn);
        hcBoxImage = (ImageView) hasViews.findViewById(R.id.hcBoxImage);
        hcRewardTips = hasViews.findViewById(R.id.hcRewardTips);
        hcMountDesc = (TextView) hasViews.findViewById(R.id.hcMountDesc);
        hcMountFrame = hasViews.findViewById(R.id.hcMountFrame);
        hcMountImage = (ImageView) hasViews.findViewById(R.id.hcMountImage);
        // Runs after every field is assigned, because onAfterView configures hcGiftList and
        // creates the adapter that setReward needs.
        onAfterView();
    }
}
