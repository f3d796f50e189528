/*
 * Subclass of MainLiveShow that inflates hc_fragment_live_show into itself once and then runs
 * onAfterView through an AndroidAnnotations OnViewChangedNotifier. Each constructor registers the
 * instance as a listener on its own notifier. The build factories call onFinishInflate themselves,
 * because no layout inflater does it for a view created in code; inflation then fires
 * onViewChanged, which calls onAfterView.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainLiveShow_ extends MainLiveShow
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second onFinishInflate call inflating the layout and running onAfterView
     * twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainLiveShow_(Context context) {
        super(context);
        init_();
    }

    public MainLiveShow_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MainLiveShow_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static MainLiveShow build(Context context) {
        MainLiveShow_ instance = new MainLiveShow_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_fragment_live_show, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only while registering, then restores the previous
        // one, so this view's listener goes to its own notifier and other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MainLiveShow build(Context context, AttributeSet attrs) {
        MainLiveShow_ instance = new MainLiveShow_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MainLiveShow build(Context context, AttributeSet attrs, int defStyleRes) {
        MainLiveShow_ instance = new MainLiveShow_(context, attrs, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fires after the layout is inflated, when the child views onAfterView looks up exist.
        onAfterView();
    }

}
