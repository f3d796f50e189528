/*
 * A concrete CantBuyMountView that inflates R.layout.hc_mount_unlock_view into itself and binds
 * its ViewById fields. Each constructor calls init_, which attaches this object as a listener to
 * its own OnViewChangedNotifier. onFinishInflate then inflates the layout once, and the notifier
 * calls back into onViewChanged, which looks up the five views and runs onAfterView. Every build
 * factory calls onFinishInflate straight after construction, so the returned view is ready for
 * setMount.
 */
package com.rennonix.happy.level.consume;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CantBuyMountView_
		extends CantBuyMountView
		implements HasViews, OnViewChangedListener {

	/**
	 * Stops the layout from being inflated twice if onFinishInflate runs both from build and again
	 * from the framework.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public CantBuyMountView_(Context context) {
		super(context);
		init_();
	}

	public CantBuyMountView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public CantBuyMountView_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	public static CantBuyMountView build(Context context) {
		CantBuyMountView_ instance = new CantBuyMountView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.hc_mount_unlock_view, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// registerOnViewChangedListener is static and attaches to whichever notifier is current.
		// Swapping in this view's notifier and then restoring the previous one binds the listener
		// here and leaves the notifier that was current before unchanged.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static CantBuyMountView build(Context context, AttributeSet attrs) {
		CantBuyMountView_ instance = new CantBuyMountView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static CantBuyMountView build(Context context, AttributeSet attrs, int defStyleAttr) {
		CantBuyMountView_ instance = new CantBuyMountView_(context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		hcMountImage = (ImageView) hasViews.findViewById(R.id.hcMountImage);
		hcMountSkillDesc = (TextView) hasViews.findViewById(R.id.hcMountSkillDesc);
		hcBuyPrice = (TextView) hasViews.findViewById(R.id.hcBuyPrice);
		hcUnlockName = (TextView) hasViews.findViewById(R.id.hcUnlockName);
		hcConfirmBtn = (Button) hasViews.findViewById(R.id.hcConfirmBtn);

		// Runs only after all five fields are assigned, so the UIBus registration in onAfterView
		// sees a fully bound view.
		onAfterView();
	}

}
