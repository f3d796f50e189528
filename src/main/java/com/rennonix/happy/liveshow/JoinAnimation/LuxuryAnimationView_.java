/*
 * Creates LuxuryAnimationView instances that inflate hc_luxury_animation_view into themselves.
 * Constructors register the instance on its own OnViewChangedNotifier; build then calls
 * onFinishInflate, which inflates once and triggers onViewChanged. No child views are looked up:
 * onViewChanged only runs onAfterViews, so the UIBus registration happens at that point.
 */
package com.rennonix.happy.liveshow.JoinAnimation;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LuxuryAnimationView_ extends LuxuryAnimationView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so a second call, from build and from XML inflation, does
     * not inflate again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LuxuryAnimationView_(Context context) {
        super(context);
        init_();
    }

    public LuxuryAnimationView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LuxuryAnimationView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static LuxuryAnimationView build(Context context) {
        LuxuryAnimationView_ instance = new LuxuryAnimationView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_luxury_animation_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this view's notifier so the static registration targets it, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LuxuryAnimationView build(Context context, AttributeSet attrs) {
        LuxuryAnimationView_ instance = new LuxuryAnimationView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LuxuryAnimationView build(Context context, AttributeSet attrs, int defStyleAttr) {
        LuxuryAnimationView_ instance = new LuxuryAnimationView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        onAfterViews();
    }

}
