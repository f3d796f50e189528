/*
 * Subclass that inflates the WebView layout and binds it to HcBetRewardDetailWebView. The
 * constructors register each instance as a listener on its own view-change notifier. The build
 * factories create the view and call onFinishInflate. That method inflates the layout once and
 * notifies, which leads to onViewChanged. onViewChanged assigns the WebView field before calling
 * onAfterViews.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HcBetRewardDetailWebView_
    extends HcBetRewardDetailWebView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second inflation when onFinishInflate runs from both a build factory and the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HcBetRewardDetailWebView_(Context context) {
        super(context);
        init_();
    }

    public HcBetRewardDetailWebView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public HcBetRewardDetailWebView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public HcBetRewardDetailWebView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Code should use these factories, because the plain constructors do not inflate or bind the
     * layout.
     */
    public static HcBetRewardDetailWebView build(Context context) {
        HcBetRewardDetailWebView_ instance = new HcBetRewardDetailWebView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_fragment_webview_bet, this);
            // Triggers onViewChanged, which binds the WebView and loads the page.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register on it, then puts the
        // previous one back.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static HcBetRewardDetailWebView build(Context context, AttributeSet attrs) {
        HcBetRewardDetailWebView_ instance = new HcBetRewardDetailWebView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static HcBetRewardDetailWebView build(Context context, AttributeSet attrs, int defStyleAttr) {
        HcBetRewardDetailWebView_ instance = new HcBetRewardDetailWebView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static HcBetRewardDetailWebView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        HcBetRewardDetailWebView_ instance = new HcBetRewardDetailWebView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null if the layout has no view with this id; onAfterViews and the attach and detach
        // callbacks use the field without checks.
        hcWebviewContainer = ((WebView) hasViews.findViewById(R.id.hcWebviewContainer));
        // Called after the field is assigned so the WebView setup and first load have a bound
        // view.
        onAfterViews();
    }

}
