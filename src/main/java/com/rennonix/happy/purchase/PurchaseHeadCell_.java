/*
 * Subclass of PurchaseHeadCell that inflates hc_purchase_head_cell into itself and assigns its two
 * text-view fields once the layout is in place. The constructors register the instance with a
 * private view-change notifier. onFinishInflate inflates once, then fires that notifier so
 * onViewChanged looks up the views by id. The build factories call onFinishInflate themselves, so
 * a cell they return is ready for bind.
 */
package com.rennonix.happy.purchase;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PurchaseHeadCell_
    extends PurchaseHeadCell
    implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    /**
     * Owned by this instance, so only this view's onViewChanged is called when it fires.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PurchaseHeadCell_(Context context) {
        super(context);
        init_();
    }

    public PurchaseHeadCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PurchaseHeadCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public PurchaseHeadCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Views built in code get no onFinishInflate from an inflater, so the factory calls it;
     * without that, both text fields stay null.
     */
    public static PurchaseHeadCell build(Context context) {
        PurchaseHeadCell_ instance = new PurchaseHeadCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_purchase_head_cell, this);
            // Fired after inflate returns, when the children exist, so the lookups in
            // onViewChanged find them.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent call runs on every invocation, whether or not this call inflated the layout.
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PurchaseHeadCell build(Context context, AttributeSet attrs) {
        PurchaseHeadCell_ instance = new PurchaseHeadCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PurchaseHeadCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        PurchaseHeadCell_ instance = new PurchaseHeadCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static PurchaseHeadCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PurchaseHeadCell_ instance = new PurchaseHeadCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcCurTailLightNameText = ((TextView) hasViews.findViewById(R.id.hcCurTailLightNameText));
        hcCurTailLightExp = ((TextView) hasViews.findViewById(R.id.hcCurTailLightExp));
    }

}
