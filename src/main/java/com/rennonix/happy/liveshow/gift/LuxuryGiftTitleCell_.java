/*
 * Concrete LuxuryGiftTitleCell that inflates hc_luxurygift_new_title_cell into itself once and
 * then fills the four view fields from the inflated layout. Each constructor registers this object
 * as a listener on its own notifier. After inflating, onFinishInflate fires that notifier, which
 * calls onViewChanged to look up each view by id. The build methods create an instance and call
 * onFinishInflate, so the fields are set before bind is used.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LuxuryGiftTitleCell_ extends LuxuryGiftTitleCell
        implements HasViews, OnViewChangedListener {

    /**
     * Set by the first onFinishInflate, so inflation and the view lookup run only once per
     * instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public LuxuryGiftTitleCell_(Context context) {
        super(context);
        init_();
    }

    public LuxuryGiftTitleCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LuxuryGiftTitleCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LuxuryGiftTitleCell_(Context context, AttributeSet attrs, int defStyleAttrs, int defStyleRes) {
        super(context, attrs, defStyleAttrs, defStyleRes);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root makes the layout's views children of this cell, where
            // findViewById can find them.
            inflate(getContext(), R.layout.hc_luxurygift_new_title_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super runs after the fields are assigned, so the parent's onFinishInflate sees both the
        // children and the filled fields.
        super.onFinishInflate();
    }

    /**
     * Makes this instance's notifier the current one just long enough for
     * registerOnViewChangedListener to attach this object to it, then restores the previous
     * notifier so other views are unaffected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Creating a LuxuryGiftTitleCell_ directly without calling onFinishInflate leaves all four
     * view fields null, so these builders are the way to get a usable cell in code.
     */
    public static LuxuryGiftTitleCell build(Context context) {
        LuxuryGiftTitleCell_ instance = new LuxuryGiftTitleCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static LuxuryGiftTitleCell build(Context context, AttributeSet attrs) {
        LuxuryGiftTitleCell_ instance = new LuxuryGiftTitleCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LuxuryGiftTitleCell build(Context context, AttributeSet attrs, int defStyle) {
        LuxuryGiftTitleCell_ instance = new LuxuryGiftTitleCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static LuxuryGiftTitleCell build(Context context, AttributeSet attrs, int defStyleAttrs, int defStyleRes) {
        LuxuryGiftTitleCell_ instance = new LuxuryGiftTitleCell_(context, attrs, defStyleAttrs, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by its id in the inflated layout; findViewById returns null for
        // an id the layout lacks, which would leave that field null.
        hcHostNickName = (TextView) hasViews.findViewById(R.id.hcHostNickName);
        hcLuxuryGiftName = (TextView) hasViews.findViewById(R.id.hcLuxuryGiftName);
        hcHostLogo = (ImageView) hasViews.findViewById(R.id.hcHostLogo);
        hcTitleBg = (ImageView) hasViews.findViewById(R.id.hcTitleBg);
    }

}
