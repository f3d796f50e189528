/*
 * Subclass of OnlineBottomCell that inflates hc_online_bottom_cell into itself the first time
 * onFinishInflate runs. Code should create it through the static build methods. These construct
 * the view and call onFinishInflate at once, because a view made with new is never inflated from
 * XML and the framework would not make that call.
 */
package com.rennonix.happy.level.onlinegift;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OnlineBottomCell_ extends OnlineBottomCell
    implements HasViews {

  /**
   * Guards inflation so the layout is added at most once, even if build and the framework both
   * call onFinishInflate.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public OnlineBottomCell_(Context context) {
    super(context);
    init_();
  }

  public OnlineBottomCell_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public OnlineBottomCell_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  public OnlineBottomCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }

  public static OnlineBottomCell build(Context context) {
    OnlineBottomCell_ instance = new OnlineBottomCell_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.hc_online_bottom_cell, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Makes this view's notifier the current static one and then puts the previous one straight
    // back. No listener is registered in between, so nothing reacts to inflation.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static OnlineBottomCell build(Context context, AttributeSet attrs) {
    OnlineBottomCell_ instance = new OnlineBottomCell_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static OnlineBottomCell build(Context context, AttributeSet attrs, int defStyleAttr) {
    OnlineBottomCell_ instance = new OnlineBottomCell_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public static OnlineBottomCell build(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    OnlineBottomCell_ instance = new OnlineBottomCell_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

}
