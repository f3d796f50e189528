/*
 * Subclass of LiveShowLeftTabView that inflates hc_activity_grow_center into itself. It binds the
 * grow-center view, the title text and the return button, then calls onAfterView. It follows the
 * same sequence as the other left tab subclass: constructors register with a private notifier,
 * onFinishInflate inflates once and notifies, and the build factories call onFinishInflate
 * themselves for views created in code.
 */
package com.rennonix.happy.liveshow.lefttab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.level.growCenter.GrowCenterView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LiveShowLeftTabView_ extends LiveShowLeftTabView
    implements HasViews, OnViewChangedListener {

  /**
   * Set on the first onFinishInflate so that repeated calls neither inflate the layout twice nor
   * rebind the fields.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public LiveShowLeftTabView_(Context context) {
    super(context);
    init_();
  }

  public LiveShowLeftTabView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public LiveShowLeftTabView_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  public LiveShowLeftTabView_(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }

  public static LiveShowLeftTabView build(Context context) {
    LiveShowLeftTabView_ instance = new LiveShowLeftTabView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // The layout is inflated with this view as its root, so its views end up inside this
      // FrameLayout.
      inflate(getContext(), R.layout.hc_activity_grow_center, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Swaps in this instance's notifier just long enough to register itself, then puts the
    // previous notifier back.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static LiveShowLeftTabView build(Context context, AttributeSet attrs) {
    LiveShowLeftTabView_ instance = new LiveShowLeftTabView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static LiveShowLeftTabView build(Context context, AttributeSet attrs, int defStyleAttr) {
    LiveShowLeftTabView_ instance = new LiveShowLeftTabView_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public static LiveShowLeftTabView build(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    LiveShowLeftTabView_ instance = new LiveShowLeftTabView_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    hcGrowCenter = (GrowCenterView) hasViews.findViewById(R.id.hcGrowCenter);
    hcCurTitleText = (TextView) hasViews.findViewById(R.id.hcCurTitleText);
    // Only the return button gets a click listener here, and only if the layout contains it.
    View view_hcReturnBtn = hasViews.findViewById(R.id.hcReturnBtn);
    if (view_hcReturnBtn != null) {
      view_hcReturnBtn.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          LiveShowLeftTabView_.this.hcReturnBtnClicked();
        }
      });
    }
    // Called after binding so the title view that onAfterView sets is already assigned.
    onAfterView();
  }
}
