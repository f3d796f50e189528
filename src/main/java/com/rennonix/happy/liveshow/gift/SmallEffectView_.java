/*
 * Concrete subclass that inflates hc_small_effect_view into itself and fills the view fields of
 * SmallEffectView. Each constructor registers this instance with its own OnViewChangedNotifier.
 * onFinishInflate then inflates the layout once and notifies that notifier, which calls
 * onViewChanged to look up each view by id. The build factories call onFinishInflate right after
 * construction, because a view created in code does not get that call from the framework.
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

public final class SmallEffectView_
    extends SmallEffectView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice if onFinishInflate is reached both from build and
     * from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SmallEffectView_(Context context) {
        super(context);
        init_();
    }

    public SmallEffectView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SmallEffectView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public SmallEffectView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_small_effect_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this instance's notifier the current one only long enough to register this as its
     * listener. It then restores the previous notifier so other views keep their own.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Each build overload constructs the view and inflates it at once, so the returned view
     * already has its fields bound.
     */
    public static SmallEffectView build(Context context) {
        SmallEffectView_ instance = new SmallEffectView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static SmallEffectView build(Context context, AttributeSet attrs) {
        SmallEffectView_ instance = new SmallEffectView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SmallEffectView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SmallEffectView_ instance = new SmallEffectView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static SmallEffectView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SmallEffectView_ instance = new SmallEffectView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Binds each field by id within the inflated layout; an id that is not found leaves that field
     * null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        hcUserImage = ((ImageView) hasViews.findViewById(R.id.hcUserImage));
        hcUserName = ((TextView) hasViews.findViewById(R.id.hcUserName));
        hcGiftName = ((TextView) hasViews.findViewById(R.id.hcGiftName));
        hcGiftImage = ((ImageView) hasViews.findViewById(R.id.hcGiftImage));
        hcGiftNum = ((ViewGroup) hasViews.findViewById(R.id.hcGiftNum));
        hcCombo = ((TextView) hasViews.findViewById(R.id.hcCombo));
        hcBigLuckyGiftInfo = ((TextView) hasViews.findViewById(R.id.hcBigLuckyGiftInfo));
        hcLuckyGiftInfo = ((TextView) hasViews.findViewById(R.id.hcLuckyGiftInfo));
        hcBigLuckyGiftFrame = ((FrameLayout) hasViews.findViewById(R.id.hcBigLuckyGiftFrame));
    }

}
