/*
 * Inflates hc_banner_bottom_view into BottomView, looks up its views and wires the three click
 * handlers. Each constructor registers this object with its own notifier. onFinishInflate then
 * inflates the layout once and notifies, which calls onViewChanged to assign the fields, set the
 * listeners and finally run onAfterView. Code-created instances should come from build, because
 * the constructors alone never inflate; when the view comes from XML, the framework calls
 * onFinishInflate.
 */
package com.rennonix.happy.bet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BottomView_ extends BottomView
    implements HasViews, OnViewChangedListener
{

  /**
   * Guards onFinishInflate so the layout is inflated and the views are bound at most once, even if
   * it is called both by build and by the framework.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public BottomView_(Context context) {
    super(context);
    init_();
  }

  public BottomView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public BottomView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public BottomView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
    init_();
  }

  public static BottomView build(Context context) {
    BottomView_ instance = new BottomView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Passing this as the root attaches the layout's children directly to this FrameLayout.
      inflate(getContext(), R.layout.hc_banner_bottom_view, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  /**
   * Swaps in this view's notifier just long enough to register itself, then restores the previous
   * one, so the listener lands only on onViewChangedNotifier_.
   */
  private void init_() {
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
  }

  public static BottomView build(Context context, AttributeSet attrs) {
    BottomView_ instance = new BottomView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static BottomView build(Context context, AttributeSet attrs, int defStyle) {
    BottomView_ instance = new BottomView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  public static BottomView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    BottomView_ instance = new BottomView_(context, attrs, defStyle, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  /**
   * Click listeners are set only when their view exists in the layout, while the TextView fields
   * are assigned whatever findViewById returns, including null.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    hcTxtStartNum = ((TextView) hasViews.findViewById(R.id.hcTxtStartNum));
    hcTxtPropBallNum = ((TextView) hasViews.findViewById(R.id.hcTxtPropBallNum));
    hcExplanationBtn = hasViews.findViewById(R.id.hcExplanationBtn);
    View view_hcPrizeAndRule = hasViews.findViewById(R.id.hcPrizeAndRule);
    View view_hcPeriodResult = hasViews.findViewById(R.id.hcPeriodResult);
    if (view_hcPrizeAndRule!= null) {
      view_hcPrizeAndRule.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          BottomView_.this.hcPrizeAndRuleClicked();
        }

      }
      );
    }
    if (view_hcPeriodResult!= null) {
      view_hcPeriodResult.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          BottomView_.this.hcPeriodResultClicked();
        }

      }
      );
    }
    if (hcExplanationBtn!= null) {
      hcExplanationBtn.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          BottomView_.this.hcExplanationBtnClicked();
        }

      }
      );
    }
    onAfterView();
  }

}
