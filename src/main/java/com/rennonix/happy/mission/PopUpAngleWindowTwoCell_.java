/*
 * Inflates hc_popup_angle_window_two_cell into the cell and assigns its hcTxt and hcBtn fields.
 * Every constructor registers this object as a listener on its own OnViewChangedNotifier.
 * onFinishInflate then inflates the layout once and notifies that notifier, which calls
 * onViewChanged to find the views by id. Each static build method constructs an instance and calls
 * onFinishInflate at once, so the returned cell already has its children and filled fields.
 */
package com.rennonix.happy.mission;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PopUpAngleWindowTwoCell_ extends PopUpAngleWindowTwoCell
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation: build calls onFinishInflate itself, and the framework can call
     * it again when the view comes from XML.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PopUpAngleWindowTwoCell_(Context context) {
        super(context);
        init_();
    }

    public PopUpAngleWindowTwoCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PopUpAngleWindowTwoCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public PopUpAngleWindowTwoCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static PopUpAngleWindowTwoCell build(Context context) {
        PopUpAngleWindowTwoCell_ instance = new PopUpAngleWindowTwoCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_popup_angle_window_two_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook still runs on every call, including calls where inflation is
        // skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's notifier only long enough to
        // register this listener, then the previous one is restored, so the registration lands on
        // onViewChangedNotifier_ without changing a notifier an enclosing object may be using.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PopUpAngleWindowTwoCell build(Context context, AttributeSet attrs) {
        PopUpAngleWindowTwoCell_ instance = new PopUpAngleWindowTwoCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PopUpAngleWindowTwoCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        PopUpAngleWindowTwoCell_ instance = new PopUpAngleWindowTwoCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static PopUpAngleWindowTwoCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PopUpAngleWindowTwoCell_ instance = new PopUpAngleWindowTwoCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up the freshly inflated children; an id not found in the layout leaves its field
        // null.
        hcTxt = (TextView) hasViews.findViewById(R.id.hcTxt);
        hcBtn = (Button) hasViews.findViewById(R.id.hcBtn);
    }

}
