/*
 * MoreChannelFooter subclass that inflates hc_more_channel_footer into itself and then runs the
 * parent's onAfterView. Each constructor registers the instance with its own notifier.
 * onFinishInflate inflates the layout once and fires that notifier, which calls back into
 * onViewChanged. The static build methods construct the view and call onFinishInflate themselves,
 * so code-built footers are fully set up on return.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MoreChannelFooter_
        extends MoreChannelFooter
        implements HasViews, OnViewChangedListener {

    /**
     * Set the first time onFinishInflate runs, so a later call from build or from the framework
     * does not inflate the children twice.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier; init_ registers this view on it, and onFinishInflate fires it once
     * the children exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MoreChannelFooter_(Context context) {
        super(context);
        init_();
    }

    public MoreChannelFooter_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MoreChannelFooter_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MoreChannelFooter_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * LayoutInflater calls onFinishInflate only for views it inflates from XML, so this calls it
     * directly to add the children and run onAfterView before returning.
     */
    public static MoreChannelFooter build(Context context) {
        MoreChannelFooter_ instance = new MoreChannelFooter_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // registerOnViewChangedListener is static and works on whichever notifier is currently
        // installed. So the instance notifier is swapped in, this view is registered on it, and
        // the previous notifier is restored for other views being built.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MoreChannelFooter build(Context context, AttributeSet attrs) {
        MoreChannelFooter_ instance = new MoreChannelFooter_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MoreChannelFooter build(Context context, AttributeSet attrs, int defStyleAttr) {
        MoreChannelFooter_ instance = new MoreChannelFooter_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MoreChannelFooter build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MoreChannelFooter_ instance = new MoreChannelFooter_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_more_channel_footer, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, including calls after the first inflation.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Reached through notifyViewChanged in onFinishInflate, after the layout has been inflated
        // into this view.
        onAfterView();
    }
}
