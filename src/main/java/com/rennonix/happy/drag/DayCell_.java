/*
 * Inflates DayCell's layout and wires its view fields. Each constructor registers this instance
 * with its own change notifier. onFinishInflate inflates the layout once and fires that notifier,
 * which calls onViewChanged to look up the four views by id. The build factories call
 * onFinishInflate themselves, because views constructed in code never receive it from the
 * framework.
 */
package com.rennonix.happy.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.RoundedImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DayCell_ extends DayCell
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice when onFinishInflate is reached both from build and from
     * framework inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DayCell_(Context context) {
        super(context);
        init_();
    }

    public DayCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DayCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public DayCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static DayCell build(Context context) {
        DayCell_ instance = new DayCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier slot is static. Swapping in this instance's notifier just for registration,
        // then restoring the previous one, keeps an outer view being set up at the same time bound
        // to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly into this
            // RelativeLayout.
            inflate(getContext(), R.layout.hc_day_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The super call comes after the fields are filled, so super's onFinishInflate already
        // sees the views.
        super.onFinishInflate();
    }

    public static DayCell build(Context context, AttributeSet attrs) {
        DayCell_ instance = new DayCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DayCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        DayCell_ instance = new DayCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }


    public static DayCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DayCell_ instance = new DayCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout, and the DayCell methods
        // would then fail on that field.
        hcTitle = (TextView) hasViews.findViewById(R.id.hcTitle);
        hcUserImage = (RoundedImageView) hasViews.findViewById(R.id.hcUserImage);
        hcBtnGo = (Button) hasViews.findViewById(R.id.hcBtnGo);
        hcTxtEmpty = (TextView) hasViews.findViewById(R.id.hcTxtEmpty);
    }

}
