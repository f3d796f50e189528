/*
 * Subclass of MyLikeListView that carries out its annotations. Each constructor registers the
 * instance as a view-change listener on its own notifier. onFinishInflate inflates
 * my_like_list_view into the view once and fires that notifier, and onViewChanged then binds the
 * @ViewById fields, wires the three click handlers and finally calls onAfterView. Code that
 * creates the view directly should use a build method, because constructing it alone never calls
 * onFinishInflate.
 */
package com.rennonix.happy.homepage.mylike;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.rennonix.happy.R;
import com.rennonix.happy.homepage.PublishChooseCell;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyLikeListView_ extends MyLikeListView
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a second onFinishInflate call, for example one from build followed by one from the
     * framework, from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyLikeListView_(Context context) {
        super(context);
        init_();
    }

    public MyLikeListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyLikeListView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MyLikeListView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A view constructed in code does not get onFinishInflate from the framework, so build calls
     * it to inflate the layout and bind the views.
     */
    public static MyLikeListView build(Context context) {
        MyLikeListView_ instance = new MyLikeListView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static MyLikeListView build(Context context, AttributeSet attrs) {
        MyLikeListView_ instance = new MyLikeListView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyLikeListView build(Context context, AttributeSet attrs, int defStyleAttr) {
        MyLikeListView_ instance = new MyLikeListView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MyLikeListView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MyLikeListView_ instance = new MyLikeListView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.my_like_list_view, this);
            // Calls onViewChanged on this instance with the freshly inflated hierarchy as
            // HasViews.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one just long enough to register this
        // listener, then restores the previous notifier so an enclosing view under construction
        // keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; only the three click targets are null-checked below.
        hcSwipeLayout = (SwipeRefreshLayout) hasViews.findViewById(R.id.hcSwipeLayout);
        hcFansList = (RecyclerView) hasViews.findViewById(R.id.hcUserFansListView);
        hcTopBtn = (ImageButton) hasViews.findViewById(R.id.hcTopBtn);
        hcPublishChooseCell = (PublishChooseCell) hasViews.findViewById(R.id.hcPublishChooseCell);
        hcAddEmptyFrame = (ViewGroup) hasViews.findViewById(R.id.hcAddEmptyFrame);
        View view_hcReturnBtn = hasViews.findViewById(R.id.hcReturnBtn);
        View view_hcStartPublishBtn = hasViews.findViewById(R.id.hcStartPublishBtn);

        if (hcTopBtn != null) {
            hcTopBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLikeListView_.this.hcTopBtnClicked();
                }
            });
        }
        if (view_hcReturnBtn != null) {
            view_hcReturnBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLikeListView_.this.hcReturnBtnClicked();
                }
            });
        }
        if (view_hcStartPublishBtn != null) {
            view_hcStartPublishBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLikeListView_.this.hcStartPublishBtnClicked();
                }
            });
        }
        // Called last, so onAfterView runs with every bound field already assigned.
        onAfterView();
    }
}
