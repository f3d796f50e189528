/*
 * Concrete MoreUserFooter that inflates its layout and runs the after-views hook. Every
 * constructor registers this view as listener on a notifier of its own. The static build factories
 * then call onFinishInflate, which inflates hc_more_user_footer into this view and fires that
 * notifier. The notifier's callback, onViewChanged, runs onAfterView. A footer inflated from XML
 * takes the same path when the framework calls onFinishInflate itself.
 */
package com.rennonix.happy.liveshow.userlist;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MoreUserFooter_ extends MoreUserFooter
        implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so the layout is added and the notifier fired at most once per
     * instance. A second call would otherwise inflate a duplicate set of children into this view.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MoreUserFooter_(Context context) {
        super(context);
        init_();
    }

    public MoreUserFooter_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MoreUserFooter_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MoreUserFooter_(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Returns the base type already inflated, with onAfterView applied. A footer made with new has
     * no layout until onFinishInflate runs.
     */
    public static MoreUserFooter build(Context context) {
        MoreUserFooter_ instance_ = new MoreUserFooter_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_more_user_footer, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this instance's notifier current just long enough to register this view as its
     * listener, then puts the previous notifier back. Whatever registration was in progress before
     * is left as it was.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier_ =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static MoreUserFooter build(Context context, AttributeSet attrs) {
        MoreUserFooter_ instance_ = new MoreUserFooter_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static MoreUserFooter build(Context context, AttributeSet attrs, int defStyleAttr) {
        MoreUserFooter_ instance_ = new MoreUserFooter_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    public static MoreUserFooter build(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        MoreUserFooter_ instance_ = new MoreUserFooter_(context, attrs, defStyleAttr, defStyleRes);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once per instance, because the notifier fires only inside the alreadyInflated_
        // guard.
        onAfterView();
    }
}
