/*
 * Generated AndroidAnnotations subclass that inflates hc_anniversary_layout into AnniversaryView
 * and fills its @ViewById fields. Each constructor registers the instance as a listener on its own
 * notifier. onFinishInflate inflates once and then notifies that notifier, which calls
 * onViewChanged to look up the children by id. The static build methods construct the view and
 * call onFinishInflate at once, so the children are ready before bind() runs. When the view is
 * inflated from XML, the framework calls onFinishInflate itself.
 */
package com.rennonix.happy.anniversary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnniversaryView_ extends AnniversaryView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when onFinishInflate is reached both from build
     * and from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AnniversaryView_(Context context) {
        super(context);
        init_();
    }

    public AnniversaryView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AnniversaryView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }


    public AnniversaryView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleAttrRes) {
        super(context, attrs, defStyleAttr, defStyleAttrRes);
        init_();
    }

    /**
     * Use these factories rather than the constructors: a bare constructor registers the listener
     * but does not inflate, so the child fields stay null until onFinishInflate runs.
     */
    public static AnniversaryView build(Context context) {
        AnniversaryView_ instance = new AnniversaryView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_anniversary_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass call runs on every invocation, including repeats that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier swaps the static current notifier, so registerOnViewChangedListener
        // attaches to this instance's notifier. Restoring the previous notifier afterwards keeps
        // other views under construction bound to their own notifiers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AnniversaryView build(Context context, AttributeSet attrs) {
        AnniversaryView_ instance = new AnniversaryView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AnniversaryView build(Context context, AttributeSet attrs, int defStyleAttr) {
        AnniversaryView_ instance = new AnniversaryView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static AnniversaryView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        AnniversaryView_ instance = new AnniversaryView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once per inflation; each field gets the child with the matching id, or null if the
        // layout has no such id.
        hcAnniversaryNoticeView = (AnniversaryNoticeView) hasViews.findViewById(R.id.hcAnniversaryNoticeView);
        hcAnniversaryBodyView = (AnniversaryBodyView) hasViews.findViewById(R.id.hcAnniversaryBodyView);
        hcAnniversaryHeadView = (AnniversaryHeadView) hasViews.findViewById(R.id.hcAnniversaryHeadView);
        hcPopupContent = (FrameLayout) hasViews.findViewById(R.id.hcPopupContent);
        hcAnniversaryGrandInfoView = (AnniversaryGrandInfoView) hasViews.findViewById(R.id.hcAnniversaryGrandInfoView);
    }
}
