/*
 * Subclass that inflates hc_combin_gift_cell into CombinView and assigns its five child views
 * through AndroidAnnotations' view-change notifier. Each constructor registers this view on its
 * own notifier through init_. onFinishInflate inflates once and fires the notifier, and
 * onViewChanged then assigns the fields and calls onAfterView. The static build methods create an
 * instance and call onFinishInflate directly, so views made in code are ready for bind() as soon
 * as build returns.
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

public final class CombinView_ extends CombinView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CombinView_(Context context) {
        super(context);
        init_();
    }

    public CombinView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CombinView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public CombinView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static CombinView build(Context context) {
        CombinView_ instance = new CombinView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The guard keeps the layout from being added twice when onFinishInflate is reached from
        // both build and the framework.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_combin_gift_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener is registered on whichever notifier is currently static, so this one is
        // swapped in for the call and the previous one is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CombinView build(Context context, AttributeSet attrs) {
        CombinView_ instance = new CombinView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CombinView build(Context context, AttributeSet attrs, int defStyle) {
        CombinView_ instance = new CombinView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static CombinView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CombinView_ instance = new CombinView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcViewCellDivider = hasViews.findViewById(R.id.hcViewCellDivider);
        hcRedPacketGiftIcon = (ImageView) hasViews.findViewById(R.id.hcRedPacketGiftIcon);
        hcGiftRedPacketGiftNum = (TextView) hasViews.findViewById(R.id.hcGiftRedPacketGiftNum);
        hcGiftRedPacketAddText = (TextView) hasViews.findViewById(R.id.hcGiftRedPacketAddText);
        hcRedPacketBorder = hasViews.findViewById(R.id.hcRedPacketBorder);
        // Called after every field is assigned, so onAfterView runs once per inflation with the
        // child views already in place.
        onAfterView();
    }

}
