/*
 * Subclass that inflates hc_compere_fans_gift_view into CompereFansGiftView and binds its
 * annotated members. Each build factory constructs an instance and calls onFinishInflate, which
 * inflates the layout once and notifies this instance's notifier. That notification reaches
 * onViewChanged, which looks up hcBtnOpen and routes its clicks to hcBtnOpenClicked. It then calls
 * onAfterView, so UIBus registration happens only after the button is bound.
 */
package com.rennonix.happy.liveshow.fansGift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompereFansGiftView_ extends CompereFansGiftView implements HasViews, OnViewChangedListener {

	/**
	 * Set on the first onFinishInflate so that any later call skips inflation and binding.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public CompereFansGiftView_(Context context) {
		super(context);
		init_();
	}

	public CompereFansGiftView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public CompereFansGiftView_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	public CompereFansGiftView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init_();
	}

	public static CompereFansGiftView build(Context context) {
		CompereFansGiftView_ instance = new CompereFansGiftView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.hc_compere_fans_gift_view, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		// The superclass call runs on every invocation, even when inflation was skipped.
		super.onFinishInflate();
	}

	private void init_() {
		// Swaps this instance's notifier in as the static current one, registers the listener,
		// then restores the previous notifier. Registration therefore lands on
		// onViewChangedNotifier_ without disturbing any other view.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static CompereFansGiftView build(Context context, AttributeSet attrs) {
		CompereFansGiftView_ instance = new CompereFansGiftView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static CompereFansGiftView build(Context context, AttributeSet attrs, int defStyleAttr) {
		CompereFansGiftView_ instance = new CompereFansGiftView_(context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	public static CompereFansGiftView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		CompereFansGiftView_ instance = new CompereFansGiftView_(context, attrs, defStyleAttr, defStyleRes);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		hcBtnOpen = (Button) hasViews.findViewById(R.id.hcBtnOpen);
		// The listener is attached only when the layout contains hcBtnOpen, but onAfterView below
		// still runs either way.
		if (hcBtnOpen != null) {
			hcBtnOpen.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					CompereFansGiftView_.this.hcBtnOpenClicked();
				}
			});
		}

		onAfterView();
	}

}
