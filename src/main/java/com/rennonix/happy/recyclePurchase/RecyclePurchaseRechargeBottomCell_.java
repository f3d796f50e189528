/*
 * Extends RecyclePurchaseRechargeBottomCell to inflate hc_recycle_recharge_bottom_cell into the
 * cell itself. After inflation it assigns the icon and text fields and connects the recharge
 * button to hcRechargeBtnClicked. Each constructor creates a private notifier and registers the
 * cell on it. The build factories then call onFinishInflate, which inflates the layout once and
 * fires the notifier into onViewChanged. Until then the inherited fields stay null and taps on the
 * button do nothing.
 */
package com.rennonix.happy.recyclePurchase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecyclePurchaseRechargeBottomCell_ extends RecyclePurchaseRechargeBottomCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation to one pass, even when onFinishInflate is called both by build and by the
     * framework after XML inflation.
     */
    private boolean alreadyInflated_;
    /**
     * A per-instance notifier whose only listener is this cell, so notifyViewChanged dispatches to
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_;

    public RecyclePurchaseRechargeBottomCell_(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        // Must follow the assignment above, because init_ registers on onViewChangedNotifier_.
        init_();
    }

    public RecyclePurchaseRechargeBottomCell_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        alreadyInflated_ = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public RecyclePurchaseRechargeBottomCell_(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        alreadyInflated_ = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public RecyclePurchaseRechargeBottomCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        alreadyInflated_ = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    /**
     * Builds and inflates in one call, so bind can be used on the returned cell right away.
     */
    public static RecyclePurchaseRechargeBottomCell build(Context context)
    {
        RecyclePurchaseRechargeBottomCell_ instance = new RecyclePurchaseRechargeBottomCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate()
    {
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            // Attaches the children under this cell, which lets onViewChanged find them by id.
            inflate(getContext(), R.layout.hc_recycle_recharge_bottom_cell, this);
            // Fired only on the first inflation, so fields and the click listener are assigned
            // once.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs whether or not inflation happened on this call.
        super.onFinishInflate();
    }

    private void init_()
    {
        // Temporarily installs this cell's notifier as the current one so the registration lands
        // on it. Restoring the previous notifier leaves any enclosing setup untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RecyclePurchaseRechargeBottomCell build(Context context, AttributeSet attrs)
    {
        RecyclePurchaseRechargeBottomCell_ instance = new RecyclePurchaseRechargeBottomCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RecyclePurchaseRechargeBottomCell build(Context context, AttributeSet attrs, int defStyleAttr)
    {
        RecyclePurchaseRechargeBottomCell_ instance = new RecyclePurchaseRechargeBottomCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static RecyclePurchaseRechargeBottomCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        RecyclePurchaseRechargeBottomCell_ instance = new RecyclePurchaseRechargeBottomCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Missing ids give null fields. A view of an unexpected type makes the cast throw.
     */
    public void onViewChanged(HasViews hasViews)
    {
        hcRechargeGiftIcon = (ImageView)hasViews.findViewById(R.id.hcRechargeGiftIcon);
        hcRechargeGiftText = (TextView)hasViews.findViewById(R.id.hcRechargeGiftText);
        View view = hasViews.findViewById(R.id.hcRechargeBtn);
        // Without this check a layout lacking hcRechargeBtn would fail here. With it, the cell
        // simply has no recharge action.
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View clickedView)
                {
                    hcRechargeBtnClicked();
                }

            }
);
    }
}
