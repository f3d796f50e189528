/*
 * Subclass that inflates hc_top_small_drag_view into the view, binds hcImgRedPacket and then runs
 * onAfterViews. Every constructor registers the instance with its own OnViewChangedNotifier.
 * Inflation happens in onFinishInflate, whether reached through XML inflation or a build factory,
 * and the notifier then calls onViewChanged.
 */
package com.rennonix.happy.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopSmallDragView_ extends TopSmallDragView implements HasViews, OnViewChangedListener {

    /**
     * Guards inflation so the layout is added only once, even if onFinishInflate runs more than
     * once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TopSmallDragView_(Context context) {
        super(context);
        init_();
    }

    public TopSmallDragView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TopSmallDragView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TopSmallDragView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Instances made in code skip XML inflation, so build calls onFinishInflate itself to inflate
     * the layout and bind the image.
     */
    public static TopSmallDragView build(Context context) {
        TopSmallDragView_ instance = new TopSmallDragView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_top_small_drag_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier just long enough to register the instance as its listener,
        // then restores whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TopSmallDragView build(Context context, AttributeSet attrs) {
        TopSmallDragView_ instance = new TopSmallDragView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TopSmallDragView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TopSmallDragView_ instance = new TopSmallDragView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static TopSmallDragView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TopSmallDragView_ instance = new TopSmallDragView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The image is bound before onAfterViews runs, so the global layout listener can read it.
        hcImgRedPacket = (ImageView) hasViews.findViewById(R.id.hcImgRedPacket);
        onAfterViews();
    }

}
