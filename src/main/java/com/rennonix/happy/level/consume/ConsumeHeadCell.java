/*
 * Header of the consume-level screen: bind() fills a fixed three-part consume description, an
 * optional tips box and a mount status line with a tappable link. Views are injected by
 * ConsumeHeadCell_, so bind() must run only after that subclass has inflated the layout. While
 * attached to a window the cell is registered on UIBus. On a growth-center response it rebuilds
 * the mount line, and on RemoveTips it drops the tips box. curMountId is shared between
 * getMountInfo() and the click handler: the link opens whichever mount id was last computed.
 */
package com.rennonix.happy.level.consume;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.level.mount.MountsActivity;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_consume_head_cell)
public class ConsumeHeadCell extends RelativeLayout {
    @ViewById
    TextView hcCurConsumeInfo;
    @ViewById
    TextView hcCurMountInfo;
    @ViewById
    FrameLayout hcTipsLayout;
    /**
     * Null until a bind() needs tips; it is then built once and reused, so repeated binds never
     * add a second tips view to hcTipsLayout.
     */
    ConsumeTips hcConsumeTips;
    /**
     * Written by getMountInfo() only when a mount exists; otherwise it keeps its previous value,
     * which the click span then uses.
     */
    int curMountId;

    public ConsumeHeadCell(Context context) {
        super(context);
    }

    public ConsumeHeadCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsumeHeadCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the @Subscribe handlers only
        // touch views while the cell is in a window.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    @TargetApi(21)
    public ConsumeHeadCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void bind() {
        hcCurConsumeInfo.setText(SpanUtils.concat(SpanUtils.getColorString(L.S(R.string.hc_consume_des1), L.color(R.color.hc_beb4dc))
                , SpanUtils.getColorString("100T豆", L.color(R.color.hc_yellow_f_50))
                , SpanUtils.getColorString(L.S(R.string.hc_consume_des2), L.color(R.color.hc_beb4dc))));
        ConsumeController censumeController = Box.get(ConsumeController.class);
        boolean isDeduction = censumeController.isDeduction();
        CharSequence tips = "";
        // The deduction message wins only when the per-user check also passes; otherwise the
        // reward message is used. If deduction is true, the user check fails and there is no
        // reward, tips stays empty but the tips view is still created and bound with "".
        if (isDeduction || censumeController.hasConsumeReward()) {
            if (censumeController.isDeduction() && L.isNeedShowDecation(Box.get(UserController.class).getUserId())) {
                // For example, with getLimitNoConsumeDay() returning 3, the day count is written
                // as "3 天" inside the message.
                tips = "连续" + (censumeController.getLimitNoConsumeDay()+" 天") + "消费不满条件，累计天数扣减中......";
            } else if (censumeController.hasConsumeReward()) {
                tips = "你有奖励可以领取哦~";
            }
            if (hcConsumeTips == null) {
                hcConsumeTips = ConsumeTips_.build(getContext());
                hcTipsLayout.addView(hcConsumeTips);
            }
            hcConsumeTips.bind(tips);
        }
        hcCurMountInfo.setText(getMountInfo());
        // Without LinkMovementMethod the ClickableSpan added by setConsumeMountClick would never
        // receive taps.
        hcCurMountInfo.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Rebuilds the mount line because LevelController's mount data may have changed. The tips box
     * and description are left as they are.
     */
    @Subscribe
    void on(Hc.HC_GetGrowthCenterRsp rsp) {
        hcCurMountInfo.setText(getMountInfo());
    }

    public void unbind() {
    }

    /**
     * Three outcomes: no mount gives the "no consume" text; an expired mount gives an expiry
     * notice; otherwise it shows the mount name, its end date and a clickable "装备座驾》" link.
     */
    public CharSequence getMountInfo() {
        LevelController levelController = Box.get(LevelController.class);
        Hc.HC_PersonalMountInfo personalMountInfo = levelController.getConsumePersonalMountInfo();
        Hc.HC_MountInfo mountInfo = levelController.getConsumeMountInfo();
        CharSequence charSequence;
        if (mountInfo == null) {
            charSequence = SpanUtils.concat(SpanUtils.getColorString(L.S(R.string.hc_no_consume_des), L.color(R.color.hc_beb4dc)));
        } else {
            curMountId = mountInfo.id;
            // A missing personal record passes endTime 0 both to the expiry check here and to the
            // date formatting below.
            boolean isOutOfTime = Box.get(UserController.class).isConsumeMountExpired(personalMountInfo != null ? personalMountInfo.endTime : 0);
            if (isOutOfTime == true) {
                // When expired, the text points to the next-level mount if one exists; if not, it
                // suggests relighting the same mount.
                Hc.HC_MountInfo nextMountInfo = levelController.getNextLevelCantBuyMount(mountInfo.id);
                charSequence = SpanUtils.concat(SpanUtils.getColorString("您的【" + mountInfo.name + "】已到期，"
                        + (nextMountInfo == null ? "累积消费可以继续点亮座驾" + mountInfo.name : "累积消费点亮升级版座驾" + nextMountInfo.name)
                        , L.color(R.color.hc_beb4dc)));

            } else {
                charSequence = SpanUtils.concat(SpanUtils.getColorString("您已点亮【" + mountInfo.name + "】，", L.color(R.color.hc_beb4dc))
                        , SpanUtils.getColorString("有效期至：" + DateUtil.getParseTime(personalMountInfo != null ? personalMountInfo.endTime : 0) + "，", L.color(R.color.hc_beb4dc))
                        , setConsumeMountClick(SpanUtils.getColorString("装备座驾》", L.color(R.color.hc_yellow_f_50))));
            }
        }
        return charSequence;
    }

    /**
     * The span covers the whole string and keeps its color, because updateDrawState is empty. A
     * click, unless rejected by the fast-click guard, opens MountsActivity for curMountId at the
     * user's level and then finishes the host, which requires getContext() to be an Activity.
     */
    SpannableString setConsumeMountClick(SpannableString spanStr) {
        spanStr.setSpan(new ClickableSpan() {

            /**
             * 单击事件
             */
            public void onClick(View widget) {
                if (!L.isFastClick()) {
                    MountsActivity.startForMountView(getContext(), Box.get(UserController.class).getUserInfo().level, curMountId);
                    ((Activity) getContext()).finish();
                }
            }

            /**
             * 留空，不使用默认的下划线和链接颜色
             */
            @Override
            public void updateDrawState(TextPaint ds) {

            }
        }, 0, spanStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    @Subscribe
    void on(OP.RemoveTips op) {
        // The field is kept after removal, so a later bind() reuses the same object without adding
        // it again.
        if (hcConsumeTips != null) {
            hcConsumeTips.setVisibility(View.GONE);
            hcTipsLayout.removeView(hcConsumeTips);
        }
    }
}
