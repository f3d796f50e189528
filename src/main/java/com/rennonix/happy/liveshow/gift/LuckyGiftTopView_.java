/*
 * View subclass that, on its first onFinishInflate, inflates its layout into itself and binds
 * hcLuckyTopView through its own view-changed notifier. build() is the path for creating it in
 * code. build calls onFinishInflate itself, because a view constructed directly receives no
 * inflation callback.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.widget.FrameLayout;

import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.ICallback;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LuckyGiftTopView_
    extends LuckyGiftTopView
    implements HasViews, OnViewChangedListener
{

    /**
     * This flag stops a second inflation if onFinishInflate is reached both from build and from
     * the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LuckyGiftTopView_(Context context, ICallback callBack) {
        super(context, callBack);
        init_();
    }

    public static LuckyGiftTopView build(Context context, ICallback callBack) {
        LuckyGiftTopView_ instance = new LuckyGiftTopView_(context, callBack);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_lucky_gift_top, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The view's own notifier is swapped in so that the static registration attaches this
        // listener to it. The previous notifier is then restored so that an enclosing component's
        // registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // hcLuckyTopView is null if the layout has no view with this id.
        hcLuckyTopView = ((FrameLayout) hasViews.findViewById(R.id.hcLuckyTopView));
    }
}
