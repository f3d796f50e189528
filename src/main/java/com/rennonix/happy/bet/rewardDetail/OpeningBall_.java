/*
 * Inflates hc_opening_ball into OpeningBall and fills its five view fields, following the same
 * pattern as the other generated cells. Each constructor registers the instance on its own
 * notifier. onFinishInflate inflates the layout once, then notifies, which runs onViewChanged to
 * look up the views by id. The build factories call onFinishInflate at once so an instance made in
 * code is usable straight away. No four-argument constructor or factory is given here.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OpeningBall_ extends OpeningBall implements HasViews, OnViewChangedListener {

	/**
	 * Guards against inflating twice when onFinishInflate is called both by build and again later.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public OpeningBall_(Context context) {
		super(context);
		init_();
	}

	public OpeningBall_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public OpeningBall_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	public static OpeningBall build(Context context) {
		OpeningBall_ instance = new OpeningBall_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			// Children are attached directly to this view, and notification follows right after so
			// the fields are set before super.onFinishInflate.
			inflate(getContext(), R.layout.hc_opening_ball, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Points the static notifier at this instance's notifier only while registering, then
		// restores the earlier one.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static OpeningBall build(Context context, AttributeSet attrs) {
		OpeningBall_ instance = new OpeningBall_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static OpeningBall build(Context context, AttributeSet attrs, int defStyleAttr) {
		OpeningBall_ instance = new OpeningBall_(context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// The first two are stored as plain Views with no cast; the last three are cast to
		// ImageView and TextView, and an id missing from the layout leaves its field null.
		hcUnSelectBall = hasViews.findViewById(R.id.hcUnSelectBall);
		hcSelectBall = hasViews.findViewById(R.id.hcSelectBall);
		hcUnSelectBackImage = (ImageView) hasViews.findViewById(R.id.hcUnSelectBackImage);
		hcSelectBallNum = (TextView) hasViews.findViewById(R.id.hcSelectBallNum);
		hcUnSelectBallNum = (TextView) hasViews.findViewById(R.id.hcUnSelectBallNum);
	}

}
