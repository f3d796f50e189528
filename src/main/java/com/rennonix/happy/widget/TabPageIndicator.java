/*
 * Horizontal strip of tabs, one per page of a ViewPager, that both follows and drives the pager.
 * setViewPager registers this view as a page listener and rebuilds the tabs. Tab clicks call
 * setCurrentItem, and page changes from the pager call select, which marks one tab selected and
 * scrolls it toward the center. Pager callbacks are passed on to an optional listener. A ViewPager
 * must be set before notifyDataSetChanged or setCurrentItem is called.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    public static class TabView extends TextView {
        /**
         * The page index this tab stands for, read by the click listener.
         */
        int index;

        public TabView(Context context) {
            super(context);
        }
    }

    /**
     * Lets callers supply styled tabs; without a factory, a plain TabView is used.
     */
    public interface TabViewFactory {
        TabView create(Context context);
    }

    final LinearLayout tabLayout;
    ViewPager viewPager;
    ViewPager.OnPageChangeListener listener;
    TabViewFactory tabViewFactory;

    final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            setCurrentItem(((TabView) view).index);
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the tab row to at least the strip's width, so weighted tabs
        // share that width evenly when they fit.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabViewFactory(TabViewFactory tabViewFactory) {
        this.tabViewFactory = tabViewFactory;
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            // Detaches from the old pager so it no longer drives this strip.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds all tabs from scratch, so call it whenever the adapter's page count or titles
        // change.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TabView tab = tabViewFactory != null ? tabViewFactory.create(getContext()) : new TabView(getContext());
            tab.index = i;
            tab.setText(adapter.getPageTitle(i));
            if (adapter instanceof IconPagerAdapter) {
                // Adapters that supply icons get each icon placed above the title.
                tab.setCompoundDrawablesWithIntrinsicBounds(0, ((IconPagerAdapter) adapter).getIconResId(i), 0, 0);
            }
            tab.setOnClickListener(tabClickListener);
            // A width of zero with weight 1 gives each tab an equal share of the row.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        select(viewPager.getCurrentItem());
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        // Selects the tab at once; the pager's onPageSelected calls select again when the page
        // actually changes.
        select(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    void select(int item) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            tab.setSelected(i == item);
            if (i == item) {
                // Scrolls so the tab sits centered. With the tab's left at 400, a strip 300 wide
                // and a tab 100 wide, the scroll is 400 - (300 - 100) / 2 = 300.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the selected tab in step with swipes before telling the outside listener.
        select(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
