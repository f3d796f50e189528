/*
 * Inflates hc_mid_effect_view into an OldMidEffectView and binds its annotated fields through the
 * AndroidAnnotations view-change notifier. Every constructor registers the instance on its own
 * notifier. onFinishInflate inflates the layout once and fires the notifier, and onViewChanged
 * then looks up each view and calls onAfterView. The static build methods call onFinishInflate
 * themselves, because a view created in code is not finished by layout inflation.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OldMidEffectView_
    extends OldMidEffectView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated twice when both build() and the framework's XML
     * inflation call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OldMidEffectView_(Context context) {
        super(context);
        init_();
    }

    public OldMidEffectView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public OldMidEffectView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public OldMidEffectView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Inflates and binds before returning, so the views are ready to use.
     */
    public static OldMidEffectView build(Context context) {
        OldMidEffectView_ instance = new OldMidEffectView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_mid_effect_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Installs this instance's notifier only long enough to register the listener on it, then
     * restores the previous one so that bindings for other views still in progress are not
     * affected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static OldMidEffectView build(Context context, AttributeSet attrs) {
        OldMidEffectView_ instance = new OldMidEffectView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static OldMidEffectView build(Context context, AttributeSet attrs, int defStyleAttr) {
        OldMidEffectView_ instance = new OldMidEffectView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static OldMidEffectView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        OldMidEffectView_ instance = new OldMidEffectView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * onAfterView runs only after every field has been assigned, so it can rely on the views being
     * bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        hcMidGiftBack = ((ImageView) hasViews.findViewById(R.id.hcMidGiftBack));
        hcUserImage = ((ImageView) hasViews.findViewById(R.id.hcUserImage));
        hcUserName = ((TextView)hasViews.findViewById(R.id.hcUserName));
        hcGiftName = ((TextView)hasViews.findViewById(R.id.hcGiftName));
        hcGiftImage = ((ImageView) hasViews.findViewById(R.id.hcGiftImage));
        hcGiftNum = ((ViewGroup) hasViews.findViewById(R.id.hcGiftNum));
        hcComboLayout = ((ViewGroup) hasViews.findViewById(R.id.hcComboLayout));
        hcFlowLight = ((ImageView) hasViews.findViewById(R.id.hcFlowLight));
        hcGive = ((TextView)hasViews.findViewById(R.id.hcGive));
        onAfterView();
    }

}
