/*
 * Turns LuxuryGifitTitleCell into a usable view by inflating hc_luxurygift_title_cell into itself
 * and filling in its view fields. Each constructor registers this instance with its own notifier.
 * onFinishInflate inflates the layout once and fires that notifier, which calls onViewChanged to
 * look up the four views by id and then run onAfterView. The static build methods call
 * onFinishInflate themselves because the framework calls it only for views inflated from XML.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LuxuryGifitTitleCell_ extends LuxuryGifitTitleCell
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when onFinishInflate is called both by a build
     * method and again later.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds only this instance's listener, so notifying it wires this view and no other.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LuxuryGifitTitleCell_(Context context) {
        super(context);
        init_();
    }

    public LuxuryGifitTitleCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LuxuryGifitTitleCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Without the explicit onFinishInflate call, a cell created in code would have null view
     * fields and bind would fail.
     */
    public static LuxuryGifitTitleCell build(Context context) {
        LuxuryGifitTitleCell_ instance = new LuxuryGifitTitleCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static LuxuryGifitTitleCell build(Context context, AttributeSet aAttrs) {
        LuxuryGifitTitleCell_ instance = new LuxuryGifitTitleCell_(context, aAttrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LuxuryGifitTitleCell build(Context context, AttributeSet aAttrs, int defStyle) {
        LuxuryGifitTitleCell_ instance = new LuxuryGifitTitleCell_(context, aAttrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public LuxuryGifitTitleCell_(Context context, AttributeSet aAttrs, int defStyle,
                                 int defStyleRes) {
        super(context, aAttrs, defStyle, defStyleRes);
        init_();
    }

    public static LuxuryGifitTitleCell build(Context context, AttributeSet aAttrs, int defStyle,
                                             int defStyleRes) {
        LuxuryGifitTitleCell_ instance = new LuxuryGifitTitleCell_(context, aAttrs, defStyle,
                defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this view as the root, the layout's children are attached directly under this
            // FrameLayout.
            inflate(getContext(), R.layout.hc_luxurygift_title_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including repeats skipped by the guard, so the framework's own
        // finish-inflate handling is always reached.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static registration below targets it, then
        // restores the previous one so other views under construction keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout, and the cast passes that
        // null on to the field.
        hcHostLogo = (ImageView) hasViews.findViewById(R.id.hcHostLogo);
        hcHostNickName = (TextView) hasViews.findViewById(R.id.hcHostNickName);
        hcHostBar = (LinearLayout) hasViews.findViewById(R.id.hcHostBar);
        hcLuxurygiftName = (TextView) hasViews.findViewById(R.id.hcLuxurygiftName);
        // Runs only after all four fields are assigned, so onAfterView and later bind calls see
        // the injected views.
        onAfterView();
    }

}
