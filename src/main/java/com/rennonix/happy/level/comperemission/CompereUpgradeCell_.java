/*
 * Concrete AndroidAnnotations subclass that inflates hc_compere_child_upgrade into itself and
 * binds the @ViewById fields of CompereUpgradeCell. Each constructor registers this view on its
 * own OnViewChangedNotifier. onFinishInflate then inflates the layout once and fires that
 * notifier, which calls onViewChanged to look up every child view. The build factories construct
 * an instance and call onFinishInflate themselves, so a view made in code ends up as fully wired
 * as one inflated from XML.
 */
package com.rennonix.happy.level.comperemission;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompereUpgradeCell_
        extends CompereUpgradeCell
        implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so the layout is inflated and the fields bound only once, even if
     * both build and the framework call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CompereUpgradeCell_(Context context) {
        super(context);
        init_();
    }

    public CompereUpgradeCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CompereUpgradeCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CompereUpgradeCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static CompereUpgradeCell build(Context context) {
        CompereUpgradeCell_ instance = new CompereUpgradeCell_(context);
        // A view created in code is not inflated from XML, so the framework never calls
        // onFinishInflate. Calling it here inflates the children before the instance is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must come before the notification, because onViewChanged looks up the
            // children that this call adds.
            inflate(getContext(), R.layout.hc_compere_child_upgrade, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener registers on the current static notifier. That notifier is
        // swapped to this instance's own one for the call and then restored, so other views being
        // set up are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CompereUpgradeCell build(Context context, AttributeSet attrs) {
        CompereUpgradeCell_ instance = new CompereUpgradeCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereUpgradeCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        CompereUpgradeCell_ instance = new CompereUpgradeCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereUpgradeCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CompereUpgradeCell_ instance = new CompereUpgradeCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the view type declared for that id in hc_compere_child_upgrade, or
        // a ClassCastException is thrown.
        hcTxtTaskOne = (TextView) hasViews.findViewById(R.id.hcTxtTaskOne);
        hcTxtTaskTwo = (TextView) hasViews.findViewById(R.id.hcTxtTaskTwo);
        hcProgressBar = (ProgressBar) hasViews.findViewById(R.id.hcProgressBar);
        hcImgGift = (ImageView) hasViews.findViewById(R.id.hcImgGift);
        hcTxtTime = (TextView) hasViews.findViewById(R.id.hcTxtTime);
        hcContent = (LinearLayout) hasViews.findViewById(R.id.hcContent);
        hcTxtNum = (TextView) hasViews.findViewById(R.id.hcTxtNum);
        hcImgContent = (RelativeLayout) hasViews.findViewById(R.id.hcImgContent);
        hcStart = (TextView) hasViews.findViewById(R.id.hcStart);
        hcEnd = (TextView) hasViews.findViewById(R.id.hcEnd);
    }

}
