/*
 * Subclass of CompereHeadTipsCell that inflates hc_compere_head_tips_view into itself and then
 * assigns the container and text fields that bind writes to. Construction registers the cell with
 * its own notifier. The first onFinishInflate inflates and fires it, and the build methods call
 * onFinishInflate so that a cell created in code comes back ready to bind.
 */
package com.rennonix.happy.level.comperemission;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompereHeadTipsCell_
    extends CompereHeadTipsCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes the inflation and notification happen once per cell, however many times
     * onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier private to this cell; onFinishInflate fires it so that onViewChanged runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CompereHeadTipsCell_(Context context) {
        super(context);
        init_();
    }

    public CompereHeadTipsCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CompereHeadTipsCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CompereHeadTipsCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Constructs the cell and runs onFinishInflate before returning it, so hcContent and hcTxt are
     * set when the caller binds.
     */
    public static CompereHeadTipsCell build(Context context) {
        CompereHeadTipsCell_ instance = new CompereHeadTipsCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_compere_head_tips_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this cell's notifier only while registering and then restores the previous one,
     * which keeps the registration tied to this cell.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CompereHeadTipsCell build(Context context, AttributeSet attrs) {
        CompereHeadTipsCell_ instance = new CompereHeadTipsCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereHeadTipsCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        CompereHeadTipsCell_ instance = new CompereHeadTipsCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereHeadTipsCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CompereHeadTipsCell_ instance = new CompereHeadTipsCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id or a different widget type in the layout would leave a field null or throw
        // here, and bind would fail on that field.
        hcContent = ((RelativeLayout) hasViews.findViewById(R.id.hcContent));
        hcTxt = ((TextView) hasViews.findViewById(R.id.hcTxt));
    }

}
