/*
 * A concrete BetRewardDetailListView that inflates bet_reward_detail_listview into itself and
 * binds the swipe layout, RecyclerView and empty frame before running onAfterView. Each
 * constructor registers the view with its own OnViewChangedNotifier; onFinishInflate inflates once
 * and fires it, which reaches onViewChanged. The build factories construct an instance and call
 * onFinishInflate at once, so the view they return is ready to use. build(context, index) is the
 * path BetRewardDetailAdapter takes, and it sets curIndex before onAfterView creates the adapter.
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

public final class BetRewardDetailListView_ extends BetRewardDetailListView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so that a later call neither adds a second copy of the
     * layout nor runs onAfterView again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BetRewardDetailListView_(Context context) {
        super(context);
        init_();
    }

    public BetRewardDetailListView_(Context context,int index) {
        // curIndex is assigned inside super(context, index), before init_ and before inflation.
        // The adapter built in onAfterView therefore sees the right index.
        super(context,index);
        init_();
    }

    public BetRewardDetailListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BetRewardDetailListView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BetRewardDetailListView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static BetRewardDetailListView build(Context context) {
        BetRewardDetailListView_ instance = new BetRewardDetailListView_(context);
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
        // Makes this instance's notifier current only while the view registers itself, then
        // restores the notifier that was current before, so registration reaches this instance's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BetRewardDetailListView build(Context context, AttributeSet attrs) {
        BetRewardDetailListView_ instance = new BetRewardDetailListView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BetRewardDetailListView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BetRewardDetailListView_ instance = new BetRewardDetailListView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * For example, build(context, 1) returns a page with curIndex 1, whose adapter then uses the
     * platform cells.
     */
    public static BetRewardDetailListView build(Context context,int index) {
        BetRewardDetailListView_ instance = new BetRewardDetailListView_(context,index);
        instance.onFinishInflate();
        return instance;
    }

    public static BetRewardDetailListView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BetRewardDetailListView_ instance = new BetRewardDetailListView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All three assignments must finish before onAfterView, which uses hcSwipeLayout and
        // hcBetRewardListView immediately.
        hcSwipeLayout = (SwipeRefreshLayout) hasViews.findViewById(R.id.hcSwipeLayout);
        hcBetRewardListView = (RecyclerView) hasViews.findViewById(R.id.hcBetRewardListView);
        hcAddEmptyFrame = (ViewGroup) hasViews.findViewById(R.id.hcAddEmptyFrame);
        onAfterView();
    }
}
