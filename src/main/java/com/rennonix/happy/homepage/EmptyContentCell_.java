/*
 * Subclass of EmptyContentCell that fills itself with the hc_empty_header layout the first time
 * onFinishInflate runs. That call can come from the framework after XML inflation or from one of
 * the static build factories. Each constructor forwards to the matching super constructor and then
 * runs init_. Each build overload constructs an instance and calls onFinishInflate itself, so
 * cells created in code get their children too.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmptyContentCell_
        extends EmptyContentCell
        implements HasViews {

    /**
     * Set once the layout has been added, so a second onFinishInflate call (for example from build
     * and then the framework) does not add the children again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EmptyContentCell_(final Context context) {
        super(context);
        init_();
    }

    public EmptyContentCell_(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public EmptyContentCell_(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public EmptyContentCell_(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * For cells created in code, which would otherwise never get onFinishInflate: the layout is
     * inflated here before the instance is returned.
     */
    public static EmptyContentCell build(final Context context) {
        EmptyContentCell_ instance = new EmptyContentCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as the parent, so the layout's views become children of the
            // cell.
            inflate(getContext(), R.layout.hc_empty_header, this);
            // Notifies the listeners registered on this cell's notifier. init_ registers none
            // here, so no view fields are bound by this call.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this cell's notifier current and immediately restores the previous one, leaving
        // the process-wide current notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static EmptyContentCell build(final Context context, final AttributeSet attrs) {
        EmptyContentCell_ instance = new EmptyContentCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static EmptyContentCell build(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        EmptyContentCell_ instance = new EmptyContentCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static EmptyContentCell build(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        EmptyContentCell_ instance = new EmptyContentCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

}
