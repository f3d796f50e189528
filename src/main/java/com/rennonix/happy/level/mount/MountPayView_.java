/*
 * Concrete MountPayView that inflates hc_mount_pay_view into itself once and then binds its child
 * views and click handlers. Each constructor sets up a notifier owned by this instance and
 * registers the view on it. onFinishInflate, called by the framework or by a build factory,
 * inflates the layout and fires the notifier. That runs onViewChanged, which assigns the fields
 * and connects the close, pay and recharge views to their handler methods.
 */
package com.rennonix.happy.level.mount;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MountPayView_ extends MountPayView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps repeated onFinishInflate calls from adding a second copy of the layout.
     */
    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_;

    public MountPayView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        alreadyInflated_ = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public MountPayView_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        alreadyInflated_ = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public MountPayView_(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        alreadyInflated_ = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public MountPayView_(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public static MountPayView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        MountPayView_ instance = new MountPayView_(context, attrs, defStyleAttr, defStyleRes);
        // Without this call a code-built instance would have no children and null view fields.
        instance.onFinishInflate();
        return instance;
    }

    public static MountPayView build(Context context, AttributeSet attrs)
    {
        MountPayView_ instance = new MountPayView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MountPayView build(Context context, AttributeSet attrs, int defStyleAttr)
    {
        MountPayView_ instance = new MountPayView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MountPayView build(Context context)
    {
        MountPayView_ instance = new MountPayView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Temporarily swaps the shared static notifier slot to register this view, then restores the
     * previous notifier so other instances being set up are unaffected.
     */
    private void init_()
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate()
    {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Children are added directly to this FrameLayout, so the lookups in onViewChanged
            // find them on this view.
            inflate(getContext(), R.layout.hc_mount_pay_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Fields are assigned without null checks; any id the layout lacks leaves its field null,
        // and MountPayView's methods would then fail on use.
        hcFloatView = hasViews.findViewById(R.id.hcFloatView);
        hcUserName = (TextView)hasViews.findViewById(R.id.hcUserName);
        hcTotalPrice = (TextView)hasViews.findViewById(R.id.hcTotalPrice);
        hcBalance = (TextView)hasViews.findViewById(R.id.hcBalance);
        hcBigPayBtn = (Button)hasViews.findViewById(R.id.hcBigPayBtn);
        hcLLBalance = (LinearLayout)hasViews.findViewById(R.id.hcLLBalance);
        hcMountName = (TextView)hasViews.findViewById(R.id.hcMountName);
        hcReceiveGift = (TextView)hasViews.findViewById(R.id.hcReceiveGift);
        hcLLReceiveGift = (LinearLayout)hasViews.findViewById(R.id.hcLLReceiveGift);
        hcRecharge = (TextView)hasViews.findViewById(R.id.hcRecharge);
        // The close control is not kept as a field; it is only looked up to attach the click
        // handler.
        View view_hcCloseStore = hasViews.findViewById(R.id.hcCloseStore);
        // Handlers are attached only to views that exist, so a missing close, pay or recharge view
        // simply has no action.
        if (view_hcCloseStore != null) {
            view_hcCloseStore.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    hcCloseStoreClicked();
                }

            });
        }
        if (hcBigPayBtn != null) {
            // Routes taps to hcBigPayBtnClicked, whose waitingForPay flag ignores taps while a
            // purchase is pending.
            hcBigPayBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    hcBigPayBtnClicked();
                }

            });
        }
        if (hcRecharge != null) {
            hcRecharge.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    hcRechargeClicked();
                }
            });
        }

    }
}
