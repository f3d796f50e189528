/*
 * A concrete ConsumeBottomCell that inflates R.layout.hc_consume_bottom_cell into itself and binds
 * its two ViewById fields. Each of the four constructors calls init_, which attaches this object
 * to its own OnViewChangedNotifier. onFinishInflate then inflates the layout once, and the
 * notifier calls onViewChanged, which assigns hcContent and hcImgPurchaseExplain. No after-views
 * hook follows. Each build factory calls onFinishInflate immediately, so the views exist when the
 * cell is returned.
 */
package com.rennonix.happy.level.consume;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConsumeBottomCell_
		extends ConsumeBottomCell
		implements HasViews, OnViewChangedListener {

	/**
	 * Keeps the layout from being inflated again when onFinishInflate is called a second time.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ConsumeBottomCell_(Context context) {
		super(context);
		init_();
	}

	public ConsumeBottomCell_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public ConsumeBottomCell_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	/**
	 * This constructor passes defStyleRes to the four-argument parent constructor, which the
	 * parent marks for Lollipop.
	 */
	public ConsumeBottomCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init_();
	}

	public static ConsumeBottomCell build(Context context) {
		ConsumeBottomCell_ instance = new ConsumeBottomCell_(context);
		// Code-created instances get their layout only through this explicit call, because the
		// framework calls onFinishInflate only for views inflated from XML.
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.hc_consume_bottom_cell, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Swaps in this cell's notifier so that the static registration binds here, then puts back
		// the notifier that was current before.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static ConsumeBottomCell build(Context context, AttributeSet attrs) {
		ConsumeBottomCell_ instance = new ConsumeBottomCell_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static ConsumeBottomCell build(Context context, AttributeSet attrs, int defStyleAttr) {
		ConsumeBottomCell_ instance = new ConsumeBottomCell_(context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	public static ConsumeBottomCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		ConsumeBottomCell_ instance = new ConsumeBottomCell_(context, attrs, defStyleAttr, defStyleRes);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		hcContent = (LinearLayout) hasViews.findViewById(R.id.hcContent);
		hcImgPurchaseExplain = (ImageView) hasViews.findViewById(R.id.hcImgPurchaseExplain);
	}

}
