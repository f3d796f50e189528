/*
 * Adds view binding to HcWebView. The first onFinishInflate inflates hc_fragment_webview_city into
 * this view and fires the notifier, whose onViewChanged call looks up the web view, left layout,
 * return text, return button and title, and then runs onAfterViews. Each constructor registers
 * this instance with its own notifier before any inflation. The static build methods construct and
 * then call onFinishInflate, so instances made in code are bound the same way as ones inflated
 * from XML.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HcWebView_ extends HcWebView implements HasViews, OnViewChangedListener {
   /**
    * Guards inflation, so a build call followed by the framework's own onFinishInflate, or any
    * repeat call, adds the layout only once.
    */
   private boolean alreadyInflated_ = false;
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

   public HcWebView_(Context context) {
      super(context);
      this.init_();
   }

   public HcWebView_(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init_();
   }

   public HcWebView_(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.init_();
   }

   public HcWebView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      this.init_();
   }

   public static HcWebView build(Context context) {
      HcWebView_ instance = new HcWebView_(context);
      instance.onFinishInflate();
      return instance;
   }

   public void onFinishInflate() {
      if(!this.alreadyInflated_) {
         this.alreadyInflated_ = true;
         inflate(this.getContext(), R.layout.hc_fragment_webview_city, this);
         this.onViewChangedNotifier_.notifyViewChanged(this);
      }

      // The superclass call runs on every call, outside the guard.
      super.onFinishInflate();
   }

   private void init_() {
      // The static notifier is swapped so that registerOnViewChangedListener adds this view to
      // this instance's notifier, and the previous one is then restored for other views being
      // built.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   public static HcWebView build(Context context, AttributeSet attrs) {
      HcWebView_ instance = new HcWebView_(context, attrs);
      instance.onFinishInflate();
      return instance;
   }

   public static HcWebView build(Context context, AttributeSet attrs, int defStyleAttr) {
      HcWebView_ instance = new HcWebView_(context, attrs, defStyleAttr);
      instance.onFinishInflate();
      return instance;
   }

   public static HcWebView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      HcWebView_ instance = new HcWebView_(context, attrs, defStyleAttr, defStyleRes);
      instance.onFinishInflate();
      return instance;
   }

   public void onViewChanged(HasViews hasViews) {
      // If the inflated layout lacks one of these ids, that field is left null and onAfterViews
      // still runs.
      this.hcWebviewContainer = (WebView)hasViews.findViewById(R.id.hcWebviewContainer);
      this.hcLeftLayout = (LinearLayout)hasViews.findViewById(R.id.hcLeftLayout);
      this.hcReturnText = (TextView)hasViews.findViewById(R.id.hcReturnText);
      this.hcReturnBtn = (Button)hasViews.findViewById(R.id.hcReturnBtn);
      this.hcTitleText = (TextView)hasViews.findViewById(R.id.hcTitleText);
      this.onAfterViews();
   }
}
