/*
 * Pairs a loaded luxury effect with its gift op and scales the whole frame once, just before its
 * first draw.
 */
package com.rennonix.happy.liveshow.JoinAnimation;

import android.view.View;
import android.view.ViewTreeObserver;

import com.rennonix.happy.model.proto.Hc;

public class NewLuxuryItem extends BaseLuxuryItem {

    public Hc.HC_SendGiftOp giftOp;

    public NewLuxuryItem(Hc.HC_SendGiftOp giftOp, BaseLuxuryItem baseLuxuryItem) {
        super(baseLuxuryItem.effectItem,baseLuxuryItem.effectDrawItem);
        this.giftOp = giftOp;
    }

    @Override
    public void initChildFrame(final View view, final float rx) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        // 绘制前按屏幕宽度缩放，以左上角为缩放中心
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed on the first pre-draw so the scale is set only once; returning true lets
                // that draw proceed.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                // With rx 1.5 a 720 px frame is drawn 1080 px wide, growing right and down from
                // the top-left corner.
                view.setScaleX(rx);
                view.setScaleY(rx);
                view.setPivotX(0);
                view.setPivotY(0);

                return true;
            }
        });
    }


}
