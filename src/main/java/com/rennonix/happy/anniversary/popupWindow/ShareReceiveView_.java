/*
 * Subclass of ShareReceiveView that inflates hc_anniversary_share_view into itself and fills
 * hcBtnCommit, hcClosed and hcNum. Each constructor registers the instance on its own notifier.
 * onFinishInflate inflates once and fires that notifier, which calls onViewChanged. The build
 * factories add the onFinishInflate call that only XML inflation would make. No click handlers are
 * wired here, since bind attaches them.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareReceiveView_
    extends ShareReceiveView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation to one pass when onFinishInflate is called both by build and by the
     * framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShareReceiveView_(Context context) {
        super(context);
        init_();
    }

    public ShareReceiveView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ShareReceiveView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ShareReceiveView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static ShareReceiveView build(Context context) {
        ShareReceiveView_ instance = new ShareReceiveView_(context);
        // A view made in code gets no framework onFinishInflate, so without this call the fields
        // would stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this as root, the layout's children become children of this view.
            inflate(getContext(), R.layout.hc_anniversary_share_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The registration goes onto this instance's notifier, and the previously current notifier
        // is put back for other code.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ShareReceiveView build(Context context, AttributeSet attrs) {
        ShareReceiveView_ instance = new ShareReceiveView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ShareReceiveView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ShareReceiveView_ instance = new ShareReceiveView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ShareReceiveView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ShareReceiveView_ instance = new ShareReceiveView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These lookups have no null check, so the layout must contain all three ids. Otherwise
        // bind would hit a NullPointerException on the missing view.
        hcBtnCommit = ((Button) hasViews.findViewById(R.id.hcBtnCommit));
        hcClosed = ((ImageView) hasViews.findViewById(R.id.hcClosed));
        hcNum = ((TextView) hasViews.findViewById(R.id.hcNum));
    }

}
