/*
 * Subclass of DiscountPopViewOld that inflates hc_disscount_pop_view into itself, finds its text
 * views, buy button, gift list and close button by id, and sends clicks on the two buttons to the
 * parent's handler methods. Each constructor registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate then inflates the layout once and fires that notifier,
 * which calls onViewChanged to fill the fields and finally onAfterView. The static build methods
 * run both steps, so a view made in code is ready when build returns. A view inflated from XML
 * reaches the same path when Android calls onFinishInflate.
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

public final class DiscountPopViewOld_
        extends DiscountPopViewOld
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is inflated and the views bound only once,
     * even when build and the framework both call it.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DiscountPopViewOld_(Context context) {
        super(context);
        init_();
    }

    public DiscountPopViewOld_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DiscountPopViewOld_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public DiscountPopViewOld_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view created in code never gets that framework
     * callback, and without it every view field would stay null.
     */
    public static DiscountPopViewOld build(Context context) {
        DiscountPopViewOld_ instance = new DiscountPopViewOld_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation must come before notifyViewChanged, since onViewChanged finds its views among
        // the children that inflate just attached.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_disscount_pop_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration and then restores the
        // previous one, so the listener is attached to this view's notifier and the notifier that
        // was current before is left in place.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DiscountPopViewOld build(Context context, AttributeSet attrs) {
        DiscountPopViewOld_ instance = new DiscountPopViewOld_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DiscountPopViewOld build(Context context, AttributeSet attrs, int defStyleAttr) {
        DiscountPopViewOld_ instance = new DiscountPopViewOld_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static DiscountPopViewOld build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DiscountPopViewOld_ instance = new DiscountPopViewOld_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the inflated layout; an id missing from the layout
        // leaves the field null, and the matching click listener below is then skipped.
        hcMoneyDescText = ((TextView) hasViews.findViewById(R.id.hcMoneyDescText));
        hcAddExperienceText = ((TextView) hasViews.findViewById(R.id.hcAddExperienceText));
        hcValuePackageNotice = ((TextView) hasViews.findViewById(R.id.hcValuePackageNotice));
        hcBuyValuePackageBtn = ((Button) hasViews.findViewById(R.id.hcBuyValuePackageBtn));
        hcGiftContList = ((RecyclerView) hasViews.findViewById(R.id.hcGiftContList));
        View view_hcDismissCloseBtn = hasViews.findViewById(R.id.hcDismissCloseBtn);

        if (hcBuyValuePackageBtn != null) {
            hcBuyValuePackageBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiscountPopViewOld_.this.hcBuyValuePackageBtnClicked();
                }
            });

        }
        if (view_hcDismissCloseBtn != null) {
            view_hcDismissCloseBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiscountPopViewOld_.this.hcDismissCloseBtnClicked();
                }
            });

        }
        // Runs last, so the parent's setup can rely on every field and listener assigned above.
        onAfterView();
    }

}
