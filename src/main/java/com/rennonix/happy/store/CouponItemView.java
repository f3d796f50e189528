/*
 * A coupon row: a LinearLayout bound to the coupon_item_view layout through AndroidAnnotations,
 * with two text fields filled by lookup. Its CouponItemView_ subclass provides the build methods
 * that inflate the layout.
 */
package com.rennonix.happy.store;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.coupon_item_view)
public class CouponItemView extends LinearLayout {
	@ViewById TextView hcCoupon;
	@ViewById TextView hcValidDay;

	/**
	 * This four-argument constructor relies on a LinearLayout constructor added in Lollipop, so it
	 * must only be called on that API level or later.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CouponItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CouponItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CouponItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CouponItemView(Context context) {
		super(context);
	}

	void bind() {
		
	}
}
