/*
 * Builds MyResultEmptyCell in the AndroidAnnotations way: it inflates hc_bet_empty_cell into the
 * cell and assigns its two LinearLayout fields. Each constructor registers the instance as a
 * listener on its own OnViewChangedNotifier. onFinishInflate inflates the layout once and fires
 * that notifier, which calls onViewChanged to look up the views by id. The build factories run
 * onFinishInflate at once, so a cell created in code is ready for bind; when the view comes from
 * XML, the framework makes that call instead.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyResultEmptyCell_ extends MyResultEmptyCell implements HasViews, OnViewChangedListener {

	/**
	 * Keeps the layout from being inflated twice if onFinishInflate runs more than once, for
	 * example after build has already called it.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public MyResultEmptyCell_(Context context) {
		super(context);
		init_();
	}

	public MyResultEmptyCell_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public MyResultEmptyCell_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	public MyResultEmptyCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init_();
	}

	public static MyResultEmptyCell build(Context context) {
		MyResultEmptyCell_ instance = new MyResultEmptyCell_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			// The cell itself is the parent, so the layout's children are added straight into this
			// FrameLayout. Notifying afterwards fills the fields before super.onFinishInflate
			// returns.
			inflate(getContext(), R.layout.hc_bet_empty_cell, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// The static current notifier is swapped for this instance's own notifier, so that
		// registerOnViewChangedListener binds to it, and the previous one is then restored so
		// other views being built are not affected.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static MyResultEmptyCell build(Context context, AttributeSet attrs) {
		MyResultEmptyCell_ instance = new MyResultEmptyCell_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static MyResultEmptyCell build(Context context, AttributeSet attrs, int defStyleAttr) {
		MyResultEmptyCell_ instance = new MyResultEmptyCell_(context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	public static MyResultEmptyCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		MyResultEmptyCell_ instance = new MyResultEmptyCell_(context, attrs, defStyleAttr, defStyleRes);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// If an id is missing from the layout, the field stays null; the casts expect both ids to
		// be LinearLayouts.
		hcLLHitInfo = (LinearLayout) hasViews.findViewById(R.id.hcLLHitInfo);
		hcBetHighlightStarView = (LinearLayout) hasViews.findViewById(R.id.hcBetHighlightStarView);
	}

}
