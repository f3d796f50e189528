/*
 * Concrete OnlineItemCell that inflates hc_online_item_cell into itself, looks up each view field
 * by id and wires the receive button to hcBtnReceiveClicked. Each constructor registers this
 * object as a listener on its own OnViewChangedNotifier. onFinishInflate inflates once and fires
 * that notifier, which calls onViewChanged. The static build factories construct the view and call
 * onFinishInflate themselves, so code that creates the view without XML should use build, or the
 * fields stay null.
 */
package com.rennonix.happy.level.onlinegift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OnlineItemCell_ extends OnlineItemCell implements HasViews, OnViewChangedListener {

    /**
     * Makes inflation happen once even if onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OnlineItemCell_(Context context) {
        super(context);
        init_();
    }

    public OnlineItemCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public OnlineItemCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public OnlineItemCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Inflates and binds right away, so bind can be called on the result as soon as it returns.
     */
    public static OnlineItemCell build(Context context) {
        OnlineItemCell_ instance = new OnlineItemCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflation and field binding come before super.onFinishInflate, so the views are ready by the
     * time it runs.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_online_item_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration lands on it, then restores the
        // previous one so other views being set up keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static OnlineItemCell build(Context context, AttributeSet attrs) {
        OnlineItemCell_ instance = new OnlineItemCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static OnlineItemCell build(Context context, AttributeSet attrs, int defStyle) {
        OnlineItemCell_ instance = new OnlineItemCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static OnlineItemCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        OnlineItemCell_ instance = new OnlineItemCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcImgReward = (ImageView) hasViews.findViewById(R.id.hcImgReward);
        hcTxtDescribe = (TextView) hasViews.findViewById(R.id.hcTxtDescribe);
        hcBannerCountView = (OnlineCountDownView) hasViews.findViewById(R.id.hcBannerCountView);
        hcBtnReceive = (ImageButton) hasViews.findViewById(R.id.hcBtnReceive);
        hcRLReward = (RelativeLayout) hasViews.findViewById(R.id.hcRLReward);
        hcTxtCountNum = (TextView) hasViews.findViewById(R.id.hcTxtCountNum);
        hcRLBg = (RelativeLayout) hasViews.findViewById(R.id.hcRLBg);
        hcDisableBg = (ImageView) hasViews.findViewById(R.id.hcDisableBg);
        // The click listener is attached only when the layout contains the button.
        if (hcBtnReceive != null) {
            hcBtnReceive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    OnlineItemCell_.this.hcBtnReceiveClicked();
                }
            });
        }
    }
}
