/*
 * Concrete subclass that inflates hc_rank_list_view into itself, finds hcRankList and then runs
 * onAfterViews. Instances made in code come from the static build factories, which call
 * onFinishInflate right away; instances inflated from XML get the same call from the framework.
 * The alreadyInflated_ flag keeps inflation to once however many times onFinishInflate runs, and
 * the view notifier routes the finished inflation into onViewChanged.
 */
package com.rennonix.happy.liveshow.rank;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RankListView_ extends RankListView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RankListView_(Context context) {
        super(context);
        init_();
    }

    public RankListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RankListView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public RankListView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static RankListView build(Context context) {
        RankListView_ instance = new RankListView_(context);
        // Calling onFinishInflate here makes hcRankList and the adapter ready before the instance
        // is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Prevents a second inflation when onFinishInflate is called both by build and by the
        // framework.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_rank_list_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier just long enough to register itself as listener, then
        // restores the previous one so another view's pending registrations are not redirected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RankListView build(Context context, AttributeSet attrs) {
        RankListView_ instance = new RankListView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RankListView build(Context context, AttributeSet attrs, int defStyleAttr) {
        RankListView_ instance = new RankListView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static RankListView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        RankListView_ instance = new RankListView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Injection must come before onAfterViews, which dereferences hcRankList.
        hcRankList = (RecyclerView) hasViews.findViewById(R.id.hcRankList);
        onAfterViews();
    }

}
