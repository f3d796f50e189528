/*
 * Shows one small gift-effect row: sender name, gift name and images, a combo count with a flush
 * animation, and an optional lucky-prize line. bind fills the row and queues the first count, and
 * increaseCombo appends later counts. stayAnimation runs flushCombo, which shows the next queued
 * count; when its animation ends, it calls stayAnimation again while counts remain. comboList,
 * curr and hasFlushCombo carry that queue state between calls, and fadeOut stops further combos
 * through canCombo.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.GiftNumberDrawable;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_small_effect_view)
public class SmallEffectView extends EffectViewBase {
    public static final float SHADOW_VALUE = 1.0F;
    @ViewById
    ImageView hcUserImage;
    @ViewById
    TextView hcUserName;
    @ViewById
    TextView hcGiftName;
    @ViewById
    ImageView hcGiftImage;
    @ViewById
    ViewGroup hcGiftNum;
    @ViewById
    TextView hcCombo;
    @ViewById
    TextView hcBigLuckyGiftInfo;

    @ViewById
    TextView hcLuckyGiftInfo;

    @ViewById
    FrameLayout hcBigLuckyGiftFrame;

    MidEffectLayout.GiftEffectItem midEffectItem;

    /**
     * Queued display counts, each one combot times giftAmount. curr indexes the next entry to
     * show, so every entry before curr has been shown.
     */
    List<Integer> comboList = new ArrayList<Integer>();
    boolean beginFadeOut = false;
    /**
     * True once a flush animation has ended with no unread entry; set back to false whenever a
     * flush starts.
     */
    boolean hasFlushCombo = false;
    int curr = 0;

    public SmallEffectView(Context context) {
        super(context);
    }

    public SmallEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmallEffectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Clears the cursor, queue and flags left by any earlier item. The lucky views are hidden
     * first and shown again only when luckyPrize exists and multiple is above zero. The last line
     * queues the first count: for example, combot 1 with giftAmount 10 queues 10.
     */
    @Override
    void bind(final MidEffectLayout.GiftEffectItem midEffectItem) {
        this.midEffectItem = midEffectItem;
        this.curr = 0;
        comboList.clear();
        beginFadeOut = false;
        hasFlushCombo = false;

        super.bind(midEffectItem);

        CharSequence fromName = new MsgUtil.UserInfoBuilder(midEffectItem.sendGiftOp.fromUser).enableColor(false)
                .showCompere(false).showGuard(false).showAdmin(false).showMember(false).showNobility(false)
                .showVip(false).showFloatMsgName().build();

        final int radius = 2;
        final float dx = -1.f;
        final float dy = 1.f;
        final int shadow = L.color(R.color.hc_80_trans_black);
        hcUserName.setShadowLayer(radius, dx, dy, shadow);
        hcGiftName.setShadowLayer(radius, dx, dy, shadow);

        hcUserName.setText(fromName);

        GiftMetaInfo gift = Box.get(GiftController.class).getGift(midEffectItem.sendGiftOp.giftInfo.giftId);
        hcGiftName.setText(gift.getGiftName());

        hcUserImage.setImageDrawable(midEffectItem.userImage);
        hcGiftImage.setImageBitmap(midEffectItem.giftImage);

        // Turns off clipping so children can draw outside this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);

        ViewUtils.batchSetVisibility(View.GONE, hcLuckyGiftInfo, hcBigLuckyGiftFrame, hcBigLuckyGiftInfo);
        if (midEffectItem.sendGiftOp.luckyPrize != null) {
            Log.d("", "bind: ");
            Hc.HC_LuckyPrize luckyPrize = midEffectItem.sendGiftOp.luckyPrize;
            if (luckyPrize.multiple <= 0) {
                // not lucky gift, hide view
                ViewUtils.batchSetVisibility(View.GONE, hcLuckyGiftInfo, hcBigLuckyGiftFrame, hcBigLuckyGiftInfo);
            } else {
                initLuckyGiftInfo(midEffectItem);
            }
        }
        comboList.add(sendGiftOp.combot * sendGiftOp.giftInfo.giftAmount);
    }

    /**
     * Builds the lucky line only when prizeId and prizeAmount are both non-empty, and only
     * prizeAmount[0] is shown. Type 1 gets a one-line text made of fixed Chinese words, the
     * multiple, the gift icon at 14dp and the amount. Any other type goes to the framed variant.
     */
    void initLuckyGiftInfo(MidEffectLayout.GiftEffectItem midEffectItem) {
        Hc.HC_LuckyPrize luckyPrize = midEffectItem.sendGiftOp.luckyPrize;
        if (luckyPrize.prizeId != null && luckyPrize.prizeId.length > 0) {
            if (luckyPrize.prizeAmount != null && luckyPrize.prizeAmount.length > 0) {
                if (luckyPrize.luckyPrizeType == 1) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(SpanUtils.getFontString("中", (int) L.dimen(R.dimen.hc_t0), L.color(R.color.hc_white)));
                    builder.append(SpanUtils.getFontString(sendGiftOp.luckyPrize.multiple + "倍", (int) L.dimen(R.dimen.hc_t0), L.color(R.color.hc_tipscolor)));
                    builder.append(SpanUtils.getFontString("大奖,", (int) L.dimen(R.dimen.hc_t0), L.color(R.color.hc_white)));
                    builder.append(SpanUtils.concat(SpanUtils.getBitmap(midEffectItem.giftImage, (int) (L.dimen(R.dimen.hc_one_dp) * 14), 0)));
                    String amount = "x" + L.addComma(String.format("%d", sendGiftOp.luckyPrize.prizeAmount[0]));
                    builder.append(SpanUtils.getFontString(amount, (int) L.dimen(R.dimen.hc_t0), L.color(R.color.hc_tipscolor)));
                    setLuckyInfo(builder);
                } else {
                    // The icon is 14dp high with a 2dp left margin and is followed by the amount
                    // in white, formatted by L.addComma.
                    int height = (int) (L.dimen(R.dimen.hc_one_dp) * 14);
                    int marginLeft = (int) (L.dimen(R.dimen.hc_one_dp) * 2);
                    CharSequence combine = SpanUtils.concat(SpanUtils.getBitmap(midEffectItem.giftImage, height, marginLeft),
                            SpanUtils.getFontString("x" + L.addComma(String.valueOf(luckyPrize.prizeAmount[0])), (int) L.dimen(R.dimen.hc_t0), Color.WHITE));
                    setBigLuckyInfo(combine, luckyPrize.multiple);
                }
            }
        }
    }
    void setLuckyInfo(CharSequence info) {
        hcLuckyGiftInfo.setText(info);
        hcLuckyGiftInfo.setVisibility(View.VISIBLE);
    }

    /**
     * GiftNumberDrawable chooses the background resource from multiple.
     */
    void setBigLuckyInfo(CharSequence info, int multiple) {
        hcBigLuckyGiftInfo.setText(info);
        hcBigLuckyGiftInfo.setBackgroundResource(GiftNumberDrawable.getLuckyBitmapRes(multiple));
        ViewUtils.batchSetVisibility(View.VISIBLE, hcBigLuckyGiftFrame, hcBigLuckyGiftInfo);
    }


    void setCombo(int combonum) {
        GiftNumberDrawable.setGiftNum(combonum, hcGiftNum, getContext());
    }

    public void setBeginFadeOut(boolean b) {
        beginFadeOut = b;
    }

    /**
     * Once fade-out has begun, the row refuses new combos even if the base class would accept
     * them.
     */
    @Override
    boolean canCombo(final Hc.HC_SendGiftOp testGiftOp) {
        return !beginFadeOut && super.canCombo(testGiftOp);
    }

    /**
     * Copies the newer combot and luckyPrize into the current op and queues combot times
     * giftAmount; for example, combot 5 with giftAmount 10 queues 50. Returns true when the flush
     * chain has already stopped, so no pending onEnd will pick up this entry on its own.
     */
    public boolean increaseCombo(final Hc.HC_SendGiftOp testGiftOp) {
        if (sendGiftOp != null) {
            sendGiftOp.combot = testGiftOp.combot;
            sendGiftOp.luckyPrize = testGiftOp.luckyPrize;
        }
        comboList.add(testGiftOp.combot * sendGiftOp.giftInfo.giftAmount);
        return hasFlushCombo;
    }

    /**
     * Shows comboList[curr] and advances curr. It needs an unread entry, because get throws when
     * curr equals the list size.
     */
    void flushCombo() {
        int comboNum = comboList.get(curr++);


        setCombo(comboNum);
        // Removes the old animation's listener before clearing it, so that animation's end
        // callback cannot also run the pending check below.
        final Animation lastAnimation = hcGiftNum.getAnimation();
        if (lastAnimation != null) {
            lastAnimation.setAnimationListener(null);
        }
        hcGiftNum.setAnimation(null);
        hcGiftNum.clearAnimation();

        hasFlushCombo = false;
        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.hc_small_combo_flush);

        setAnimationEnd(a, new AnimationEnd() {
            @Override
            public void onEnd() {
                // While unread entries remain, stayAnimation(true) calls back into flushCombo, so
                // the counts play one after another.
                if (curr < comboList.size()) {
                    // more combos are pending, restart the stay animation
                    hasFlushCombo = false;
                    stayAnimation(true);
                } else {
                    //this, indicate have no more flushCombo
                    hasFlushCombo = true;
                }
            }
        });
        // Rebuilds the lucky line so it matches the luckyPrize that increaseCombo copied in most
        // recently.
        refreshLuckyInfo();
        hcGiftNum.startAnimation(a);
    }

    void refreshLuckyInfo() {
        ViewUtils.batchSetVisibility(View.GONE, hcLuckyGiftInfo, hcBigLuckyGiftFrame, hcBigLuckyGiftInfo);
        if (sendGiftOp.luckyPrize != null) {
            Log.d("", "bind: ");
            Hc.HC_LuckyPrize luckyPrize = sendGiftOp.luckyPrize;
            if (luckyPrize.multiple <= 0) {
                // not lucky gift, hide view
                ViewUtils.batchSetVisibility(View.GONE, hcLuckyGiftInfo, hcBigLuckyGiftFrame, hcBigLuckyGiftInfo);
            } else {
                initLuckyGiftInfo(midEffectItem);
            }
        }
    }

    /**
     * Each stay animation also flushes the next count, and this keeps the combo loop going.
     */
    @Override
    public void stayAnimation(final boolean needFlushCombo) {
        super.stayAnimation(needFlushCombo);
        flushCombo();
    }

    /**
     * Marks fade-out so that canCombo rejects further combos for this row.
     */
    @Override
    public void fadeOut() {
        super.fadeOut();
        setBeginFadeOut(true);
    }

}
