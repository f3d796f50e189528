/*
 * Runs a horizontal marquee that scrolls one inflated message row by calling scrollTo from a
 * repeating Task. bind sets the text, padding, speed, starting offset, tipWidth and type.
 * singleRun or runStayedEnd then start the ticking, and stop cancels it. The offset lives in
 * currentScrollX and is never read back from the view. ResultBus events received while the view is
 * attached can therefore query or reset the position that the running task uses on its next tick.
 */
package com.rennonix.happy.common;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.bet.MarqueeScrollView;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.gift.DisplayUtils;

public class NormalMarqueeText extends HorizontalScrollView {
	public interface OnScrollEndListening {
		void updateListening();
	}

	public static final int MainPoint = 0;

	public static final int FriendGrandPrize = 1;

	LinearLayout hcContent;

	TextView hcMessage;

	/**
	 * Padding applied to both sides of the content in initView; bind later replaces it with
	 * pandingLeft and pandingRight.
	 */
	int screenWide = (int) (L.dimen(R.dimen.hc_one_dp) * 80);

	int pandingLeft = (int) (L.dimen(R.dimen.hc_one_dp) * 4);

	public int pandingRight = 0;

	Task repeatScrollShowTask = Task.create();

	/**
	 * Interval passed to Task.repeat between ticks; it is static, so every instance shares it.
	 */
	public static long timeUnit = 20;

	/**
	 * Offset that drives scrollTo; a run reaches its end once this is at least hcContent width
	 * minus tipWidth.
	 */
	int currentScrollX = 0;

	int speed = 1;

	public boolean isRunning = false;

	public int getCurrentScrollX() {
		return currentScrollX;
	}

	public void setCurrentScrollX(int currentScrollX) {
		this.currentScrollX = currentScrollX;
	}

	MarqueeScrollView.OnScrollEndListening mOnScrollListening = null;

	public void setOnScrollEndListening(MarqueeScrollView.OnScrollEndListening listener) {
		mOnScrollListening = listener;
	}

	public NormalMarqueeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public NormalMarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NormalMarqueeText(Context context) {
		super(context);
		initView(context);
	}

	void initView(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.hc_normal_marquee_text, null);
		this.setHorizontalScrollBarEnabled(false);
		hcMessage = (TextView) v.findViewById(R.id.hcMessage);
		hcContent = (LinearLayout) v.findViewById(R.id.hcContent);
		hcContent.setPadding(screenWide, 0, screenWide, 0);
		currentScrollX = 0;
		this.addView(v);
	}

	public void singleRun(long startDelay, int startX) {
		isRunning = true;
		currentScrollX = startX;
		// Resuming from a non-zero offset skips the start delay, so the scroll continues without a
		// pause.
		if (startX > 0)
			startDelay = 0;
		hcContent.setVisibility(View.VISIBLE);
		repeatScrollShowTask.repeat(startDelay, timeUnit, new Task.TaskFunc() {
			@Override
			public Task.Result exec() {
				// at the end: jump back to the start and keep repeating
				if (currentScrollX >= hcContent.getWidth() - tipWidth) {
					hcContent.setVisibility(View.GONE);
					currentScrollX = 0;
					scrollTo(currentScrollX, 0);
					hcContent.setVisibility(View.VISIBLE);
					return Task.Result.Next;
				}

				currentScrollX = currentScrollX + speed;
				scrollTo(currentScrollX, 0);
				return null;
			}
		});
	}

	public void runStayedEnd(int startX) {
		isRunning = true;
		currentScrollX = startX;
		// A fresh start always waits 200 before the first tick; unlike singleRun, the caller
		// cannot choose this delay.
		int startDelay = 200;
		if (startX > 0)
			startDelay = 0;
		hcContent.setVisibility(View.VISIBLE);
		repeatScrollShowTask.repeat(startDelay, timeUnit, new Task.TaskFunc() {
			@Override
			public Task.Result exec() {
				// stop scrolling once the end is reached
				if (currentScrollX >= hcContent.getWidth() - tipWidth) {
					return Task.Result.Stop;
				}
				currentScrollX += speed;
				scrollTo(currentScrollX, 0);
				return null;
			}
		});
	}

	public void stop() {
		// Task.stop is called only when a run was started, but isRunning is cleared either way.
		if (isRunning)
			repeatScrollShowTask.stop();
		isRunning = false;
	}

	int tipWidth = 0;

	int type = MainPoint;

	public void setTipWidth(int tipWidth) {
		this.tipWidth = tipWidth;
	}

	/**
	 * Sets the speed, offset and tipWidth that the end test in both scroll tasks uses; does
	 * nothing if either inflated view is missing.
	 */
	public void bind(int speed, int currentScrollX, CharSequence message, int tipWidth, int type) {
		if (hcMessage == null || hcContent == null)
			return;
		hcMessage.setText("");
		this.speed = speed;

		hcContent.setPadding(pandingLeft, 0, pandingRight, 0);

		this.currentScrollX = currentScrollX;

		hcMessage.setText(message);
		hcMessage.setMovementMethod(LinkMovementMethod.getInstance());
		hcMessage.setGravity(Gravity.CENTER_VERTICAL);
		// Fixes the row height at 28 dp, converted to pixels.
		hcMessage.setHeight(DisplayUtils.dip2px(getContext(), 28));

		this.tipWidth = tipWidth;
		this.type = type;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The view registers on the bus only while attached, so bus queries reach only views on
		// screen; onDetachedFromWindow removes it.
		ResultBus.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ResultBus.unregister(this);
	}

	@Subscribe
	void on(OP.IsShowNotifyTips op) {
		// Answers true while the marquee has not reached its end, using the same bound as the
		// scroll tasks.
		op.setResult(currentScrollX < hcContent.getWidth() - tipWidth);
	}

	@Subscribe
	void on(OP.UpdateMainPoint op) {
		// Only the offset is reset; the view moves back when a running task next calls scrollTo,
		// and stays put if nothing is running.
		if (type == MainPoint)
			currentScrollX = 0;
	}

	@Subscribe
	void on(OP.UpdateFriendGrandPrizeInfo op) {
		if (type == FriendGrandPrize)
			currentScrollX = 0;
	}

	/**
	 * Unlike the bus handlers, this moves the view at once as well as resetting the offset.
	 */
	public void reset() {
		currentScrollX = 0;
		scrollTo(0, 0);
	}
}
