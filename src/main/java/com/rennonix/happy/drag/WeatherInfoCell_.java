/*
 * Inflates hc_weather_info_cell into a WeatherInfoCell and binds hcTxtTime and hcTxtNum so that
 * bind can be used. Each constructor registers the instance with its own notifier. onFinishInflate
 * inflates once and notifies, and the notifier then calls onViewChanged.
 */
package com.rennonix.happy.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WeatherInfoCell_ extends WeatherInfoCell implements HasViews, OnViewChangedListener {

    /**
     * Set on first inflation so that a second onFinishInflate call adds no second copy of the
     * layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WeatherInfoCell_(Context context) {
        super(context);
        init_();
    }

    public WeatherInfoCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public WeatherInfoCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public WeatherInfoCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * build calls onFinishInflate itself, so an instance made in code has its text views bound
     * before it is returned.
     */
    public static WeatherInfoCell build(Context context) {
        WeatherInfoCell_ instance = new WeatherInfoCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_weather_info_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current just long enough to register the instance as its
        // listener, then restores the prior notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static WeatherInfoCell build(Context context, AttributeSet attrs) {
        WeatherInfoCell_ instance = new WeatherInfoCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static WeatherInfoCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        WeatherInfoCell_ instance = new WeatherInfoCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static WeatherInfoCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        WeatherInfoCell_ instance = new WeatherInfoCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up both text views by id in the inflated layout. There is no after-views step, so
        // bind is their first use.
        hcTxtTime = (TextView) hasViews.findViewById(R.id.hcTxtTime);
        hcTxtNum = (TextView) hasViews.findViewById(R.id.hcTxtNum);
    }

}
