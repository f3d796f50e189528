/*
 * Generated view subclass that inflates hc_purchase_item_cell into the cell itself and fills the
 * fields marked @ViewById. Each constructor registers the instance on its own notifier through
 * init_. onFinishInflate inflates once and then fires that notifier, which calls onViewChanged to
 * look up each view by id. The build factories call onFinishInflate right away, so cells made in
 * code are ready for bind as soon as they are returned. Cells inflated from XML get the same call
 * from the framework.
 */
package com.rennonix.happy.purchase;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PurchaseItemCell_
        extends PurchaseItemCell
        implements HasViews, OnViewChangedListener
{

    /**
     * build calls onFinishInflate itself, and the framework may call it again. This flag keeps the
     * layout from being inflated twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PurchaseItemCell_(Context context) {
        super(context);
        init_();
    }

    public PurchaseItemCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PurchaseItemCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public PurchaseItemCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static PurchaseItemCell build(Context context) {
        PurchaseItemCell_ instance = new PurchaseItemCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly to this
            // LinearLayout.
            inflate(getContext(), R.layout.hc_purchase_item_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is a static slot, so ours is swapped in just long enough to
        // register this listener. The previous one is then restored so any enclosing view under
        // construction keeps its own registrations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PurchaseItemCell build(Context context, AttributeSet attrs) {
        PurchaseItemCell_ instance = new PurchaseItemCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PurchaseItemCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        PurchaseItemCell_ instance = new PurchaseItemCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static PurchaseItemCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PurchaseItemCell_ instance = new PurchaseItemCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must match the declared widget type, or the cast throws. An id missing from the
        // layout leaves its field null, and bind would then fail.
        hcCurPurchaseText = ((TextView) hasViews.findViewById(R.id.hcCurPurchaseText));
        hcPurchaseTitle = ((TextView) hasViews.findViewById(R.id.hcPurchaseTitle));
        hcPurchaseDesc = ((TextView) hasViews.findViewById(R.id.hcPurchaseDesc));
        hcPurchaseIcon = ((ImageView) hasViews.findViewById(R.id.hcPurchaseIcon));
        hcProgressTxt = ((TextView) hasViews.findViewById(R.id.hcProgressTxt));
        hcBtnReceive = ((ImageButton) hasViews.findViewById(R.id.hcBtnReceive));
        hcRVCertainlyPurchase = (RecyclerView)hasViews.findViewById(R.id.hcRVCertainlyPurchase);
    }

}
