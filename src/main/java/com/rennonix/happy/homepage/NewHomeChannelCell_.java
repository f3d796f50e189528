/*
 * Gives NewHomeChannelCell its three child fields by inflating hc_home_new_channel_cell into
 * itself. Each constructor registers the instance on its own OnViewChangedNotifier. Later,
 * onFinishInflate inflates the layout once and fires that notifier; the framework calls it after
 * XML inflation, and build calls it for cells made in code. The notifier calls onViewChanged,
 * which looks up the children and then runs onAfterView. Until onFinishInflate has run, the fields
 * stay null and bind would throw on hcContent.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewHomeChannelCell_ extends NewHomeChannelCell implements HasViews, OnViewChangedListener {
    /**
     * Stops the layout being inflated twice when onFinishInflate is called more than once, for
     * example by both the framework and build.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Returns a row whose children are already assigned, since onFinishInflate runs before the
     * return; the other overloads differ only in the constructor they use.
     */
    public static NewHomeChannelCell build(Context context) {
        NewHomeChannelCell_ instance = new NewHomeChannelCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static NewHomeChannelCell build(Context context, AttributeSet attrs) {
        NewHomeChannelCell_ instance = new NewHomeChannelCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static NewHomeChannelCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        NewHomeChannelCell_ instance = new NewHomeChannelCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static NewHomeChannelCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        NewHomeChannelCell_ instance = new NewHomeChannelCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public NewHomeChannelCell_(Context context) {
        super(context);
        // Registration happens here, right after super, so the notifier has this listener before
        // onFinishInflate can fire it.
        init_();
    }

    public NewHomeChannelCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public NewHomeChannelCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public NewHomeChannelCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_home_new_channel_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Puts this instance's notifier in place just for the registration, then restores the
        // previous one so an outer notifier keeps its own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcLeftOneItem = (HomeChannelCell) hasViews.findViewById(R.id.hcLeftOneItem);
        hcRightOneItem = (HomeChannelCell) hasViews.findViewById(R.id.hcRightOneItem);
        hcContent = (LinearLayout) hasViews.findViewById(R.id.hcContent);
        // Called last, once all three fields are assigned.
        onAfterView();
    }
}
