/*
 * Header view for a purchase-reward activity that shows a banner chosen by mission type, a
 * countdown of the remaining time and the state of the user's tail light. bind reads the current
 * progress response from MissionController, fills the banner and both texts, then calls run. run
 * restarts a CountDownTimer that steps one minute at a time over the seconds held in curDelayTime.
 * unbind stops that timer and clears the banner.
 */
package com.rennonix.happy.recyclePurchase;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.mission.MissionController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_recycle_purchase_head_cell)
public class RecyclePurchaseHeadCell extends RelativeLayout {
    /**
     * 时间组件
     */
    @ViewById
    TextView hcPurchaseTimeText;
    @ViewById
    TextView hcPurchaseTailLightTimeText;

    @ViewById
    ImageView hcMainBg;


    /**
     * The running countdown, kept so run and unbind can cancel it; an old timer left running would
     * keep writing to the time text.
     */
    CountDownTimer timer;
    /**
     * Seconds the countdown starts from; bind seeds it from the time control's end value, and each
     * tick overwrites it with the seconds still left.
     */
    int curDelayTime;

    public RecyclePurchaseHeadCell(Context context) {
        super(context);
    }

    public RecyclePurchaseHeadCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclePurchaseHeadCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public RecyclePurchaseHeadCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    void bind() {
        Hc.HC_PurchaseRewardActProgressRsp rewardActProgressRsp = Box.get(MissionController.class).getRewardActProgressRsp();
        if (rewardActProgressRsp != null) {
            // Mission types 10, 11 and 12 each pick a banner; any other type leaves the background
            // unchanged, which after unbind is the colour unbind sets.
            switch (rewardActProgressRsp.missionType) {
                case 10:
                    hcMainBg.setBackgroundResource(R.mipmap.hc_czlb_leicong_banner);
                    break;
                case 11:
                    hcMainBg.setBackgroundResource(R.mipmap.hc_czlb_sanri_banner);
                    break;
                case 12:
                    hcMainBg.setBackgroundResource(R.mipmap.hc_czlb_danri_banner);
                    break;
                default:
            }
            Hc.HC_MissionTimeControlInfo timeControl = rewardActProgressRsp.timecontrol;
            // Without a time control the text keeps its previous visibility, and curDelayTime
            // keeps the last value, which run then counts down from.
            if (timeControl != null) {
                hcPurchaseTimeText.setVisibility(VISIBLE);
                hcPurchaseTimeText.setText(getRemainTime(timeControl.endDate));
                curDelayTime = timeControl.endDate;
            }
            Hc.HC_UserTailLightInfo tailLightInfo = rewardActProgressRsp.tailLightInfo;
            // Remaining days and the expiry date are shown only when the info exists and
            // UserController does not report it expired; otherwise a fixed message is shown.
            if (tailLightInfo != null && !Box.get(UserController.class).isExpired(tailLightInfo.expiration)) {
                hcPurchaseTailLightTimeText.setText(
                        SpanUtils.concat(
                                SpanUtils.getColorString("您当前尾灯有效天数：", L.color(R.color.hc_purple_f_3)),
                                SpanUtils.getColorString(DateUtil.getRemainDate(tailLightInfo.expiration) + "天", L.color(R.color.hc_yellow_f_6)),
                                SpanUtils.concat(
                                        SpanUtils.getColorString("，有效期至：", L.color(R.color.hc_purple_f_3))),
                                SpanUtils.concat(SpanUtils.getColorString(DateUtil.getParseTime(tailLightInfo.expiration), L.color(R.color.hc_purple_f_3)))
                        ));
            } else {
                hcPurchaseTailLightTimeText.setText(
                        SpanUtils.getColorString("您暂无充值活动尾灯", L.color(R.color.hc_purple_f_3)));
            }


        }
        // Called even when no response is available; with curDelayTime still 0 the timer has no
        // duration, calls onFinish at once and hides the time text.
        run();


    }

    void run() {
        if (timer != null) {
            timer.cancel();
            timer = null;

        }
        // The duration is curDelayTime converted to milliseconds, with one tick per minute, so
        // 7200 runs for two hours and redraws about 120 times.
        timer = new CountDownTimer((curDelayTime) * 1000L, 60 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                curDelayTime = (int) (millisUntilFinished / 1000);
                hcPurchaseTimeText.setText(getRemainTime(curDelayTime));
            }

            @Override
            public void onFinish() {
                hcPurchaseTimeText.setVisibility(GONE);
                cancel();
            }
        };
        timer.start();
    }

    CharSequence getRemainTime(int endDate) {
        // Builds the label, then three numeric parts from DateUtil.getRemainTime, each followed by
        // its unit label; labels are sized at 12 and numbers at 21 times the one-dp dimension.
        return SpanUtils.concat(
                SpanUtils.getFontString("剩余时间：", (int) (L.dimen(R.dimen.hc_one_dp) * 12), true),
                SpanUtils.getFontString(DateUtil.getRemainTime(endDate,1), (int) (L.dimen(R.dimen.hc_one_dp) * 21)),
                SpanUtils.getFontString("天", (int) (L.dimen(R.dimen.hc_one_dp) * 12), true),
                SpanUtils.getFontString(DateUtil.getRemainTime(endDate,2), (int) (L.dimen(R.dimen.hc_one_dp) * 21)),
                SpanUtils.getFontString("时", (int) (L.dimen(R.dimen.hc_one_dp) * 12), true),
                SpanUtils.getFontString(DateUtil.getRemainTime(endDate,3), (int) (L.dimen(R.dimen.hc_one_dp) * 21)),
                SpanUtils.getFontString("分", (int) (L.dimen(R.dimen.hc_one_dp) * 12), true)
        );


    }

    @Subscribe
    void on(Hc.HC_BatchGetUserTailLightRsp rsp) {

    }

    void unbind() {
        if (timer != null) {
            timer.cancel();
            timer = null;

        }
        // Clears the banner so a reused header does not keep the previous image when the next bind
        // meets an unknown mission type.
        hcMainBg.setBackgroundResource(R.color.hc_alpha);
    }
}
