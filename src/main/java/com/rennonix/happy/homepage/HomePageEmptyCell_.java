/*
 * Subclass of HomePageEmptyCell that inflates hc_home_empty_cell into itself and fills the three
 * view fields. Each constructor registers the instance as the listener of its own notifier. The
 * first onFinishInflate inflates the layout and notifies that notifier, then onViewChanged looks
 * up the views by id and runs onAfterView. The static build methods construct the view and call
 * onFinishInflate themselves, because a view made in code is never finished by a layout inflater.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomePageEmptyCell_
    extends HomePageEmptyCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate is called both by build and by a layout
     * inflater.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HomePageEmptyCell_(Context context) {
        super(context);
        // Runs after the field initialisers, so onViewChangedNotifier_ already exists when init_
        // uses it.
        init_();
    }

    public HomePageEmptyCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public HomePageEmptyCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public HomePageEmptyCell_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    public static HomePageEmptyCell build(Context context) {
        HomePageEmptyCell_ instance_ = new HomePageEmptyCell_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_home_empty_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs only after the views are bound and onAfterView has set the
        // layout params.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the static current one just for the registration.
        // Afterwards it puts back the previous notifier, so any enclosing construction keeps its
        // own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static HomePageEmptyCell build(Context context, AttributeSet attrs) {
        HomePageEmptyCell_ instance_ = new HomePageEmptyCell_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static HomePageEmptyCell build(Context context, AttributeSet attrs, int defStyle) {
        HomePageEmptyCell_ instance_ = new HomePageEmptyCell_(context, attrs, defStyle);
        instance_.onFinishInflate();
        return instance_;
    }

    public static HomePageEmptyCell build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        HomePageEmptyCell_ instance_ = new HomePageEmptyCell_(context, attrs, defStyle, defStyleRes);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcReloadBtn = (Button) hasViews.findViewById(R.id.hcReloadBtn);
        hcNoNetText = (TextView) hasViews.findViewById(R.id.hcNoNetText);
        hcChannelEmptyImageView = (ImageView) hasViews.findViewById(R.id.hcChannelEmptyImageView);
        onAfterView();
    }

}
