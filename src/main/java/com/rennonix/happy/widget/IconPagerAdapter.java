/*
 * Lets a pager ask for an icon resource id for each index below getCount.
 */
package com.rennonix.happy.widget;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
