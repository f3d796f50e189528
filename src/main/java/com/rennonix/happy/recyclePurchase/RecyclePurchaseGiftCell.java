/*
 * Cell that shows either a gift reward (image, amount, 个 unit, badge) or a tail-light reward
 * (large image, valid days, 天 unit, no badge). The tail-light image loads in two steps:
 * loadBigTaiLight runs in the background to check the URL, then loadTailLight runs on the UI
 * thread. boundTailLightId ties that result to the current binding, so a late result for a cell
 * that was rebound or unbound meanwhile is dropped.
 */
package com.rennonix.happy.recyclePurchase;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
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
public class RecyclePurchaseGiftCell extends LinearLayout {
    @ViewById
    RelativeLayout hcContent, hcRLContent;

    @ViewById
    ImageView hcChaozhi, hcImgTreasure;

    @ViewById
    TextView hcCount, hcDescUnit;

    /**
     * Id of the bound tail light, or null for a gift or an unbound cell; loadTailLight reads it to
     * discard stale loads.
     */
    private Integer boundTailLightId;

    public RecyclePurchaseGiftCell(Context context) {
        super(context);
    }

    public RecyclePurchaseGiftCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclePurchaseGiftCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecyclePurchaseGiftCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bind(Hc.HC_GiftInfo hcGiftInfo) {
        // Cleared so a tail-light load still running for this cell is ignored.
        boundTailLightId = null;
        HcImageLoader.loadGift(hcImgTreasure,hcGiftInfo.giftId,true);
        hcCount.setText(hcGiftInfo.giftAmount + "");
        hcContent.setBackground(L.getDrawable(R.mipmap.hc_czlb_mao_bg));
        hcContent.setVisibility(VISIBLE);
        hcChaozhi.setVisibility(VISIBLE);
        hcDescUnit.setText("个");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bind(Hc.HC_TailLightTemplate hcTailLightTemplate) {
        // Set before the load starts so the check in loadTailLight matches.
        boundTailLightId = hcTailLightTemplate.tailLight.tailLightId;
        loadBigTaiLight(hcTailLightTemplate.tailLight.tailLightId);
        hcCount.setText(hcTailLightTemplate.validDate + "");
        hcContent.setBackground(L.getDrawable(R.mipmap.hc_czlb_qian_bg));
        hcContent.setVisibility(VISIBLE);
        hcChaozhi.setVisibility(GONE);
        hcDescUnit.setText("天");
    }

    public void unbind() {
        // Clearing the id first also stops any pending tail-light load from filling the image
        // after unbind.
        boundTailLightId = null;
        hcContent.setVisibility(GONE);
        hcChaozhi.setVisibility(GONE);
        hcCount.setText("");
        hcDescUnit.setText("");
        HcImageLoader.cancelLoad(hcImgTreasure, hcImgTreasure);
    }

    @Background
    public void loadBigTaiLight(int taillightId) {
        ResourceControler resourceControler = Box.get(ResourceControler.class);
        // checkBigTailLightUrl runs off the UI thread; only after it returns is the UI-thread load
        // scheduled.
        resourceControler.checkBigTailLightUrl(taillightId);
        loadTailLight(taillightId);
    }

    @UiThread
    public void loadTailLight(int taillightId) {
        // Example: bound to id 7, then rebound to a gift before the check ends, so
        // boundTailLightId is null and valueOf(7).equals(null) is false, and nothing loads. Using
        // equals also avoids unboxing a null field.
        if (!Integer.valueOf(taillightId).equals(boundTailLightId)) {
            return;
        }
        ResourceControler resourceControler = Box.get(ResourceControler.class);
        HcImageLoader.loadImage(hcImgTreasure, resourceControler.getBigTailLightUrl(taillightId));
    }
}
