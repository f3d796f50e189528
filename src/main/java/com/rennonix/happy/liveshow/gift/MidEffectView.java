/*
 * Shows one gift-sending effect card. bind resets the per-item combo state and fills the sender's
 * name, avatar, gift name, gift image, background and starting combo number from a GiftEffectItem,
 * and adds a lucky-prize banner when the prize multiple is positive. Combo numbers wait in
 * comboList, with curr pointing at the next one to show. Each stayAnimation call runs the base
 * stay and then flushCombo, which shows the next number with a flush animation. That animation's
 * end handler calls stayAnimation again while numbers remain, and otherwise sets hasFlushCombo, so
 * the queue drains one number per animation.
 */
package com.rennonix.happy.liveshow.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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

@EViewGroup(R.layout.hc_mid_effect_view)
public class MidEffectView extends EffectViewBase {
    @ViewById
    ImageView hcUserImage;
    @ViewById
    TextView hcUserName;
    @ViewById
    TextView hcGiftName;
    @ViewById
    ImageView hcMidGiftBack;
    @ViewById
    ImageView hcGiftImage;
    @ViewById
    ViewGroup hcGiftNum;
    @ViewById
    ViewGroup hcComboLayout;
    @ViewById
    TextView hcBigLuckyGiftInfo;
    @ViewById
    TextView hcLuckyGiftInfo;
    @ViewById
    FrameLayout hcBigLuckyGiftFrame;
    /**
     * Queue of combo numbers to display; bind seeds it with the sent gift's amount.
     */
    List<Integer> comboList = new ArrayList<Integer>();
    /**
     * Set true by fadeOut after the base fade starts; bind clears it for the next item.
     */
    boolean beginFadeOut = false;
    /**
     * True once flushCombo finds no queued number left, and false while a number is being
     * animated.
     */
    boolean hasFlushCombo = false;
    /**
     * Index of the next comboList entry flushCombo will show; it only grows until bind resets it
     * to 0.
     */
    int curr = 0;

    public MidEffectView(Context context) {
        super(context);
    }

    public MidEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MidEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MidEffectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    void bind(MidEffectLayout.GiftEffectItem midEffectItem) {
        // Reset before super.bind so leftovers from a previous item cannot make flushCombo skip or
        // replay numbers.
        curr = 0;
        comboList.clear();
        beginFadeOut = false;
        hasFlushCombo = false;
        super.bind(midEffectItem);
        hcMidGiftBack.setImageBitmap(midEffectItem.backGround);
        // Hide every lucky widget first, so a banner from an earlier item stays hidden when this
        // gift has no prize or a multiple of zero or less.
        ViewUtils.batchSetVisibility(View.GONE, hcLuckyGiftInfo, hcBigLuckyGiftFrame, hcBigLuckyGiftInfo);
        if (midEffectItem.sendGiftOp.luckyPrize != null) {
            Hc.HC_LuckyPrize luckyPrize = midEffectItem.sendGiftOp.luckyPrize;
            if (luckyPrize.multiple <= 0) {
                ViewUtils.batchSetVisibility(View.GONE, hcLuckyGiftInfo, hcBigLuckyGiftFrame, hcBigLuckyGiftInfo);
            } else {
                initLuckyGiftInfo(midEffectItem);
            }
        }
        // Sender name with colouring and every badge turned off, in the float-message name form.
        CharSequence fromName = new MsgUtil.UserInfoBuilder(midEffectItem.sendGiftOp.fromUser)
                .enableColor(false)
                .showCompere(false)
                .showGuard(false)
                .showAdmin(false)
                .showMember(false)
                .showTailLight(false)
                .showNobility(false)
                .showVip(false)
                .showFloatMsgName()
                .build();
        // Both names get the same shadow: radius 2, offset one pixel left and one pixel down.
        int radius = 2;
        int shadow = L.color(com.rennonix.happy.R.color.hc_80_trans_black);
        hcUserName.setShadowLayer(radius, -1, 1, shadow);
        hcGiftName.setShadowLayer(radius, -1, 1, shadow);
        hcUserName.setText(fromName);
        // Gift metadata comes from the GiftController held in Box, looked up by the op's gift id.
        GiftMetaInfo gift = Box.get(GiftController.class).getGift(midEffectItem.sendGiftOp.giftInfo.giftId);
        hcGiftName.setText(gift.getGiftName());
        hcUserImage.setImageDrawable(midEffectItem.userImage);
        hcGiftImage.setImageBitmap(midEffectItem.giftImage);
        // Lets children and their animations draw past this view's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
        // Seeds the queue, so the first flushCombo has the gift amount to show.
        comboList.add(sendGiftOp.giftInfo.giftAmount);
        GiftNumberDrawable.setCombo(midEffectItem.sendGiftOp.combot, hcGiftNum, hcComboLayout, getContext());
    }

    /**
     * Only runs when prizeId and prizeAmount are both non-empty, and only prizeAmount[0] is shown.
     * Type 1 builds an inline line in hcLuckyGiftInfo: for multiple 5 it reads 中, 5倍, 大奖, the gift
     * icon, then "x" plus L.addComma of the amount. Any other type puts the icon and amount in the
     * big banner.
     */
    void initLuckyGiftInfo(MidEffectLayout.GiftEffectItem midEffectItem){
        Hc.HC_LuckyPrize luckyPrize = midEffectItem.sendGiftOp.luckyPrize;
        if (luckyPrize.prizeId != null && luckyPrize.prizeId.length>0 && luckyPrize.prizeAmount != null && luckyPrize.prizeAmount.length>0) {
            if (luckyPrize.luckyPrizeType == 1) {
                SpannableStringBuilder luckyInfo = new SpannableStringBuilder();
                // Sizes are multiples of hc_one_dp: 10 for plain text, 11 for the multiple, 14 for
                // the icon.
                luckyInfo.append(SpanUtils.concat(SpanUtils.getFontString("中", (int) (L.dimen(R.dimen.hc_one_dp) * 10), L.color(R.color.hc_white))));
                luckyInfo.append(SpanUtils.concat(SpanUtils.getFontString(sendGiftOp.luckyPrize.multiple + "倍", (int) (L.dimen(R.dimen.hc_one_dp) * 11), L.color(R.color.hc_tipscolor))));
                luckyInfo.append(SpanUtils.concat(SpanUtils.getFontString("大奖,", (int) (L.dimen(R.dimen.hc_one_dp) * 10), L.color(R.color.hc_white))));
                luckyInfo.append(SpanUtils.concat(SpanUtils.getBitmap(midEffectItem.giftImage, (int) (L.dimen(R.dimen.hc_one_dp) * 14), 0)));
                String amount = "x" + L.addComma(String.format("%d", sendGiftOp.luckyPrize.prizeAmount[0]));
                luckyInfo.append(SpanUtils.concat(SpanUtils.getFontString(amount, (int) (L.dimen(R.dimen.hc_one_dp) * 10), L.color(R.color.hc_tipscolor))));
                setLuckyInfo(luckyInfo);
            } else {
                // A 14 dp icon with a 2 dp second argument, followed by white text at the hc_t0
                // size.
                CharSequence luckyInfo = SpanUtils.concat(SpanUtils.getBitmap(midEffectItem.giftImage, (int) (L.dimen(R.dimen.hc_one_dp) * 14), (int) (L.dimen(R.dimen.hc_one_dp) * 2)),
                        SpanUtils.getFontString("x" + L.addComma(String.valueOf(luckyPrize.prizeAmount[0])), (int) L.dimen(R.dimen.hc_t0), Color.WHITE));
                setBigLuckyInfo(luckyInfo, luckyPrize.multiple);
            }
        }
    }

    /**
     * Shows the inline type-1 line; the big frame and its text stay hidden from bind.
     */
    @TargetApi(Build.VERSION_CODES.M)
    void setLuckyInfo(CharSequence luckyInfo) {
        System.out.println("luckyInfo:" + luckyInfo);
        hcLuckyGiftInfo.setText(luckyInfo);
        hcLuckyGiftInfo.setGravity(Gravity.CENTER_VERTICAL);
        hcLuckyGiftInfo.setVisibility(View.VISIBLE);
    }

    /**
     * The big banner's background is picked by multiple, and the frame and its text are shown
     * together.
     */
    void setBigLuckyInfo(CharSequence luckyInfo, int multiple) {
        hcBigLuckyGiftInfo.setText(luckyInfo);
        hcBigLuckyGiftInfo.setBackgroundResource(GiftNumberDrawable.getLuckyBitmapRes(multiple));
        ViewUtils.batchSetVisibility(View.VISIBLE, hcBigLuckyGiftFrame, hcBigLuckyGiftInfo);
    }

    /**
     * Draws the number into hcGiftNum through GiftNumberDrawable.
     */
    void setCombo(int combo) {
        GiftNumberDrawable.setGiftNum(combo, hcGiftNum, getContext());
    }

    public void setBeginFadeOut(boolean beginFadeOut) {
        this.beginFadeOut = beginFadeOut;
    }

    /**
     * No incoming send op is accepted as a continuation of this effect.
     */
    @Override
    boolean canCombo(Hc.HC_SendGiftOp testGiftOp) {
        return false;
    }

    void flushCombo() {
        if (curr >= comboList.size()) {
            hasFlushCombo = true;
        } else {
            Integer comboNum = comboList.get(curr++);
            setCombo(comboNum);
            // clearAnimation can end a running animation and fire its listener. Removing the
            // listener first keeps the old end handler from calling stayAnimation a second time
            // and advancing curr twice.
            Animation lastAnimation = hcComboLayout.getAnimation();
            if(lastAnimation != null){
                lastAnimation.setAnimationListener(null);
            }
            hcComboLayout.setAnimation(null);
            hcComboLayout.clearAnimation();
            hasFlushCombo = false;
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hc_small_combo_flush);
            setAnimationEnd(animation, new AnimationEnd() {
                @Override
                public void onEnd() {
                    //有连击则在停留中则播放 否则停留。
                    if (curr < comboList.size()) {
                        // With the single number seeded by bind, curr is 1 after the first flush,
                        // so this branch is skipped and hasFlushCombo becomes true.
                        hasFlushCombo = false;
                        stayAnimation(true);
                    } else {
                        hasFlushCombo = true;
                    }
                }
            });
            hcComboLayout.startAnimation(animation);
        }
    }

    /**
     * needFlushCombo only reaches the base; flushCombo runs on every call and does nothing but set
     * hasFlushCombo when the queue is empty.
     */
    @Override
    public void stayAnimation(boolean needFlushCombo) {
        super.stayAnimation(needFlushCombo);
        flushCombo();
    }

    @Override
    public void fadeOut() {
        super.fadeOut();
        setBeginFadeOut(true);
    }
}
