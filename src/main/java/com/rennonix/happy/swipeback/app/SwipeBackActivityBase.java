/*
 * Contract with three methods: return a SwipeBackLayout, accept an enable flag, and scroll to
 * finish the activity.
 */
package com.rennonix.happy.swipeback.app;

import com.rennonix.happy.swipeback.SwipeBackLayout;

public interface SwipeBackActivityBase {

	public abstract SwipeBackLayout getSwipeBackLayout();

	public abstract void setSwipeBackEnable(boolean enable);

	public abstract void scrollToFinishActivity();

}
