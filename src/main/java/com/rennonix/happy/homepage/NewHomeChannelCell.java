/*
 * Shows one row of up to two channel entries taken from a list of main-page items, each drawn by a
 * HomeChannelCell. Callers bind the row with a start index into the list and unbind it later. The
 * child fields come from the hc_home_new_channel_cell layout before onAfterView runs.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rennonix.happy.R;
import com.rennonix.happy.model.proto.Hc;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_home_new_channel_cell)
public class NewHomeChannelCell extends LinearLayout {

	@ViewById
	HomeChannelCell hcLeftOneItem;

	@ViewById
	HomeChannelCell hcRightOneItem;

	@ViewById
	LinearLayout hcContent;

	public NewHomeChannelCell(Context context) {
		super(context);
	}

	public NewHomeChannelCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewHomeChannelCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public NewHomeChannelCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@AfterViews
	void onAfterView() {
		// Forces full parent width and content height, replacing any layout params set on the row
		// before.
		LinearLayout.LayoutParams headLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(headLp);
	}

	/**
	 * Shows the items at start and start+1. For example, with a list of 3 and start 2, the left
	 * shows item 2 and the right is hidden; with start 3, the whole content is hidden. Only the
	 * left item can show the award.
	 */
	public void bind(List<Hc.HC_MainPageItem> channelList, int start, boolean isLast, boolean canShowAward) {
		// The content is made visible first because an earlier bind may have hidden it.
		hcContent.setVisibility(View.VISIBLE);
		if (start < channelList.size()) {
			hcLeftOneItem.bind(channelList.get(start), canShowAward);
			hcLeftOneItem.setVisibility(View.VISIBLE);
		} else {
			hcLeftOneItem.setVisibility(View.GONE);
			hcContent.setVisibility(View.GONE);
		}
		if ((start + 1) < channelList.size()) {
			hcRightOneItem.bind(channelList.get(start + 1), false);
			hcRightOneItem.setVisibility(View.VISIBLE);
		} else {
			hcRightOneItem.setVisibility(View.GONE);
		}
	}

	public void unbind() {
		hcLeftOneItem.unbind();
		hcRightOneItem.unbind();
	}
}
