/*
 * Extends the coupon row so its layout is inflated at most once and its text fields are looked up
 * afterwards. Each constructor registers the instance with its own OnViewChangedNotifier.
 * onFinishInflate then inflates coupon_item_view into the view and fires that notifier, which
 * calls onViewChanged to assign hcCoupon and hcValidDay. The static build methods construct an
 * instance and call onFinishInflate directly, which covers creation from code where no XML
 * inflation would reach it.
 */
package com.rennonix.happy.store;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CouponItemView_ extends CouponItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate is reached both from a build method and
     * from XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CouponItemView_(Context context) {
        super(context);
        init_();
    }

    public CouponItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CouponItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CouponItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static CouponItemView build(Context context) {
        CouponItemView_ instance = new CouponItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.coupon_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one just long enough to register this view as
        // its listener. It then restores the previous notifier so other views being set up are
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CouponItemView build(Context context, AttributeSet attrs) {
        CouponItemView_ instance = new CouponItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CouponItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        CouponItemView_ instance = new CouponItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CouponItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CouponItemView_ instance = new CouponItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after each notified inflation; an id missing from the layout leaves its field null.
        hcCoupon = ((TextView) hasViews.findViewById(R.id.hcCoupon));
        hcValidDay = ((TextView) hasViews.findViewById(R.id.hcValidDay));
    }

}
