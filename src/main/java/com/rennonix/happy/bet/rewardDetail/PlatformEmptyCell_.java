/*
 * Inflates hc_bet_platform_empty_cell into PlatformEmptyCell and follows the same build and
 * onFinishInflate sequence as the other cells. Here init_ swaps the notifier in and out without
 * registering a listener, and the class does not implement OnViewChangedListener, so the
 * notifyViewChanged call reaches no listener from this class. That fits a cell that has no view
 * fields to fill. The build factories call onFinishInflate so that cells made in code get their
 * content at once.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlatformEmptyCell_ extends PlatformEmptyCell implements HasViews {

    /**
     * Lets the layout be inflated only once, however many times onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PlatformEmptyCell_(Context context) {
        super(context);
        init_();
    }

    public PlatformEmptyCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PlatformEmptyCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public PlatformEmptyCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static PlatformEmptyCell build(Context context) {
        PlatformEmptyCell_ instance = new PlatformEmptyCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Adds the layout's children straight into this view, which acts as the parent.
            inflate(getContext(), R.layout.hc_bet_platform_empty_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers nothing between the two replaceNotifier calls, so the net effect on the static
        // notifier is to leave the previous one in place.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PlatformEmptyCell build(Context context, AttributeSet attrs) {
        PlatformEmptyCell_ instance = new PlatformEmptyCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PlatformEmptyCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        PlatformEmptyCell_ instance = new PlatformEmptyCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static PlatformEmptyCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PlatformEmptyCell_ instance = new PlatformEmptyCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

}
