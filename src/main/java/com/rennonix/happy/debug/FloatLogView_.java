/*
 * A FloatLogView subclass that inflates hc_float_log_view into itself and binds hcLogList. Each
 * constructor calls init_, which briefly swaps in this view's own notifier, registers the view on
 * it, and then restores the previous notifier. On the first onFinishInflate the layout is inflated
 * and the notifier fires onViewChanged, which finds hcLogList and then runs onAfterView. The build
 * factories call onFinishInflate themselves, so a view created in code is ready when they return.
 */
package com.rennonix.happy.debug;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FloatLogView_ extends FloatLogView implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when onFinishInflate is reached both from build
     * and from framework inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FloatLogView_(Context context) {
        super(context);
        init_();
    }

    public FloatLogView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FloatLogView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public FloatLogView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static FloatLogView build(Context context) {
        FloatLogView_ floatLogView_ = new FloatLogView_(context);
        floatLogView_.onFinishInflate();
        return floatLogView_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly to this view.
            inflate(getContext(), R.layout.hc_float_log_view, this);
            // This reaches onViewChanged only because init_ registered this view on this notifier.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the current global notifier. Restoring it afterwards keeps this
        // registration from affecting any other view.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FloatLogView build(Context context, AttributeSet attrs) {
        FloatLogView_ floatLogView_ = new FloatLogView_(context, attrs);
        floatLogView_.onFinishInflate();
        return floatLogView_;
    }

    public static FloatLogView build(Context context, AttributeSet attrs, int defStyleAttr) {
        FloatLogView_ floatLogView_ = new FloatLogView_(context, attrs, defStyleAttr);
        floatLogView_.onFinishInflate();
        return floatLogView_;
    }

    public static FloatLogView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        FloatLogView_ floatLogView_ = new FloatLogView_(context, attrs, defStyleAttr, defStyleRes);
        floatLogView_.onFinishInflate();
        return floatLogView_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast assumes the layout's hcLogList is a RecyclerView. The field must be set before
        // onAfterView, which uses it.
        hcLogList = (RecyclerView) hasViews.findViewById(R.id.hcLogList);
        onAfterView();
    }
}
