/*
 * Concrete subclass that inflates hc_common_gift_grid into itself once. MyPackGiftGrid declares no
 * @ViewById fields, so this class has no onViewChanged and registers no listener. The static build
 * methods construct the grid and call onFinishInflate immediately, so it is ready to use when
 * returned.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyPackGiftGrid_
    extends MyPackGiftGrid
    implements HasViews
{

    /**
     * Set by the first onFinishInflate so later calls skip inflation.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Stays without a listener of its own, since init_ registers none.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyPackGiftGrid_(Context context) {
        super(context);
        init_();
    }

    public MyPackGiftGrid_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyPackGiftGrid_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public MyPackGiftGrid_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static MyPackGiftGrid build(Context context) {
        MyPackGiftGrid_ instance = new MyPackGiftGrid_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_common_gift_grid, this);
            // No listener is registered by this class, so this call binds no fields of its own.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, after the one-time inflation.
        super.onFinishInflate();
    }

    /**
     * Swaps the notifier in and straight back, registering nothing in between, so the global
     * current notifier is unchanged.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MyPackGiftGrid build(Context context, AttributeSet attrs) {
        MyPackGiftGrid_ instance = new MyPackGiftGrid_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyPackGiftGrid build(Context context, AttributeSet attrs, int defStyle) {
        MyPackGiftGrid_ instance = new MyPackGiftGrid_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static MyPackGiftGrid build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MyPackGiftGrid_ instance = new MyPackGiftGrid_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

}
