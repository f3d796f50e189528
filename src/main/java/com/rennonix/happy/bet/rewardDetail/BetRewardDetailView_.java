/*
 * Subclass that inflates the reward detail layout and connects its views to BetRewardDetailView.
 * Each constructor registers the instance as a view-change listener on its own notifier. The build
 * factories construct the view and call onFinishInflate. That method inflates the layout once and
 * fires the notifier, which leads to onViewChanged. onViewChanged assigns the injected fields,
 * attaches the return-button click, and finally calls onAfterView, so that setup always sees bound
 * views.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.TabPageIndicator;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BetRewardDetailView_
    extends BetRewardDetailView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate is called both by a build factory and by
     * the framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BetRewardDetailView_(Context context) {
        super(context);
        init_();
    }

    public BetRewardDetailView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BetRewardDetailView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BetRewardDetailView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Use these factories rather than the plain constructors in code, because only they trigger
     * inflation and view binding.
     */
    public static BetRewardDetailView build(Context context) {
        BetRewardDetailView_ instance = new BetRewardDetailView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_bet_reward_detail, this);
            // Calls onViewChanged on this instance, which binds the fields and runs onAfterView.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Called after the binding step, so superclass finish-inflate handling sees the children
        // already added.
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier the current one so the registration lands on
        // it, then restores the previous notifier so any enclosing build is unaffected.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static BetRewardDetailView build(Context context, AttributeSet attrs) {
        BetRewardDetailView_ instance = new BetRewardDetailView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BetRewardDetailView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BetRewardDetailView_ instance = new BetRewardDetailView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static BetRewardDetailView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BetRewardDetailView_ instance = new BetRewardDetailView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id; the base class dereferences these
        // fields without checks.
        hcTab = ((TabPageIndicator) hasViews.findViewById(R.id.hcTab));
        hcCurTitleText = ((TextView) hasViews.findViewById(R.id.hcCurTitleText));
        hcBetRewardPage = ((ViewPager) hasViews.findViewById(R.id.hcBetRewardPage));
        hcCursorImageView = ((ImageView) hasViews.findViewById(R.id.hcCursorImageView));
        View view_hcReturnBtn = hasViews.findViewById(R.id.hcReturnBtn);
        // The click handler is attached only when the layout contains the return button.
        if (view_hcReturnBtn!= null) {
            view_hcReturnBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hcReturnBtnClicked();
                }
            });
        }
        // Runs last so every field above is assigned before setup code uses it.
        onAfterView();
    }

}
