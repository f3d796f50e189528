/*
 * Pager adapter for the home tabs. Each page view is built when needed from its position, given
 * that position as its id and added to the container; destroyItem removes it again. Count and
 * titles come from HomeView.Tabs(), and setPrimaryItem tells a page it was selected once each time
 * the current page changes.
 */
package com.rennonix.happy.homepage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.rennonix.happy.PluginEntrance;

public class HomePageAdapter extends PagerAdapter {
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // When isValidVer(HomeView.TabChangeVer) passes, the order is Top, Latest, Rank, Like;
        // otherwise Like comes first. Only positions 0 to 3 are mapped, so HomeView.Tabs() must not
        // have more than four entries.
        if (PluginEntrance.isValidVer(HomeView.TabChangeVer)) {
            switch (position) {
                case 0:
                    view = TopView_.build(container.getContext());
                    break;
                case 1:
                    view = LatestView_.build(container.getContext());
                    break;
                case 2:
                    view = RankView_.build(container.getContext());
                    break;
                case 3:
                    view = LikeView_.build(container.getContext());
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    view = LikeView_.build(container.getContext());
                    break;
                case 1:
                    view = TopView_.build(container.getContext());
                    break;
                case 2:
                    view = LatestView_.build(container.getContext());
                    break;
                case 3:
                    view = RankView_.build(container.getContext());
                    break;
            }
        }

        // The page's id equals its position, so the third page gets id 2.
        view.setId(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem returns the page view itself, so the key object is the view to remove.
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        return HomeView.Tabs().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so equality is the match.
        return view.equals(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles use the same position as the views built above.
        return HomeView.Tabs()[position];
    }

    /**
     * The page last reported as current. setPrimaryItem compares against it so onSelect runs once
     * per page change, not on every call.
     */
    View lastSelect;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // lastSelect moves to every new page, but only pages that implement PageSelectable receive
        // onSelect.
        if(!object.equals(lastSelect)) {
            lastSelect = (View) object;
            if(lastSelect  instanceof PageSelectable) {
                ((PageSelectable) lastSelect). onSelect();
            }
        }
    }
}
