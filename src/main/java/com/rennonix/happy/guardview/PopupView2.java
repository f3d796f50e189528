/*
 * A RelativeLayout whose content comes from the hc_popup_view_2 layout, which the PopupView2_
 * subclass inflates; this class itself only forwards the four standard view constructors to its
 * parent.
 */
package com.rennonix.happy.guardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_popup_view_2)
public class PopupView2 extends RelativeLayout{

	public PopupView2(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public PopupView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PopupView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PopupView2(Context context) {
		super(context);
	}
}
