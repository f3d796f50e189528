/*
 * Concrete MyPrivilegeCell that inflates R.layout.my_privilege_cell into itself and binds
 * hcUserName and hcValidDay. Constructors register the instance on its own OnViewChangedNotifier.
 * The first onFinishInflate inflates the layout, and the notifier then calls onViewChanged, which
 * assigns the fields and runs onAfterView to set the row height. The build factories call
 * onFinishInflate themselves, so a fully wired cell is returned without XML inflation.
 */
package com.rennonix.happy.store;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyPrivilegeCell_
  extends MyPrivilegeCell
  implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice when onFinishInflate is reached both from build
     * and from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyPrivilegeCell_(Context context) {
        super(context);
        init_();
    }

    public MyPrivilegeCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyPrivilegeCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public MyPrivilegeCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static MyPrivilegeCell build(Context context) {
        MyPrivilegeCell_ instance = new MyPrivilegeCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.my_privilege_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is replaced only for the duration of the registration and
        // then restored, so this listener is attached to this instance's notifier alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MyPrivilegeCell build(Context context, AttributeSet attrs) {
        MyPrivilegeCell_ instance = new MyPrivilegeCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyPrivilegeCell build(Context context, AttributeSet attrs, int defStyle) {
        MyPrivilegeCell_ instance = new MyPrivilegeCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static MyPrivilegeCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MyPrivilegeCell_ instance = new MyPrivilegeCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcUserName = ((TextView) hasViews.findViewById(R.id.hcUserName));
        hcValidDay = ((TextView) hasViews.findViewById(R.id.hcValidDay));
        // Layout params are set only after both child views have been assigned.
        onAfterView();
    }

}
