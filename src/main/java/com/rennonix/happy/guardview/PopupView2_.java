/*
 * Builds PopupView2 instances that fill themselves with hc_popup_view_2. Each constructor calls
 * init_, and each static build factory constructs an instance and then calls onFinishInflate
 * directly. A view made in code never gets that callback from a layout inflater, while a view
 * created from XML gets it from the framework instead. The alreadyInflated_ flag keeps inflation
 * to one time per instance.
 */
package com.rennonix.happy.guardview;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PopupView2_ extends PopupView2 implements HasViews {

	/**
	 * Set on the first onFinishInflate, so a second call from the framework or a build factory
	 * does not inflate the layout twice.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public PopupView2_(Context context) {
		super(context);
		init_();
	}

	public PopupView2_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public PopupView2_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	public PopupView2_(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init_();
	}

	public static PopupView2 build(Context context) {
		PopupView2_ instance = new PopupView2_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_popup_view_2, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

	/**
	 * Swaps this instance's notifier into the static current slot and immediately puts the
	 * previous one back, leaving the shared slot as it was.
	 */
	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static PopupView2 build(final Context context,
			final AttributeSet attrs) {
		PopupView2_ instance = new PopupView2_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static PopupView2 build(final Context context,
			final AttributeSet attrs, final int defStyle) {
		PopupView2_ instance = new PopupView2_(context, attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

	public static PopupView2 build(final Context context,
			final AttributeSet attrs, final int defStyle, final int defStyleRes) {
		PopupView2_ instance = new PopupView2_(context, attrs, defStyle,
				defStyleRes);
		instance.onFinishInflate();
		return instance;
	}

}
