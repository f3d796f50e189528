/*
 * Shows one cumulative-recharge mission as a row. bind looks up the mission's content and progress
 * from LevelController through Box, then fills the title, target amount, progress text, a progress
 * bar whose width scales with progress, the mission icon, and a horizontal list of tail-light and
 * gift rewards fed by PurchaseRewardAdapter. initBtnReceive then puts the button in one of three
 * states: recharge, claim the reward, or already received. The generated subclass injects the
 * views, so bind only works after inflation. unbind resets the bar and button so the row can be
 * reused.
 */
package com.rennonix.happy.purchase;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.ResourceControler;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.ViewUtils;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * [充值礼包]里面每一个cell
 */

@EViewGroup(R.layout.hc_purchase_item_cell)
public class PurchaseItemCell extends LinearLayout {

    @ViewById
    TextView hcCurPurchaseText;
    @ViewById
    TextView hcPurchaseTitle;
    @ViewById
    TextView hcPurchaseDesc;
    @ViewById
    ImageView hcPurchaseIcon;
    @ViewById
    TextView hcProgressTxt;
    @ViewById
    ImageButton hcBtnReceive;

    @ViewById
    RecyclerView hcRVCertainlyPurchase;

    PurchaseRewardAdapter purchaseRewardAdapter;

    public PurchaseItemCell(Context context) {
        super(context);
    }

    public PurchaseItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PurchaseItemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PurchaseItemCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Holds Integer.MIN_VALUE until the first bind. initBtnReceive passes this field to the claim
     * handler, which is why bind sets it before calling initBtnReceive.
     */
    int missionId = Integer.MIN_VALUE;

    public void bind(int missionId) {
        // Both lookups use the same mission id. The mission content is dereferenced below without
        // a null check, so it must exist for this id. Progress may be null, and the code below
        // handles that case.
        Hc.HC_MissionContent userMissionContent = Box.get(LevelController.class).getMissionContent(missionId);
        Hc.HC_MissionProgressInfo progressInfo = Box.get(LevelController.class).getPurchaseMissionProgressInfo(missionId);

        List<Hc.HC_GiftInfo> hcGiftInfos = Arrays.asList(userMissionContent.missionRewardList);
        List<Hc.HC_TailLightTemplate> hcTailLightTemplates = Arrays.asList(userMissionContent.tailLightList);

        purchaseRewardAdapter = new PurchaseRewardAdapter(getContext(), hcGiftInfos, hcTailLightTemplates);

        // Lays out the reward list in a single horizontal row.
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        hcRVCertainlyPurchase.setLayoutManager(linearLayoutManager);

        purchaseRewardAdapter = new PurchaseRewardAdapter(getContext(), hcGiftInfos, hcTailLightTemplates);
        hcRVCertainlyPurchase.setAdapter(purchaseRewardAdapter);

        this.missionId = missionId;
        hcPurchaseTitle.setText(userMissionContent.desc);

        // The first unit's giftAmount is the recharge target. Without any unit content, the
        // description, progress text, button state and bar are left as they were.
        if (userMissionContent.unitContentList != null && userMissionContent.unitContentList.length > 0) {
            hcPurchaseDesc.setText("累充" + CoinUtil.getFullPrice(userMissionContent.unitContentList[0].giftAmount));

            // Shows a zero default first; it is overwritten below only when progress units exist.
            hcProgressTxt.setText("0" + "/" + CoinUtil.getFullPrice(userMissionContent.unitContentList[0].giftAmount));//"10000/100000"

            // A null progress counts as unfinished, so the button still offers recharge.
            initBtnReceive(progressInfo);

            if (progressInfo != null && progressInfo.missionProgressUnitList != null && progressInfo.missionProgressUnitList.length > 0) {
                hcProgressTxt.setText(CoinUtil.getPrice(progressInfo.missionProgressUnitList[0].giftAmount) + "/" + CoinUtil.getFullPrice(userMissionContent.unitContentList[0].giftAmount));//"10000/100000"

                float percent;
                // Equal amounts give exactly 1, which also covers a target of 0 with progress 0.
                // The cast makes this a float division, so 25000 of 100000 gives 0.25. A zero
                // target with positive progress gives Infinity, which the cap below brings back to
                // 1.
                if (progressInfo.missionProgressUnitList[0].giftAmount == userMissionContent.unitContentList[0].giftAmount)
                    percent = 1;
                else
                    percent = (float)progressInfo.missionProgressUnitList[0].giftAmount/ userMissionContent.unitContentList[0].giftAmount;
                if (percent > 1)
                    percent = 1;
                // Bar width is the one-dp dimension times 69 times percent. For example, 0.25
                // gives 17.25 dp, which the int cast truncates to 17 when one dp is one pixel.
                // Overshooting progress has already been clamped, so the bar never grows past 69
                // dp.
                ViewUtils.setSize(hcCurPurchaseText,(int)(L.dimen(R.dimen.hc_one_dp)*69*percent),null);
            }
        }
        // The icon is set whether or not the mission has unit content.
        hcPurchaseIcon.setImageBitmap(Box.get(ResourceControler.class).getMissionIconBitmap(missionId));
    }

    //todo 刷新累充金步进度条
    void refreshPurchaseInfo(Hc.HC_MissionContent userMissionContent) {
    }


    //完成,没领
    //未完成,去充值
    //已领取
    void initBtnReceive(Hc.HC_MissionProgressInfo progressInfo) {
        // finished and gotReward are checked as counters. Any other combination, such as a
        // negative finished value, matches no branch and leaves the button as it was.
        if (progressInfo == null)
            unFinishStatus();
        else if (progressInfo.finished == 0) {
            //未完成,充值
            unFinishStatus();
        } else if (progressInfo.finished > 0 && progressInfo.gotReward > 0) {
            //完成 奖励已领
            finishHadRewardStatus();
        } else if (progressInfo.finished > 0 && progressInfo.gotReward == 0) {
            //完成 奖励未领
            finishUnRewardStatus(missionId);
        }
    }


    /**
     * Zeroes the bar width and shows the disabled recharge image, so a recycled row shows no stale
     * progress before its next bind.
     */
    public void unbind() {
        hcBtnReceive.setEnabled(false);
        ViewUtils.setSize(hcCurPurchaseText, (int) (L.dimen(R.dimen.hc_one_dp) * 69 * 0), null);
        hcBtnReceive.setImageResource(R.mipmap.hc_czlb_btn_recharge);
    }


    private void unFinishStatus() {
        hcBtnReceive.setImageResource(R.drawable.hc_recharge_selector);
        hcBtnReceive.setEnabled(true);
        hcBtnReceive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops repeated taps so the charge screen is requested once.
                if (!L.isFastClick()) {
                    BaseActivity.requestCharge(getContext());
                }
            }
        });
    }

    private void finishHadRewardStatus() {
        hcBtnReceive.setImageResource(R.mipmap.hc_sjbx_img_recive);
        hcBtnReceive.setEnabled(false);
    }

    /**
     * The id is taken as final so the click handler claims the reward for the mission bound at
     * that time.
     */
    private void finishUnRewardStatus(final int missionId) {
        hcBtnReceive.setImageResource(R.drawable.hc_got_reward_selector);
        hcBtnReceive.setEnabled(true);
        hcBtnReceive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!L.isFastClick()) {
                    Box.get(LevelController.class).requestGetOnlineMissionReward(missionId);
                }
            }
        });
    }

}
