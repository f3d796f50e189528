/*
 * Subclass that inflates hc_compere_fans_tips into CompereFansTips and binds its members. Each
 * build factory constructs an instance and calls onFinishInflate, which inflates the layout once
 * and notifies this instance's notifier. onViewChanged then looks up hcShowView and hcFansTips and
 * sends clicks on hc_user_float_bk_btn to hc_user_float_bk_btnClicked, which closes the tip. No
 * after-views hook is called, so the fields are set as soon as build returns.
 */
package com.rennonix.happy.liveshow.fansGift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompereFansTips_ extends CompereFansTips implements HasViews, OnViewChangedListener {

	/**
	 * Set on the first onFinishInflate so that later calls skip inflation and binding.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public CompereFansTips_(Context context) {
		super(context);
		init_();
	}

	public CompereFansTips_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public CompereFansTips_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	public CompereFansTips_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init_();
	}

	public static CompereFansTips build(Context context) {
		CompereFansTips_ instance = new CompereFansTips_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.hc_compere_fans_tips, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		// The superclass call runs every time, whether or not inflation happened on this call.
		super.onFinishInflate();
	}

	private void init_() {
		// Registers this view with its own notifier by making it the static current one for the
		// call, then restores whichever notifier was current before.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static CompereFansTips build(Context context, AttributeSet attrs) {
		CompereFansTips_ instance = new CompereFansTips_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static CompereFansTips build(Context context, AttributeSet attrs, int defStyleAttr) {
		CompereFansTips_ instance = new CompereFansTips_(context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	public static CompereFansTips build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		CompereFansTips_ instance = new CompereFansTips_(context, attrs, defStyleAttr, defStyleRes);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		hcShowView = hasViews.findViewById(R.id.hcShowView);
		// hcFansTips must be found here before show is called, because initTxt calls setVisibility
		// and setText on it.
		hcFansTips = (TextView) hasViews.findViewById(R.id.hcFansTips);
		View view_hc_user_float_bk_btn = hasViews.findViewById(R.id.hc_user_float_bk_btn);
		if (view_hc_user_float_bk_btn != null) {
			view_hc_user_float_bk_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					CompereFansTips_.this.hc_user_float_bk_btnClicked();
				}
			});
		}

	}

}
