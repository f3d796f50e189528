/*
 * Inflates hc_weather_guide_view into a WeatherGuideView, either when XML inflation reaches
 * onFinishInflate or when a build factory calls it directly. No views are bound, so the class
 * implements HasViews but not OnViewChangedListener.
 */
package com.rennonix.happy.drag;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WeatherGuideView_ extends WeatherGuideView implements HasViews {

    /**
     * Keeps onFinishInflate from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WeatherGuideView_(Context context) {
        super(context);
        init_();
    }

    public WeatherGuideView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public WeatherGuideView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public WeatherGuideView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Factories for instances made in code call onFinishInflate so the layout is inflated without
     * XML.
     */
    public static WeatherGuideView build(Context context) {
        WeatherGuideView_ instance = new WeatherGuideView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_weather_guide_view, this);
            // init_ registers no listener on this notifier, so this notification binds nothing.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this view's notifier in and straight back out. Nothing is registered in between
        // because there are no views to bind, and the previously current notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static WeatherGuideView build(Context context, AttributeSet attrs) {
        WeatherGuideView_ instance = new WeatherGuideView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static WeatherGuideView build(Context context, AttributeSet attrs, int defStyleAttr) {
        WeatherGuideView_ instance = new WeatherGuideView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static WeatherGuideView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        WeatherGuideView_ instance = new WeatherGuideView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

}
