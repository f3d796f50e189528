/*
 * Inflates hc_bet_entrance_count_view into EntranceDownCountView and assigns its five TextView
 * fields. Each constructor registers this object with its own notifier, and onFinishInflate
 * inflates once and notifies it, which calls onViewChanged. Use build for code-created instances,
 * since the constructors do not inflate. The repeating task in onAttachedToWindow writes
 * hcTxtCountNum, so inflation must happen before the view is attached.
 */
package com.rennonix.happy.bet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EntranceDownCountView_ extends EntranceDownCountView
    implements HasViews, OnViewChangedListener
{

  /**
   * Keeps a second onFinishInflate call, first from build and then from the framework, from
   * inflating the layout again.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public EntranceDownCountView_(Context context) {
    super(context);
    init_();
  }

  public EntranceDownCountView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public EntranceDownCountView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public EntranceDownCountView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
    init_();
  }

  /**
   * Calls onFinishInflate itself because no framework inflation happens for views built in code.
   */
  public static EntranceDownCountView build(Context context) {
    EntranceDownCountView_ instance = new EntranceDownCountView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.hc_bet_entrance_count_view, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  /**
   * Registers through a temporary notifier swap and restores the previous notifier afterwards, so
   * only onViewChangedNotifier_ holds this listener.
   */
  private void init_() {
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
  }

  public static EntranceDownCountView build(Context context, AttributeSet attrs) {
    EntranceDownCountView_ instance = new EntranceDownCountView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static EntranceDownCountView build(Context context, AttributeSet attrs, int defStyle) {
    EntranceDownCountView_ instance = new EntranceDownCountView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  public static EntranceDownCountView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    EntranceDownCountView_ instance = new EntranceDownCountView_(context, attrs, defStyle, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  /**
   * There are no click handlers or after-views hook here; each field is set to whatever
   * findViewById returns, which is null if the id is missing.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    hcTenDigitMinutes = ((TextView) hasViews.findViewById(R.id.hcTenDigitMinutes));
    hcSingleDigitMinutes = ((TextView) hasViews.findViewById(R.id.hcSingleDigitMinutes));
    hcTenDigitSeconds = ((TextView) hasViews.findViewById(R.id.hcTenDigitSeconds));
    hcSingleDigitSeconds = ((TextView) hasViews.findViewById(R.id.hcSingleDigitSeconds));
    hcTxtCountNum = ((TextView) hasViews.findViewById(R.id.hcTxtCountNum));
  }

}
