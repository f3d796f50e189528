/*
 * Subclass that inflates my_channel_list_view into itself, binds three child views by id and then
 * runs onAfterView. Each constructor registers the instance as a listener on its own notifier.
 * onFinishInflate inflates once and notifies that notifier, which calls onViewChanged. build()
 * runs onFinishInflate itself, so a view made in code is bound the same way as one inflated from
 * XML.
 */
package com.rennonix.happy.homepage.mychannel;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyChannelListView_ extends MyChannelListView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when onFinishInflate is called both by build and
     * by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyChannelListView_(Context context) {
        super(context);
        init_();
    }

    public MyChannelListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyChannelListView_(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MyChannelListView_(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static MyChannelListView build(Context context) {
        MyChannelListView_ instance = new MyChannelListView_(context);
        // Creating the view in code does not trigger onFinishInflate, so build calls it to inflate
        // and bind the children.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.my_channel_list_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration lands on it, then restores the
        // previous notifier so other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MyChannelListView build(Context context, AttributeSet attrs) {
        MyChannelListView_ instance = new MyChannelListView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyChannelListView build(Context context, AttributeSet attrs,
            int defStyleAttr) {
        MyChannelListView_ instance = new MyChannelListView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MyChannelListView build(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        MyChannelListView_ instance = new MyChannelListView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are assigned before onAfterView runs, because that method configures these
        // views.
        hcSwipeLayout = (SwipeRefreshLayout) hasViews.findViewById(R.id.hcSwipeLayout);
        hcChannelList = (RecyclerView) hasViews.findViewById(R.id.hcChannelListView);
        hcAddEmptyFrame = (ViewGroup) hasViews.findViewById(R.id.hcAddEmptyFrame);
        onAfterView();
    }
}
