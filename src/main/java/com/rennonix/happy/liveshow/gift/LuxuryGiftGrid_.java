/*
 * Concrete LuxuryGiftGrid that inflates hc_luxury_gift_grid into itself the first time
 * onFinishInflate runs, then notifies its view-change notifier. The static build methods create
 * instances in code: each runs the matching constructor and then calls onFinishInflate itself,
 * since the framework calls it automatically only for views inflated from XML.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LuxuryGiftGrid_ extends LuxuryGiftGrid
        implements HasViews {

    /**
     * Set by the first onFinishInflate, so later calls skip inflation and the layout's children
     * are added only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public LuxuryGiftGrid_(Context context) {
        super(context);
        init_();
    }

    public LuxuryGiftGrid_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LuxuryGiftGrid_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LuxuryGiftGrid_(Context context, AttributeSet attrs, int defStyleAttrs, int defStyleRes) {
        super(context, attrs, defStyleAttrs, defStyleRes);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's views as children of this grid.
            inflate(getContext(), R.layout.hc_luxury_gift_grid, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super runs after inflation, so the parent's onFinishInflate already sees the children.
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Each build overload returns a fully inflated grid; constructing LuxuryGiftGrid_ directly
     * leaves it empty until onFinishInflate is called.
     */
    public static LuxuryGiftGrid build(Context context) {
        LuxuryGiftGrid_ instance = new LuxuryGiftGrid_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static LuxuryGiftGrid build(Context context, AttributeSet attrs) {
        LuxuryGiftGrid_ instance = new LuxuryGiftGrid_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LuxuryGiftGrid build(Context context, AttributeSet attrs, int defStyle) {
        LuxuryGiftGrid_ instance = new LuxuryGiftGrid_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static LuxuryGiftGrid build(Context context, AttributeSet attrs, int defStyleAttrs, int defStyleRes) {
        LuxuryGiftGrid_ instance = new LuxuryGiftGrid_(context, attrs, defStyleAttrs, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

}
