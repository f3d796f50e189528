/*
 * A LogCell subclass that inflates hc_log_cell into itself and binds hcText. It follows the same
 * sequence as FloatLogView_: register on its own notifier in init_, inflate once in
 * onFinishInflate, then bind in onViewChanged. LogCell has no after-binding step, so onViewChanged
 * only sets the field.
 */
package com.rennonix.happy.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LogCell_ extends LogCell implements
		HasViews, OnViewChangedListener {

	/**
	 * Ensures the layout is added once, even if onFinishInflate runs from both build and the
	 * framework.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public LogCell_(Context context) {
		super(context);
		init_();
	}

	public LogCell_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public LogCell_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	public LogCell_(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init_();
	}

	/**
	 * Calling onFinishInflate here makes hcText ready before returning, which the log list's
	 * adapter relies on for each new row.
	 */
	public static LogCell build(Context context) {
		LogCell_ logCell_ = new LogCell_(context);
		logCell_.onFinishInflate();
		return logCell_;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.hc_log_cell, this);
			// Reaches onViewChanged because init_ registered this view on this notifier.
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Swaps in this view's notifier so the registration below goes to it, then restores the
		// earlier global notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static LogCell build(Context context, AttributeSet attrs) {
		LogCell_ logCell_ = new LogCell_(context, attrs);
		logCell_.onFinishInflate();
		return logCell_;
	}

	public static LogCell build(Context context, AttributeSet attrs,
			int defStyle) {
		LogCell_ logCell_ = new LogCell_(context, attrs, defStyle);
		logCell_.onFinishInflate();
		return logCell_;
	}

	public static LogCell build(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		LogCell_ logCell_ = new LogCell_(context, attrs, defStyleAttr,
				defStyleRes);
		logCell_.onFinishInflate();
		return logCell_;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// The cast assumes hcText in the layout is a TextView. If no view has that id, the field
		// stays null and bind throws.
		hcText = (TextView) hasViews.findViewById(R.id.hcText);

	}

}
