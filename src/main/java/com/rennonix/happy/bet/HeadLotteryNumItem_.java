/*
 * Inflates hc_banner_head_lottery_item into HeadLotteryNumItem and assigns hcItem so that bind can
 * be used. The constructors register this object with a private notifier, and onFinishInflate
 * inflates once and notifies, which runs onViewChanged. build creates and inflates in one step for
 * cells made in code.
 */
package com.rennonix.happy.bet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeadLotteryNumItem_ extends HeadLotteryNumItem
    implements HasViews, OnViewChangedListener
{

  /**
   * Set on the first onFinishInflate, so later calls skip inflation and rebinding.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public HeadLotteryNumItem_(Context context) {
    super(context);
    init_();
  }

  public HeadLotteryNumItem_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public HeadLotteryNumItem_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public HeadLotteryNumItem_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
    init_();
  }

  /**
   * Returns the base type, but the instance is already inflated, so bind works on it right away.
   */
  public static HeadLotteryNumItem build(Context context) {
    HeadLotteryNumItem_ instance = new HeadLotteryNumItem_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.hc_banner_head_lottery_item, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  /**
   * The previous notifier is restored after registering, so this listener is attached only to
   * onViewChangedNotifier_.
   */
  private void init_() {
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
  }

  public static HeadLotteryNumItem build(Context context, AttributeSet attrs) {
    HeadLotteryNumItem_ instance = new HeadLotteryNumItem_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static HeadLotteryNumItem build(Context context, AttributeSet attrs, int defStyle) {
    HeadLotteryNumItem_ instance = new HeadLotteryNumItem_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  public static HeadLotteryNumItem build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    HeadLotteryNumItem_ instance = new HeadLotteryNumItem_(context, attrs, defStyle, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  /**
   * hcItem becomes null if the layout lacks that id, and bind would then fail.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    hcItem = ((TextView) hasViews.findViewById(R.id.hcItem));
  }

}
