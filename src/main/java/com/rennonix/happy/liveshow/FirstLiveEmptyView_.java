/*
 * Subclass of FirstLiveEmptyView that inflates hc_first_live_empty_view into itself on the first
 * onFinishInflate call. The build factories create an instance and make that call, so a view
 * created in code already has its content. It binds no fields and sets no click handlers, so
 * nothing listens on its notifier.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FirstLiveEmptyView_ extends FirstLiveEmptyView
    implements HasViews
{

    public FirstLiveEmptyView_(Context context)
    {
        super(context);
        init_();
    }

    public FirstLiveEmptyView_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_();
    }

    public FirstLiveEmptyView_(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Like the parent's four-argument constructor, this one needs API 21 or later.
     */
    public FirstLiveEmptyView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Use a build factory when creating the view in code; a bare constructor leaves it empty until
     * onFinishInflate is called.
     */
    public static FirstLiveEmptyView build(Context context)
    {
        FirstLiveEmptyView_ instance = new FirstLiveEmptyView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstLiveEmptyView build(Context context, AttributeSet attrs)
    {
        FirstLiveEmptyView_ instance = new FirstLiveEmptyView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstLiveEmptyView build(Context context, AttributeSet attrs, int defStyleAttr)
    {
        FirstLiveEmptyView_ instance = new FirstLiveEmptyView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static FirstLiveEmptyView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        FirstLiveEmptyView_ instance = new FirstLiveEmptyView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * No listener is registered between the two swaps, so the notifier has nothing to call. The
     * swap only leaves the static current notifier as it was.
     */
    private void init_()
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate()
    {
        // The guard stops a repeated call from adding the layout's children a second time; super
        // still runs on every call.
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_first_live_empty_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

}
