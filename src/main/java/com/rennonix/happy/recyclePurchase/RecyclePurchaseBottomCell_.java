/*
 * Subclass that inflates the footer layout into the cell and fills its view field. Each build
 * creates an instance and calls onFinishInflate itself. That call inflates once and notifies the
 * listener registered in init_, which then looks up hcPurchaseRewardExplain. Constructing the
 * class directly, without build or XML inflation, leaves that field null.
 */
package com.rennonix.happy.recyclePurchase;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecyclePurchaseBottomCell_ extends RecyclePurchaseBottomCell implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice, since onFinishInflate is also called by the framework after
     * XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RecyclePurchaseBottomCell_(Context context) {
        super(context);
        init_();
    }

    public RecyclePurchaseBottomCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RecyclePurchaseBottomCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public RecyclePurchaseBottomCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static RecyclePurchaseBottomCell build(Context context) {
        RecyclePurchaseBottomCell_ instance = new RecyclePurchaseBottomCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and notifies; super runs every time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_recycle_purchase_bottom_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is shared static state: this instance's notifier is installed just
        // long enough to register the view as its listener, then the previous one is restored so
        // an enclosing component's registrations are not disturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RecyclePurchaseBottomCell build(Context context, AttributeSet attrs) {
        RecyclePurchaseBottomCell_ instance = new RecyclePurchaseBottomCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RecyclePurchaseBottomCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        RecyclePurchaseBottomCell_ instance = new RecyclePurchaseBottomCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static RecyclePurchaseBottomCell build(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        RecyclePurchaseBottomCell_ instance = new RecyclePurchaseBottomCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after inflation; bind and unbind in the base class depend on this field.
        hcPurchaseRewardExplain = (TextView) hasViews.findViewById(R.id.hcPurchaseRewardExplain);
    }
}
