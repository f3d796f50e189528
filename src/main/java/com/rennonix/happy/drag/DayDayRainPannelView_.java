/*
 * Builds a rain panel view that inflates hc_day_day_rain_pannel_view into itself and then binds
 * its child views to inherited fields. Each constructor registers the instance on its own
 * OnViewChangedNotifier. The first onFinishInflate call inflates the layout and fires that
 * notifier. The notifier calls back onViewChanged, which looks up the cells, the text view and the
 * marquee and routes hcBb clicks to hcBbClicked. The static build methods are for creating the
 * view in code: each calls onFinishInflate before returning.
 */
package com.rennonix.happy.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.MarqueeScrollView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DayDayRainPannelView_
        extends DayDayRainPannelView
        implements HasViews, OnViewChangedListener {

    /**
     * Set by the first onFinishInflate so a later call, such as a framework call after a build
     * method already ran it, does not inflate the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DayDayRainPannelView_(Context context) {
        super(context);
        init_();
    }

    public DayDayRainPannelView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DayDayRainPannelView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public DayDayRainPannelView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static DayDayRainPannelView build(Context context) {
        DayDayRainPannelView_ instance = new DayDayRainPannelView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_day_day_rain_pannel_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, including repeats that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // OnViewChangedNotifier holds a static current notifier. This instance's notifier is
        // swapped in only long enough to register this view, then the previous one is restored so
        // any outer view still being set up keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DayDayRainPannelView build(Context context, AttributeSet attrs) {
        DayDayRainPannelView_ instance = new DayDayRainPannelView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DayDayRainPannelView build(Context context, AttributeSet attrs, int defStyle) {
        DayDayRainPannelView_ instance = new DayDayRainPannelView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static DayDayRainPannelView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DayDayRainPannelView_ instance = new DayDayRainPannelView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null. A view with that id but another type fails here with
        // ClassCastException.
        hcYesterday = ((DayCell) hasViews.findViewById(R.id.hcYesterday));
        hcNearlyRain = ((DayCell) hasViews.findViewById(R.id.hcNearlyRain));
        hcMorning = ((WeatherInfoCell) hasViews.findViewById(R.id.hcMorning));
        hcAfternoon = ((WeatherInfoCell) hasViews.findViewById(R.id.hcAfternoon));
        hcEvening = ((WeatherInfoCell) hasViews.findViewById(R.id.hcEvening));
        hcTextView = ((TextView) hasViews.findViewById(R.id.hcTextView));
        hcMarqueeTxt = ((MarqueeScrollView) hasViews.findViewById(R.id.hcMarqueeTxt));
        // hcBb has no field, so it is looked up only to attach the click handler, and the handler
        // is skipped if the layout lacks it.
        View view_hcBb = hasViews.findViewById(R.id.hcBb);
        if (view_hcBb != null) {
            view_hcBb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DayDayRainPannelView_.this.hcBbClicked();
                }
            });
        }
    }

}
