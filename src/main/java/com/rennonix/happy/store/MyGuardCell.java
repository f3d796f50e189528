/*
 * Shows one guard purchase entry: the host's avatar and name, a valid-until date or an expired
 * notice, and a pay or repay label. Tapping the cell posts the host's uid on the UI bus. Every
 * cell attached to a window is subscribed and marks itself selected only when the uid is its own,
 * so one tap moves the selection across the list. FragmentStore takes the same event as its chosen
 * host.
 */
package com.rennonix.happy.store;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.my_guard_cell)
public class MyGuardCell extends FrameLayout {

	@ViewById ImageView hcUserImage;
	@ViewById TextView hcUserName;
	@ViewById TextView hcValidDay;
	@ViewById TextView hcCellStatus;
	@ViewById ImageView hcSelectedBtn;
	@ViewById ImageView hcDivider;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyGuardCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyGuardCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyGuardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGuardCell(Context context) {
        super(context);
    }

	@AfterViews
    void onAfterView() { 
		// Cells fill the parent's width and take their content's height.
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

	void bind(Hc.HC_UserGuardStoreItem guardStoreItem, boolean select, boolean showDivider) {
		// Kept for the click handler and the selection event; it stays 0 until bound.
		userId = guardStoreItem.targetUid;
		
		HcImageLoader.loadUserImage(hcUserImage, guardStoreItem.targetUid);
		hcUserName.setText(guardStoreItem.targetName);

		boolean expired = Box.get(UserController.class).isExpired(guardStoreItem.expiration);

		if (!expired) {
			// Expiration is in seconds and Date takes milliseconds, e.g. 60 becomes 60000.
			Date date = new Date(guardStoreItem.expiration * 1000L);
			hcValidDay.setText(SpanUtils.concat("有效期至", DateUtil.getDate(date)	));
			hcValidDay.setTextColor(0xFF878787);
		} else {
			hcValidDay.setTextColor(0xFFFF2525);
			hcValidDay.setText("已过期");
		}

		// An expired entry offers pay and a valid one offers repay, matching the store's pay
		// button.
		if (expired) {
			hcCellStatus.setText(R.string.hc_pay);
		} else {
			hcCellStatus.setText(R.string.hc_repay);
		}

		hcSelectedBtn.setSelected(select);
		hcDivider.setVisibility(showDivider? View.GONE : View.VISIBLE);
	}

	/**
	 * 0 means unbound; a click then posts nothing.
	 */
	int userId = 0;

	@Click
	void hcCellBtnClicked() {
		if (userId != 0)
			UIBus.post(new OP.SelectGuardCell(userId));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Subscribing only while attached keeps detached cells from reacting to selection events.
		UIBus.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		UIBus.unregister(this);
	}

	@Subscribe
	void on(OP.SelectGuardCell op) {
		hcSelectedBtn.setSelected(userId == op.userId);
	}

}
