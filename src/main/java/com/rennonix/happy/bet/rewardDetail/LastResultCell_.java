/*
 * Subclass of LastResultCell that inflates hc_last_result_cell into itself and fills the view
 * fields through the AndroidAnnotations view-change notifier. Each constructor registers the
 * instance with its own notifier. onFinishInflate inflates the layout once and fires
 * onViewChanged, which finds the views and then calls onAfterView. Cells created in code should
 * come from build, which runs onFinishInflate right away.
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

public final class LastResultCell_ extends com.rennonix.happy.bet.rewardDetail.LastResultCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes sure the layout is added only once, even if onFinishInflate runs from build and again
     * from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LastResultCell_(Context context) {
        super(context);
        init_();
    }

    public LastResultCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LastResultCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public LastResultCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * The static current notifier is swapped for this instance's notifier just long enough to
     * register this view, then put back, so the listener lands only in onViewChangedNotifier_.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * A view created in code never gets the framework's onFinishInflate call, so build makes that
     * call itself and the fields are set before bind can run.
     */
    public static LastResultCell build(Context context) {
        LastResultCell_ instance = new LastResultCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static LastResultCell build(Context context, AttributeSet attrs) {
        LastResultCell_ instance = new LastResultCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LastResultCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        LastResultCell_ instance = new LastResultCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static LastResultCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LastResultCell_ instance = new LastResultCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_last_result_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up in the freshly inflated layout, and a view of another type fails the
        // cast. onAfterView runs only after all six fields are set.
        hcTxtLastResultIssue = ((TextView) hasViews.findViewById(R.id.hcTxtLastResultIssue));
        hcHit = ((TextView) hasViews.findViewById(R.id.hcHit));
        hcTxtWinnerInfo = ((TextView) hasViews.findViewById(R.id.hcTxtWinnerInfo));
        hcPropBall = ((ImageView) hasViews.findViewById(R.id.hcPropBall));
        hcLLHitInfo = ((LinearLayout) hasViews.findViewById(R.id.hcLLHitInfo));
        hcBetHighlightStarView = ((LinearLayout) hasViews.findViewById(R.id.hcBetHighlightStarView));
        onAfterView();
    }

}
