/*
 * Inflates the MyCheckBox layout into itself and assigns the child views. Each constructor
 * registers the instance with its own view-change notifier; onFinishInflate inflates the layout
 * once and fires that notifier, which calls onViewChanged to look up the four views and then
 * onAfterView. Views made in code should come from a build method, which calls onFinishInflate
 * itself, since the framework calls it only after inflating a view from XML.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyCheckBox_
        extends MyCheckBox
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when both a build method and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyCheckBox_(Context context) {
        super(context);
        init_();
    }

    public MyCheckBox_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyCheckBox_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public MyCheckBox_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static MyCheckBox build(Context context) {
        MyCheckBox_ instance = new MyCheckBox_(context);
        instance.onFinishInflate();
        return instance;

    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_my_checkbox_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this instance's notifier the shared current one just long enough to register the
     * listener, then puts the previous one back so other views being built keep their own
     * notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MyCheckBox build(Context context, AttributeSet attrs) {
        MyCheckBox_ instance = new MyCheckBox_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyCheckBox build(Context context, AttributeSet attrs, int defStyle) {
        MyCheckBox_ instance = new MyCheckBox_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;

    }

    public static MyCheckBox build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MyCheckBox_ instance = new MyCheckBox_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;

    }

    /**
     * Assigns the views from the layout inflated in onFinishInflate, then runs onAfterView, which
     * relies on that inflation having happened.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        hcBetNumberBox = (CheckBox) hasViews.findViewById(R.id.hcBetNumberBox);
        hcBetSelfChooseView = (ImageView) hasViews.findViewById(R.id.hcBetSelfChooseView);
        hcBetAnimView = (ImageView) hasViews.findViewById(R.id.hcBetAnimView);
        hcContent = (LinearLayout) hasViews.findViewById(R.id.hcContent);
        onAfterView();
    }
}
