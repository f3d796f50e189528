/*
 * Subclass that inflates hc_top_float_view into itself, looks up the avatar and name views by id,
 * then runs onAfterView. Constructors only register the instance with a private notifier. The
 * inflation and field binding wait for onFinishInflate, which the XML inflater calls for views
 * declared in layouts, and which each build method calls for views made in code.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopMissionFloatView_
        extends TopMissionFloatView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so a second call neither inflates the layout again nor
     * rebinds the fields.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public TopMissionFloatView_(Context context) {
        super(context);
        init_();
    }

    public TopMissionFloatView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TopMissionFloatView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public TopMissionFloatView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Inflation must happen here rather than in a constructor, because the notifier it fires needs
     * this view already registered by init_.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_top_float_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The registration goes into onViewChangedNotifier_ alone: the current notifier is swapped for
     * it, and the old one is restored right after.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Each build method calls onFinishInflate itself, since no inflater does so for a view
     * constructed directly. The result is a fully bound view ready for bind.
     */
    public static TopMissionFloatView build(Context context) {
        TopMissionFloatView_ instance = new TopMissionFloatView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static TopMissionFloatView build(Context context, AttributeSet attrs) {
        TopMissionFloatView_ instance = new TopMissionFloatView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TopMissionFloatView build(Context context, AttributeSet attrs, int defStyle) {
        TopMissionFloatView_ instance = new TopMissionFloatView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static TopMissionFloatView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TopMissionFloatView_ instance = new TopMissionFloatView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Only the two fields this class declares are looked up. onAfterView runs last, after both are
     * set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        hcFloatUserImage = (ImageView) hasViews.findViewById(R.id.hcFloatUserImage);
        hcUserName = (TextView) hasViews.findViewById(R.id.hcUserName);
        onAfterView();
    }
}
