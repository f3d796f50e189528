/*
 * Subclass that inflates hc_top_float_view into itself, finds the four child views by id and then
 * runs onAfterView. Each constructor registers the instance with its own notifier. onFinishInflate
 * then inflates the layout and fires onViewChanged through that notifier. It is called by the
 * layout inflater when the view comes from XML, or by a build method when the view is made in
 * code, so the fields are only usable once it has run.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopFloatView_
        extends TopFloatView
        implements HasViews, OnViewChangedListener {

    /**
     * Makes onFinishInflate inflate and bind once only, even when both the inflater and a caller
     * run it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public TopFloatView_(Context context) {
        super(context);
        init_();
    }

    public TopFloatView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TopFloatView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public TopFloatView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_top_float_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass call runs on every call, including repeats that skip inflation.
        super.onFinishInflate();
    }

    /**
     * Swaps this instance's notifier in as the current one, registers this view with it, then puts
     * the previous one back. The registration lands only in onViewChangedNotifier_, and any outer
     * notifier is left as it was.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * A view created in code has no inflater to call onFinishInflate, so each build method calls
     * it itself. Without that call the fields stay null and bind would fail on them.
     */
    public static TopFloatView build(Context context) {
        TopFloatView_ instance = new TopFloatView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static TopFloatView build(Context context, AttributeSet attrs) {
        TopFloatView_ instance = new TopFloatView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TopFloatView build(Context context, AttributeSet attrs, int defStyle) {
        TopFloatView_ instance = new TopFloatView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static TopFloatView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TopFloatView_ instance = new TopFloatView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All four fields are assigned before onAfterView runs, so it and any later bind see the
        // inflated children. An id missing from the layout leaves its field null.
        hcFloatUserImage = (RoundedImageView) hasViews.findViewById(R.id.hcFloatUserImage);
        hcUserName = (TextView) hasViews.findViewById(R.id.hcUserName);
        hcRedPacketFloatBg = (LinearLayout) hasViews.findViewById(R.id.hcRedPacketFloatBg);
        hcTopRedPacketTips = (TextView) hasViews.findViewById(R.id.hcTopRedPacketTips);
        onAfterView();
    }
}
