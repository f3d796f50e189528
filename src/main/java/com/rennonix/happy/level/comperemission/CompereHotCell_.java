/*
 * Subclass of CompereHotCell that inflates hc_compere_child_hot into itself on the first
 * onFinishInflate call. Because the parent has no view fields, this class does not register as a
 * listener. The notifier it fires during inflation therefore has nothing to update. The build
 * methods construct the cell and call onFinishInflate so that the returned cell already holds its
 * layout.
 */
package com.rennonix.happy.level.comperemission;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompereHotCell_
    extends CompereHotCell
    implements HasViews
{

    /**
     * Lets only the first onFinishInflate call inflate the layout, so the content is never added
     * twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CompereHotCell_(Context context) {
        super(context);
        init_();
    }

    public CompereHotCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CompereHotCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CompereHotCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Returns a cell whose layout is already inflated, because onFinishInflate runs before the
     * return.
     */
    public static CompereHotCell build(Context context) {
        CompereHotCell_ instance = new CompereHotCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_compere_child_hot, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Installs this cell's notifier and restores the previous one without registering anything,
     * since this cell has no fields to assign.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CompereHotCell build(Context context, AttributeSet attrs) {
        CompereHotCell_ instance = new CompereHotCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereHotCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        CompereHotCell_ instance = new CompereHotCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereHotCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CompereHotCell_ instance = new CompereHotCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

}
