/*
 * Subclass of DiscountCellView that inflates hc_dicount_cell into itself and fills the parent's
 * @ViewById fields. Each constructor calls init_, which registers this view as a listener on its
 * own OnViewChangedNotifier. The build factories construct the view and call onFinishInflate
 * directly. That call inflates the layout once and fires notifyViewChanged, which reaches
 * onViewChanged. onViewChanged looks up the four child views and then calls onAfterView, so the
 * frame's width is read only after every field is set.
 */
package com.rennonix.happy.level;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiscountCellView_ extends com.rennonix.happy.level.DiscountCellView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DiscountCellView_(Context context) {
        super(context);
        init_();
    }

    public DiscountCellView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DiscountCellView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public DiscountCellView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static com.rennonix.happy.level.DiscountCellView build(Context context) {
        DiscountCellView_ instance = new DiscountCellView_(context);
        // A view created in code receives no onFinishInflate from the framework, so without this
        // call the layout is never inflated and every field stays null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_dicount_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook still runs on every call, even when inflation is skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // For the moment of registration, this instance's notifier becomes the static current one,
        // so the listener goes to it and not to some other view's notifier; the previous notifier
        // is then restored for any enclosing construction.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static com.rennonix.happy.level.DiscountCellView build(Context context, AttributeSet attrs) {
        DiscountCellView_ instance = new DiscountCellView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static com.rennonix.happy.level.DiscountCellView build(Context context, AttributeSet attrs,
                                                               int defStyleAttr) {
        DiscountCellView_ instance = new DiscountCellView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static com.rennonix.happy.level.DiscountCellView build(Context context, AttributeSet attrs,
                                                               int defStyleAttr, int defStyleRes) {
        DiscountCellView_ instance = new DiscountCellView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes by id in the layout just inflated; an id missing from that layout would
        // leave its field null.
        hcDiscountFrame = (FrameLayout) hasViews.findViewById( R.id.hcDiscountFrame);
        hcGiftTextIcon = (ImageView) hasViews.findViewById( R.id.hcGiftTextIcon);
        hcGiftNumText = (TextView) hasViews.findViewById( R.id.hcGiftNumText);
        hcGiftFlag = (ImageView) hasViews.findViewById(R.id.hcGiftFlag);
        // Must come after the lookups, because onAfterView reads hcDiscountFrame's layout params.
        onAfterView();
    }
}
