/*
 * A concrete BetNearlyRewardListView that builds its content from the bet_reward_detail_listview
 * layout and hands the inflated children to fields declared in the parent class. Each constructor
 * registers the instance with its own OnViewChangedNotifier. onFinishInflate then inflates the
 * layout once and fires that notifier, which reaches onViewChanged; that method looks up the swipe
 * layout, the RecyclerView and the empty-state frame by id and then runs onAfterView. The static
 * build methods construct an instance and call onFinishInflate at once, so a view made in code is
 * ready when it is returned.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BetNearlyRewardListView_ extends BetNearlyRewardListView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so that a later call neither adds a second copy of the
     * layout nor runs the binding and onAfterView again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BetNearlyRewardListView_(Context context) {
        super(context);
        init_();
    }

    public BetNearlyRewardListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BetNearlyRewardListView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BetNearlyRewardListView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static BetNearlyRewardListView build(Context context) {
        BetNearlyRewardListView_ instance = new BetNearlyRewardListView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.bet_reward_detail_listview, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one just long enough for
        // registerOnViewChangedListener to attach this view to it. It then puts back whichever
        // notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BetNearlyRewardListView build(Context context, AttributeSet attrs) {
        BetNearlyRewardListView_ instance = new BetNearlyRewardListView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BetNearlyRewardListView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BetNearlyRewardListView_ instance = new BetNearlyRewardListView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static BetNearlyRewardListView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BetNearlyRewardListView_ instance = new BetNearlyRewardListView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields belong to BetNearlyRewardListView. onAfterView runs only after all three are
        // assigned, so it can use them. If an id were absent from the layout, findViewById would
        // return null for it.
        hcSwipeLayout = (SwipeRefreshLayout) hasViews.findViewById(R.id.hcSwipeLayout);
        hcBetRewardListView = (RecyclerView) hasViews.findViewById(R.id.hcBetRewardListView);
        hcAddEmptyFrame = (ViewGroup) hasViews.findViewById(R.id.hcAddEmptyFrame);
        onAfterView();
    }
}
