/*
 * Paged gift panel made of a ViewPagerEx fed by a GiftAdapter, with a TabPageIndicator. setAdapter
 * must run first, since setGiftId, setPackageId and setCurItem all use the pager's adapter. Each
 * setter then reloads the adapter's IDs, shows the indicator only when there is more than one
 * page, and moves to a page. Page changes post ChangeCheckedId on UIBus telling whether the common
 * or the package section is showing, and curItem remembers the last common page.
 */
package com.rennonix.happy.liveshow.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.widget.TabPageIndicator;
import com.rennonix.happy.widget.ViewPagerEx;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_gift_page)
public class GiftPage extends LinearLayout {
    @ViewById(R.id.hc_gift_pager) ViewPagerEx giftPager;
    @ViewById(R.id.hc_gift_page_indicator) TabPageIndicator giftPageIndicator;
    int layoutId = 0;
    int curItem = 0;

    public GiftPage(Context context) {
        super(context);
    }

    public GiftPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftPage(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @AfterViews
    void onAfterViews() {
        // Runs after the annotated views are bound, so giftPager is already set here.
        giftPager.setUseFitChild(true);
    }

    void setAdapter(GiftAdapter giftAdapter){
        // Keeps up to three pages on each side of the current one alive.
        giftPager.setOffscreenPageLimit(3);
        giftPager.setAdapter(giftAdapter);
        giftPageIndicator.setViewPager(giftPager);
        giftPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                // Example: with 2 common pages, positions 2 and up are package pages. Positions 0
                // and 1 are common, and they are stored in curItem so that setCurItem(false) can
                // return to them.
                if (position >=((GiftAdapter)giftPager.getAdapter()).getPackageIndex()) {
                    UIBus.post(new OP.ChangeCheckedId(GiftAdapter.PACKAGEGROUP));
                }else{
                    UIBus.post(new OP.ChangeCheckedId(GiftAdapter.COMMONGROUP));
                    curItem = position;
                }
            }
        });
    }

    void setGiftId(){
        ((GiftAdapter)giftPager.getAdapter()).setGiftIds();
        int counts = giftPager.getAdapter().getCount();
        giftPageIndicator.setVisibility(counts > 1 ? VISIBLE : INVISIBLE);
        giftPageIndicator.notifyDataSetChanged();
        giftPager.setCurrentItem(curItem);
    }

    /**
     * true jumps to the first common page; false returns to the last common page that was
     * selected.
     */
    public void setCurItem(boolean isClicked){
        if (isClicked) {
            giftPager.setCurrentItem(0);
        }else {
            giftPager.setCurrentItem(curItem);
        }
    }

    void setPackageId(){
        ((GiftAdapter)giftPager.getAdapter()).setPackageIds();
        int counts = giftPager.getAdapter().getCount();
        giftPageIndicator.setVisibility(counts > 1 ? VISIBLE : INVISIBLE);
        giftPageIndicator.notifyDataSetChanged();
        // Jumps to the first package page, whose index equals the number of common pages.
        giftPager.setCurrentItem(((GiftAdapter)giftPager.getAdapter()).getPackageIndex());
    }

}
