/*
 * Row view that shows either a gift with its amount or a tail light with its valid days, using one
 * image, a count and a unit label. Both bind methods set the width of hcRLContent, fill the views
 * and make hcContent visible, and unbind hides and clears them. A tail light image loads in two
 * steps: loadBigTaiLight runs a check off the UI thread, then loadTailLight, back on the UI
 * thread, loads the URL only if the cell is still bound to that id.
 */
package com.rennonix.happy.purchase;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.ResourceControler;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_purchase_item_gift_cell)
public class PurchaseGiftCell extends LinearLayout {
    @ViewById
    RelativeLayout hcContent;
    @ViewById
    ImageView hcImgTreasure;
    @ViewById
    TextView hcCount;
    @ViewById
    TextView hcDescUnit;

    @ViewById
    RelativeLayout hcRLContent;

    /**
     * Id of the tail light currently shown, or null for a gift or after unbind; the late UI-thread
     * callback compares against it.
     */
    private Integer boundTailLightId;

    public PurchaseGiftCell(Context context) {
        super(context);
    }

    public PurchaseGiftCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PurchaseGiftCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PurchaseGiftCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(Hc.HC_GiftInfo hcGiftInfo) {
        ViewGroup.LayoutParams layoutParams = hcRLContent.getLayoutParams();
        // The cast applies after the multiply, so the fraction is only dropped from the result.
        // For example, 2.625 px per unit gives 131, not 2 * 50 = 100.
        layoutParams.width = (int) (L.dimen(R.dimen.hc_one_dp) * 50);
        hcRLContent.setLayoutParams(layoutParams);

        HcImageLoader.loadGift(hcImgTreasure, hcGiftInfo.giftId, true);
        // Appending an empty string turns the amount into its text, so an amount of 3 shows as
        // "3".
        hcCount.setText(hcGiftInfo.giftAmount + "");
        hcContent.setVisibility(VISIBLE);
        hcDescUnit.setText("个");
    }

    public void bind(Hc.HC_TailLightTemplate hcTailLightTemplate){
        ViewGroup.LayoutParams layoutParams = hcRLContent.getLayoutParams();
        // Tail lights use a factor of 36 against the gift's 50, so this box is narrower.
        layoutParams.width = (int) (L.dimen(R.dimen.hc_one_dp) * 36);
        hcRLContent.setLayoutParams(layoutParams);

        // Set before the load starts, because loadTailLight drops any result whose id no longer
        // matches this field.
        boundTailLightId = hcTailLightTemplate.tailLight.tailLightId;
        loadBigTaiLight(hcTailLightTemplate.tailLight.tailLightId);
        hcCount.setText(hcTailLightTemplate.validDate + "");
        hcContent.setVisibility(VISIBLE);
        hcDescUnit.setText("天");
    }

    public void unbind() {
        hcContent.setVisibility(GONE);
        hcCount.setText("");
        hcDescUnit.setText("");
        HcImageLoader.cancelLoad(hcImgTreasure, hcImgTreasure);
        boundTailLightId = null;
    }

    @Background
    public void loadBigTaiLight(int tailLightId) {
        Box.get(ResourceControler.class).checkBigTailLightUrl(tailLightId);
        loadTailLight(tailLightId);
    }

    @UiThread
    public void loadTailLight(int tailLightId) {
        // The cell may have been unbound or rebound to another tail light while the background
        // step ran, and in that case the image is skipped so a stale picture does not replace the
        // current one.
        if (boundTailLightId == null || boundTailLightId != tailLightId) {
            return;
        }
        HcImageLoader.loadImage(hcImgTreasure, Box.get(ResourceControler.class).getBigTailLightUrl(tailLightId));
    }
}
