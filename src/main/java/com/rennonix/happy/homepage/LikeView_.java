/*
 * Builds a like-list view whose child views are inflated from hc_like_view and wired up once, the
 * first time onFinishInflate runs. Each constructor registers the instance as a listener on its
 * own notifier. onFinishInflate inflates the layout and fires that notifier, which calls
 * onViewChanged to bind the frame, swipe layout, list and publish button, then onAfterView. The
 * static build methods call onFinishInflate themselves, because a view created in code is never
 * finished by an XML inflater.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LikeView_ extends LikeView implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs both from build and
     * again from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LikeView_(Context context) {
        super(context);
        init_();
    }

    public LikeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LikeView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public LikeView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    public static LikeView build(Context context) {
        LikeView_ instance = new LikeView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating into this view adds the layout's children under it, and they must exist
            // before the notifier fires, since onViewChanged looks them up by id.
            inflate(getContext(), R.layout.hc_like_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one just long enough to register the
        // listener, then puts the previous notifier back so later registrations go where they went
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LikeView build(Context context, AttributeSet attrs) {
        LikeView_ instance = new LikeView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LikeView build(Context context, AttributeSet attrs, int defStyleAttr) {
        LikeView_ instance = new LikeView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static LikeView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LikeView_ instance = new LikeView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcCompereFrame = hasViews.findViewById(R.id.hcCompereFrame);
        hcSwipeLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.hcSwipeLayout));
        // The list field is bound from the id hcLikeListView, not hcLikeList.
        hcLikeList = ((RecyclerView) hasViews.findViewById(R.id.hcLikeListView));
        View view_hcSelfPublishBtn = hasViews.findViewById(R.id.hcSelfPublishBtn);
        // The click listener is attached only when the layout contains the publish button;
        // otherwise taps never reach hcSelfPublishBtnClicked.
        if (view_hcSelfPublishBtn != null) {
            view_hcSelfPublishBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hcSelfPublishBtnClicked();
                }
            });
        }
        // Runs last so onAfterView can rely on every field above being bound.
        onAfterView();
    }
}
