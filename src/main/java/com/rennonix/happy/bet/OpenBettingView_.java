/*
 * Inflates the OpenBettingView layout into itself and binds hcMainView and hcOpenText to their
 * fields. The build factories construct an instance and call onFinishInflate directly. That call
 * inflates the layout once and then notifies the listeners on this instance's own notifier. init_
 * registers this view with that notifier, so onViewChanged then looks up both views by id.
 */
package com.rennonix.happy.bet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OpenBettingView_
        extends OpenBettingView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when onFinishInflate is called both by build and
     * by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static OpenBettingView build(Context context) {
        OpenBettingView_ instance = new OpenBettingView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public OpenBettingView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static register call attaches to it, then puts
        // the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static OpenBettingView build(Context context, AttributeSet attrs) {
        OpenBettingView_ instance = new OpenBettingView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public OpenBettingView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static OpenBettingView build(Context context, AttributeSet attrs, int defStyleAttr) {
        OpenBettingView_ instance = new OpenBettingView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public OpenBettingView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_open_betting_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Runs only after inflation, so both fields stay null until onFinishInflate has run.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        hcOpenText = (TextView) hasViews.findViewById(R.id.hcOpenText);
        hcMainView = (FrameLayout) hasViews.findViewById(R.id.hcMainView);
    }

}
