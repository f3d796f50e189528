/*
 * Subclass that inflates hc_common_top into itself and binds the annotated fields. Each
 * constructor registers the instance on its own OnViewChangedNotifier; onFinishInflate inflates
 * once and fires that notifier, which calls onViewChanged to look up the views by id and then run
 * onAfterView. The build factories call onFinishInflate themselves for instances created in code.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FloatTitleBar_ extends FloatTitleBar
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice when both a build factory and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FloatTitleBar_(Context context) {
        super(context);
        init_();
    }

    public FloatTitleBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FloatTitleBar_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static FloatTitleBar build(Context context) {
        FloatTitleBar_ instance = new FloatTitleBar_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_common_top, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's, the listener is registered
        // on it, and the previous one is restored, so the registration lands only on this
        // instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FloatTitleBar build(Context context, AttributeSet attrs) {
        FloatTitleBar_ instance = new FloatTitleBar_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FloatTitleBar build(Context context, AttributeSet attrs, int defStyle) {
        FloatTitleBar_ instance = new FloatTitleBar_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcCommonTopLayout = hasViews.findViewById(R.id.hcCommonTopLayout);
        hcReturnBtn = (Button) hasViews.findViewById(R.id.hcReturnBtn);
        hcTitleText = (TextView) hasViews.findViewById(R.id.hcTitleText);
        // Runs after all three fields are set, so onAfterView can use hcCommonTopLayout.
        onAfterView();
    }
}
