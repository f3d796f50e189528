/*
 * Concrete subclass that inflates hc_mid_effect_view into itself and fills MidEffectView's
 * @ViewById fields. Each constructor registers the instance as a listener on its own notifier.
 * onFinishInflate inflates the layout once and notifies that notifier, which calls onViewChanged
 * to look up the ten views by id. The static build methods construct the view and call
 * onFinishInflate right away, so a view created in code has its fields set before bind is used.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MidEffectView_
    extends MidEffectView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate runs both from build and from the
     * framework.
     */
    private boolean alreadyInflated_ = false;
    /**
     * One notifier per instance; it carries only this view's listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MidEffectView_(Context context) {
        super(context);
        init_();
    }

    public MidEffectView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MidEffectView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public MidEffectView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static MidEffectView build(Context context) {
        MidEffectView_ instance = new MidEffectView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children are added directly into this view.
            inflate(getContext(), R.layout.hc_mid_effect_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, even when inflation is skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the current one so the registration lands on it,
        // then restores the previous notifier so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MidEffectView build(Context context, AttributeSet attrs) {
        MidEffectView_ instance = new MidEffectView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MidEffectView build(Context context, AttributeSet attrs, int defStyle) {
        MidEffectView_ instance = new MidEffectView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static MidEffectView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MidEffectView_ instance = new MidEffectView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The fields stay null until this runs, and bind depends on all of them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        hcUserImage = ((ImageView) hasViews.findViewById(R.id.hcUserImage));
        hcUserName = ((TextView) hasViews.findViewById(R.id.hcUserName));
        hcGiftName = ((TextView) hasViews.findViewById(R.id.hcGiftName));
        hcMidGiftBack = ((ImageView) hasViews.findViewById(R.id.hcMidGiftBack));
        hcGiftImage = ((ImageView) hasViews.findViewById(R.id.hcGiftImage));
        hcGiftNum = ((ViewGroup) hasViews.findViewById(R.id.hcGiftNum));
        hcComboLayout = ((ViewGroup) hasViews.findViewById(R.id.hcComboLayout));
        hcBigLuckyGiftInfo = ((TextView) hasViews.findViewById(R.id.hcBigLuckyGiftInfo));
        hcLuckyGiftInfo = ((TextView) hasViews.findViewById(R.id.hcLuckyGiftInfo));
        hcBigLuckyGiftFrame = ((FrameLayout) hasViews.findViewById(R.id.hcBigLuckyGiftFrame));
    }

}
