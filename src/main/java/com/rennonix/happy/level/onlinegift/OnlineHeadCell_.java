/*
 * Subclass of OnlineHeadCell that the adapter builds for position 0. It inflates
 * hc_online_head_cell into itself the first time onFinishInflate runs. The build methods call
 * onFinishInflate right after construction, since a view created with new never gets that call
 * from XML inflation.
 */
package com.rennonix.happy.level.onlinegift;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OnlineHeadCell_ extends OnlineHeadCell
    implements HasViews {

  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public OnlineHeadCell_(Context context) {
    super(context);
    init_();
  }

  public OnlineHeadCell_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public OnlineHeadCell_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  public OnlineHeadCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }

  public static OnlineHeadCell build(Context context) {
    OnlineHeadCell_ instance = new OnlineHeadCell_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    // The flag makes any later call, for example one from the framework after build, skip
    // inflation and only run the superclass callback.
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.hc_online_head_cell, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Installs and at once restores the static notifier without registering a listener, since this
    // view has no fields to look up after inflation.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static OnlineHeadCell build(Context context, AttributeSet attrs) {
    OnlineHeadCell_ instance = new OnlineHeadCell_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static OnlineHeadCell build(Context context, AttributeSet attrs, int defStyleAttr) {
    OnlineHeadCell_ instance = new OnlineHeadCell_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public static OnlineHeadCell build(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    OnlineHeadCell_ instance = new OnlineHeadCell_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

}
