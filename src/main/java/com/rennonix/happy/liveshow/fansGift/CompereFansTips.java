/*
 * Shows a reminder about claiming a gift package, with an expiry text built from valueTime. show
 * fills the text, makes the view visible and raises it above its siblings. The close button calls
 * close, which removes the view from KeyBackControler and from its parent and resets the root
 * view's background. keyback only detaches the view from its parent.
 */
package com.rennonix.happy.liveshow.fansGift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.happy.KeyBackControler;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.IKeyBack;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.ViewUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 领取礼包提醒
 */
@EViewGroup(R.layout.hc_compere_fans_tips)
public class CompereFansTips extends FrameLayout implements IKeyBack {
	@ViewById
	View		hcShowView;
	@ViewById
	TextView	hcFansTips;
	
	public CompereFansTips(Context context) {
		super(context);
	}
	
	public CompereFansTips(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CompereFansTips(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CompereFansTips(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	public void show(boolean isAnimation, String valueTime) {
		// The text is filled in first, so it is in place before ViewUtils.show and bringToFront
		// make the view visible.
		initTxt(valueTime);
		
		ViewUtils.show(this);
		// Raises this view above its siblings in the parent, so the tip draws over anything added
		// after it.
		bringToFront();
	}
	
	void initTxt(String valueTime) {
		
		// A null or empty valueTime hides the text view, but the spans below are still built and
		// set on it.
		if (valueTime == null || valueTime.length() == 0) {
			hcFansTips.setVisibility(View.GONE);
		} else {
			hcFansTips.setVisibility(View.VISIBLE);
		}
		
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		
		// Three spans at 15 dp: a fixed white prefix, the expiry in the highlight colour and a
		// fixed white suffix. The one-dp dimen is multiplied by 15 before the result is cast to
		// int.
		ssb.append(SpanUtils.concat(SpanUtils.getFontString("\u793c\u5305\u6709\u6548\u671f\u81f3 ",
				(int) (L.dimen(R.dimen.hc_one_dp) * 15), L.color(R.color.hc_white))));
		
		// Worked size: a dimen value of 2.75 becomes 41.25 and is truncated to 41.
		ssb.append(SpanUtils.concat(SpanUtils.getFontString(valueTime, (int) (L.dimen(R.dimen.hc_one_dp) * 15),
				L.color(R.color.hc_ffad56))));
		
		ssb.append(SpanUtils.concat(SpanUtils.getFontString("\uff0c\u8d76\u5feb\u901a\u77e5\u7c89\u4e1d\u6765\u9886\u53d6\u793c\u5305\u5427! ",
				(int) (L.dimen(R.dimen.hc_one_dp) * 15), L.color(R.color.hc_white))));
		
		hcFansTips.setText(ssb);
	}
	
	@Click
	void hc_user_float_bk_btnClicked() {
		close();
	}
	
	public void close() {
		Box.get(KeyBackControler.class).remove(this);
		// The cast requires the parent to be a FrameLayout; any other parent type throws
		// ClassCastException before anything is removed.
		FrameLayout parent = (FrameLayout) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
		getRootView().setBackgroundResource(R.color.hc_alpha);
	}
	
	@Override
	public boolean keyback() {
		// Returns true only when a parent existed and the view was removed; KeyBackControler and
		// the root background are left as they were.
		if (this != null && this.getParent() != null) {
			ViewGroup parent = (ViewGroup) getParent();
			if (parent != null) {
				parent.removeView(this);
				return true;
			}
			return false;
		} else {
			return false;
		}
	}
}
