/*
 * Subclass of DiscountPopView that inflates the same hc_disscount_pop_view layout as
 * DiscountPopViewOld_, but binds only the money text, buy button and gift list, and adds a third
 * click target. The constructors register the instance with a private OnViewChangedNotifier.
 * onFinishInflate inflates once and fires that notifier, which runs onViewChanged to assign
 * fields, attach listeners and call onAfterView. The build methods construct the view and call
 * onFinishInflate at once, so callers that create it in code get bound views without waiting for
 * an inflater callback.
 */
package com.rennonix.happy.level;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiscountPopView_
        extends DiscountPopView
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation, which would add a duplicate copy of the layout and rebind
     * the fields to the new children.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DiscountPopView_(Context context) {
        super(context);
        init_();
    }

    public DiscountPopView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DiscountPopView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public DiscountPopView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Every build overload follows the same construct-then-inflate order; skipping onFinishInflate
     * leaves the fields unset.
     */
    public static DiscountPopView build(Context context) {
        DiscountPopView_ instance = new DiscountPopView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_disscount_pop_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes through the static current notifier, so this one is put in place for
        // the call and the earlier one is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DiscountPopView build(Context context, AttributeSet attrs) {
        DiscountPopView_ instance = new DiscountPopView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DiscountPopView build(Context context, AttributeSet attrs, int defStyleAttr) {
        DiscountPopView_ instance = new DiscountPopView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static DiscountPopView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DiscountPopView_ instance = new DiscountPopView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcMoneyDescText = ((TextView) hasViews.findViewById(R.id.hcMoneyDescText));
        hcBuyValuePackageBtn = ((Button) hasViews.findViewById(R.id.hcBuyValuePackageBtn));
        hcGiftContList = ((RecyclerView) hasViews.findViewById(R.id.hcGiftContList));
        View view_hcDismissCloseBtn = hasViews.findViewById(R.id.hcDismissCloseBtn);
        // The close image is held only in a local variable because nothing else needs it beyond
        // its click listener.
        View view_hcCloseOneRmbImageView = hasViews.findViewById(R.id.hcCloseOneRmbImageView);

        if (hcBuyValuePackageBtn != null) {
            hcBuyValuePackageBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiscountPopView_.this.hcBuyValuePackageBtnClicked();
                }
            });

        }
        if (view_hcDismissCloseBtn != null) {
            view_hcDismissCloseBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiscountPopView_.this.hcDismissCloseBtnClicked();
                }
            });

        }
        // Each click target is wired only if its id exists in the layout, so a layout without it
        // skips the listener without failing.
        if (view_hcCloseOneRmbImageView != null) {
            view_hcCloseOneRmbImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiscountPopView_.this.hcCloseOneRmbImageViewClicked();
                }
            });

        }
        // Called after all three listeners are set, so the parent's setup sees a fully bound view.
        onAfterView();
    }

}
