/*
 * Concrete subclass of AnniversaryRedPacketView that inflates hc_anniversary_year_view into itself
 * and binds hcBtnCommit. Each constructor registers the instance as a listener on its own
 * OnViewChangedNotifier. onFinishInflate then inflates the layout once and fires that notifier,
 * which calls onViewChanged to look up the button. The static build methods construct an instance
 * and call onFinishInflate directly, so a view made in code is ready before the caller uses it.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnniversaryRedPacketView_ extends AnniversaryRedPacketView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when onFinishInflate runs both from build and from
     * the framework.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier: init_ registers this view on it, and onFinishInflate fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AnniversaryRedPacketView_(Context context) {
        super(context);
        init_();
    }

    public AnniversaryRedPacketView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AnniversaryRedPacketView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public AnniversaryRedPacketView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static AnniversaryRedPacketView build(Context context) {
        AnniversaryRedPacketView_ instance = new AnniversaryRedPacketView_(context);
        // A view created in code gets no onFinishInflate from the framework, so it is called here
        // to inflate and bind.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates; later calls just forward to the superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_anniversary_year_view, this);
            // Must follow inflate, because onViewChanged looks the button up among the children
            // just added.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one only for the static register call, so
        // this view attaches to it, then restores whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    public static AnniversaryRedPacketView build(Context context, AttributeSet attrs) {
        AnniversaryRedPacketView_ instance = new AnniversaryRedPacketView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AnniversaryRedPacketView build(Context context, AttributeSet attrs, int defStyleAttr) {
        AnniversaryRedPacketView_ instance = new AnniversaryRedPacketView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static AnniversaryRedPacketView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        AnniversaryRedPacketView_ instance = new AnniversaryRedPacketView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcBtnCommit = (Button) hasViews.findViewById(R.id.hcBtnCommit);
    }
}
