/*
 * Subclass generated by AndroidAnnotations that inflates hc_like_empty_cell into LikeEmptyCell and
 * fills its two view fields. The constructors register the instance with a notifier owned by that
 * instance. onFinishInflate inflates the layout once and fires the notifier. onViewChanged then
 * looks up hcNoLikeText and hcFLContent and calls onAfterView to fix the row height. When the cell
 * is created in code, build must be used, because it calls onFinishInflate explicitly. Without
 * that call the framework never inflates the layout, and bind would fail on null views.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LikeEmptyCell_
        extends LikeEmptyCell
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated into the cell a second time when onFinishInflate runs
     * more than once.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Each cell has its own notifier, so only this cell's onViewChanged is triggered by its
     * inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LikeEmptyCell_(Context context) {
        super(context);
        init_();
    }

    public LikeEmptyCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LikeEmptyCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public LikeEmptyCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calls onFinishInflate directly, because a view constructed in code does not receive that
     * callback from the framework.
     */
    public static LikeEmptyCell build(Context context) {
        LikeEmptyCell_ instance = new LikeEmptyCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and notifies. Every call still reaches
        // super.onFinishInflate.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_like_empty_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this instance's notifier the static current one just long enough to register itself,
     * then restores the previous one.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LikeEmptyCell build(Context context, AttributeSet attrs) {
        LikeEmptyCell_ instance = new LikeEmptyCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LikeEmptyCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        LikeEmptyCell_ instance = new LikeEmptyCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static LikeEmptyCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LikeEmptyCell_ instance = new LikeEmptyCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * onAfterView is called after both fields are set, and the method does not touch them, so
     * order only matters if it later does.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        hcNoLikeText = (TextView) hasViews.findViewById(R.id.hcNoLikeText);
        hcFLContent = (FrameLayout) hasViews.findViewById(R.id.hcFLContent);
        onAfterView();
    }
}
