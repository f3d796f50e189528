/*
 * Plain FrameLayout whose content, hc_talk_list_group, is inflated by the generated TalkListGroup_
 * subclass, so instances built through that subclass get the content.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_talk_list_group)
public class TalkListGroup extends FrameLayout{
	public TalkListGroup(Context context) {
		super(context);
	}

	public TalkListGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TalkListGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
