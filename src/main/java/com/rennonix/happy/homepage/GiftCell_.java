/*
 * Subclass of GiftCell that inflates hc_common_gift_cell into itself and binds the annotated view
 * fields. Each constructor registers the instance as a view-change listener on its own notifier
 * inside init_. When onFinishInflate first inflates the layout and fires that notifier,
 * onViewChanged looks up each child by id and then runs onAfterView to set the cell width. The
 * static build overloads serve cells created in code, which would otherwise never get
 * onFinishInflate.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GiftCell_
        extends GiftCell
        implements HasViews, OnViewChangedListener {

    /**
     * Guards the one-time inflation; a second onFinishInflate without it would add another copy of
     * the layout and rebind the fields to it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GiftCell_(Context context) {
        super(context);
        init_();
    }

    public GiftCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GiftCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public GiftCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calling onFinishInflate here inflates and binds a cell made in code, as GiftListAdapter
     * creates them.
     */
    public static GiftCell build(Context context) {
        GiftCell_ instance = new GiftCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_common_gift_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is made current only for the registration, so the listener lands on this
        // cell's notifier. Restoring the previous one leaves other views' setup as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static GiftCell build(Context context, AttributeSet attrs) {
        GiftCell_ instance = new GiftCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GiftCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        GiftCell_ instance = new GiftCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static GiftCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        GiftCell_ instance = new GiftCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned from the inflated children before onAfterView runs, because
        // GiftCell's methods use them directly.
        giftImage = (ImageView) hasViews.findViewById(R.id.hc_gift_image);
        giftName = (TextView) hasViews.findViewById(R.id.hc_gift_name);
        giftPrice = (TextView) hasViews.findViewById(R.id.hc_gift_price);
        selectFrame = hasViews.findViewById(R.id.hc_select_frame);
        hcPackGiftNum = (TextView) hasViews.findViewById(R.id.hcPackGiftNum);
        hcGiftCellFrame = hasViews.findViewById(R.id.hcGiftCellFrame);
        hcGiftFlag = (TextView) hasViews.findViewById(R.id.hcGiftFlag);
        hcZhouxinGift = (ImageView) hasViews.findViewById(R.id.hcZhouxinGift);
        // Runs only after binding; it replaces this cell's layout params with the computed width.
        onAfterView();
    }

}
