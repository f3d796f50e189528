/*
 * Subclass of PurchaseBottomTitleCell that inflates the hc_purchase_bottom_title_cell layout into
 * itself and fills the hcImg and hcTxt fields from it. Each constructor registers the instance
 * with its own view-change notifier. onFinishInflate then inflates once and fires that notifier,
 * whose callback onViewChanged looks the views up by id. The build factories construct the view
 * and call onFinishInflate straight away, so views made through them have their fields set on
 * return.
 */
package com.rennonix.happy.purchase;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PurchaseBottomTitleCell_
    extends PurchaseBottomTitleCell
    implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so the layout is added only once, even if both build and the
     * framework call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PurchaseBottomTitleCell_(Context context) {
        super(context);
        init_();
    }

    public PurchaseBottomTitleCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PurchaseBottomTitleCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public PurchaseBottomTitleCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static PurchaseBottomTitleCell build(Context context) {
        PurchaseBottomTitleCell_ instance = new PurchaseBottomTitleCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_purchase_bottom_title_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this one is swapped in just for
        // the call and the previous one is then restored, leaving any enclosing notifier
        // untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PurchaseBottomTitleCell build(Context context, AttributeSet attrs) {
        PurchaseBottomTitleCell_ instance = new PurchaseBottomTitleCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PurchaseBottomTitleCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        PurchaseBottomTitleCell_ instance = new PurchaseBottomTitleCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static PurchaseBottomTitleCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PurchaseBottomTitleCell_ instance = new PurchaseBottomTitleCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id absent from the layout, so a missing child leaves
        // the field null rather than failing here.
        hcImg = ((ImageView) hasViews.findViewById(R.id.hcImg));
        hcTxt = ((TextView) hasViews.findViewById(R.id.hcTxt));
    }

}
