/*
 * Subclass of MidEffectLayout that inflates hc_mid_effect_layout into the view once, injects
 * hcGiftBigView and then calls onAfterView. It also moves pushEffect onto the UI thread.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.rennonix.happy.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MidEffectLayout_
    extends MidEffectLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a repeated onFinishInflate, from build and then the framework, from inflating the
     * layout twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MidEffectLayout_(Context context) {
        super(context);
        init_();
    }

    public MidEffectLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MidEffectLayout_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MidEffectLayout_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Views made in code never get onFinishInflate from an inflater, so each build calls it
     * directly.
     */
    public static MidEffectLayout build(Context context) {
        MidEffectLayout_ instance = new MidEffectLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_mid_effect_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier just long enough to register the listener on it, then
        // restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MidEffectLayout build(Context context, AttributeSet attrs) {
        MidEffectLayout_ instance = new MidEffectLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MidEffectLayout build(Context context, AttributeSet attrs, int defStyleAttr) {
        MidEffectLayout_ instance = new MidEffectLayout_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MidEffectLayout build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MidEffectLayout_ instance = new MidEffectLayout_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcGiftBigView = ((ViewGroup) hasViews.findViewById(R.id.hcGiftBigView));
        onAfterView();
    }

    @Override
    void pushEffect(final GiftEffectItem giftEffectItem) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MidEffectLayout_.super.pushEffect(giftEffectItem);
            }
        }, 0L);
    }

}
