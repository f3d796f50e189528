/*
 * Subclass of MountUnlockView that inflates its layout once and binds the four view fields by id.
 * Each constructor registers the instance on its own OnViewChangedNotifier. The first
 * onFinishInflate inflates the layout and fires that notifier, which calls onViewChanged to look
 * up the views. The static build methods construct the view and call onFinishInflate at once, so
 * views created in code are ready for setMount when build returns.
 */
package com.rennonix.happy.level.rewardChild;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MountUnlockView_ extends MountUnlockView
implements HasViews, OnViewChangedListener
{
    /**
     * Guards onFinishInflate so the layout is inflated and bound at most once, whether it is
     * reached through build or through the framework.
     */
    private boolean alreadyInflated_ = false;

    public MountUnlockView_(Context context) {
        super(context);
        init_();
    }

    public MountUnlockView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MountUnlockView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static MountUnlockView build(Context context) {
        MountUnlockView_ instance = new MountUnlockView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (alreadyInflated_ == false) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_mount_unlock_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier as the current one only while registering, then
        // restores the previous one. The registration lands on this view's notifier and any outer
        // notifier stays in place.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MountUnlockView build(Context context, AttributeSet attrs) {
        MountUnlockView_ instance = new MountUnlockView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MountUnlockView build(Context context, AttributeSet attrs, int defStyleAttr) {
        MountUnlockView_ instance = new MountUnlockView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs from notifyViewChanged after inflation; an id missing from the layout leaves the
        // matching field null.
        hcMountImage = (ImageView) hasViews.findViewById(R.id.hcMountImage);
        hcMountSkillDesc = (TextView) hasViews.findViewById(R.id.hcMountSkillDesc);
        hcBuyPrice = (TextView) hasViews.findViewById(R.id.hcBuyPrice);
        hcUnlockName = (TextView) hasViews.findViewById(R.id.hcUnlockName);
    }
}
