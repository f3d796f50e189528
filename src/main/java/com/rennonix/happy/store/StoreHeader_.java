/*
 * Subclass of StoreHeader that inflates R.layout.hc_store_header into itself, binds
 * hcMyPrivilegeName and runs onAfterView. Each constructor registers the view as a listener on a
 * private notifier. onFinishInflate inflates the layout once and fires that notifier, which calls
 * onViewChanged. The build methods construct the header and call onFinishInflate, so it can be
 * used in code.
 */
package com.rennonix.happy.store;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StoreHeader_
    extends StoreHeader
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate call, so the header layout is inflated only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StoreHeader_(Context context) {
        super(context);
        init_();
    }

    public StoreHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public StoreHeader_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public StoreHeader_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Needed for views made in code, because Android calls onFinishInflate only for views inflated
     * from XML.
     */
    public static StoreHeader build(Context context) {
        StoreHeader_ instance = new StoreHeader_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_store_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this view's notifier before registering, then restoring the old one, ties
        // the listener to this header alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static StoreHeader build(Context context, AttributeSet attrs) {
        StoreHeader_ instance = new StoreHeader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static StoreHeader build(Context context, AttributeSet attrs, int defStyleAttr) {
        StoreHeader_ instance = new StoreHeader_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static StoreHeader build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        StoreHeader_ instance = new StoreHeader_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The field is set before onAfterView and gives null if the layout has no such id.
        hcMyPrivilegeName = ((android.widget.TextView) hasViews.findViewById(R.id.hcMyPrivilegeName));
        onAfterView();
    }

}
