/*
 * Concrete VideoLayout that inflates hc_video_layout into itself, binds hcEmptyView and then calls
 * onAfterView, so the slot array is filled before use. Each constructor registers the instance as
 * a view-change listener. onFinishInflate inflates once and notifies that listener, which triggers
 * onViewChanged. The static build methods construct an instance and call onFinishInflate
 * themselves, for instances created in code.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoLayout_ extends VideoLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs again on the same
     * instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VideoLayout_(Context context) {
        super(context);
        init_();
    }

    public VideoLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public VideoLayout_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public VideoLayout_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static VideoLayout build(Context context) {
        VideoLayout_ instance = new VideoLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static VideoLayout build(Context context, AttributeSet attrs) {
        VideoLayout_ instance = new VideoLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static VideoLayout build(Context context, AttributeSet attrs, int defStyleAttr) {
        VideoLayout_ instance = new VideoLayout_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static VideoLayout build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        VideoLayout_ instance = new VideoLayout_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_video_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the listener registration lands on it, then puts
        // the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound before onAfterView, which looks up the two video slots.
        hcEmptyView = ((ImageView) hasViews.findViewById(R.id.hcEmptyView));
        onAfterView();
    }

}
