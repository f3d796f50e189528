/*
 * Renders a bottom row that shows the first reward gift of the first purchase-reward mission, next
 * to a button that opens recharge. bind pulls the mission list and the user's mission content from
 * MissionController and the gift metadata from GiftController, both through Box. It then loads the
 * gift icon and sets a caption. unbind cancels that image load. The annotations make the view
 * fields and the click handler get wired by id once the hc_recycle_recharge_bottom_cell layout has
 * been inflated.
 */
package com.rennonix.happy.recyclePurchase;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.mission.MissionController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_recycle_recharge_bottom_cell)
public class RecyclePurchaseRechargeBottomCell extends RelativeLayout {
    /**
     * Set by id, with the same name, after inflation. bind writes to both fields, so it needs
     * inflation to have happened first.
     */
    @ViewById
    ImageView hcRechargeGiftIcon;
    @ViewById
    TextView hcRechargeGiftText;

    public RecyclePurchaseRechargeBottomCell(Context context) {
        super(context);
    }

    public RecyclePurchaseRechargeBottomCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclePurchaseRechargeBottomCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecyclePurchaseRechargeBottomCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * Each step stops silently when data is missing or empty, and the previous icon and text are
     * then left unchanged. For example, mission list [7, 9] uses mission 7, and rewards [gift 3,
     * gift 5] show gift 3.
     */
    public void bind(){
        MissionController missionController = Box.get(MissionController.class);
        List<Integer> missionId = missionController.getPurchaseRewardActList();
        if(missionId != null && missionId.size() > 0){
            Hc.HC_MissionContent missionContent = missionController.getUserMissionContent(missionId.get(0));
            GiftController giftController = Box.get(GiftController.class);
            if(missionContent!=null){
                // Only the first reward is displayed, whatever the length of missionRewardList.
                List<Hc.HC_GiftInfo> giftsInfos = Arrays.asList(missionContent.missionRewardList);
                if(giftsInfos != null && giftsInfos.size()>0){
                    int giftId = giftsInfos.get(0).giftId;
                    GiftMetaInfo giftMetaInfo = giftController.getGift(giftId);
                    // Without metadata for the gift id there is no name for the caption, so
                    // nothing is updated at all.
                    if(giftMetaInfo != null){
                        HcImageLoader.loadGift(hcRechargeGiftIcon,giftId,false);
                        // Joins the gift name in 【】 brackets with a fixed trailing phrase.
                        hcRechargeGiftText.setText(SpanUtils.concat("【",giftMetaInfo.getGiftName(),"】 ","等你抱回家哦~"));
                    }
                }
            }
        }
    }

    /**
     * Counterpart to the loadGift call in bind, for use when the cell is released.
     */
    public void unbind(){
        HcImageLoader.cancelLoad(hcRechargeGiftIcon);
    }

    /**
     * The click is reached through hcRechargeBtn. L.isFastClick filters out repeated taps, so a
     * burst of taps does not issue several recharge requests.
     */
    @Click
    void hcRechargeBtnClicked(){
        if(!L.isFastClick())
            BaseActivity.requestCharge(getContext());
    }
}
