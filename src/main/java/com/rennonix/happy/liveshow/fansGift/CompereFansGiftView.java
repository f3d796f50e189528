/*
 * Shows an open-gift-package panel for a compere. bind stores the compere id. A click on the open
 * button closes the panel when no id is bound; otherwise it asks the FansGiftController taken from
 * Box to open that compere's package. The panel stays up until an HC_OpenFansPackageRsp event
 * reaches the @Subscribe handler, which drops it from KeyBackControler and removes it from its
 * parent. UIBus registration happens once views are bound and is undone on detach.
 */
package com.rennonix.happy.liveshow.fansGift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.KeyBackControler;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.IKeyBack;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 打开礼包
 */
@EViewGroup(R.layout.hc_compere_fans_gift_view)
public class CompereFansGiftView extends RelativeLayout implements IKeyBack {
	@ViewById
	Button	hcBtnOpen;
	
	/**
	 * Zero means no compere is bound, so the click handler closes the panel instead of sending a
	 * request.
	 */
	int		compereId	= 0;
	
	public CompereFansGiftView(Context context) {
		super(context);
	}
	
	public CompereFansGiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CompereFansGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CompereFansGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	@AfterViews
	void onAfterView() {
		// Paired with unregister in onDetachedFromWindow, so the @Subscribe handler is attached
		// for as long as the view is.
		UIBus.register(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		UIBus.unregister(this);
	}
	
	@Override
	public boolean keyback() {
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
	
	public void removeSelf() {
		if (this != null && this.getParent() != null) {
			setVisibility(GONE);
			ViewGroup parent = (ViewGroup) getParent();
			if (parent != null) {
				parent.removeView(this);
			}
		}
	}
	
	public void bind(int compereId) {
		this.compereId = compereId;
	}
	
	@Click
	void hcBtnOpenClicked() {
		if (compereId == 0) {
			this.setVisibility(View.GONE);
			removeSelf();
		} else {
			Box.get(FansGiftController.class).requesetOpenFansPackage(compereId);
		}
	}
	
	@Subscribe
	void on(Hc.HC_OpenFansPackageRsp rsp) {
		Box.get(KeyBackControler.class).remove(this);
		removeSelf();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch, including those outside the button, so views behind
		// the panel never receive them.
		return true;
	}
}
