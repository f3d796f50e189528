/*
 * A ViewPager adapter with one page per TabString entry. Pages 0 and 1 are BetRewardDetailListView
 * instances built with index 0 or 1, and every later position is an HcBetRewardDetailWebView. Each
 * page view is also its own key object, so isViewFromObject only compares the view with what
 * instantiateItem returned.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 开奖详情结果
 */
public class BetRewardDetailAdapter extends PagerAdapter {

    static final String[] TabString = new String[]{
            "我的往期结果", "平台近50期结果", "奖品及规则" };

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
    public Object instantiateItem(ViewGroup parent, int position) {
        View v;
        switch (position) {
            case 0:
                v = BetRewardDetailListView_.build(parent.getContext(),0);
                break;
            case 1:
                v = BetRewardDetailListView_.build(parent.getContext(),1);
                break;
            default:
                v = HcBetRewardDetailWebView_.build(parent.getContext());
                break;
        }
        // The page's id is set to its position. BetRewardDetailListView sends getId() as the
        // request type and accepts only results of that type, so this id decides which history the
        // page loads.
        v.setId(position);
        parent.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View)object);
        }
    }

}
