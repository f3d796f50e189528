/*
 * Subclass of OnlineCountDownView that inflates hc_online_count_down_view into itself and then
 * looks up the four digit TextViews. The static build methods call onFinishInflate right after
 * construction, which inflates the layout. The notifier then fires onViewChanged, which fills the
 * @ViewById fields. bind and updateDisplay read those fields, so a view must be built, or inflated
 * from XML, before either is called.
 */
package com.rennonix.happy.level.onlinegift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OnlineCountDownView_ extends OnlineCountDownView
    implements HasViews, OnViewChangedListener {

  /**
   * Makes sure the layout is inflated, and the digit fields looked up, only once per instance.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public OnlineCountDownView_(Context context) {
    super(context);
    init_();
  }

  public OnlineCountDownView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public OnlineCountDownView_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  public OnlineCountDownView_(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }

  public static OnlineCountDownView build(Context context) {
    OnlineCountDownView_ instance = new OnlineCountDownView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.hc_online_count_down_view, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Briefly makes this view's notifier the current static one, so that
    // registerOnViewChangedListener attaches this instance to it. It then restores the previous
    // notifier so other views' registrations are left alone.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static OnlineCountDownView build(Context context, AttributeSet attrs) {
    OnlineCountDownView_ instance = new OnlineCountDownView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static OnlineCountDownView build(Context context, AttributeSet attrs, int defStyleAttr) {
    OnlineCountDownView_ instance = new OnlineCountDownView_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public static OnlineCountDownView build(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    OnlineCountDownView_ instance = new OnlineCountDownView_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    hcTenDigitMinutes = (TextView) hasViews.findViewById(R.id.hcTenDigitMinutes);
    hcSingleDigitMinutes = (TextView) hasViews.findViewById(R.id.hcSingleDigitMinutes);
    hcTenDigitSeconds = (TextView) hasViews.findViewById(R.id.hcTenDigitSeconds);
    hcSingleDigitSeconds = (TextView) hasViews.findViewById(R.id.hcSingleDigitSeconds);
  }

}
