/*
 * Concrete UserHeader that inflates hc_user_list_header and fills its two view fields. Each
 * constructor registers this header with a notifier of its own. onFinishInflate, called by the
 * build factories, inflates the layout once and fires that notifier. onViewChanged then finds
 * hcHeaderLayout and hcHeaderTypeTextView and runs onAfterView. Both fields are null before that,
 * so bind must only be called on an inflated header.
 */
package com.rennonix.happy.liveshow.userlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserHeader_ extends UserHeader
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a second onFinishInflate call from inflating the layout again and adding a duplicate
     * set of children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserHeader_(Context context) {
        super(context);
        init_();
    }

    public UserHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UserHeader_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public UserHeader_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Returns a header already inflated, with colours and layout params applied. Only bind is left
     * to call.
     */
    public static UserHeader build(Context context) {
        UserHeader_ instance_ = new UserHeader_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_user_list_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this header's notifier current just long enough to register the header as listener,
     * then puts the previous notifier back.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier_ =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static UserHeader build(Context context, AttributeSet attrs) {
        UserHeader_ instance_ = new UserHeader_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static UserHeader build(Context context, AttributeSet attrs, int defStyleAttr) {
        UserHeader_ instance_ = new UserHeader_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    public static UserHeader build(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        UserHeader_ instance_ = new UserHeader_(context, attrs, defStyleAttr, defStyleRes);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // hcHeaderLayout is a plain View, so it needs no cast. Both lookups must come before
        // onAfterView, because it reads both fields.
        hcHeaderLayout = hasViews.findViewById(R.id.hcHeaderLayout);
        hcHeaderTypeTextView = (TextView) hasViews.findViewById(R.id.hcHeaderTypeTextView);
        onAfterView();
    }
}
