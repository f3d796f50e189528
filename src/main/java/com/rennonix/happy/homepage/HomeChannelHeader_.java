/*
 * Subclass that gives HomeChannelHeader its content. It inflates hc_home_channel_header into
 * itself, looks up each view field by id, and then runs both @AfterViews methods. A header must
 * come from a build method, or be inflated from XML as this class, so that onFinishInflate runs
 * and the fields get set.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeChannelHeader_ extends HomeChannelHeader implements HasViews, OnViewChangedListener {

	/**
	 * Ensures that the layout is inflated at most once, even if onFinishInflate is called more
	 * than once.
	 */
	private boolean alreadyInflated_ = false;

	/**
	 * Per-instance notifier. init_ registers this view with it, and onFinishInflate fires it after
	 * inflating.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public HomeChannelHeader_(Context context) {
		super(context);
		init_();
	}

	public HomeChannelHeader_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public HomeChannelHeader_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	public HomeChannelHeader_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init_();
	}

	/**
	 * A view made in code is not inflated by the framework, so every build method calls
	 * onFinishInflate itself before returning.
	 */
	public static HomeChannelHeader build(Context context) {
		HomeChannelHeader_ instance = new HomeChannelHeader_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.hc_home_channel_header, this);
			// Triggers onViewChanged, which binds the fields and runs the after-view methods
			// before super.onFinishInflate.
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	/**
	 * Swaps in this instance's notifier just long enough to register the listener on it, then
	 * restores whatever notifier was current before.
	 */
	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static HomeChannelHeader build(Context context, AttributeSet attrs) {
		HomeChannelHeader_ instance = new HomeChannelHeader_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static HomeChannelHeader build(Context context, AttributeSet attrs, int defStyleAttr) {
		HomeChannelHeader_ instance = new HomeChannelHeader_(context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	public static HomeChannelHeader build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		HomeChannelHeader_ instance = new HomeChannelHeader_(context, attrs, defStyleAttr, defStyleRes);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		hcTitle = (TextView) hasViews.findViewById(R.id.hcTitle);
		hcContent = (RelativeLayout) hasViews.findViewById(R.id.hcContent);
		hcTips = (HomeMarqueeScrollView) hasViews.findViewById(R.id.hcTips);
		hcCount = (TextView) hasViews.findViewById(R.id.hcCount);
		hcNoticeContent = (FrameLayout) hasViews.findViewById(R.id.hcNoticeContent);
		hcTipBtn = (Button) hasViews.findViewById(R.id.hcTipBtn);
		hcImgTitleLeft = (ImageView) hasViews.findViewById(R.id.hcImgTitleLeft);
		hcToFixBug = (TextView) hasViews.findViewById(R.id.hcToFixBug);
		hcSummerTipsCell = (SummerTipsCell) hasViews.findViewById(R.id.hcSummerTipsCell);
		onAfterViews();
		onAfterView();
	}

}
