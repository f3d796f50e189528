/*
 * Subclass of CompereTimelyCell that inflates hc_compere_child_timely into itself on the first
 * onFinishInflate. The base class declares no bound views or callbacks, so unlike the other cells
 * this one does not implement OnViewChangedListener and registers nothing with its notifier.
 * notifyViewChanged still runs but has no listeners. The build factories construct and inflate the
 * cell in one call.
 */
package com.rennonix.happy.level.comperemission;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompereTimelyCell_ extends CompereTimelyCell
    implements HasViews {

    /**
     * Ensures the layout is inflated at most once per instance, however often onFinishInflate is
     * called.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CompereTimelyCell_(Context context) {
        super(context);
        init_();
    }

    public CompereTimelyCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CompereTimelyCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CompereTimelyCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Returns an inflated cell; the constructor alone leaves it with no children.
     */
    public static CompereTimelyCell build(Context context) {
        CompereTimelyCell_ instance = new CompereTimelyCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_compere_child_timely, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Only swaps this instance's notifier in and back out; with no listener to register, the
     * previous notifier is restored unchanged.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CompereTimelyCell build(Context context, AttributeSet attrs) {
        CompereTimelyCell_ instance = new CompereTimelyCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereTimelyCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        CompereTimelyCell_ instance = new CompereTimelyCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereTimelyCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CompereTimelyCell_ instance = new CompereTimelyCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

}
