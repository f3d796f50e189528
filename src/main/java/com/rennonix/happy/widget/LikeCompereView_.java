/*
 * Adds view binding and click wiring to LikeCompereView. The first onFinishInflate inflates
 * hc_like_compere_view into this view and fires the notifier. Its onViewChanged call looks up the
 * icon, text, badge layout and animation view, routes badge clicks to hcCompereLikeLayoutClicked,
 * and then runs onAfterView. Constructors register this instance with its own notifier. The build
 * methods construct and then call onFinishInflate, so views made in code are bound like inflated
 * ones.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LikeCompereView_ extends LikeCompereView implements HasViews, OnViewChangedListener {
   /**
    * Set on the first onFinishInflate. Later calls, such as the framework's own call after a
    * build, skip inflation and only reach the superclass.
    */
   private boolean alreadyInflated_ = false;
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

   public LikeCompereView_(Context context) {
      super(context);
      this.init_();
   }

   public LikeCompereView_(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init_();
   }

   public LikeCompereView_(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.init_();
   }

   public LikeCompereView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      this.init_();
   }

   /**
    * Returns the base type, ready to use because inflation and binding have already run.
    */
   public static LikeCompereView build(Context context) {
      LikeCompereView_ instance = new LikeCompereView_(context);
      instance.onFinishInflate();
      return instance;
   }

   public void onFinishInflate() {
      if(!this.alreadyInflated_) {
         this.alreadyInflated_ = true;
         inflate(this.getContext(), R.layout.hc_like_compere_view, this);
         this.onViewChangedNotifier_.notifyViewChanged(this);
      }

      super.onFinishInflate();
   }

   private void init_() {
      // Swaps in this instance's notifier so the registration lands there, then restores the
      // previous static notifier for other views.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   public static LikeCompereView build(Context context, AttributeSet attrs) {
      LikeCompereView_ instance = new LikeCompereView_(context, attrs);
      instance.onFinishInflate();
      return instance;
   }

   public static LikeCompereView build(Context context, AttributeSet attrs, int defStyleAttr) {
      LikeCompereView_ instance = new LikeCompereView_(context, attrs, defStyleAttr);
      instance.onFinishInflate();
      return instance;
   }

   public static LikeCompereView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      LikeCompereView_ instance = new LikeCompereView_(context, attrs, defStyleAttr, defStyleRes);
      instance.onFinishInflate();
      return instance;
   }

   public void onViewChanged(HasViews hasViews) {
      this.hcCompereIcon = (ImageView)hasViews.findViewById(R.id.hcCompereIcon);
      this.hcCompereLikeText = (TextView)hasViews.findViewById(R.id.hcCompereLikeText);
      this.hcCompereLikeLayout = (LinearLayout)hasViews.findViewById(R.id.hcCompereLikeLayout);
      this.hcLottieView = (LottieAnimationView)hasViews.findViewById(R.id.hcLottieView);
      // The click listener is attached only when the layout has the badge id; onAfterView runs
      // either way.
      if(this.hcCompereLikeLayout != null) {
         this.hcCompereLikeLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
               LikeCompereView_.this.hcCompereLikeLayoutClicked();
            }
         });
      }

      this.onAfterView();
   }
}
