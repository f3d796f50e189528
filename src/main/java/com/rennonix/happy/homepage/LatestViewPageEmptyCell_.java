/*
 * Builds LatestViewPageEmptyCell with AndroidAnnotations. Each constructor registers the view with
 * its own notifier, and onFinishInflate inflates hc_latestview_empty_cell once and fires that
 * notifier. onViewChanged then binds the views, wires the button click and calls onAfterView.
 * Instances made in code come from build, which calls onFinishInflate itself; XML inflation
 * reaches it through the framework.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LatestViewPageEmptyCell_
        extends LatestViewPageEmptyCell
        implements HasViews, OnViewChangedListener {

    /**
     * Set on first inflation so a repeated onFinishInflate does not add the layout's children a
     * second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LatestViewPageEmptyCell_(Context context) {
        super(context);
        init_();
    }

    public LatestViewPageEmptyCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LatestViewPageEmptyCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public LatestViewPageEmptyCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A view made in code never gets onFinishInflate from the framework, so build calls it to
     * inflate the layout and bind the views.
     */
    public static LatestViewPageEmptyCell build(Context context) {
        LatestViewPageEmptyCell_ instance = new LatestViewPageEmptyCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_latestview_empty_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static register call adds the listener to it
        // alone, then restores the previous notifier for any other view being built.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LatestViewPageEmptyCell build(Context context, AttributeSet attrs) {
        LatestViewPageEmptyCell_ instance = new LatestViewPageEmptyCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LatestViewPageEmptyCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        LatestViewPageEmptyCell_ instance = new LatestViewPageEmptyCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static LatestViewPageEmptyCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LatestViewPageEmptyCell_ instance = new LatestViewPageEmptyCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcRandomCompereBtn = (Button) hasViews.findViewById(R.id.hcRandomCompereBtn);
        hcContent = (LinearLayout) hasViews.findViewById(R.id.hcContent);
        // A layout without the button skips the listener instead of failing.
        if (hcRandomCompereBtn != null) {
            hcRandomCompereBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LatestViewPageEmptyCell_.this.hcRandomCompereBtnClicked();
                }
            });
        }
        // Runs last because onAfterView uses hcContent, which is set only just above.
        onAfterView();
    }
}
