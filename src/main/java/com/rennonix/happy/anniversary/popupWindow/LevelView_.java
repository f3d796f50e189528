/*
 * Concrete LevelView that inflates the level layout once, looks up the RecyclerView and wires the
 * close icon to hcClosedClicked. Its constructors register with a private notifier, and
 * onFinishInflate fires it after inflating. build runs onFinishInflate right away, so bind can set
 * the layout manager on a non-null RecyclerView.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LevelView_ extends LevelView implements HasViews, OnViewChangedListener {

  /**
   * Set on the first onFinishInflate, so later calls skip inflating and notifying.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public LevelView_(Context context) {
    super(context);
    init_();
  }

  public LevelView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public LevelView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public LevelView_(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }

  /**
   * Views built in code get no onFinishInflate call from the framework, so this call is needed
   * before any field is set.
   */
  public static LevelView build(Context context) {
    LevelView_ instance = new LevelView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.hc_anniversary_level_view, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // The private notifier is used only for registration, and the previous one is put back for
    // other code.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static LevelView build(Context context, AttributeSet attrs) {
    LevelView_ instance = new LevelView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static LevelView build(Context context, AttributeSet attrs, int defStyle) {
    LevelView_ instance = new LevelView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  public static LevelView build(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    LevelView_ instance = new LevelView_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    hcLevelRecyclerView = (RecyclerView) hasViews.findViewById(R.id.hcLevelRecyclerView);
    // The close click is wired here rather than in LevelView. A layout without an hcClosed id
    // leaves the popup with no close handler instead of throwing.
    View view_hcClosed = hasViews.findViewById(R.id.hcClosed);
    if (view_hcClosed != null) {
      view_hcClosed.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          LevelView_.this.hcClosedClicked();
        }
      });
    }
  }

}
