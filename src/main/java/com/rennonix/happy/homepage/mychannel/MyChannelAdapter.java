/*
 * Pager adapter with three titled pages. Each page is a freshly built MyChannelListView whose view
 * id is set to its position, and a page is removed from the container when destroyed.
 */
package com.rennonix.happy.homepage.mychannel;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class MyChannelAdapter extends PagerAdapter {

    /**
     * The page count and titles both come from this array, so adding a title adds a page.
     */
    static final String[] TabString = new String[] {
            "我的频道",
            "轮麦频道",
            "最近访问",
    };

    @Override
    public int getCount() {
        return TabString.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TabString[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v;
        // Both the case and the default branch build the same view, so every position gets a
        // MyChannelListView.
        switch (position) {
            case 0:
                v = MyChannelListView_.build(container.getContext());
                break;
            default:
                v = MyChannelListView_.build(container.getContext());
        }

        // MyChannelListView sends its id as the request type and accepts only OP.UpdateMyChannel
        // events whose type matches, so each page shows only results for its own position.
        v.setId(position); // 相当于setTag
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        if(object instanceof View) {
            viewGroup.removeView((View)object);
        }
    }

}
