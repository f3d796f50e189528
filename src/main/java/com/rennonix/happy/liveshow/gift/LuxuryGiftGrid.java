/*
 * A GiftGrid bound to the hc_luxury_gift_grid layout; its constructors only forward to GiftGrid.
 */
package com.rennonix.happy.liveshow.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_luxury_gift_grid)
public class LuxuryGiftGrid extends GiftGrid {

    public LuxuryGiftGrid(Context context) {
        super(context);
    }

    public LuxuryGiftGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LuxuryGiftGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LuxuryGiftGrid(Context context, AttributeSet attrs, int defStyleAttrs, int defStyleRes) {
        super(context, attrs, defStyleAttrs, defStyleRes);
    }

    /**
     * Does not call super, so whatever GiftGrid.onEmpty does is skipped for this grid.
     */
    @Override
    protected void onEmpty(View emptyCell) {
    }

}
