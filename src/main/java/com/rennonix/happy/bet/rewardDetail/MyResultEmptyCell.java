/*
 * Shows an empty result row: bind(ballNum) fills hcLLHitInfo with ballNum numbered MyCheckBox
 * views and then puts one lightning icon in hcBetHighlightStarView. The two LinearLayout fields
 * are injected by the subclass MyResultEmptyCell_, which inflates hc_bet_empty_cell, so bind and
 * addHighLightStar can run only on an instance built through that subclass after inflation. Both
 * methods clear their container first, so a reused cell can be bound again without stacking views.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.widget.MyCheckBox;
import com.rennonix.happy.widget.MyCheckBox_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_bet_empty_cell)
public class MyResultEmptyCell extends FrameLayout {
	/**
	 * Assigned in MyResultEmptyCell_.onViewChanged by looking up its view id; it stays null until
	 * the layout has been inflated.
	 */
	@ViewById
	LinearLayout hcLLHitInfo;

	@ViewById
	LinearLayout hcBetHighlightStarView;
	
	public MyResultEmptyCell(Context context) {
		super(context);
	}

	public MyResultEmptyCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyResultEmptyCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public MyResultEmptyCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Row boxes are cleared first but the icon row is not, because addHighLightStar clears its own
	 * container; the hit count is fixed at 0 here.
	 */
	void bind(int ballNum) {
		hcLLHitInfo.removeAllViews();
		addMyCheckBox(ballNum);
		addHighLightStar(0);
	}
	
	private void addMyCheckBox(final int ballNum) {
		// Labels run from 1 up to ballNum inclusive, so ballNum 3 gives boxes 1, 2 and 3, while 0
		// or a negative value leaves the row empty.
		for (int i = 1; i <= ballNum; i++) {
			MyCheckBox myCheckBox = MyCheckBox_.build(getContext());
			// Each box is centred and given a 36dp by 36dp size plus a 4dp value, converted to
			// pixels by DisplayUtils.dip2px.
			myCheckBox.bind(i, false, false, 0, Gravity.CENTER, DisplayUtils.dip2px(36.0F),
					DisplayUtils.dip2px(36.0F), DisplayUtils.dip2px(4.0F));
			hcLLHitInfo.addView(myCheckBox);
		}
	}
	
	/**
	 * hitCount 0 shows one hc_lottery_lightning_n image, and hitCount 3 shows three
	 * hc_lottery_lightning_h images; a negative count adds nothing, so the row ends up empty.
	 */
	void addHighLightStar(int hitCount) {
		hcBetHighlightStarView.removeAllViews();
		if (hitCount == 0) {
			ImageView lightImageView = new ImageView(getContext());
			lightImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			lightImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			lightImageView.setImageResource(R.mipmap.hc_lottery_lightning_n);
			hcBetHighlightStarView.addView(lightImageView);
		} else {
			for (int i = 0; i < hitCount; i++) {
				ImageView lightImageView = new ImageView(getContext());
				lightImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				lightImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				lightImageView.setImageResource(R.mipmap.hc_lottery_lightning_h);
				hcBetHighlightStarView.addView(lightImageView);
			}
		}
	}
}
