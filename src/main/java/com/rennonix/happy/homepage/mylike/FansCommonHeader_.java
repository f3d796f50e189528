/*
 * Extends FansCommonHeader so that its layout is inflated and its fields are bound. Each
 * constructor registers this object with its own OnViewChangedNotifier. The first onFinishInflate
 * inflates hc_fan_common_header into this view and fires the notifier, which calls onViewChanged
 * to fill the five view fields and then run onAfterView. Instances made in code need a build
 * method, since only XML inflation makes the framework call onFinishInflate.
 */
package com.rennonix.happy.homepage.mylike;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FansCommonHeader_ extends FansCommonHeader
        implements HasViews, OnViewChangedListener {

    /**
     * Makes repeated onFinishInflate calls harmless: only the first one inflates and binds.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();


    public FansCommonHeader_(Context context) {
        super(context);
        init_();
    }

    public FansCommonHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FansCommonHeader_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public FansCommonHeader_(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calls onFinishInflate itself; without it, a header built in code has null fields and bind
     * would fail.
     */
    public static FansCommonHeader build(Context context) {
        FansCommonHeader_ instance = new FansCommonHeader_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_fan_common_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the static current one just long enough to register this
        // listener, then restores the previous notifier so that another view under construction
        // keeps its own.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FansCommonHeader build(Context context, AttributeSet attrs) {
        FansCommonHeader_ instance = new FansCommonHeader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FansCommonHeader build(Context context, AttributeSet attrs, int defStyle) {
        FansCommonHeader_ instance = new FansCommonHeader_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static FansCommonHeader build(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        FansCommonHeader_ instance = new FansCommonHeader_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcHeaderTitle = (TextView) hasViews.findViewById(R.id.hcHeaderTitle);
        hcLikeHeaderFrame = (ViewGroup) hasViews.findViewById(R.id.hcLikeHeaderFrame);
        hcHeaderFollowerText = (TextView) hasViews.findViewById(R.id.hcHeaderFollowerText);
        hcCompereTypeIcon = (ImageView) hasViews.findViewById(R.id.hcCompereTypeIcon);
        // Looked up without a cast, since the field's declared type is plain View.
        hcSpaceView = hasViews.findViewById(R.id.hcSpaceView);
        // Called after all five lookups, so the full-width params are set only once the fields
        // exist.
        onAfterView();
    }
}
