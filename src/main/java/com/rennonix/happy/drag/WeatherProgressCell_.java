/*
 * Wraps a WeatherProgressCell so that its layout is inflated once and its child views and click
 * handlers are bound before the superclass's onAfterViews runs. Each constructor registers this
 * object with a notifier owned by the instance. onFinishInflate then inflates the layout into this
 * view and fires that notifier, which calls onViewChanged. onViewChanged looks up each child by
 * id, attaches the two click listeners and calls onAfterViews. The static build methods construct
 * an instance and call onFinishInflate themselves for creation from code, while XML inflation
 * reaches onFinishInflate through the framework.
 */
package com.rennonix.happy.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WeatherProgressCell_
    extends WeatherProgressCell
    implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate call, so any later call skips inflating and binding and
     * only forwards to the superclass.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Notifier owned by this instance, so the view-changed callback reaches only this cell and not
     * other views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WeatherProgressCell_(Context context) {
        super(context);
        init_();
    }

    public WeatherProgressCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public WeatherProgressCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public WeatherProgressCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static WeatherProgressCell build(Context context) {
        WeatherProgressCell_ instance = new WeatherProgressCell_(context);
        // Nothing else calls onFinishInflate for a view made in code, so build calls it to inflate
        // and bind the children before returning.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's views as children, which is what lets
            // the findViewById calls in onViewChanged find them.
            inflate(getContext(), R.layout.hc_wether_progress_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass call runs on every invocation, after the children have been bound on the
        // first one.
        super.onFinishInflate();
    }

    private void init_() {
        // The instance's notifier is made current only for the moment of registration, so the
        // static register call lands on it, and then the previous notifier is restored so other
        // views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static WeatherProgressCell build(Context context, AttributeSet attrs) {
        WeatherProgressCell_ instance = new WeatherProgressCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static WeatherProgressCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        WeatherProgressCell_ instance = new WeatherProgressCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static WeatherProgressCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        WeatherProgressCell_ instance = new WeatherProgressCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcRedPacketSpiritLayout = ((RelativeLayout) hasViews.findViewById(R.id.hcRedPacketSpiritLayout));
        hcTips = ((TextView) hasViews.findViewById(R.id.hcTips));
        hcOnlyTips = ((TextView) hasViews.findViewById(R.id.hcOnlyTips));
        hcSpiritView = ((ImageView) hasViews.findViewById(R.id.hcSpiritView));
        hcDayDayRainBgLayout = ((RelativeLayout) hasViews.findViewById(R.id.hcDayDayRainBgLayout));
        hcDayDayRainTitleText = ((TextView) hasViews.findViewById(R.id.hcDayDayRainTitleText));
        hcCurProgressText = ((TextView) hasViews.findViewById(R.id.hcCurProgressText));
        hcDayDayRainInfoText = ((TextView) hasViews.findViewById(R.id.hcDayDayRainInfoText));
        hcShareDayDayRainText = ((TextView) hasViews.findViewById(R.id.hcShareDayDayRainText));
        hcTotalProgressFrame = ((FrameLayout) hasViews.findViewById(R.id.hcTotalProgressFrame));
        hcWeatherProgressView = ((FrameLayout) hasViews.findViewById(R.id.hcWeatherProgressView));
        // A view absent from the layout stays null here, and each listener is attached only if its
        // view was found.
        if (hcRedPacketSpiritLayout != null) {
            hcRedPacketSpiritLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    WeatherProgressCell_.this.hcRedPacketSpiritLayoutClicked();
                }
            }
            );
        }
        if (hcShareDayDayRainText != null) {
            hcShareDayDayRainText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    WeatherProgressCell_.this.hcShareDayDayRainTextClicked();
                }
            }
            );
        }
        // Runs only after every field above has been assigned, so onAfterViews can use any child
        // that exists in the layout.
        onAfterViews();
    }
}
