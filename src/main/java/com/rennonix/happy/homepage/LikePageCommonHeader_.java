/*
 * A subclass that inflates hc_like_page_common_header into itself, looks up the three child views
 * and then runs onAfterView, so the base class fields are ready before any bind call. Each
 * constructor registers the instance with its own OnViewChangedNotifier; onFinishInflate then
 * inflates and notifies that notifier, which calls onViewChanged. The build factories call
 * onFinishInflate right away, because a view constructed in code is not passed through
 * LayoutInflater.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LikePageCommonHeader_
        extends LikePageCommonHeader
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps onFinishInflate idempotent, so a repeated call does not add a second copy of the
     * layout or rebind the fields.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LikePageCommonHeader_(Context context) {
        super(context);
        init_();
    }

    public LikePageCommonHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LikePageCommonHeader_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LikePageCommonHeader_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    public static LikePageCommonHeader build(Context context) {
        LikePageCommonHeader_ instance = new LikePageCommonHeader_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must come before the notify call, since onViewChanged finds the children
            // by id and would get null otherwise.
            inflate(getContext(), R.layout.hc_like_page_common_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier, registers the listener, and then restores the
        // previous notifier, so the registration lands on this view without disturbing whatever
        // notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LikePageCommonHeader build(Context context, AttributeSet attrs) {
        LikePageCommonHeader_ instance = new LikePageCommonHeader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LikePageCommonHeader build(Context context, AttributeSet attrs, int defStyle) {
        LikePageCommonHeader_ instance = new LikePageCommonHeader_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static LikePageCommonHeader build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        LikePageCommonHeader_ instance = new LikePageCommonHeader_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcHeaderTitle = (TextView) hasViews.findViewById(R.id.hcHeaderTitle);
        hcLikeHeaderFrame = (ViewGroup) hasViews.findViewById(R.id.hcLikeHeaderFrame);
        hcHeaderFollowerText = (TextView) hasViews.findViewById(R.id.hcHeaderFollowerText);
        // Runs only after all three fields are assigned, so onAfterView and later bind calls can
        // use them.
        onAfterView();
    }
}
