/*
 * Builds a ContributeView and binds it to its layout. build constructs the view and then calls
 * onFinishInflate, which inflates the layout into this view once and fires the notifier. The
 * notifier calls onViewChanged, which looks up both Lottie views, attaches the click handler and
 * runs onAfterView. The constructor must register this view as a listener before onFinishInflate
 * runs, or onViewChanged is never called.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.ICallback;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContributeView_ extends ContributeView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout a second time if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContributeView_(Context context, ICallback callBack) {
        super(context, callBack);
        init_();
    }

    public static ContributeView build(Context context, ICallback callBack) {
        ContributeView_ instance = new ContributeView_(context, callBack);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_contribute_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this view's notifier in as the current one only long enough to register, then
        // restores the previous one so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcFireLottieView = (LottieAnimationView) hasViews.findViewById(R.id.hcFireLottieView);
        hcContributeLottieView = (LottieAnimationView) hasViews.findViewById(R.id.hcContributeLottieView);
        // Skips the click binding when the inflated layout lacks this id.
        if (hcContributeLottieView != null) {
            hcContributeLottieView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContributeView_.this.hcContributeLottieViewClicked();
                }
            });
        }
        onAfterView();
    }

}
