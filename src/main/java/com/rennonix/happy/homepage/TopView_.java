/*
 * Binds the home page top view to its hc_top_view layout. It inflates the layout into itself,
 * looks up the child views by id, wires two click handlers and then hands control to onAfterView.
 * Each constructor calls init_, which registers this object as a listener on its own notifier.
 * onFinishInflate is reached from a LayoutInflater or a build method; it inflates once and fires
 * that notifier, which calls onViewChanged. The view fields and the handler methods used there are
 * inherited, not declared here.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.drag.DayDayRainPannelView;
import com.rennonix.happy.drag.GuideView;
import com.rennonix.happy.drag.TopSmallDragView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopView_
  extends TopView
  implements HasViews, OnViewChangedListener
{
  /**
   * Set on the first onFinishInflate, so repeated calls do not inflate hc_top_view again and
   * duplicate the children.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  public TopView_(Context context)
  {
    super(context);
    init_();
  }
  
  public TopView_(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init_();
  }
  
  public TopView_(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    init_();
  }
  
  public TopView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }
  
  /**
   * Each build overload calls onFinishInflate itself. An instance created in code never gets the
   * callback a LayoutInflater would send, so without this call the children and fields would stay
   * unset.
   */
  public static TopView build(Context context)
  {
    TopView_ instance = new TopView_(context);
    instance.onFinishInflate();
    return instance;
  }
  
  public static TopView build(Context context, AttributeSet attrs)
  {
    TopView_ instance = new TopView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }
  
  public static TopView build(Context context, AttributeSet attrs, int defStyleAttr)
  {
    TopView_ instance = new TopView_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }
  
  public static TopView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    TopView_ instance = new TopView_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }
  
  public void onFinishInflate()
  {
    if (!alreadyInflated_)
    {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.hc_top_view, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }
  
  private void init_()
  {
    // registerOnViewChangedListener acts on whichever notifier is current. The instance notifier
    // is swapped in around the registration and the previous one restored, so any enclosing
    // notifier is left unchanged.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  /**
   * Runs after inflation. findViewById returns null for an id the layout lacks, so each of the two
   * click listeners is attached only when its view was found.
   */
  public void onViewChanged(HasViews hasViews)
  {
    hcSwipeLayout = ((SwipeRefreshLayout)hasViews.findViewById(R.id.hcSwipeLayout));
    hcHostList = ((RecyclerView)hasViews.findViewById(R.id.hcHostListView));
    hcTopBtn = ((ImageButton)hasViews.findViewById(R.id.hcTopBtn));
    hcRedPacketAnimView = ((ImageView)hasViews.findViewById(R.id.hcRedPacketAnimView));
    hcTopSmallDragView = ((TopSmallDragView)hasViews.findViewById(R.id.hcTopSmallDragView));
    hcContent = ((FrameLayout)hasViews.findViewById(R.id.hcContent));
    hcFriendRedPacketLayout = ((FrameLayout)hasViews.findViewById(R.id.hcFriendRedPacketLayout));
    hcFriendRedPacketNumText = ((TextView)hasViews.findViewById(R.id.hcFriendRedPacketNumText));
    hcLikeCompereLay = ((FrameLayout)hasViews.findViewById(R.id.hcLikeCompereLay));
    hcGuideView = ((GuideView)hasViews.findViewById(R.id.hcGuideView));
    hcDayDayRainPannelView = ((DayDayRainPannelView)hasViews.findViewById(R.id.hcDayDayRainPannelView));
    if (hcTopBtn != null) {
      hcTopBtn.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          TopView_.this.hcTopBtnClicked();
        }
      });
    }
    if (hcFriendRedPacketLayout != null) {
      hcFriendRedPacketLayout.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          TopView_.this.hcFriendRedPacketLayoutClicked();
        }
      });
    }
    // Called last, so onAfterView sees every field assigned and both listeners in place.
    onAfterView();
  }
}
