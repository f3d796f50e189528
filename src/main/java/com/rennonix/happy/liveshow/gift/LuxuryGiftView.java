/*
 * Shows a gift effect panel: bind fills the sender name, gift name, sender image and a count drawn
 * from digit images, colors the texts by the effect level, then plays a flow-light animation. The
 * text colors come from three static arrays read from resources the first time onAfterView runs,
 * so all instances share them. The view fields are filled after the layout is inflated, by the
 * LuxuryGiftView_ subclass, which then calls onAfterView. bind therefore works only after that,
 * when both the views and the colors are set.
 */
package com.rennonix.happy.liveshow.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.MsgUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 中型礼物特效
 */

@EViewGroup(R.layout.hc_mid_effect_view)
public class LuxuryGiftView extends FrameLayout {

    @ViewById
    ImageView hcMidGiftBack;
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
    ImageView hcFlowLight;
    @ViewById
    TextView hcGive;

    /**
     * Digit images indexed by digit value 0 to 9; index 10 is the extra image that setGiftNum
     * places in front of the digits.
     */
    int[] ids = {
            R.mipmap.hc_lg_no0,
            R.mipmap.hc_lg_no1,
            R.mipmap.hc_lg_no2,
            R.mipmap.hc_lg_no3,
            R.mipmap.hc_lg_no4,
            R.mipmap.hc_lg_no5,
            R.mipmap.hc_lg_no6,
            R.mipmap.hc_lg_no7,
            R.mipmap.hc_lg_no8,
            R.mipmap.hc_lg_no9,
            R.mipmap.hc_lg_x,
    };

    int[] comboIds = {
            R.mipmap.hc_lg_nu0,
            R.mipmap.hc_lg_nu1,
            R.mipmap.hc_lg_nu2,
            R.mipmap.hc_lg_nu3,
            R.mipmap.hc_lg_nu4,
            R.mipmap.hc_lg_nu5,
            R.mipmap.hc_lg_nu6,
            R.mipmap.hc_lg_nu7,
            R.mipmap.hc_lg_nu8,
            R.mipmap.hc_lg_nu9,
            R.mipmap.hc_lg_liansong,
    };


    /**
     * Shared by every instance and indexed by the effect level from bind; the three arrays are
     * filled together, so one null check covers them all.
     */
    static int[] fontColor;
    static int[] sendColor;
    static int[] glowColor;

    void initColor(){
        fontColor = getContext().getResources().getIntArray(R.array.hc_mid_effect_font_color);
        sendColor = getContext().getResources().getIntArray(R.array.hc_mid_effect_send_color);
        glowColor = getContext().getResources().getIntArray(R.array.hc_mid_glow_color);
    }

    public LuxuryGiftView(Context context) {
        super(context);
    }

    public LuxuryGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LuxuryGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LuxuryGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @AfterViews
    void onAfterView(){
        // The arrays are static, so the resources are read only once, by the first instance that
        // finishes inflating.
        if (fontColor == null) {
            initColor();
        }
    }

    void bind(MidEffectLayout.GiftEffectItem midEffectItem) {
        hcMidGiftBack.setImageBitmap(midEffectItem.backGround);
        // Colors are turned off in the name builder because bind sets this view's text color and
        // glow itself from the level below.
        CharSequence userName = new MsgUtil.UserInfoBuilder(midEffectItem.sendGiftOp.fromUser).enableColor(false).showCompere(false).build();
        hcUserName.setText(userName);
        GiftMetaInfo gift = Box.get(GiftController.class).getGift(midEffectItem.sendGiftOp.giftInfo.giftId);
        hcGiftName.setText(gift.getGiftName());
        HcImageLoader.loadUserImage(hcUserImage, midEffectItem.sendGiftOp.fromUser.uid);
        setGiftNum(midEffectItem.sendGiftOp.giftInfo.giftAmount);
        float shadowRadius = 4;
        // Levels above the table are clamped to its last entry, e.g. with 5 font colors a level of
        // 7 becomes 4. glowColor and sendColor are indexed with the same value, so they need at
        // least as many entries as fontColor.
        int level = midEffectItem.giftEffectInfo.getGiftEffectId().intValue();
        if (level >= fontColor.length) {
            level = fontColor.length -1;
        }
        // This local shadows the static field, hence this.fontColor on the right-hand side.
        int fontColor = this.fontColor[level];
        int glow = glowColor[level];
        int sendColor = this.sendColor[level];
        // A shadow with zero offset and radius 4 draws an even glow around the text in the level's
        // glow color.
        hcUserName.setShadowLayer(shadowRadius, 0, 0, glow);
        hcUserName.setTextColor(fontColor);
        hcGiftName.setShadowLayer(shadowRadius, 0, 0, glow);
        hcGiftName.setTextColor(fontColor);
        hcGive.setShadowLayer(shadowRadius, 0, 0, glow);
        hcGive.setTextColor(sendColor);
        // The light is shown only for one run of the animation; the end callback hides it again,
        // so each bind restarts the sweep from a visible state.
        hcFlowLight.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hc_flow_light_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hcFlowLight.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hcFlowLight.startAnimation(animation);
    }

    /**
     * Builds the count as a row of images, symbol first, then digits from most significant. For
     * num = 25 the loop collects ids[5] and ids[2], ids[10] is appended, and the reverse walk adds
     * the symbol, 2, then 5. num is expected to be non-negative; 0 skips the loop and shows only
     * the symbol.
     */
    void setGiftNum(int num) {
        List<Integer> bitNumIds = new ArrayList<>();
        while (num != 0) {
            bitNumIds.add(ids[num % 10]);
            num /= 10;
        }
        // Clears the images from any earlier bind so a rebound view does not keep the old count.
        hcGiftNum.removeAllViews();
        bitNumIds.add(ids[10]);
        int margin = (int) L.dimen(R.dimen.hc_mid_effect_num_margin);
        for (int i = bitNumIds.size() - 1; i >= 0; i --) {
            ImageView child = new ImageView(getContext());
            child.setImageDrawable(L.getDrawable(bitNumIds.get(i)));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first child added, the symbol at the last list index, gets no left margin; each
            // digit after it is spaced by margin.
            lp.setMargins(i == bitNumIds.size() - 1 ? 0 : margin, 0, 0, 0);
            hcGiftNum.addView(child, lp);
        }
    }
}
