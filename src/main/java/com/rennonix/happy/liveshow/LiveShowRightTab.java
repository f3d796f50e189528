/*
 * Tab indicator holding one text label, whose text and colour are given in the constructor and
 * stored until onAfterViews copies them into the bound TextView. setText later updates both the
 * stored text and the label, so it needs the views already bound.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_live_show_right_tab)
public class LiveShowRightTab extends FrameLayout {
	@ViewById(R.id.hc_tab_text) TextView tabText;
	CharSequence text;
	int textColor;
	
	
	public LiveShowRightTab(Context context, CharSequence text, int textColor) {
		super(context);
		this.text = text;
		this.textColor = textColor;
	}
	
	@AfterViews
	public void onAfterViews(){
		tabText.setText(text);
		tabText.setTextColor(textColor);
	}
	
	public void setText(CharSequence s){
		text = s;
		tabText.setText(text);
	}
}
