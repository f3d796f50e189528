/*
 * Subclass of MyMountTipsContent that inflates hc_reward_tips_content into itself and binds the
 * one hcTipsContentLayout field. Constructors register the instance with a private
 * OnViewChangedNotifier. onFinishInflate inflates once and fires it, and that triggers
 * onViewChanged to assign the field. The build methods do the construction and inflation together,
 * so bind can be called on the returned view without hitting a null layout.
 */
package com.rennonix.happy.level;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyMountTipsContent_
        extends MyMountTipsContent
        implements HasViews, OnViewChangedListener
{

    /**
     * Prevents the layout from being inflated twice when build has already called onFinishInflate
     * and the framework calls it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyMountTipsContent_(Context context) {
        super(context);
        init_();
    }

    public MyMountTipsContent_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyMountTipsContent_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MyMountTipsContent_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static MyMountTipsContent build(Context context) {
        MyMountTipsContent_ instance = new MyMountTipsContent_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's views as children of this view, so the lookup in onViewChanged
            // searches this view's own tree.
            inflate(getContext(), R.layout.hc_reward_tips_content, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is borrowed only for this registration and restored
        // afterwards, leaving any surrounding notifier unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MyMountTipsContent build(Context context, AttributeSet attrs) {
        MyMountTipsContent_ instance = new MyMountTipsContent_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyMountTipsContent build(Context context, AttributeSet attrs, int defStyleAttr) {
        MyMountTipsContent_ instance = new MyMountTipsContent_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MyMountTipsContent build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MyMountTipsContent_ instance = new MyMountTipsContent_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout lacks this id the field stays null, and the parent's bind would then fail
        // at removeAllViews.
        hcTipsContentLayout = ((LinearLayout) hasViews.findViewById(R.id.hcTipsContentLayout));
    }

}
