/*
 * Builds the empty cell shown in the top view pager by inflating the hc_topview_empty_cell layout
 * into itself. Each constructor calls init_. Each static build method constructs an instance and
 * then calls onFinishInflate, which inflates the layout once and notifies the instance's
 * OnViewChangedNotifier.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopViewPagerEmptyCell_
  extends TopViewPagerEmptyCell
  implements HasViews
{
  /**
   * Set on the first onFinishInflate, so later calls skip inflating hc_topview_empty_cell into
   * this view a second time.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  public TopViewPagerEmptyCell_(Context context)
  {
    super(context);
    init_();
  }
  
  public TopViewPagerEmptyCell_(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init_();
  }
  
  public TopViewPagerEmptyCell_(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    init_();
  }
  
  public TopViewPagerEmptyCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }
  
  /**
   * A view constructed in code does not get the onFinishInflate callback that a LayoutInflater
   * sends, so every build overload calls it before returning.
   */
  public static TopViewPagerEmptyCell build(Context context)
  {
    TopViewPagerEmptyCell_ instance = new TopViewPagerEmptyCell_(context);
    instance.onFinishInflate();
    return instance;
  }
  
  public static TopViewPagerEmptyCell build(Context context, AttributeSet attrs)
  {
    TopViewPagerEmptyCell_ instance = new TopViewPagerEmptyCell_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }
  
  public static TopViewPagerEmptyCell build(Context context, AttributeSet attrs, int defStyleAttr)
  {
    TopViewPagerEmptyCell_ instance = new TopViewPagerEmptyCell_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }
  
  public static TopViewPagerEmptyCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    TopViewPagerEmptyCell_ instance = new TopViewPagerEmptyCell_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }
  
  public void onFinishInflate()
  {
    if (!alreadyInflated_)
    {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.hc_topview_empty_cell, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }
  
  private void init_()
  {
    // Makes the instance notifier current and then puts the previous one back at once; init_
    // registers no listener in between.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
}
