/*
 * Concrete FloatTalkListGroup that inflates the hc_float_talk_list_ layout into itself once and
 * then tells its view-change notifier. The static build methods construct an instance and call
 * onFinishInflate directly, so views made in code get their children at once. For XML inflation
 * the framework makes that call, and the alreadyInflated_ flag keeps the layout from being added
 * twice.
 */
package com.rennonix.happy.floatview;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FloatTalkListGroup_ extends FloatTalkListGroup
        implements HasViews {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FloatTalkListGroup_(Context context) {
        super(context);
        init_();
    }

    public FloatTalkListGroup_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FloatTalkListGroup_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static FloatTalkListGroup build(Context context) {
        FloatTalkListGroup_ instance = new FloatTalkListGroup_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_float_talk_list_, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps this instance's notifier in and immediately restores the previous one; nothing is
     * registered while it is active.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FloatTalkListGroup build(Context context, AttributeSet attrs) {
        FloatTalkListGroup_ instance = new FloatTalkListGroup_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FloatTalkListGroup build(Context context, AttributeSet attrs, int defStyleAttr) {
        FloatTalkListGroup_ instance = new FloatTalkListGroup_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

}
