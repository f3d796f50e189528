/*
 * Header view subclass that inflates the header layout into itself and fills its time text,
 * tail-light text and banner fields. Constructors register the instance with a private notifier.
 * The first onFinishInflate inflates the layout and fires that notifier, and its onViewChanged
 * callback looks up the three views. The build factories call onFinishInflate themselves, so a
 * header created in code is ready for bind as soon as build returns.
 */
package com.rennonix.happy.recyclePurchase;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecyclePurchaseHeadCell_
        extends RecyclePurchaseHeadCell
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so the layout is inflated and the views are looked up only
     * once, even when both build and the framework call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RecyclePurchaseHeadCell_(Context context) {
        super(context);
        init_();
    }

    public RecyclePurchaseHeadCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RecyclePurchaseHeadCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public RecyclePurchaseHeadCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static RecyclePurchaseHeadCell build(Context context) {
        RecyclePurchaseHeadCell_ instance = new RecyclePurchaseHeadCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_recycle_purchase_head_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate still runs on every call, after the views are in place.
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in only for the registration call, then the previous one is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RecyclePurchaseHeadCell build(Context context, AttributeSet attrs) {
        RecyclePurchaseHeadCell_ instance = new RecyclePurchaseHeadCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RecyclePurchaseHeadCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        RecyclePurchaseHeadCell_ instance = new RecyclePurchaseHeadCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static RecyclePurchaseHeadCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        RecyclePurchaseHeadCell_ instance = new RecyclePurchaseHeadCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only the notifier fired in onFinishInflate calls this, so these fields stay null until
        // then.
        hcPurchaseTimeText = (TextView) hasViews.findViewById(R.id.hcPurchaseTimeText);
        hcPurchaseTailLightTimeText = (TextView) hasViews.findViewById(R.id.hcPurchaseTailLightTimeText);
        hcMainBg = (ImageView) hasViews.findViewById(R.id.hcMainBg);
    }

}
