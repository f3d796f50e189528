/*
 * Subclass of RewardEffectView that inflates hc_reward_effect_view into itself once and binds the
 * parent's view fields. Each constructor registers this instance as a listener on its own
 * notifier. The first onFinishInflate inflates the layout and fires that notifier, whose
 * onViewChanged looks up the views and then calls onAfterView. The build factories call
 * onFinishInflate themselves because a view created in code does not get that call from a layout
 * inflater.
 */
package com.rennonix.happy.level;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RewardEffectView_ extends RewardEffectView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation and the view notification to one run per instance, however often
     * onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RewardEffectView_(Context context) {
        super(context);
        init_();
    }

    public RewardEffectView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RewardEffectView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public RewardEffectView_(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static RewardEffectView build(Context context) {
        RewardEffectView_ instance = new RewardEffectView_(context);
        // Needed so the layout is inflated and the fields are bound before the caller uses the
        // view.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_reward_effect_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so registerOnViewChangedListener adds the listener to
        // it, then restores the previous notifier so whatever was current before is left as it
        // was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RewardEffectView build(Context context, AttributeSet attrs) {
        RewardEffectView_ instance = new RewardEffectView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RewardEffectView build(Context context, AttributeSet attrs, int defStyle) {
        RewardEffectView_ instance = new RewardEffectView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static RewardEffectView build(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        RewardEffectView_ instance = new RewardEffectView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up each id in the inflated layout; an id that is not found leaves its field null.
        bgBigLight = hasViews.findViewById(R.id.bgBigLight);
        hcBgLight = (ImageView) hasViews.findViewById(R.id.hcBgLight);
        hcLightPoint = (ImageView) hasViews.findViewById(R.id.hcLightPoint);
        hcSloganLv = (ImageView) hasViews.findViewById(R.id.hcSloganLv);
        hcDesc = (ViewGroup) hasViews.findViewById(R.id.hcDesc);
        // Called last so onAfterView sees every field already bound.
        onAfterView();
    }
}
