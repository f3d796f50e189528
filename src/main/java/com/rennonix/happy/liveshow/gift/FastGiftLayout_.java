/*
 * Subclass that inflates hc_fast_gift_layout into itself on the first onFinishInflate. It then
 * binds the annotated fields and the button click by view id and calls afterViews. Each
 * constructor registers the instance with its own notifier. The static build methods construct the
 * view and force inflation, for use when it is created in code rather than from XML.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.ScheduleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FastGiftLayout_ extends FastGiftLayout implements HasViews, OnViewChangedListener {

    /**
     * Makes inflation happen once, even if both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FastGiftLayout_(Context context) {
        super(context);
        init_();
    }

    public FastGiftLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FastGiftLayout_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public FastGiftLayout_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * Calling onFinishInflate here inflates the layout and binds the views before the instance is
     * returned.
     */
    public static FastGiftLayout build(Context context) {
        FastGiftLayout_ instance = new FastGiftLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_fast_gift_layout, this);
            // The only listener registered is this instance, so this ends in onViewChanged.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration lands there, then restores the
        // previous notifier so other views keep theirs.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static FastGiftLayout build(Context context, AttributeSet attrs) {
        FastGiftLayout_ instance = new FastGiftLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FastGiftLayout build(Context context, AttributeSet attrs, int defStyle) {
        FastGiftLayout_ instance = new FastGiftLayout_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static FastGiftLayout build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        FastGiftLayout_ instance = new FastGiftLayout_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        fastGiftIcon = ((ImageView) hasViews.findViewById(R.id.hc_fast_gift_icon));
        fastGiftNum = ((TextView) hasViews.findViewById(R.id.hc_fast_gift_num));
        hcScheduleImage = ((ScheduleImageView) hasViews.findViewById(R.id.hcScheduleImage));
        View view_click_R_id_hc_fast_gift_btn = hasViews.findViewById(R.id.hc_fast_gift_btn);
        // The click is bound only if the layout contains the button.
        if (view_click_R_id_hc_fast_gift_btn != null) {
            view_click_R_id_hc_fast_gift_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onThisClick();
                }
            });
        }
        // Called after every field is set, so start() can use hcScheduleImage.
        afterViews();
    }

}
