/*
 * Turns DiscountCellViewOld into a working view. Each constructor registers this instance with its
 * own OnViewChangedNotifier. onFinishInflate then inflates hc_dicount_cell once and fires that
 * notifier, which calls onViewChanged to look up the child views and run onAfterView. The static
 * build methods construct the view and call onFinishInflate themselves, because a view made in
 * code gets no inflater callback.
 */
package com.rennonix.happy.level.treasure;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiscountCellViewOld_ extends DiscountCellViewOld
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated only once, even if onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DiscountCellViewOld_(Context context) {
        super(context);
        init_();
    }

    public DiscountCellViewOld_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DiscountCellViewOld_(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public DiscountCellViewOld_(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static DiscountCellViewOld build(Context context) {
        DiscountCellViewOld_ instance = new DiscountCellViewOld_(context);
        // Called by hand because a view made in code is not inflated from XML; without this call
        // the child fields would stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating into this makes the layout's views children of the cell.
            inflate(getContext(), R.layout.hc_dicount_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Briefly makes this instance's notifier the current one so the static register call
        // attaches this listener to it. The previous notifier is then restored, so other views
        // being built are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DiscountCellViewOld build(Context context, AttributeSet attrs) {
        DiscountCellViewOld_ instance = new DiscountCellViewOld_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DiscountCellViewOld build(Context context, AttributeSet attrs, int defStyleAttr) {
        DiscountCellViewOld_ instance = new DiscountCellViewOld_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static DiscountCellViewOld build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DiscountCellViewOld_ instance = new DiscountCellViewOld_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookups run after inflation, and onAfterView runs only once all three fields are
        // set.
        hcDiscountFrame = ((FrameLayout) hasViews.findViewById(R.id.hcDiscountFrame));
        hcGiftTextIcon = ((ImageView) hasViews.findViewById(R.id.hcGiftTextIcon));
        hcGiftNumText = ((TextView) hasViews.findViewById(R.id.hcGiftNumText));
        {
                onAfterView();
        }
    }

}
