/*
 * ViewPager whose swiping can be turned off and whose height can wrap its tallest page.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ViewPagerEx extends ViewPager {
    boolean canScroll = true;
    boolean useFitChild;

    public ViewPagerEx(Context context) {
        super(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setUseFitChild(boolean useFitChild) {
        this.useFitChild = useFitChild;
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, touches are neither intercepted nor handled, so swipes do not
        // change pages.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass sets the measured width that the code below relies on.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (useFitChild) {
            // Each page is measured at the inner width with unbounded height, and the tallest
            // wins. A second pass then fixes the pager to that height plus padding, so pages 300
            // and 450 tall with padding of 10 top and bottom give 470.
            int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }
}
