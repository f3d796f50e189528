/*
 * Subclass generated by AndroidAnnotations for LikeHistoryCell. The constructors register the
 * instance with its own notifier. onFinishInflate inflates hc_like_history_cell once and fires
 * that notifier. onViewChanged assigns hcListHistoryList and then runs onAfterView, which sets up
 * the inner RecyclerView. The framework triggers onFinishInflate when the cell comes from XML. The
 * build factories call it themselves for cells made in code, which is what makes bind usable on
 * them.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LikeHistoryCell_
        extends LikeHistoryCell
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation, which would add the layout to the cell twice.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Private to the instance, so firing it reaches only this cell's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LikeHistoryCell_(Context context) {
        super(context);
        init_();
    }

    public LikeHistoryCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LikeHistoryCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public LikeHistoryCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calling onFinishInflate here is required, because a view built in code gets no such
     * callback. Without it the RecyclerView field and the adapter would stay null.
     */
    public static LikeHistoryCell build(Context context) {
        LikeHistoryCell_ instance = new LikeHistoryCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The first call inflates and notifies. Every call still ends in super.onFinishInflate.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_like_history_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The static notifier is swapped only for the registration and is then put back, so no other
     * component's registration is redirected here.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LikeHistoryCell build(Context context, AttributeSet attrs) {
        LikeHistoryCell_ instance = new LikeHistoryCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LikeHistoryCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        LikeHistoryCell_ instance = new LikeHistoryCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static LikeHistoryCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LikeHistoryCell_ instance = new LikeHistoryCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The RecyclerView is assigned first, because onAfterView calls setLayoutManager and
     * setAdapter on it.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        hcListHistoryList = (RecyclerView) hasViews.findViewById(R.id.hcListHistoryList);
        onAfterView();
    }
}
