/*
 * Builds JoinTitleCell instances that inflate hc_join_head_cell into themselves. Each constructor
 * registers the instance as a listener on its own OnViewChangedNotifier; build then calls
 * onFinishInflate, which inflates the layout once, and the notifier calls back onViewChanged to
 * look up hcTxtTitle and run onAfterView. A cell created in code with new stays empty until
 * onFinishInflate is called, so code should use build.
 */
package com.rennonix.happy.liveshow.JoinAnimation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JoinTitleCell_ extends JoinTitleCell implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate is called both by build and by the
     * framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public JoinTitleCell_(Context context) {
        super(context);
        init_();
    }

    public JoinTitleCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public JoinTitleCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public JoinTitleCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static JoinTitleCell build(Context context) {
        JoinTitleCell_ instance = new JoinTitleCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_join_head_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static registration goes to it, then puts the
        // previous notifier back so other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static JoinTitleCell build(Context context, AttributeSet attrs) {
        JoinTitleCell_ instance = new JoinTitleCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static JoinTitleCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        JoinTitleCell_ instance = new JoinTitleCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static JoinTitleCell build(Context context, AttributeSet attrs, int defStyleAttr,
                                      int defStyleRes) {
        JoinTitleCell_ instance = new JoinTitleCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast assumes the layout's hcTxtTitle view is a TextView.
        hcTxtTitle = ((TextView) hasViews.findViewById(R.id.hcTxtTitle));
        onAfterView();
    }

}
