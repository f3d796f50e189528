/*
 * Shows a mount that has just been unlocked. setMount fills in the mount image, a headline made of
 * a white prefix followed by the mount's name in a highlight colour, an expiry line built from the
 * given time and a fixed hint text, and then makes the confirm button visible. The view fields are
 * assigned by the inflating subclass before onAfterView runs, so setMount only works on an
 * instance built through that subclass. The view registers with UIBus once its views are bound and
 * unregisters when it is detached from the window.
 */
package com.rennonix.happy.level.consume;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_mount_unlock_view)
public class CantBuyMountView extends FrameLayout{
	@ViewById
	ImageView hcMountImage;
	@ViewById
	TextView hcMountSkillDesc;
	@ViewById
	TextView hcBuyPrice; // 描述文本
	@ViewById
	TextView hcUnlockName; // 坐骑的名字
	@ViewById
	Button hcConfirmBtn; // 确定按钮

	/**
	 * mountInfo must not be null, because its name and img are read directly. time is formatted
	 * only through DateUtil.getParseTime.
	 */
	public void setMount(Hc.HC_MountInfo mountInfo,int time){
		SpannableStringBuilder giftName = new SpannableStringBuilder();
		// Both spans use 14 times the one-dp dimension, truncated to int, as their font size, so
		// the prefix and the name render at the same size.
		giftName.append(SpanUtils.concat(SpanUtils.getFontString("成功点亮", (int)(L.dimen(R.dimen.hc_one_dp)*14), L.color(R.color.hc_white))));
		giftName.append(SpanUtils.concat(SpanUtils.getFontString(mountInfo.name, (int)(L.dimen(R.dimen.hc_one_dp)*14), L.color(R.color.hc_f3e039))));
		HcImageLoader.loadImage(hcMountImage, mountInfo.img);
		hcUnlockName.setText(giftName);
		hcMountSkillDesc.setText(mountInfo.name + "有效期至：" + DateUtil.getParseTime(time));
		hcBuyPrice.setText(  "可以到成长中心->我的座驾，进行装备");
		hcConfirmBtn.setVisibility(View.VISIBLE);
	}


	@AfterViews
	void onAfterView() {
		UIBus.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		UIBus.unregister(this);
	}

	public CantBuyMountView(Context context) {
		super(context);
	}

	public CantBuyMountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CantBuyMountView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
