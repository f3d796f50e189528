/*
 * Supplies a pager with exactly three pages: a right tab at 0, the main live show view at 1 and a
 * left tab at 2. instantiateItem builds a new view for the page, adds it to the container and
 * returns that view as the page's key object; destroyItem removes it again.
 */
package com.rennonix.happy.liveshow;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.rennonix.happy.liveshow.lefttab.LiveShowLeftTabView_;

public class LiveTabAdapter extends PagerAdapter {
	public static final int TypeCount = 3;

	public static final int RightTabView = 0;
	public static final int MainViewType = 1;
	public static final int LeftTabView = 2;

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;

		switch (position) {
		case RightTabView:
			view = LiveShowRightTabView_.build(container.getContext());
			break;
		case MainViewType:
			view = LiveShowView_.build(container.getContext());
			break;
		case LeftTabView:
			view = LiveShowLeftTabView_.build(container.getContext());
			break;
		default:
			return null;
		}
		// Gives each page its position as its id, so the main view, for example, has id 1.
		view.setId(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object instanceof View) {
			container.removeView((View) object);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matching works because instantiateItem returns the page view itself as the key object.
		return view.equals(object);
	}

	@Override
	public int getCount() {
		return TypeCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}
}
