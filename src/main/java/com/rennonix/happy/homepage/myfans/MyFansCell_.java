/*
 * Concrete MyFansCell that inflates hc_user_fans_cell into itself, copies its child views into the
 * parent's fields by id, and then runs onAfterView. Every constructor registers the instance with
 * its own OnViewChangedNotifier. Each build() overload constructs the cell and then calls
 * onFinishInflate, which inflates and notifies, so the fields are filled by the time build
 * returns. FansListAdapter creates its rows through build(Context).
 */
package com.rennonix.happy.homepage.myfans;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyFansCell_ extends MyFansCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate from inflating the layout again. This matters when the
     * framework also calls it after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyFansCell_(Context context) {
        super(context);
        init_();
    }

    public MyFansCell_(Context context,AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyFansCell_(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public MyFansCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static MyFansCell build(Context context) {
        MyFansCell_ instance = new MyFansCell_(context);
        instance.onFinishInflate();
        return instance;
    }
    public static MyFansCell build(Context context,AttributeSet attrs) {
        MyFansCell_ instance = new MyFansCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }
    public static MyFansCell build(Context context,AttributeSet attrs, int defStyle) {
        MyFansCell_ instance = new MyFansCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static MyFansCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MyFansCell_ instance = new MyFansCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // attachToRoot makes this cell the parent, so the layout's children are added directly
            // into the FrameLayout.
            inflate(getContext(), R.layout.hc_user_fans_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped in for this instance only during registration, so
        // the listener lands on onViewChangedNotifier_. Restoring the previous notifier afterwards
        // leaves any other registration in progress undisturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is assigned before onAfterView runs, so it can rely on them. A missing id
        // would leave its field null.
        hcUserImage = ((ImageView) hasViews.findViewById(R.id.hcUserImage));
        hcUserName = ((TextView) hasViews.findViewById(R.id.hcUserName));
        hcCellView = ((ViewGroup) hasViews.findViewById(R.id.hcCellView));
        hcDivider = ((ImageView) hasViews.findViewById(R.id.hcDivider));
        hcUserChannelBtn = ((ImageButton) hasViews.findViewById(R.id.hcUserChannelBtn));
        onAfterView();
    }

}
