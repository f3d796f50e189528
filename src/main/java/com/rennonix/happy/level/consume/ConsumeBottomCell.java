/*
 * Bottom row of the consumption list, built from R.layout.hc_consume_bottom_cell, with a content
 * container and a purchase-notice image bound by the inflating subclass. bind and unbind do
 * nothing, so the cell's content comes wholly from its layout.
 */
package com.rennonix.happy.level.consume;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_consume_bottom_cell)
public class ConsumeBottomCell extends RelativeLayout {
	@ViewById
	LinearLayout hcContent;
 	@ViewById
    ImageView hcImgPurchaseExplain; // 购买须知。

    public ConsumeBottomCell(Context context) {
        super(context);
    }

    public ConsumeBottomCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsumeBottomCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ConsumeBottomCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

	/**
	 * ConsumeAdapter calls this on bind and calls unbind on recycle; neither changes the view.
	 */
	public void bind(){

	}
	public void unbind(){}
}
