/*
 * Subclass of StoreMoneyView that does the AndroidAnnotations wiring: it inflates the layout once,
 * then finds each view by id and sets the annotated fields and click handlers. Each constructor
 * registers the instance with its own OnViewChangedNotifier. onFinishInflate inflates and fires
 * that notifier, which calls onViewChanged. The static build methods construct an instance and
 * call onFinishInflate straight away, for use from code rather than XML.
 */
package com.rennonix.happy.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StoreMoneyView_
    extends StoreMoneyView
    implements HasViews, OnViewChangedListener
{


    /**
     * Guards against inflating twice, since onFinishInflate runs from build and may run again when
     * the view itself is inflated from XML.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StoreMoneyView_(Context context) {
        super(context);
        init_();
    }

    public StoreMoneyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public StoreMoneyView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public StoreMoneyView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static StoreMoneyView build(Context context) {
        StoreMoneyView_ instance = new StoreMoneyView_(context);
        // Calling onFinishInflate by hand is what inflates the layout and binds the fields for an
        // instance made in code.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_store_money_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static register call attaches this listener to
        // it, then restores the previous notifier so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static StoreMoneyView build(Context context , AttributeSet attrs) {
        StoreMoneyView_ instance = new StoreMoneyView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static StoreMoneyView build(Context context , AttributeSet attrs, int defStyleAttr) {
        StoreMoneyView_ instance = new StoreMoneyView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static StoreMoneyView build(android.content.Context context , android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        StoreMoneyView_ instance = new StoreMoneyView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the matching field null.
        hcTCoin = ((TextView) hasViews.findViewById(R.id.hcTCoin));
        hcCoupon = ((TextView) hasViews.findViewById(R.id.hcCoupon));
        hcCouponView = hasViews.findViewById(R.id.hcCouponView);
        hcFloatView = hasViews.findViewById(R.id.hcFloatView);
        View view_hcCloseBtn = hasViews.findViewById(R.id.hcCloseBtn);
        View view_hcClickMore = hasViews.findViewById(R.id.hcClickMore);
        // Click handlers are attached only when the button exists in the layout, and forward to
        // the parent's annotated methods.
        if (view_hcCloseBtn != null) {
            view_hcCloseBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StoreMoneyView_.this.hcCloseBtnClicked();
                }

            }
            );
        }
        if (view_hcClickMore != null) {
            view_hcClickMore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StoreMoneyView_.this.hcClickMoreClicked();
                }

            }
            );
        }
    }
}
