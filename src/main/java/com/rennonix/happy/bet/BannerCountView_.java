/*
 * Concrete subclass of BannerCountView that inflates hc_banner_countdown into itself and binds the
 * four digit TextViews by id. Each constructor registers the instance as a listener on its own
 * view-changed notifier. onFinishInflate inflates the layout once and fires that notifier, which
 * calls onViewChanged to fill the fields. The static build methods create an instance in code and
 * call onFinishInflate themselves, since no layout inflater does it for them.
 */
package com.rennonix.happy.bet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BannerCountView_
        extends BannerCountView
        implements HasViews, OnViewChangedListener {


    /**
     * Guards against inflating twice, since onFinishInflate can run both from build and from the
     * framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BannerCountView_(Context context) {
        super(context);
        init_();
    }

    public BannerCountView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BannerCountView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BannerCountView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static BannerCountView build(Context context) {
        BannerCountView_ instance = new BannerCountView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static BannerCountView build(Context context, AttributeSet attrs) {
        BannerCountView_ instance = new BannerCountView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BannerCountView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BannerCountView_ instance = new BannerCountView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static BannerCountView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BannerCountView_ instance = new BannerCountView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_banner_countdown, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Briefly makes this instance's notifier the current one so the listener registration
        // lands on it, then restores whatever notifier was current before, leaving other views
        // under construction unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after inflation; an id missing from the layout leaves the matching field null.
        hcTenDigitMinutes = (TextView) hasViews.findViewById(R.id.hcTenDigitMinutes);
        hcSingleDigitMinutes = (TextView) hasViews.findViewById(R.id.hcSingleDigitMinutes);
        hcTenDigitSeconds = (TextView) hasViews.findViewById(R.id.hcTenDigitSeconds);
        hcSingleDigitSeconds = (TextView) hasViews.findViewById(R.id.hcSingleDigitSeconds);
    }

}
