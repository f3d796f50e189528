/*
 * Subclass of AnniversaryBodyView that inflates its layout and injects the child views in the
 * AndroidAnnotations style. Each constructor calls init_(), which registers this object as a
 * listener on its own notifier. Each build() also calls onFinishInflate(). That inflates the
 * layout into this view once and makes the notifier call onViewChanged, which looks up the three
 * child views by id and stores them in the parent's fields.
 */
package com.rennonix.happy.anniversary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnniversaryBodyView_
        extends AnniversaryBodyView
        implements HasViews, OnViewChangedListener {

    /**
     * onFinishInflate() can run twice, once from build() and once from the framework, so this flag
     * keeps the layout from being inflated twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AnniversaryBodyView_(Context context) {
        super(context);
        init_();
    }

    public AnniversaryBodyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AnniversaryBodyView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public AnniversaryBodyView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * Code that creates the view should use this rather than the constructor, because it also
     * triggers the inflation and view injection.
     */
    public static AnniversaryBodyView build(Context context) {
        AnniversaryBodyView_ instance = new AnniversaryBodyView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this as the root, so the layout's views become children of this view.
            inflate(getContext(), R.layout.hc_anniversary_body_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs only after the child fields are set.
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is swapped in, used for registration, then restored, so the
        // registration goes to this instance's notifier and the previous one is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AnniversaryBodyView build(Context context, AttributeSet attrs) {
        AnniversaryBodyView_ instance = new AnniversaryBodyView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AnniversaryBodyView build(Context context, AttributeSet attrs, int defStyle) {
        AnniversaryBodyView_ instance = new AnniversaryBodyView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static AnniversaryBodyView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        AnniversaryBodyView_ instance = new AnniversaryBodyView_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null.
        hcFriendsRedPacketGroup = (FrameLayout) hasViews.findViewById(R.id.hcFriendsRedPacketGroup);
        hcShareFriendsView = (ShareToFriendsView) hasViews.findViewById(R.id.hcShareFriendsView);
        hcTipsLayout = (FrameLayout) hasViews.findViewById(R.id.hcTipsLayout);
    }
}
