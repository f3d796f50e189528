/*
 * Generated subclass that inflates hc_talk_list_group into itself. The static build methods
 * construct it from code and call onFinishInflate by hand, the step the framework runs after XML
 * inflation, so code-built and XML-built instances end up with the same children.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkListGroup_
		extends TalkListGroup
        implements HasViews
{

	/**
	 * Keeps the layout from being inflated twice, however often onFinishInflate runs.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public TalkListGroup_(Context context) {
		super(context);
		init_();
	}

	public TalkListGroup_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public TalkListGroup_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	public static TalkListGroup build(Context context) {
		TalkListGroup_ instance = new TalkListGroup_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.hc_talk_list_group, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	/**
	 * Swaps in this view's notifier and straight back; nothing registers in between, so the global
	 * notifier is left as it was.
	 */
	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static TalkListGroup build(Context context, AttributeSet attrs) {
		TalkListGroup_ instance = new TalkListGroup_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static TalkListGroup build(Context context, AttributeSet attrs, int defStyle) {
		TalkListGroup_ instance = new TalkListGroup_(context, attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

}
