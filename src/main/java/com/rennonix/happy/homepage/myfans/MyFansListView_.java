/*
 * Extends MyFansListView so that its layout is inflated and its view fields are bound before use.
 * Each constructor registers this object as a listener on its own OnViewChangedNotifier. The first
 * onFinishInflate inflates my_fans_list_view into this view and fires that notifier, which calls
 * onViewChanged to look up the child views, attach the top and return button clicks, and run
 * onAfterView. Views created in code must go through a build method; XML-inflated views get the
 * onFinishInflate call from the framework.
 */
package com.rennonix.happy.homepage.myfans;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyFansListView_ extends MyFansListView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so that a later call neither inflates the layout again nor
     * rebinds the fields.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();


    public MyFansListView_(Context context) {
        super(context);
        init_();
    }

    public MyFansListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyFansListView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public MyFansListView_(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calls onFinishInflate directly because a view constructed with new never receives that call
     * from the framework, so without this step the fields would stay null.
     */
    public static MyFansListView build(Context context) {
        MyFansListView_ instance = new MyFansListView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.my_fans_list_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier swaps the static current notifier. Registering between the two swaps
        // ties this listener to this instance's notifier only, and restoring the previous notifier
        // keeps any outer view still under construction registered with its own.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MyFansListView build(Context context, AttributeSet attrs) {
        MyFansListView_ instance = new MyFansListView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyFansListView build(Context context, AttributeSet attrs, int defStyle) {
        MyFansListView_ instance = new MyFansListView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static MyFansListView build(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        MyFansListView_ instance = new MyFansListView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is absent from the layout. The list field is bound
        // to the id hcUserFansListView even though its name differs.
        hcSwipeLayout = (SwipeRefreshLayout) hasViews.findViewById(R.id.hcSwipeLayout);
        hcCurTitleText = (TextView) hasViews.findViewById(R.id.hcCurTitleText);
        hcFansList = (RecyclerView) hasViews.findViewById(R.id.hcUserFansListView);
        hcTopBtn = (ImageButton) hasViews.findViewById(R.id.hcTopBtn);
        hcAddEmptyFrame = (ViewGroup) hasViews.findViewById(R.id.hcAddEmptyFrame);
        // The return button is not kept in a field; only its click handler is attached.
        View view_hcReturnBtn = hasViews.findViewById(R.id.hcReturnBtn);
        // Listeners are attached only to buttons the layout actually contains, so a missing button
        // is skipped rather than dereferenced.
        if (hcTopBtn != null) {
            hcTopBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hcTopBtnClicked();
                }
            });
        }
        if (view_hcReturnBtn != null) {
            view_hcReturnBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hcReturnBtnClicked();
                }
            });
        }
        // Runs last so that onAfterView sees every field already bound.
        onAfterView();
    }

}
