/*
 * Discount gift cell built on hc_dicount_cell. Its generated subclass inflates the layout, fills
 * the three ViewById fields, then calls onAfterView. bind shows the gift icon, loaded by gift id,
 * and an amount label. unbind hides both, so a reused cell shows nothing until it is bound again.
 */
package com.rennonix.happy.level.treasure;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 折扣礼物cell
 */
@EViewGroup(R.layout.hc_dicount_cell)
public class DiscountCellViewOld extends FrameLayout {

    /**
     * These fields are set by the generated subclass in onViewChanged and stay null before that,
     * so bind and unbind must come after build.
     */
    @ViewById
    FrameLayout hcDiscountFrame;
    @ViewById
    ImageView hcGiftTextIcon;
    @ViewById
    TextView hcGiftNumText;


    public DiscountCellViewOld(Context context) {
        super(context);
    }

    public DiscountCellViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscountCellViewOld(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DiscountCellViewOld(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @AfterViews
    void onAfterView(){
        // Makes the cell wrap its content and centers it horizontally; this replaces any layout
        // params set on the cell earlier.
        FrameLayout.LayoutParams  layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(layoutParams);
    }

    void bind(Hc.HC_GiftInfo giftInfo,boolean isLast) {
        FrameLayout.LayoutParams  layoutParams = (FrameLayout.LayoutParams)hcDiscountFrame.getLayoutParams();
        if (!isLast) {
            int leftMargin = (int)(L.dimen(R.dimen.hc_one_dp) * 32.0F);
        }
        // Both views are made visible again here because unbind hides them.
        hcGiftNumText.setVisibility(View.VISIBLE);
        hcGiftTextIcon.setVisibility(View.VISIBLE);
        HcImageLoader.loadGift(hcGiftTextIcon, giftInfo.giftId, true);
        // The amount is followed by the counter suffix, so an amount of 5 becomes "5个".
        hcGiftNumText.setText(giftInfo.giftAmount+"个");

    }

    void unbind(){
        hcGiftNumText.setVisibility(View.GONE);
        hcGiftTextIcon.setVisibility(View.GONE);
    }

}
