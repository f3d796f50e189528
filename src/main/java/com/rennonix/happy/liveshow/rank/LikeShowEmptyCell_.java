/*
 * Subclass of LikeShowEmptyCell that inflates the hc_likeshow_empty_cell layout into itself,
 * assigns hcNoLikeShowText and then runs onAfterView. Each constructor registers the instance with
 * its own OnViewChangedNotifier. Inflation in onFinishInflate fires that notifier, which calls
 * onViewChanged. The build factories are for creating the view in code, where the framework does
 * not call onFinishInflate, so they call it themselves.
 */
package com.rennonix.happy.liveshow.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LikeShowEmptyCell_
        extends LikeShowEmptyCell
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents the layout from being inflated twice when onFinishInflate is called both by build
     * and by the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LikeShowEmptyCell_(Context context) {
        super(context);
        init_();
    }

    public LikeShowEmptyCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LikeShowEmptyCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LikeShowEmptyCell_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * Returns a view that is ready to use. The other build overloads differ only in the
     * constructor arguments they pass.
     */
    public static LikeShowEmptyCell build(Context context) {
        LikeShowEmptyCell_ instance = new LikeShowEmptyCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_likeshow_empty_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass callback runs on every call, even when inflation is skipped.
        super.onFinishInflate();
    }

    /**
     * The current notifier is static. Swapping in this instance's notifier and then restoring the
     * previous one sends the registration here without affecting another view that is being set
     * up.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LikeShowEmptyCell build(Context context, AttributeSet attrs) {
        LikeShowEmptyCell_ instance = new LikeShowEmptyCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LikeShowEmptyCell build(Context context, AttributeSet attrs, int defStyle) {
        LikeShowEmptyCell_ instance = new LikeShowEmptyCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static LikeShowEmptyCell build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        LikeShowEmptyCell_ instance = new LikeShowEmptyCell_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The field is assigned before onAfterView runs, so that method sees the inflated views.
        hcNoLikeShowText = ((TextView) hasViews.findViewById(R.id.hcNoLikeShowText));
        onAfterView();
    }
}
