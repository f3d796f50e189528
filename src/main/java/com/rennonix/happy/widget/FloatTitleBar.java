/*
 * Title bar whose background fades in as a RecyclerView scrolls: setBannerColor splits a color
 * into RGB and alpha, and the scroll listener scales that alpha by the scroll offset over the
 * bar's height. The background is set transparent once views are bound and stays transparent while
 * maxAlpha is zero, so setBannerColor must be called for any fade to show.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 浮动 Title 组件
 * 
 */
@EViewGroup(R.layout.hc_common_top)
public class FloatTitleBar extends FrameLayout {
    @ViewById
    View hcCommonTopLayout;

    @ViewById
	TextView hcTitleText;

    @ViewById
    Button hcReturnBtn;

    /**
     * bannerColor keeps only the RGB bits and maxAlpha only the alpha byte in place (bits 24 to
     * 31), so the two can be OR-ed back into one color.
     */
    int bannerColor = 0x000000;
    int maxAlpha = 0x00000000;

    public FloatTitleBar(Context context) {
        super(context);
    }

    public FloatTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatTitleBar(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    void onAfterView(){
        hcCommonTopLayout.setBackgroundColor(0);
    }

    public void setBannerColor(int color){
        bannerColor = 0x00FFFFFF & color;
        maxAlpha = 0xFF000000 & color;
    }

    public void setRecyclerView(RecyclerView view){
        // This replaces any scroll listener already set on the view.
        view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int toolbarHeight = hcCommonTopLayout.getHeight();
                // Height is zero before the first layout; returning here skips the division by it
                // below.
                if (toolbarHeight == 0) {
                    return;
                }
                final int scrollY = recyclerView.computeVerticalScrollOffset();
                int color = 0;
                if (scrollY >= toolbarHeight) {
                    color = maxAlpha | bannerColor;
                } else {
                    // Example: color 0xCC2196F3 gives a maxAlpha alpha of 204; with a 100px bar
                    // and scrollY 50, alpha is 102 (0x66) and the color is 0x662196F3.
                    int alpha = (int) ((float) scrollY / toolbarHeight * Color.alpha(maxAlpha));
                    color = (alpha << 24) | bannerColor;
                }
                hcCommonTopLayout.setBackgroundColor(color);
            }
        });
    }

    public void setOnReturnClick(OnClickListener listener){
        hcReturnBtn.setOnClickListener(listener);
    }

    public void setTitlteName(CharSequence name){
        hcTitleText.setText(name);
    }
}
