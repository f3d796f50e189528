/*
 * Concrete ShareToFriendsView that inflates hc_share_to_friends_cell into itself and wires its
 * fields and click handler. Each constructor calls init_, which registers the instance as a
 * listener on its own notifier. onFinishInflate then inflates the layout once and fires that
 * notifier, whose onViewChanged callback looks up the three views and attaches the button's click
 * listener. The static build methods construct an instance and call onFinishInflate themselves.
 */
package com.rennonix.happy.anniversary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareToFriendsView_ extends ShareToFriendsView implements HasViews, OnViewChangedListener {

    /**
     * Prevents inflating twice when onFinishInflate is called both by build and by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShareToFriendsView_(Context context) {
        super(context);
        init_();
    }

    public ShareToFriendsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ShareToFriendsView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ShareToFriendsView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A view created with new is not inflated from XML, so the framework does not call
     * onFinishInflate. build calls it so the children exist before the view is returned.
     */
    public static ShareToFriendsView build(Context context) {
        ShareToFriendsView_ instance = new ShareToFriendsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating before notifying ensures the lookups in onViewChanged find the children.
            inflate(getContext(), R.layout.hc_share_to_friends_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The registration call is static, so this instance's notifier is swapped in as the
        // current one for the call and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ShareToFriendsView build(Context context, AttributeSet attrs) {
        ShareToFriendsView_ instance = new ShareToFriendsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ShareToFriendsView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ShareToFriendsView_ instance = new ShareToFriendsView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ShareToFriendsView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ShareToFriendsView_ instance = new ShareToFriendsView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when its id is missing from the layout.
        hcShareFriendsCount = (TextView) hasViews.findViewById(R.id.hcShareFriendsCount);
        hcAddFriendsBtn = (ImageView) hasViews.findViewById(R.id.hcAddFriendsBtn);
        hcFriendRedPacketTips = (ImageView) hasViews.findViewById(R.id.hcFriendRedPacketTips);
        // The click listener is attached only when the button was found, and it forwards to
        // hcAddFriendsBtnClicked.
        if (hcAddFriendsBtn != null) {
            hcAddFriendsBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShareToFriendsView_.this.hcAddFriendsBtnClicked();
                }
            });
        }
    }
}
