/*
 * Builds a MyMountView from the hc_mount_view layout, inflating it into itself on the first
 * onFinishInflate. It then assigns the four view fields by id and calls onAfterView so the parent
 * can set up the list and events. The constructors register the instance with its own notifier,
 * and the build factories call onFinishInflate immediately so views created in code are ready on
 * return.
 */
package com.rennonix.happy.level.mount;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.FloatTitleBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyMountView_
        extends MyMountView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when onFinishInflate is called both by build and
     * by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyMountView_(Context context) {
        super(context);
        init_();
    }

    public MyMountView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyMountView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Code-created views never get the framework's inflate callback, so the factory triggers it.
     */
    public static MyMountView build(Context context) {
        MyMountView_ instance = new MyMountView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public MyMountView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_mount_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this instance's notifier only while registering, then restores the previous one, so
     * nested builds do not register with each other.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MyMountView build(Context context, AttributeSet attrs) {
        MyMountView_ instance = new MyMountView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyMountView build(Context context, AttributeSet attrs, int defStyle) {
        MyMountView_ instance = new MyMountView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static MyMountView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        MyMountView_ instance = new MyMountView_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcCompereFrame = hasViews.findViewById(R.id.hcCompereFrame);
        hcSwipeLayout = (SwipeRefreshLayout) hasViews.findViewById(R.id.hcSwipeLayout);
        // The hcMountList field is filled from the hcMountListView id, matching the @ViewById id
        // given in the parent.
        hcMountList = (RecyclerView) hasViews.findViewById(R.id.hcMountListView);
        hcFloatTitleBar = (FloatTitleBar) hasViews.findViewById(R.id.hcFloatTitleBar);
        // Runs after all four fields are set, because initViews uses hcSwipeLayout, hcMountList
        // and hcFloatTitleBar directly.
        onAfterView();
    }

}
