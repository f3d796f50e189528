/*
 * Generated subclass that inflates hc_live_show_view into itself. Each constructor runs init_, and
 * each static build method creates an instance and then calls onFinishInflate by hand, the step
 * the framework runs after XML inflation, so code-built views get their children too.
 */
package com.rennonix.happy.liveshow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkListLayout_
		extends TalkListLayout
        implements HasViews
{

	/**
	 * Set on the first onFinishInflate so the layout is inflated once per instance, whether the
	 * call comes from build or from the framework.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public TalkListLayout_(Context context) {
		super(context);
		init_();
	}

	public TalkListLayout_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public TalkListLayout_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	/**
	 * Needs Lollipop or later, like the matching base constructor.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TalkListLayout_(Context context, AttributeSet attrs,
						   int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init_();
	}

	public static TalkListLayout build(Context context) {
		TalkListLayout_ instance = new TalkListLayout_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		// Inflation and view-change notification happen before super.onFinishInflate, so the
		// children exist when the base class runs.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.hc_live_show_view, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	/**
	 * Swaps in this view's notifier and immediately restores the previous one; nothing registers
	 * in between, so the global notifier stays unchanged.
	 */
	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static TalkListLayout build(Context context, AttributeSet attrs) {
		TalkListLayout_ instance = new TalkListLayout_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static TalkListLayout build(Context context, AttributeSet attrs, int defStyle) {
		TalkListLayout_ instance = new TalkListLayout_(context, attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

	public static TalkListLayout build(Context context, AttributeSet attrs,
									   int defStyleAttr, int defStyleRes) {
		TalkListLayout_ instance = new TalkListLayout_(context, attrs, defStyleAttr, defStyleRes);
		instance.onFinishInflate();
		return instance;
	}

}
