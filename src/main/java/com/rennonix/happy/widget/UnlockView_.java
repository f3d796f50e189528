/*
 * Subclass that inflates hc_unlock_item_cell into itself, looks up the icon, both text views,
 * hcTxtHonourBg and hcContent by id, and then runs onAfterView. Constructors only register the
 * instance with a notifier it owns. onFinishInflate does the inflation and fires that notifier,
 * reached either from the XML inflater or from a build method. No bind overload may run before
 * then, because every one of them uses these fields.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UnlockView_
        extends UnlockView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation to one time per instance, so a repeated onFinishInflate cannot add a second
     * copy of the cell's children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public UnlockView_(Context context) {
        super(context);
        init_();
    }

    public UnlockView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UnlockView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public UnlockView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // Inflating into this view adds the layout's children under it. notifyViewChanged then
        // calls onViewChanged, the listener registered in init_.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_unlock_item_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers this view only with onViewChangedNotifier_ by making it current for the duration
     * of the call. The previously current notifier is restored before returning.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Views made in code never get onFinishInflate from an inflater, so every build method calls
     * it. This yields an inflated view with all fields set.
     */
    public static UnlockView build(Context context) {
        UnlockView_ instance = new UnlockView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static UnlockView build(Context context, AttributeSet attrs) {
        UnlockView_ instance = new UnlockView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UnlockView build(Context context, AttributeSet attrs, int defStyle) {
        UnlockView_ instance = new UnlockView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static UnlockView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        UnlockView_ instance = new UnlockView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * All five fields are set from the inflated layout before onAfterView runs. An id missing from
     * the layout leaves its field null, and bind would then fail on it.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        hcUnlockIcon = (ImageView) hasViews.findViewById(R.id.hcUnlockIcon);
        hcUnlockUpText = (TextView) hasViews.findViewById(R.id.hcUnlockUpText);
        hcUnlockDownText = (TextView) hasViews.findViewById(R.id.hcUnlockDownText);
        hcTxtHonourBg = (TextView) hasViews.findViewById(R.id.hcTxtHonourBg);
        hcContent = (RelativeLayout) hasViews.findViewById(R.id.hcContent);
        onAfterView();
    }
}
