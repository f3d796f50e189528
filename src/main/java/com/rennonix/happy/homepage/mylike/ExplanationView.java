/*
 * Hosts a fixed-size picture pager inside an inflated container that a parent can shrink or grow.
 * initView inflates hc_explanation_view, sizes it to 244 by 304 units of hc_one_dp, and adds an
 * ExplanationViewPager to it. setImgUrls, setVisiableHeight, getContent and setAdViewPagerHandler
 * all delegate to that pager, so they depend on initView, which both constructors call.
 */
package com.rennonix.happy.homepage.mylike;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ExplanationView extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;
    /**
     * Holds one of STATE_NORMAL, STATE_READY or STATE_REFRESHING, and only setState changes it.
     */
    private int mState = STATE_NORMAL;
    private ExplanationViewPager adViewPager;
    private LinearLayout mContainer;
    private int width;
    private int height;
    private final int ROTATE_ANIM_DURATION = 180;
    private List<String> imgUrls = new ArrayList<String>();

    public ExplanationView(Context context) {
        super(context);
        initView(context);
    }

    public ExplanationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The list holds drawable resource ids rather than addresses, and a null or empty list leaves
     * the pager unchanged.
     */
    public void setImgUrls(List<Integer> imgUrls) {
        adViewPager.setViewPagerViews(imgUrls);
    }

    private void initView(Context context) {
        // The dimension is multiplied before the cast, so 2.75 gives 2.75 × 244 = 671 rather
        // than 488.
        width = (int)(L.dimen(R.dimen.hc_one_dp) * 244);
        height = (int)(L.dimen(R.dimen.hc_one_dp) * 304);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        mContainer = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.hc_explanation_view, null);
        addView(mContainer, lp);
        // Built with the container's width and height and with autorun false, so pages change only
        // by swiping.
        adViewPager = new ExplanationViewPager(context, null, width, height, false);
        adViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        adViewPager.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        adViewPager.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        // Here the cast comes first, so a dimension of 2.75 is truncated to 2, and 2 × 20 = 40 is
        // what goes to dip2px.
        adViewPager.setDotsMargin(DisplayUtils.dip2px(context, (int) L.dimen(R.dimen.hc_one_dp) * 20));
        mContainer.addView(adViewPager);
    }


    public void setState(int state) {
        // Passing the current state returns at once; any other value, even one outside the three
        // constants, is stored.
        if (state == mState) return ;
        switch (state) {
            case STATE_NORMAL:
                if (mState == STATE_READY) {
                }
                if (mState == STATE_REFRESHING) {
                }
                break;
            case STATE_READY:
                if (mState != STATE_READY) {
                }
                break;
        }

        mState = state;
    }

    public void setVisiableHeight(int height) {
        // A negative height is clamped to 0, and the same height goes to both the container and
        // the inner ViewPager so that they resize together.
        if (height < 0 )
            height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
        adViewPager.setHeight(height);
    }

    public int getVisiableHeight() {
        // Reports the laid-out height, so right after setVisiableHeight it still returns the old
        // value until the next layout pass.
        return mContainer.getHeight();
    }

    public ViewPager getContent() {
        return adViewPager.getViewPager();
    }

    public void setAdViewPagerHandler(Handler handler) {
        adViewPager.setHandler(handler);
    }


}
