/*
 * Builds LatestView with AndroidAnnotations. Each constructor registers the view with its own
 * notifier, and onFinishInflate inflates hc_latest_view at most once and fires that notifier.
 * onViewChanged looks up the list, swipe layout, top button and compere slot. It then wires the
 * top button click to hcTopBtnClicked and calls onAfterView. Views made in code come from build,
 * which calls onFinishInflate directly because the framework does so only after XML inflation.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LatestView_ extends LatestView implements HasViews, OnViewChangedListener {

    /**
     * Set on first inflation so a repeated onFinishInflate does not add the layout's children
     * again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LatestView_(Context context) {
        super(context);
        init_();
    }

    public LatestView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LatestView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public LatestView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * build calls onFinishInflate so a view created in code still inflates its layout and binds
     * its fields.
     */
    public static LatestView build(Context context) {
        LatestView_ instance = new LatestView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_latest_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier the current one so registration lands there,
        // then restores whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LatestView build(Context context, AttributeSet attrs) {
        LatestView_ instance = new LatestView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LatestView build(Context context, AttributeSet attrs, int defStyleAttr) {
        LatestView_ instance = new LatestView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static LatestView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LatestView_ instance = new LatestView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // hcLatestList is looked up by hcLatestGridView, the id named in LatestView's ViewById.
        hcLatestList = (RecyclerView) hasViews.findViewById(R.id.hcLatestGridView);
        hcSwipeLayout = (SwipeRefreshLayout) hasViews.findViewById(R.id.hcSwipeLayout);
        hcTopBtn = (ImageButton) hasViews.findViewById(R.id.hcTopBtn);
        hcLikeCompereLay = (FrameLayout) hasViews.findViewById(R.id.hcLikeCompereLay);
        if (hcTopBtn != null) {
            hcTopBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LatestView_.this.hcTopBtnClicked();
                }
            });
        }
        // Called after all four fields are set, since onAfterView's setup dereferences the swipe
        // layout and the list.
        onAfterView();
    }
}
