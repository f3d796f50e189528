/*
 * Concrete LevelViewCell that inflates the row layout and looks up its two children by id. The
 * constructor registers with a private notifier. onFinishInflate inflates once and notifies, and
 * onViewChanged fills hcLevelTxt and hcLevelBtn. LevelAdapter creates every row through build,
 * which calls onFinishInflate so bind can use the fields at once.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LevelViewCell_ extends LevelViewCell implements HasViews,
                                                                   OnViewChangedListener {

  /**
   * Set on the first onFinishInflate, so that inflating and notifying happen at most once per
   * instance.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public LevelViewCell_(Context context) {
    super(context);
    init_();
  }

  public LevelViewCell_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public LevelViewCell_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  public LevelViewCell_(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }

  /**
   * This is the path LevelAdapter uses; skipping onFinishInflate here would leave both fields
   * null, and bind would throw.
   */
  public static LevelViewCell build(Context context) {
    LevelViewCell_ instance = new LevelViewCell_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.hc_leve_cell, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    // The parent's onFinishInflate still runs on every call, after the children exist.
    super.onFinishInflate();
  }

  private void init_() {
    // Restoring the previous notifier keeps this registration from affecting other views set up
    // afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static LevelViewCell build(Context context, AttributeSet attrs) {
    LevelViewCell_ instance = new LevelViewCell_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static LevelViewCell build(Context context, AttributeSet attrs, int defStyleAttr) {
    LevelViewCell_ instance = new LevelViewCell_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public static LevelViewCell build(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    LevelViewCell_ instance = new LevelViewCell_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    hcLevelTxt = (TextView) hasViews.findViewById(R.id.hcLevelTxt);
    hcLevelBtn = (ImageView) hasViews.findViewById(R.id.hcLevelBtn);
  }

}
