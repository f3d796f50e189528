/*
 * Row view for one purchase-reward mission: a title, an amount progress bar and text, a horizontal
 * list of gift and tail-light rewards, a count description and a claim button. bind looks the
 * mission up in MissionController and fills the list and texts. It then passes the progress info
 * to initBtnReceive, which picks a button state and, through initProgressDesc, chooses by the
 * activity's mission type whether the bar or the description is shown. unbind resets the row so a
 * reused row starts blank.
 */
package com.rennonix.happy.recyclePurchase;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.mission.MissionController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.ViewUtils;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_recycle_purchase_item_cell)
public class RecyclePurchaseItemCell extends LinearLayout {

    @ViewById
    TextView hcPurchaseTitle;
    @ViewById
    TextView hcProgressTxt;
    @ViewById
    TextView hcCurPurchaseText;
    /**
     * 已完成、可完成描述
     */
    @ViewById
    TextView hcDescCount;
    @ViewById
    LinearLayout hcProgressContent;
    @ViewById
    RecyclerView hcRVCertainlyPurchase;
    @ViewById
    ImageButton hcBtnReceive;

    RecyclePurchaseRewardAdapter purchaseRewardAdapter;
    /**
     * 活动id
     */
    int missionId = Integer.MIN_VALUE;
    /**
     * Status codes for initProgressDesc; they must stay compile-time constants because its switch
     * uses finishGotReward as a case label.
     */
    final int unFinish = 1;
    final int finishGotReward = 2;
    final int finaishUnGotReward = 3;

    public RecyclePurchaseItemCell(Context context) {
        super(context);
    }

    public RecyclePurchaseItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclePurchaseItemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public RecyclePurchaseItemCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initProgressDesc(int type, String desc) {
        Hc.HC_PurchaseRewardActProgressRsp rewardActProgressRsp = Box.get(MissionController.class).getRewardActProgressRsp();
        // Only finishGotReward drops the count to 0; the other two codes keep 1.
        int count = 1;
        switch (type) {

            case finishGotReward:
                count = 0;
                break;
            default:
                count = 1;
                break;

        }
        if (rewardActProgressRsp != null) {
            // Type 10 shows the bar and hides the description; types 11 and 12 hide the bar and
            // show a prefix, desc and a count of 1 when it is nonzero, so unFinish with "可完成"
            // under type 11 gives "本轮可完成1次". Without a response, nothing changes.
            switch (rewardActProgressRsp.missionType) {
                case 10:
                    hcProgressContent.setVisibility(View.VISIBLE);
                    hcDescCount.setVisibility(View.GONE); //已完成、可完成描述
                    break;

                case 11:
                    if (count != 0)
                        hcDescCount.setText("本轮" + desc + count + "次");
                    else
                        hcDescCount.setText("本轮" + desc);
                    hcProgressContent.setVisibility(View.GONE); //进度条
                    hcDescCount.setVisibility(View.VISIBLE); //已完成、可完成描述
                    break;
                case 12:
                    if (count != 0)
                        hcDescCount.setText("今日" + desc + count + "次");
                    else
                        hcDescCount.setText("今日" + desc);
                    hcProgressContent.setVisibility(View.GONE); //进度条
                    hcDescCount.setVisibility(View.VISIBLE); //已完成、可完成描述
                    break;
                default:
                    hcProgressContent.setVisibility(View.GONE); //进度条
                    hcDescCount.setVisibility(View.GONE); //已完成、可完成描述
            }
        }
    }


    public void bind(int missionId) {
        // An id of -1 returns before anything is read or cleared, so the row keeps its previous
        // content.
        if (missionId == -1) return;
        Hc.HC_MissionContent userMissionContent = Box.get(MissionController.class).getUserMissionContent(missionId);
        Hc.HC_MissionProgressInfo progressInfo = Box.get(MissionController.class).getPurchaseRewardActProgressInfo(missionId);
        List<Hc.HC_GiftInfo> hcGiftInfos = new ArrayList<>();
        List<Hc.HC_TailLightTemplate> hcTailLightTemplates = new ArrayList<>();
        // Missing reward or tail-light arrays leave empty lists, so the adapter always receives
        // non-null lists.
        if (userMissionContent != null && userMissionContent.missionRewardList != null) {
            //奖励列表
            hcGiftInfos = Arrays.asList(userMissionContent.missionRewardList);
        }
        if (userMissionContent != null && userMissionContent.tailLightList != null) {
            //奖励列表
            hcTailLightTemplates = Arrays.asList(userMissionContent.tailLightList);
        }
        purchaseRewardAdapter = new RecyclePurchaseRewardAdapter(getContext(), hcGiftInfos, hcTailLightTemplates);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext(), WrapContentLinearLayoutManager.HORIZONTAL, false);
        hcRVCertainlyPurchase.setLayoutManager(linearLayoutManager);
        purchaseRewardAdapter = new RecyclePurchaseRewardAdapter(getContext(), hcGiftInfos, hcTailLightTemplates);
        hcRVCertainlyPurchase.setAdapter(purchaseRewardAdapter);
        // Stored before initBtnReceive below, because the claim listener set there reads this
        // field.
        this.missionId = missionId;
        //标题
        hcPurchaseTitle.setText(userMissionContent.desc);
        //积分进度
        if (userMissionContent.unitContentList != null && userMissionContent.unitContentList.length > 0) {
            // Shows 0 of the target until real progress is known; the text is replaced below when
            // the progress info has at least one unit.
            hcProgressTxt.setText(
                    new StringBuilder("0").append("/")
                            .append(CoinUtil.getFullPrice(userMissionContent.unitContentList[0].giftAmount)));//需要的积分进度
            float progress = 0;
            //进度
            initBtnReceive(progressInfo);
            if (progressInfo != null && progressInfo.missionProgressUnitList != null && progressInfo.missionProgressUnitList.length > 0) {
                hcProgressTxt.setText(
                        new StringBuilder(CoinUtil.getPrice(progressInfo.missionProgressUnitList[0].giftAmount))
                                .append("/")
                                .append(CoinUtil.getFullPrice(userMissionContent.unitContentList[0].giftAmount)));//需要的积分进度
                // Equal amounts set 100, which the clamp turns into 1; this also covers a zero
                // target with zero progress, where the division would give NaN.
                if (progressInfo.missionProgressUnitList[0].giftAmount == userMissionContent.unitContentList[0].giftAmount) {//充值钻数和目标钻数相等
                    progress = 100;
                } else {
                    progress =
                            (float) progressInfo.missionProgressUnitList[0].giftAmount //玩家充值的钻石数
                                    / (float) userMissionContent.unitContentList[0].giftAmount;//活动需要达成的钻石数

                }

                // Caps overshoot: 300 of 200 gives 1.5 and becomes 1, and a zero target with
                // nonzero progress divides to infinity and is capped the same way.
                if (progress > 1) {
                    progress = 1;
                }
                // A full bar is 69 one-dp units, so 50 of 200 gives 0.25 and a width of 17.25
                // units before the int cast; without progress units, the width is left unchanged.
                ViewUtils.setSize(hcCurPurchaseText, (int) (L.dimen(R.dimen.hc_one_dp) * 69 * progress), null);
            }
        }
    }

    void refreshPurchaseInfo(Hc.HC_MissionContent userMissionContent) {

    }

    void initBtnReceive(Hc.HC_MissionProgressInfo progressInfo) {
        // Null info and finished == 0 both count as unfinished; a claim is offered only when
        // finished is positive and gotReward is 0, and other values, such as a negative gotReward,
        // leave the button unchanged.
        if (progressInfo == null) {
            unFinishStatus();
            initProgressDesc(unFinish,"可完成");
        } else if (progressInfo.finished == 0) {
            unFinishStatus();
            initProgressDesc(unFinish,"可完成");
        } else if (progressInfo.finished > 0 && progressInfo.gotReward > 0) {
            finishHadRewardStatus();
            initProgressDesc(finishGotReward,"已完成");
        } else if (progressInfo.finished > 0 && progressInfo.gotReward == 0) {
            finishUnRewardStatus(missionId);
            initProgressDesc(finaishUnGotReward,"可领取");
        }

    }

    public void unbind() {
        hcBtnReceive.setEnabled(false);
        // Width 0 and a disabled button keep a reused row from showing old progress or a claimable
        // state; the old click listener stays attached but cannot fire while the button is
        // disabled.
        ViewUtils.setSize(hcCurPurchaseText, (int) (L.dimen(R.dimen.hc_one_dp) * 69 * 0), null);
        hcBtnReceive.setImageResource(R.mipmap.hc_czlb_btn_lingqu_notclick);
        hcProgressContent.setVisibility(GONE); //进度条
        hcDescCount.setVisibility(GONE); //已完成、可完成描述
    }

    private void unFinishStatus() {
        hcBtnReceive.setImageResource(R.mipmap.hc_czlb_btn_lingqu_notclick);
        hcBtnReceive.setEnabled(false);
    }

    private void finishHadRewardStatus() {
        hcBtnReceive.setImageResource(R.mipmap.hc_czlb_btn_yilingqu);
        hcBtnReceive.setEnabled(false);
    }

    private void finishUnRewardStatus(final int missionId) {
        hcBtnReceive.setImageResource(R.mipmap.hc_czlb_btn_lingqu);
        hcBtnReceive.setEnabled(true);
        // Each call replaces the previous listener; L.isFastClick filters rapid repeated taps
        // before the request for this mission goes to LevelController.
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
