/*
 * Subclass of ConsumeTips that inflates R.layout.hc_consume_reward_tips into itself and binds
 * hcRechargeTips and hcTipsText. Each constructor registers this object on its own notifier
 * through init_; onFinishInflate inflates once and fires that notifier, which calls onViewChanged.
 * onViewChanged fills both fields, attaches the click handler that calls hcRechargeTipsClicked,
 * and ends with onAfterView to set the layout params. The static build methods construct and call
 * onFinishInflate at once, so bind can be called on what they return.
 */
package com.rennonix.happy.level.consume;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConsumeTips_
        extends ConsumeTips
        implements HasViews, OnViewChangedListener {


    /**
     * Set on the first onFinishInflate so that repeat calls skip inflating and binding, which
     * would otherwise add a second copy of the layout.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds this object as its only listener after init_; firing it is what runs onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public ConsumeTips_(Context context) {
        super(context);
        init_();
    }

    public ConsumeTips_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ConsumeTips_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public ConsumeTips_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * Returns a banner with its views bound; a bare constructor leaves hcTipsText null until
     * onFinishInflate.
     */
    public static ConsumeTips build(Context context) {
        ConsumeTips_ instance = new ConsumeTips_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's views as children of this banner.
            inflate(getContext(), R.layout.hc_consume_reward_tips, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this notifier in as the current one so the registration lands on it, then restores
        // the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ConsumeTips build(Context context, AttributeSet attrs) {
        ConsumeTips_ instance = new ConsumeTips_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ConsumeTips build(Context context, AttributeSet attrs, int defStyle) {
        ConsumeTips_ instance = new ConsumeTips_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static ConsumeTips build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        ConsumeTips_ instance = new ConsumeTips_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; the click handler is only attached when
        // hcRechargeTips was found.
        hcRechargeTips = ((LinearLayout) hasViews.findViewById(R.id.hcRechargeTips));
        hcTipsText = ((TextView) hasViews.findViewById(R.id.hcTipsText));

        if (hcRechargeTips != null) {
            hcRechargeTips.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hcRechargeTipsClicked();
                }
            });
        }
        // Runs last, after both fields and the click handler are in place, and only on the first
        // onFinishInflate.
        onAfterView();
    }

}
