/*
 * Frame layout for the live show talk area; its content, hc_live_show_view, is inflated by the
 * generated TalkListLayout_ subclass.
 */
package com.rennonix.happy.liveshow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_live_show_view)
public class TalkListLayout extends FrameLayout {
	public TalkListLayout(Context context) {
		super(context);
	}

	public TalkListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TalkListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The four-argument FrameLayout constructor exists only from Lollipop on, so this one must not
	 * be called on older versions.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TalkListLayout(Context context, AttributeSet attrs,
						  int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
}
