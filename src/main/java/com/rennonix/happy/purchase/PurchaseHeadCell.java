/*
 * Header row showing the current user's tail-light status as coloured text, plus an expiry line
 * when one applies. bind and the on handler both fetch the user's tail-light info from
 * LevelController, using the user id from UserController, and pass it to refreshPurchase.
 * refreshPurchase builds the main text and, as a side effect, may fill hcCurTailLightExp. unbind
 * clears and hides both text views.
 */
package com.rennonix.happy.purchase;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_purchase_head_cell)
public class PurchaseHeadCell extends RelativeLayout {
    @ViewById
    TextView hcCurTailLightNameText;
    @ViewById
    TextView hcCurTailLightExp;

    public PurchaseHeadCell(Context context) {
        super(context);
    }

    public PurchaseHeadCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PurchaseHeadCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PurchaseHeadCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    void bind() {
        hcCurTailLightExp.setVisibility(VISIBLE);
        hcCurTailLightNameText.setVisibility(VISIBLE);
        Hc.HC_UserTailLightInfo myTailLightInfo = Box.get(LevelController.class).getTailLightExpInfo(Box.get(UserController.class).getUserId());
        // Cleared before refreshPurchase runs, because that method writes this view only in the
        // unexpired case, so an old date would otherwise remain.
        hcCurTailLightExp.setText("");
        hcCurTailLightNameText.setText(refreshPurchase(myTailLightInfo));
    }

    @Subscribe
    void on(Hc.HC_BatchGetUserTailLightRsp rsp) {
        // Only a response whose baseRsp.ret is 0 re-reads the info and rebuilds the main text; any
        // other value leaves both views unchanged.
        if (rsp.baseRsp.ret == 0) {
            Hc.HC_UserTailLightInfo myTailLightInfo = Box.get(LevelController.class).getTailLightExpInfo(Box.get(UserController.class).getUserId());
            hcCurTailLightNameText.setText(refreshPurchase(myTailLightInfo));
        }
    }

    /**
     * Hides both views as well as clearing them, so bind must set them visible again.
     */
    void unbind() {
        hcCurTailLightNameText.setText("");
        hcCurTailLightExp.setText("");
        hcCurTailLightExp.setVisibility(GONE);
        hcCurTailLightNameText.setVisibility(GONE);
    }

    CharSequence refreshPurchase(Hc.HC_UserTailLightInfo hcUserTailLightInfo) {
        CharSequence refreshPurchase;
        // A null info, or a tail light whose type is not 3, falls through to the recharge prompt
        // in the else branch; only type 3 gets the owned or expired wording.
        if (hcUserTailLightInfo != null && hcUserTailLightInfo.tailLight.type == 3) {
            // The expiration value goes to UserController's check; when it reports expired, the
            // text says so and hcCurTailLightExp keeps whatever the caller left in it.
            boolean isMyTailLightExp = Box.get(UserController.class).isConsumeMountExpired(hcUserTailLightInfo.expiration);
            if (isMyTailLightExp) {
                refreshPurchase = SpanUtils.concat(
                        SpanUtils.getColorString("您的", L.color(R.color.hc_purchase_gray1)),
                        SpanUtils.getColorString("＂潜力股＂", L.color(R.color.hc_online_receive_txt)),
                        SpanUtils.getColorString("尾灯已过期", L.color(R.color.hc_purchase_gray1)));
            } else {
                // Side effect on the second view: a fixed prefix followed by the expiry date as
                // formatted by DateUtil.getParseTime, both in the gray colour.
                hcCurTailLightExp.setText(SpanUtils.concat(
                        SpanUtils.getColorString("有效期至 ", L.color(R.color.hc_purchase_gray1)),
                        SpanUtils.getColorString(DateUtil.getParseTime(hcUserTailLightInfo.expiration), L.color(R.color.hc_purchase_gray1))
                ));
                refreshPurchase = SpanUtils.concat(SpanUtils.getColorString("您已获得", L.color(R.color.hc_purchase_gray1)),
                        SpanUtils.getColorString("＂潜力股＂", L.color(R.color.hc_online_receive_txt)),
                        SpanUtils.getColorString("尾灯", L.color(R.color.hc_purchase_gray1)));
            }
        } else {
            // Each part is coloured separately and joined with SpanUtils.concat; the quoted name
            // in the middle uses hc_online_receive_txt in all three messages.
            refreshPurchase = SpanUtils.concat(
                    SpanUtils.getColorString("充值1,000T豆获得 ", L.color(R.color.hc_purchase_gray1)),
                    SpanUtils.getColorString("＂潜力股＂", L.color(R.color.hc_online_receive_txt)),
                    SpanUtils.getColorString(" 尾灯，快去充值吧", L.color(R.color.hc_purchase_gray1)));
        }
        return refreshPurchase;
    }
}
