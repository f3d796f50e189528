/*
 * Concrete form of LuxuryGiftView that inflates hc_mid_effect_view into itself, then copies the
 * views by id into the parent's fields and calls onAfterView. Each constructor registers the
 * instance with its own notifier. onFinishInflate inflates the layout once and fires that
 * notifier, which leads to onViewChanged. The static build methods call onFinishInflate
 * themselves, so views made in code are ready to bind as soon as they are returned.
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

public final class LuxuryGiftView_ extends LuxuryGiftView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when onFinishInflate runs more than once, for
     * example after build and again from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LuxuryGiftView_(Context context) {
        super(context);
        init_();
    }

    public LuxuryGiftView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LuxuryGiftView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public LuxuryGiftView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static LuxuryGiftView build(Context context) {
        LuxuryGiftView_ instance = new LuxuryGiftView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's views to this view, so the lookups in onViewChanged can find
            // them by id.
            inflate(getContext(), R.layout.hc_mid_effect_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The framework callback still runs on every call; only inflation and view lookup are
        // one-time.
        super.onFinishInflate();
    }

    private void init_() {
        // The listener registration goes to whichever notifier is current, so this instance's
        // notifier is swapped in for the call. The previous notifier is then restored, so other
        // views being built at the same time are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LuxuryGiftView build(Context context, AttributeSet attrs) {
        LuxuryGiftView_ instance = new LuxuryGiftView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LuxuryGiftView build(Context context, AttributeSet attrs, int defStyleAttr) {
        LuxuryGiftView_ instance = new LuxuryGiftView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static LuxuryGiftView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LuxuryGiftView_ instance = new LuxuryGiftView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the view type declared in the layout, or the cast fails here. The
        // fields are set before onAfterView runs, so the colors it loads are ready for bind.
        hcMidGiftBack = ((ImageView) hasViews.findViewById(R.id.hcMidGiftBack));
        hcUserImage = ((ImageView) hasViews.findViewById(R.id.hcUserImage));
        hcUserName = ((TextView) hasViews.findViewById(R.id.hcUserName));
        hcGiftName = ((TextView) hasViews.findViewById(R.id.hcGiftName));
        hcGiftImage = ((ImageView) hasViews.findViewById(R.id.hcGiftImage));
        hcGiftNum = ((ViewGroup) hasViews.findViewById(R.id.hcGiftNum));
        hcFlowLight = ((ImageView) hasViews.findViewById(R.id.hcFlowLight));
        hcGive = ((TextView) hasViews.findViewById(R.id.hcGive));
        onAfterView();
    }
}
