/*
 * Hosts a three-page ViewPager under a tab strip, with a title line and a cursor image that slides
 * under the selected tab. onAfterView, run once the child views are bound, sets the adapter,
 * styles each tab and links the strip to the pager. It then registers a page listener and a layout
 * listener. The layout listener computes the cursor slots from the measured strip width. The page
 * listener animates the cursor from the slot in currIndex to the new page's slot, notifies the
 * page and sets the title. offset, secondTabOffset and currIndex are written by these two
 * listeners and read by the page listener.
 */
package com.rennonix.happy.homepage.mychannel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.homepage.PageSelectable;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.widget.TabPageIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.my_channel_view)
public class MyChannelView extends FrameLayout {
    /**
     * X position of the cursor under the first slot, set by InitImageView; the third slot is
     * derived as secondTabOffset * 2 - offset.
     */
    int offset = 0;
    /**
     * Page selected last; it picks the start slot of the next cursor animation.
     */
    int currIndex = 0;
    int secondTabOffset = 0;
    /**
     * Cursor width in pixels, read from the hc_channel_tab_width dimension.
     */
    int tabWidth = 0;//标签的长度

    @ViewById
    TabPageIndicator hcTab;
    @ViewById
    TextView hcCurTitleText;
    @ViewById
    ViewPager hcChannelPage;
    @ViewById
    ImageView hcCursorImageView;

    /**
     * Width of the tab strip, saved on a layout pass and used on the next one.
     */
    int hcTabWidth;
    public MyChannelView(Context context) {
        super(context);
    }

    public MyChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MyChannelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        hcChannelPage.setAdapter(new MyChannelAdapter());
        hcTab.setTabViewFactory(new TabPageIndicator.TabViewFactory() {
            @Override
            public TabPageIndicator.TabView create(Context context) {
                TabPageIndicator.TabView tabView = new TabPageIndicator.TabView(context);
                // Each tab gets hc_channel_space padding on both sides, which InitImageView's
                // offset formula accounts for with half that space.
                tabView.setPadding((int) L.dimen(R.dimen.hc_channel_space), 0, (int) L.dimen(R.dimen.hc_channel_space), 0);
                tabView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tabView.setGravity(Gravity.CENTER);
                ColorStateList textColor = context.getResources().getColorStateList(R.color.hc_channel_tab_text_color);
                tabView.setTextColor(textColor);
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                return tabView;
            }
        });
        hcTab.setViewPager(hcChannelPage);
        // Starts with the page 0 title, because onPageSelected is not called for the initial page.
        hcCurTitleText.setText("我的频道");
        hcTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change first posts DismissEmptyView on the UI bus.
                UIBus.post(new OP.DismissEmptyView());
                // Stops any slide still running, so the new one starts cleanly from the slot in
                // currIndex.
                hcCursorImageView.clearAnimation();
                Animation animation = null;
                switch (position) {
                    case 0:
                        if (currIndex == 1) {
                            // From the second slot back to the first; with the InitImageView
                            // example numbers this slides from 350 to 50.
                            animation = new TranslateAnimation(secondTabOffset, offset, 0, 0);
                        } else if (currIndex == 2) {
                            // From the third slot to the first, 650 to 50 in the example.
                            animation = new TranslateAnimation(secondTabOffset * 2 - offset, offset, 0, 0);
                        }
                        break;
                    case 1:
                        if (currIndex == 0) {
                            animation = new TranslateAnimation(offset, secondTabOffset, 0, 0);
                        } else if (currIndex == 2) {
                            animation = new TranslateAnimation(secondTabOffset * 2 - offset, secondTabOffset, 0, 0);
                        }
                        break;
                    case 2:
                        if (currIndex == 0) {
                            // secondTabOffset * 2 - offset equals offset plus two thirds of the
                            // strip, the third tab's slot.
                            animation = new TranslateAnimation(offset, secondTabOffset * 2 - offset, 0, 0);
                        } else if (currIndex == 1) {
                            animation = new TranslateAnimation(secondTabOffset, secondTabOffset * 2 - offset, 0, 0);
                        }
                        break;
                    default:
                        break;
                }
                // Stored before the animation starts so the next selection slides from this page's
                // slot.
                currIndex = position;
                // A TranslateAnimation does not move the view itself, so fill-after is what keeps
                // the cursor resting at the end slot.
                animation.setFillAfter(true);
                hcCursorImageView.startAnimation(animation);
                // Finds the page by using the position as a view id, so onSelect reaches only a
                // page whose id equals its index and which implements PageSelectable.
                View view = hcChannelPage.findViewById(position);
                if (view instanceof PageSelectable) {
                    ((PageSelectable) view).onSelect();
                }
                switch (position) {
                    case 0:
                        hcCurTitleText.setText("我的频道");
                        break;
                    case 1:
                        hcCurTitleText.setText("轮麦频道");
                        break;
                    case 2:
                        hcCurTitleText.setText("最近访问");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Places the cursor after the strip has a width. The first pass with hcTabWidth 0 only
        // records the width. A later pass runs InitImageView with that recorded width and then
        // removes the listener.
        hcTab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (hcTabWidth != 0) {
                    InitImageView();
                    hcTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                hcTabWidth = hcTab.getWidth();
            }
        });
    }

    /**
     * Finishes the host, so the view's context must be an Activity or the cast fails.
     */
    @Click
    void hcReturnBtnClicked() {
        ((Activity) getContext()).finish();
    }

    /**
     * Centres the cursor under the first of three equal tab slots. Example: screen 1080, strip
     * 900, tab 200, space 20 gives empty 90, offset 90 - (300 - 200) / 2 + 10 = 50, and
     * secondTabOffset 350.
     */
    private void InitImageView() {
        // Drops any earlier cursor animation before pinning the cursor to the first slot.
        hcCursorImageView.clearAnimation();
        hcCursorImageView.setVisibility(View.VISIBLE);
        tabWidth = (int) L.dimen(R.dimen.hc_channel_tab_width);
        int screenW = DisplayUtils.getScreenWidth(getContext());
        int empty = (screenW - hcTabWidth) / 2;
        offset = empty - (hcTabWidth / 3 - tabWidth) / 2 + (int) L.dimen(R.dimen.hc_channel_space) / 2;
        secondTabOffset = offset + hcTabWidth / 3;
        // Start and end are both offset, so this only fixes the cursor at the first slot; the 10
        // ms duration and fill-after keep it there until a page change.
        Animation animation = new TranslateAnimation(offset, offset, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(10);
        hcCursorImageView.startAnimation(animation);
    }
}
