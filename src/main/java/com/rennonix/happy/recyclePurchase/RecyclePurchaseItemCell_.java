/*
 * Extends RecyclePurchaseItemCell to inflate the hc_recycle_purchase_item_cell layout into the
 * cell itself and then fill the parent's view fields by id. Each constructor creates a private
 * notifier and registers the cell on it as a listener. Inflation runs in onFinishInflate, which
 * the build factories call straight after construction. When the layout is inflated, the notifier
 * calls onViewChanged, which looks up the seven child views. Until that has happened, the
 * inherited view fields stay null.
 */
package com.rennonix.happy.recyclePurchase;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecyclePurchaseItemCell_ extends RecyclePurchaseItemCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice. onFinishInflate can be reached from build and again from the
     * framework, and a second pass would add a duplicate set of children.
     */
    private boolean alreadyInflated_;
    /**
     * Holds this cell as its only registered listener, so notifyViewChanged ends up in
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_;

    public RecyclePurchaseItemCell_(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        // This runs last because init_ registers the cell on onViewChangedNotifier_, which must
        // already be assigned.
        init_();
    }

    public RecyclePurchaseItemCell_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        alreadyInflated_ = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public RecyclePurchaseItemCell_(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        alreadyInflated_ = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public RecyclePurchaseItemCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        alreadyInflated_ = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    /**
     * The constructor alone leaves the views uninflated and the fields null. Calling
     * onFinishInflate here means the caller gets a cell whose fields are already set.
     */
    public static com.rennonix.happy.recyclePurchase.RecyclePurchaseItemCell build(Context context)
    {
        RecyclePurchaseItemCell_ instance = new RecyclePurchaseItemCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate()
    {
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            // The layout is attached with this cell as its root, so the children become direct
            // descendants that findViewById on this cell can reach.
            inflate(getContext(), R.layout.hc_recycle_purchase_item_cell, this);
            // Must follow the inflate call, otherwise the lookups in onViewChanged would find
            // nothing.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Sits outside the guard, so the parent's onFinishInflate still runs on every call.
        super.onFinishInflate();
    }

    private void init_()
    {
        // replaceNotifier swaps the shared current notifier and returns the old one. Registration
        // goes to whichever notifier is current, and restoring the previous one afterwards keeps
        // this cell from leaking into another view's setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static com.rennonix.happy.recyclePurchase.RecyclePurchaseItemCell build(Context context, AttributeSet attrs)
    {
        RecyclePurchaseItemCell_ instance = new RecyclePurchaseItemCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static com.rennonix.happy.recyclePurchase.RecyclePurchaseItemCell build(Context context, AttributeSet attrs, int defStyleAttr)
    {
        RecyclePurchaseItemCell_ instance = new RecyclePurchaseItemCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static com.rennonix.happy.recyclePurchase.RecyclePurchaseItemCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        RecyclePurchaseItemCell_ instance = new RecyclePurchaseItemCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Any id missing from the layout leaves its field null. A view of the wrong type makes the
     * cast throw ClassCastException.
     */
    public void onViewChanged(HasViews hasViews)
    {
        hcCurPurchaseText = (TextView)hasViews.findViewById(R.id.hcCurPurchaseText);
        hcPurchaseTitle = (TextView)hasViews.findViewById(R.id.hcPurchaseTitle);
        hcProgressTxt = (TextView)hasViews.findViewById(R.id.hcProgressTxt);
        hcBtnReceive = (ImageButton)hasViews.findViewById(R.id.hcBtnReceive);
        hcDescCount = (TextView)hasViews.findViewById(R.id.hcDescCount);
        hcRVCertainlyPurchase = (RecyclerView)hasViews.findViewById(R.id.hcRVCertainlyPurchase);
        hcProgressContent = (LinearLayout)hasViews.findViewById(R.id.hcProgressContent);
    }
}
