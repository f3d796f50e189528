/*
 * Builds a working TreasureCell. Each constructor registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate inflates hc_treasure_cell once and fires the notifier,
 * whose onViewChanged call looks up the image and content views. The build methods call
 * onFinishInflate after construction, because views made in code get no inflater callback. Unlike
 * the discount cell, no after-views step runs.
 */
package com.rennonix.happy.level.treasure;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TreasureCell_ extends TreasureCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a repeated onFinishInflate call from adding the layout twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TreasureCell_(Context context) {
        super(context);
        init_();
    }

    public TreasureCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TreasureCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TreasureCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static TreasureCell build(Context context) {
        TreasureCell_ instance = new TreasureCell_(context);
        // Without this call the cell would have no children and bind would find null fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_treasure_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current while registering, then restores the previous one
        // so other views being built are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TreasureCell build(Context context, AttributeSet attrs) {
        TreasureCell_ instance = new TreasureCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TreasureCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        TreasureCell_ instance = new TreasureCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static TreasureCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TreasureCell_ instance = new TreasureCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups must succeed for bind and unbind to work, since neither checks for null.
        hcImgTreasure = ((ImageView) hasViews.findViewById(R.id.hcImgTreasure));
        hcContent = ((RelativeLayout) hasViews.findViewById(R.id.hcContent));
    }

}
