/*
 * Subclass of RewardTips that inflates hc_reward_tips into itself once, binds hcRechargeTips and
 * hcTipsText, and routes taps on hcRechargeTips to hcRechargeTipsClicked. Each constructor
 * registers this instance on its own notifier. The first onFinishInflate inflates the layout and
 * fires that notifier, which leads to onViewChanged. The build factories call onFinishInflate
 * directly, since a view made in code gets no such call from an inflater.
 */
package com.rennonix.happy.level;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RewardTips_ extends RewardTips
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures inflation and view binding happen only once per instance, even if onFinishInflate
     * runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RewardTips_(Context context) {
        super(context);
        init_();
    }

    public RewardTips_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RewardTips_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public RewardTips_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static RewardTips build(Context context) {
        RewardTips_ instance = new RewardTips_(context);
        // Inflates and binds before returning, so bind can be called on the result right away.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_reward_tips, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register this listener on it, then
        // puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RewardTips build(Context context, AttributeSet attrs) {
        RewardTips_ instance = new RewardTips_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RewardTips build(Context context, AttributeSet attrs, int defStyle) {
        RewardTips_ instance = new RewardTips_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static RewardTips build(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        RewardTips_ instance = new RewardTips_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcRechargeTips = (LinearLayout) hasViews.findViewById(R.id.hcRechargeTips);
        hcTipsText = (TextView) hasViews.findViewById(R.id.hcTipsText);
        // If the layout has no hcRechargeTips, no listener is attached and hcRechargeTipsClicked
        // never runs.
        if (hcRechargeTips != null) {
            hcRechargeTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RewardTips_.this.hcRechargeTipsClicked();
                }
            });
        }
    }
}
