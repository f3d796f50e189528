/*
 * Subclass of RankListLayout that inflates its layout into itself at most once. This happens
 * either when the framework calls onFinishInflate after XML inflation, or when a build method
 * calls it after constructing the view in code. Having no bound views or click handlers, it
 * registers no listener, so the notify step has nothing to run.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RankListLayout_ extends RankListLayout implements HasViews {

    /**
     * Prevents a second inflation if onFinishInflate is reached both from build and from the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RankListLayout_(Context context) {
        super(context);
        init_();
    }

    public RankListLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RankListLayout_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public RankListLayout_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static RankListLayout build(Context context) {
        RankListLayout_ instance = new RankListLayout_(context);
        // Needed because a view built in code never receives the framework's inflation callback.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_live_show_right_tab_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The notifier is swapped in and straight back out without registering anything, so the
     * previous notifier stays current as before.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RankListLayout build(Context context, AttributeSet attrs) {
        RankListLayout_ instance = new RankListLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RankListLayout build(Context context, AttributeSet attrs, int defStyleAttr) {
        RankListLayout_ instance = new RankListLayout_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static RankListLayout build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        RankListLayout_ instance = new RankListLayout_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }
}
