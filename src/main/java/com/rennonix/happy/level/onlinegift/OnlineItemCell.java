/*
 * Renders one online-gift mission row. bind(int, boolean) reads the mission's content and progress
 * from LevelController, then sets the description, reward icon or amount, background, colors and
 * receive button for one of three progress states. The receive click sends a reward request for
 * the missionId stored by the last bind, so bind must run before a click can target the right
 * mission. unbind cancels the reward image load and stops the countdown. OnlineItemCell_ assigns
 * the view fields from the hc_online_item_cell layout, and they stay null until that inflation has
 * happened.
 */
package com.rennonix.happy.level.onlinegift;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.DebugConst;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Ties the class to the hc_online_item_cell layout, which OnlineItemCell_ inflates and binds.
 */
@EViewGroup(R.layout.hc_online_item_cell)
public class OnlineItemCell extends FrameLayout {

    @ViewById
    ImageView hcImgReward;
    @ViewById
    TextView hcTxtDescribe;
    @ViewById
    OnlineCountDownView hcBannerCountView;

    @ViewById
    ImageButton hcBtnReceive; //领取按钮
    @ViewById
    RelativeLayout hcRLReward;
    @ViewById
    TextView hcTxtCountNum;  //个数
    @ViewById
    RelativeLayout hcRLBg;
    @ViewById
    ImageView hcDisableBg;
    Context mContext;
    /**
     * Set by bind and read by the click handler; it stays 0 until the first bind.
     */
    int missionId;
    /**
     * Picks the local exp icon in the state branches below. Only the reward branch assigns it, so
     * a bind with no content or an empty reward list keeps the value from the previous bind.
     */
    boolean isExpProp = true;
    public OnlineItemCell(Context context) {
        super(context);
    }

    public OnlineItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlineItemCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public OnlineItemCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Marked for API 16 because View.setBackground, used in each state branch, needs that level.
     */
    @TargetApi(16)
    public void bind(int missionId, boolean isCurrentMission) {
        this.missionId = missionId;
        Hc.HC_MissionContent userMissionContent = Box.get(LevelController.class).getGrowthMissionContent(missionId);
        Hc.HC_MissionProgressInfo progressInfo = Box.get(LevelController.class).getMissionProgress(missionId);
        System.out.println("userMissionContent:" + userMissionContent);
        System.out.println("progressInfo:" + progressInfo);
        // With no progress info nothing is changed, so the row keeps whatever an earlier bind
        // drew.
        if(progressInfo != null) {
            if (userMissionContent != null) {
                hcTxtDescribe.setText(userMissionContent.desc);
                // The countdown is hidden here; later, only the unfinished state rebinds it, and
                // only for the current mission.
                hcBannerCountView.setVisibility(GONE);
                if (userMissionContent.missionRewardList != null && userMissionContent.missionRewardList.length > 0) {
                    // Only the first reward is shown; a list of three rewards displays just
                    // element 0.
                    Hc.HC_GiftInfo giftInfo = userMissionContent.missionRewardList[0];
                    GiftMetaInfo giftMetaInfo = Box.get(GiftController.class).getGift(giftInfo.giftId);
                    // Exp props show a plus-prefixed count, so giftAmount 50 gives "+50", and get
                    // a local icon in the state branches below. Other gifts load their image by id
                    // and leave the count area as it was.
                    if (giftMetaInfo != null && giftMetaInfo.isExpProp()) {
                        hcTxtCountNum.setText("+" + giftInfo.giftAmount);
                        hcRLReward.setVisibility(View.VISIBLE);
                        isExpProp = true;
                    } else {
                        isExpProp = false;
                        HcImageLoader.loadGift(hcImgReward, giftInfo.giftId, true);
                    }
                }
            }
            // finished 0 means not done, finished > 0 with gotReward > 0 means already claimed,
            // and finished > 0 with gotReward 0 means claimable. A negative finished value matches
            // no branch and leaves the styling unchanged.
            if (progressInfo.finished == 0) {  //进度未完成时显示倒计时
                hcTxtDescribe.setTextColor(L.color(R.color.hc_online_receive_txt));
                hcTxtCountNum.setTextColor(L.color(R.color.hc_online_receive_txt));
                hcBtnReceive.setImageResource(R.mipmap.hc_zxlb_btn_weidacehng);
                hcRLBg.setBackground(L.getDrawable(R.drawable.hc_sjbx_listbg_normal));
                hcDisableBg.setVisibility(GONE);
                // The button is disabled until the mission is finished.
                hcBtnReceive.setEnabled(false);
                if(isCurrentMission) {
                    // leftTime is passed to the countdown only for the current mission; other
                    // unfinished rows keep it hidden.
                    hcBannerCountView.bind(progressInfo.leftTime);
                }
                if (isExpProp) {
                    hcImgReward.setImageResource(R.mipmap.hc_zxlb_icon_explingqu);
                }
            } else if (progressInfo.finished > 0 && progressInfo.gotReward > 0) { //进度已领取奖励
                hcTxtDescribe.setTextColor(L.color(R.color.hc_gray_666));
                hcTxtCountNum.setTextColor(L.color(R.color.hc_gray_666));
                hcRLBg.setBackground(L.getDrawable(R.drawable.hc_sjbx_listbg_disable));
                hcBtnReceive.setImageResource(R.mipmap.hc_sjbx_img_recive);
                hcDisableBg.setVisibility(VISIBLE);
                hcBtnReceive.setEnabled(false);
                if (isExpProp) {
                    hcImgReward.setImageResource(R.mipmap.hc_zxlb_icon_expyilingqu);
                }
            } else if (progressInfo.finished > 0 && progressInfo.gotReward == 0) { //进度已完成未领取奖励
                hcTxtDescribe.setTextColor(L.color(R.color.hc_online_receive_txt));
                hcTxtCountNum.setTextColor(L.color(R.color.hc_online_receive_txt));
                hcRLBg.setBackground(L.getDrawable(R.drawable.hc_sjbx_listbg_normal));
                hcBtnReceive.setImageResource(R.mipmap.hc_sjbx_btn_nomal);
                hcDisableBg.setVisibility(GONE);
                // This is the only state in which release builds enable the button.
                hcBtnReceive.setEnabled(true);
                if (isExpProp) {
                    hcImgReward.setImageResource(R.mipmap.hc_zxlb_icon_explingqu);
                }
            }

            // Outside release builds the button is enabled in every state, including unfinished
            // and already claimed.
            if (!DebugConst.isRelease){
                hcBtnReceive.setEnabled(true);
            }
        }
    }

    /**
     * Shows the countdown with a fixed 15, independent of any mission data.
     */
    public void bind() {
        hcBannerCountView.setVisibility(View.VISIBLE);
        hcBannerCountView.bind(15);
    }


    @Click
    void hcBtnReceiveClicked() {
        // Clicks that L.isFastClick flags are dropped, so rapid repeated taps don't send repeated
        // requests.
        if (!L.isFastClick()) {
            Box.get(LevelController.class).requestGetOnlineMissionReward(missionId);
        }
    }

    /**
     * Cancels a pending reward image load so a load started by bind can't set the image later,
     * then hides and unbinds the countdown.
     */
    void unbind() {
        HcImageLoader.cancelLoad(hcImgReward);
        hcBannerCountView.setVisibility(View.GONE);
        hcBannerCountView.unbind();
    }
}
