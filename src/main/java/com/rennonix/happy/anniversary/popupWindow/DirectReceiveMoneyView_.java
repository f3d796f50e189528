/*
 * Subclass of DirectReceiveMoneyView that inflates hc_anniversary_direct_layout and fills its four
 * annotated fields. init_, called from every constructor, registers this instance on a private
 * notifier. The first onFinishInflate inflates and fires it, and onViewChanged then assigns the
 * fields. build creates an instance and calls onFinishInflate so it is usable at once; no click
 * handlers are attached here.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DirectReceiveMoneyView_
    extends DirectReceiveMoneyView
    implements HasViews, OnViewChangedListener
{

    /**
     * Private notifier that delivers the onViewChanged callback to this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Blocks a second inflation and field lookup when onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    public DirectReceiveMoneyView_(Context context) {
        super(context);
        init_();
    }

    public DirectReceiveMoneyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DirectReceiveMoneyView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public DirectReceiveMoneyView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * The layout is inflated and the fields assigned before super.onFinishInflate, and only on the
     * first call.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_anniversary_direct_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Temporarily installs this instance's notifier as the shared current one so the registration
     * lands there, then restores the previous notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Calls onFinishInflate itself because construction in code does not. The fields stay null
     * until it runs.
     */
    public static DirectReceiveMoneyView build(Context context) {
        DirectReceiveMoneyView_ instance = new DirectReceiveMoneyView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static DirectReceiveMoneyView build(Context context, AttributeSet attrs) {
        DirectReceiveMoneyView_ instance = new DirectReceiveMoneyView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DirectReceiveMoneyView build(Context context, AttributeSet attrs, int defStyle) {
        DirectReceiveMoneyView_ instance = new DirectReceiveMoneyView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static DirectReceiveMoneyView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DirectReceiveMoneyView_ instance = new DirectReceiveMoneyView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Assigns the four fields from the inflated layout, with null for any id that is not found.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        hcBtnCommit = ((Button) hasViews.findViewById(R.id.hcBtnCommit));
        hcNum = ((TextView) hasViews.findViewById(R.id.hcNum));
        hcStarContent = ((RelativeLayout) hasViews.findViewById(R.id.hcStarContent));
        hcTxtStartNum = ((TextView) hasViews.findViewById(R.id.hcTxtStartNum));
    }

}
