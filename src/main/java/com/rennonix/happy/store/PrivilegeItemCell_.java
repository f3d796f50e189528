/*
 * Subclass of PrivilegeItemCell that inflates R.layout.hc_privilege_item_cell into itself, binds
 * only hcDivider and then calls onAfterView, which fills the per-slot view arrays. Constructors
 * register the view on its own notifier, and the single guarded inflation in onFinishInflate fires
 * it. Use the build methods when creating cells in code, because the constructors alone leave the
 * layout uninflated.
 */
package com.rennonix.happy.store;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrivilegeItemCell_
    extends PrivilegeItemCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate call from inflating the row layout again and doubling its
     * children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PrivilegeItemCell_(Context context) {
        super(context);
        init_();
    }

    public PrivilegeItemCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PrivilegeItemCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public PrivilegeItemCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calls onFinishInflate itself because Android calls it only after XML inflation, and bind
     * needs the arrays that step fills.
     */
    public static PrivilegeItemCell build(Context context) {
        PrivilegeItemCell_ instance = new PrivilegeItemCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_privilege_item_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes through the static current notifier, so this view's notifier is
        // swapped in and the previous one put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PrivilegeItemCell build(Context context, AttributeSet attrs) {
        PrivilegeItemCell_ instance = new PrivilegeItemCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PrivilegeItemCell build(Context context, AttributeSet attrs, int defStyle) {
        PrivilegeItemCell_ instance = new PrivilegeItemCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static PrivilegeItemCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PrivilegeItemCell_ instance = new PrivilegeItemCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The slot views share ids, so they are not looked up here; onAfterView finds them inside
        // each slot container.
        hcDivider = ((android.view.View) hasViews.findViewById(R.id.hcDivider));
        onAfterView();
    }

}
