/*
 * Pages gift IDs into a ViewPager. Common gifts come first, plus at most one red package taken
 * from the props group, and package gifts follow, each page holding up to getGridNum() IDs.
 * setGiftIds and setPackageIds pull IDs from the GiftController in Box, reset defaultSelectId and
 * call notifyDataSetChanged, which recomputes the page counts. getView reads those counts to
 * decide whether a position belongs to the common range or the package range. One shared instance
 * is held statically through getInstance until release clears it.
 */
package com.rennonix.happy.liveshow.gift;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.widget.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends PagerAdapter implements IconPagerAdapter
{
    List<Integer> giftIds = new ArrayList<Integer>();
    List<Integer> packageIds = new ArrayList<Integer>();
    int defaultSelectId = 0;
    int giftCount = 0;
    public static final int COMMONGROUP = 0;
    public static final int PACKAGEGROUP = 1;
    private static GiftAdapter giftAdapter = null;

    int packageCount = 0;
    private GiftGridCreator giftGridCreator;

    /**
     * Returns the single shared adapter; the creator argument is used only when no instance exists
     * yet, and on later calls it is ignored.
     */
    public static GiftAdapter getInstance(GiftGridCreator giftGridCreator) {
        if (giftAdapter == null) {
            giftAdapter = new GiftAdapter(giftGridCreator);
        }
        return giftAdapter;
    }

    /**
     * Drops the shared reference, so the next getInstance builds a new adapter with the creator it
     * is given.
     */
    public static void release() {
        if (giftAdapter != null) {
            giftAdapter = null;
        }
    }

    /**
     * Counts pages by ceiling division for each list and caches giftCount and packageCount, which
     * getView and getPackageIndex read. Example with a grid of 8: 10 gift IDs give 1 + 1 = 2
     * pages, and 0 package IDs still count as 1 page, so the result is 3. The package section
     * always has at least one page.
     */
    public int getCount()
    {
        giftCount = (giftIds.size() / giftGridCreator.getGridNum()) + ((giftIds.size() % giftGridCreator.getGridNum()) > 0 ? 1 : 0 );
        packageCount = (packageIds.size() / giftGridCreator.getGridNum()) + ((packageIds.size() % giftGridCreator.getGridNum()) > 0 ? 1 : 0 );
        if(packageCount == 0)
        {
            packageCount = 1;
        }
        return giftCount + packageCount;
    }

    private int mChildCount;
    @Override
    public void notifyDataSetChanged()
    {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager discard and recreate every page on each data change, so
        // pages are rebuilt from the new ID lists.
        return POSITION_NONE;
    }

    public GiftAdapter(GiftGridCreator giftGridCreator)
    {
        this.giftGridCreator = giftGridCreator;
    }

    /**
     * Builds one page from a fresh grid out of the creator, filled with this position's slice of
     * IDs. Positions below giftCount slice giftIds, and later positions are offset by giftCount
     * into packageIds. Example with a grid of 8 and giftCount 2: position 3 takes packageIds from
     * index 8 up to min(16, size). The creator must return a CommonGiftGrid because of the cast,
     * and giftCount must come from a current getCount.
     */
    View getView(ViewGroup container,int position)
    {
        CommonGiftGrid grid = (CommonGiftGrid)giftGridCreator.create(container);
        int gridNum = giftGridCreator.getGridNum();
        List<Integer> idList;
        // The gift range is used only when there are gift IDs; otherwise every position falls to
        // the package branch.
        if(giftIds.size()>0 && position <= (giftCount -1 ))
        {
            idList = giftIds.subList(position * gridNum, Math.min((position + 1) * gridNum, giftIds.size()));
            grid.setGiftMetaInfoList(idList,defaultSelectId,COMMONGROUP);
        }
        else if(packageIds.size()>0)
        {
            idList = packageIds.subList((position - giftCount) * gridNum, Math.min((position - giftCount + 1) * gridNum, packageIds.size()));
            grid.setGiftMetaInfoList(idList,defaultSelectId,PACKAGEGROUP);
        }
        return grid;
    }

    /**
     * Rebuilds the common list from the common group and inserts the first red package found in
     * the props group. The first resulting ID becomes defaultSelectId, or 0 when the list is
     * empty.
     */
    public void setGiftIds()
    {
        GiftController giftController = Box.get(GiftController.class);
        List<GiftMetaInfo> giftList = new ArrayList<GiftMetaInfo>();
        List<GiftMetaInfo> props = new ArrayList<GiftMetaInfo>();
        giftList.addAll(giftController.getGifts(GiftController.CommonGroup));
        props.addAll(giftController.getGifts(GiftController.PROPS_GROUP));
        // prepare red package info.
        if (props != null) {
            for (int i = 0; i < props.size(); i++) {
                if (props.get(i).isRedPackage()) {
                    // Puts the first red package fifth in the list. With fewer than 4 common
                    // entries it goes last.
                    giftList.add(Math.min(4, giftList.size()), props.get(i));
                    break;
                }
            }
        }

        // Only IDs are kept, since each grid cell looks its gift up again by ID when it is shown.
        giftIds = giftMetaInfos2Ids(giftList);
        props.clear();
        giftList.clear();
        // find default select gift id.
        defaultSelectId = giftIds.size() > 0 ? giftIds.get(0) : 0;
        // Recomputes page counts before the pager asks for pages again.
        notifyDataSetChanged();
    }

    /**
     * Replaces the package IDs with the controller's list as returned and makes its first ID the
     * default selection, replacing the one setGiftIds chose.
     */
    public void setPackageIds()
    {
        List<Integer> giftIdList = Box.get(GiftController.class).getAllPackGiftIds();
        packageIds = giftIdList;

        // find default select gift id.
        defaultSelectId = giftIdList.size()>0?giftIdList.get(0):0;
        notifyDataSetChanged();
    }

    /**
     * Index of the first package page, equal to the number of common pages from the last getCount.
     */
    public int getPackageIndex()
    {
        return giftCount;
    }

    List<Integer> giftMetaInfos2Ids(List<GiftMetaInfo> list)
    {
        List<Integer> result = new ArrayList<Integer>();
        for (GiftMetaInfo gift : list) {
            result.add(gift.getGiftId().intValue());
        }
        return result;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = getView(container,position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        if(object instanceof View)
        {
            container.removeView((View)object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view.equals(object);
    }

    @Override
    public int getIconResId(int index)
    {
        // Every tab uses the same indicator drawable, whatever its index.
        return R.drawable.hc_gift_tab_indicator;
    }

    /**
     * Supplies grid views and the number of cells per grid; getGridNum must be positive because
     * getCount divides by it.
     */
    interface GiftGridCreator
    {
        public View create(View parent);
        public int getGridNum();
    }
}
