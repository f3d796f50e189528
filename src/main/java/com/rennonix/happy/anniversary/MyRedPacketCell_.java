/*
 * Builds the cell's layout into itself and fills its view fields. Each constructor registers the
 * instance with its own OnViewChangedNotifier. build creates an instance and calls
 * onFinishInflate, which inflates the layout once and fires the notifier, which calls
 * onViewChanged to look up each child by id. Instances should come from build: after a bare
 * constructor, the view fields stay null until onFinishInflate runs.
 */
package com.rennonix.happy.anniversary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyRedPacketCell_
        extends MyRedPacketCell
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation to one run even if onFinishInflate is called again, for example by the
     * framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public MyRedPacketCell_(Context context) {
        super(context);
        init_();
    }

    public MyRedPacketCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyRedPacketCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MyRedPacketCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calls onFinishInflate directly because a view constructed in code does not get that callback
     * from the framework.
     */
    public static MyRedPacketCell build(Context context) {
        MyRedPacketCell_ instance = new MyRedPacketCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children to this RelativeLayout.
            inflate(getContext(), R.layout.hc_anniversary_my_packet_cell, this);
            // Triggers onViewChanged, which fills the view fields before super.onFinishInflate
            // runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier the current one so the registration below
        // attaches to it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MyRedPacketCell build(Context context, AttributeSet attrs) {
        MyRedPacketCell_ instance = new MyRedPacketCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyRedPacketCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        MyRedPacketCell_ instance = new MyRedPacketCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MyRedPacketCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MyRedPacketCell_ instance = new MyRedPacketCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the inflated layout; a missing id leaves that field
        // null.
        hcImgBg = ((ImageView) hasViews.findViewById(R.id.hcImgBg));
        hcTxtCount = ((TextView) hasViews.findViewById(R.id.hcTxtCount));
        hcImgRedPacketStatus = ((ImageView) hasViews.findViewById(R.id.hcImgRedPacketStatus));
        hcBuyContent = ((LinearLayout) hasViews.findViewById(R.id.hcBuyContent));
        hcProgressContent = ((RelativeLayout) hasViews.findViewById(R.id.hcProgressContent));
        hcTxtTime = ((TextView) hasViews.findViewById(R.id.hcTxtTime));
        hcProgressBar = ((ProgressBar) hasViews.findViewById(R.id.hcProgressBar));
        hcImgRedPacketBuy = ((ImageView) hasViews.findViewById(R.id.hcImgRedPacketBuy));
        hcBuyPrice = ((TextView) hasViews.findViewById(R.id.hcBuyPrice));
        hcImgRedPacket = ((ImageView) hasViews.findViewById(R.id.hcImgRedPacket));
    }
}
