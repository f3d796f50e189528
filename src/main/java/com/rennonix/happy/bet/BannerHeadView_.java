/*
 * Concrete subclass of BannerHeadView that inflates hc_banner_head_view into itself, binds its
 * five view fields by id and wires the close button. Construction registers the instance on its
 * own view-changed notifier. onFinishInflate inflates the layout once and fires the notifier,
 * which calls onViewChanged. The build methods are for creating the view in code and run
 * onFinishInflate directly.
 */
package com.rennonix.happy.bet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BannerHeadView_
        extends BannerHeadView
        implements HasViews, OnViewChangedListener {
    /**
     * Set on the first onFinishInflate so the layout is inflated and bound only once, even if the
     * method runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BannerHeadView_(Context context) {
        super(context);
        init_();
    }

    public BannerHeadView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BannerHeadView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BannerHeadView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static BannerHeadView build(Context context) {
        BannerHeadView_ instance = new BannerHeadView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static BannerHeadView build(Context context, AttributeSet attrs) {
        BannerHeadView_ instance = new BannerHeadView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BannerHeadView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BannerHeadView_ instance = new BannerHeadView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static BannerHeadView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BannerHeadView_ instance = new BannerHeadView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_banner_head_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register the listener, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcTopicName = (ImageView) hasViews.findViewById(R.id.hcTopicName);
        hcLotteryResults = (LinearLayout) hasViews.findViewById(R.id.hcLotteryResults);
        hcBannerCountView = (BannerCountView) hasViews.findViewById(R.id.hcBannerCountView);
        hcBetNumView = (LinearLayout) hasViews.findViewById(R.id.hcBetNumView);
        hcBetRewardResView = (LinearLayout) hasViews.findViewById(R.id.hcBetRewardResView);
        // The close view is not kept as a field; if the layout has no hcClosed, no click handler
        // is attached and hcClosedClicked is never called.
        View view_hcClosed = hasViews.findViewById(R.id.hcClosed);
        if (view_hcClosed != null) {
            view_hcClosed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BannerHeadView_.this.hcClosedClicked();
                }
            });
        }
        // Called last so the fields are set before onAfterView runs; the layout must contain
        // hcBannerCountView, because onAfterView calls run() on it.
        onAfterView();
    }

}
