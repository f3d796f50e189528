/*
 * Fills one horizontal-list cell with a gift icon, a "name+amount" label and a flag image.
 * onAfterView runs once the child views are bound: it centres the cell and records the frame's
 * inflated width. bind relies on that width being recorded first. unbind hides the label and icon,
 * and the next bind shows them again, so a recycled cell always ends up visible.
 */
package com.rennonix.happy.level;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_dicount_cell)
public class DiscountCellView extends FrameLayout {
    public DiscountCellView(Context context) {
        super(context);
    }

    public DiscountCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscountCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public DiscountCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @ViewById
    FrameLayout hcDiscountFrame;

    @ViewById
    ImageView hcGiftTextIcon;

    @ViewById
    TextView hcGiftNumText;

    @ViewById
    ImageView hcGiftFlag;

    private int defaultFrameWidth;

    @AfterViews
    void onAfterView() {
        // Replaces whatever layout params the cell had with WRAP_CONTENT in both directions,
        // centred horizontally inside its parent.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(params);
        // The width is read once, right after inflation, so that a recycled cell that was widened
        // as the last one can be shrunk back for any other position.
        defaultFrameWidth = hcDiscountFrame.getLayoutParams().width;
    }

    void bind(Hc.HC_GiftInfo giftInfo, boolean isLastView) {
        LayoutParams params = (LayoutParams) hcDiscountFrame.getLayoutParams();
        // The last cell's frame is set to 64 dp, and other cells get the frame's inflated width back.
        // hc_one_dp scales the 64, so a value of 3.0 gives 192 px.
        params.width = isLastView ? (int)(64 * L.dimen(R.dimen.hc_one_dp)) : defaultFrameWidth;
        hcDiscountFrame.setLayoutParams(params);

        // These calls are needed because unbind sets both views GONE, and without them a reused
        // cell would stay blank.
        hcGiftNumText.setVisibility(View.VISIBLE);
        hcGiftTextIcon.setVisibility(View.VISIBLE);
        HcImageLoader.loadGift(hcGiftTextIcon, giftInfo.giftId, true);
        // The name defaults to empty, so if GiftController or the gift's metadata is missing, the
        // label reads only "+" and the amount, e.g. "+5".
        String giftName = "";
        GiftController giftController = Box.get(GiftController.class);
        if (giftController != null) {
            GiftMetaInfo giftMetaInfo = giftController.getGift(giftInfo.giftId);
            if (giftMetaInfo != null) {
                giftName = giftMetaInfo.getGiftName();
                // The flag is shown for experience or betting-ball props and hidden for any other
                // gift that has metadata.
                if (giftMetaInfo.isExpProp() || giftMetaInfo.isBettingBallProp()) {
                    hcGiftFlag.setVisibility(View.VISIBLE);
                } else {
                    hcGiftFlag.setVisibility(View.GONE);
                }
            }
        }
        // A gift named "Rose" with giftAmount 3 gives "Rose+3".
        hcGiftNumText.setText(giftName + "+" + giftInfo.giftAmount);
    }

    void unbind() {
        hcGiftNumText.setVisibility(View.GONE);
        hcGiftTextIcon.setVisibility(View.GONE);
    }
}
