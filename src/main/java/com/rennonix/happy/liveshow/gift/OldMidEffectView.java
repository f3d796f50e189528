/*
 * Fills a mid-sized gift banner from a GiftEffectItem: the background, the sender's name and
 * avatar, the gift name, image and count, a text glow coloured by effect id, and a single
 * flow-light sweep. OldMidEffectView_ inflates the layout and binds the annotated views, then
 * calls onAfterView. The colour tables are static, so they are loaded from resources once and
 * shared by every instance.
 */
package com.rennonix.happy.liveshow.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.widget.GiftNumberDrawable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_mid_effect_view)
public class OldMidEffectView extends EffectViewBase {

    @ViewById
    ImageView hcMidGiftBack;   //背景图片
    @ViewById
    ImageView hcUserImage;         //用户头像
    @ViewById
    TextView hcUserName;          //用户名称
    @ViewById
    TextView hcGiftName;        //赠送礼物的名称
    @ViewById
    ImageView hcGiftImage;             //礼物图像
    @ViewById
    ViewGroup hcGiftNum;         //赠送乘积的图片
    @ViewById
    ViewGroup hcComboLayout;    //赠送combo
    @ViewById
    ImageView hcFlowLight;          //礼物背景上的流光效果
    @ViewById
    TextView hcGive;             //给主播赠送礼物的文字


    /**
     * Indexed by gift effect id. Only this table's length is used to clamp the index, so glowColor
     * and sendColor need at least as many entries.
     */
    static int[] fontColor;

    static int[] glowColor;

    static int[] sendColor;

    void initColor() {
        fontColor = getContext().getResources().getIntArray(R.array.hc_mid_effect_font_color);

        sendColor = getContext().getResources().getIntArray(R.array.hc_mid_effect_send_color);

        glowColor = getContext().getResources().getIntArray(R.array.hc_mid_glow_color);
    }

    public OldMidEffectView(Context context) {
        super(context);
    }

    public OldMidEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OldMidEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OldMidEffectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The null check means only the first bound instance reads the resource arrays.
     */
    @AfterViews
    void onAfterView() {
        if (fontColor == null) {
            initColor();
        }
    }

    @Override
    void bind(final MidEffectLayout.GiftEffectItem midEffectItem) {
        super.bind(midEffectItem);
        hcMidGiftBack.setImageBitmap(midEffectItem.backGround);

        // All badges and colouring are turned off, leaving the plain name in the float-message
        // format.
        CharSequence fromName= new MsgUtil.UserInfoBuilder(midEffectItem.sendGiftOp.fromUser).enableColor(false).showCompere(false).showGuard(false).showAdmin(false).showMember(false).showNobility(false).showVip(false).showFloatMsgName().build();
        hcUserName.setText(fromName);
        // The gift must be in GiftController's catalogue, because its name is read without a null
        // check.
        GiftMetaInfo gift = Box.get(GiftController.class).getGift(midEffectItem.sendGiftOp.giftInfo.giftId);
        hcGiftName.setText(gift.getGiftName());
        hcUserImage.setImageDrawable(midEffectItem.userImage);
        hcGiftImage.setImageBitmap(midEffectItem.giftImage);
        setGiftNum(midEffectItem.sendGiftOp.giftInfo.giftAmount);

        // Ids past the end of the table use its last entry; for example, with 5 colours, effect id
        // 9 uses index 4. Negative ids are not clamped.
        int effectId = midEffectItem.giftEffectInfo.getGiftEffectId().intValue();
        if (effectId >= fontColor.length) {
            effectId = fontColor.length - 1;
        }
        int font = fontColor[effectId];

        int glow = glowColor[effectId];

        int send = sendColor[effectId];
        // A radius of 4 with zero offset draws an even glow around each text view rather than a
        // drop shadow.
        float Radius = 4;
        hcUserName.setShadowLayer(Radius, 0, 0, glow);
        hcGiftName.setShadowLayer(Radius, 0, 0, glow);
        hcGive.setShadowLayer(Radius, 0, 0, glow);
        // The flow light is shown only while its animation runs; the listener hides it again when
        // the animation ends.
        hcFlowLight.setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hc_flow_light_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hcFlowLight.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        hcFlowLight.startAnimation(animation);
    }

    /**
     * GiftNumberDrawable fills the hcGiftNum container with the images for this count.
     */
    void setGiftNum(final int num) {
        GiftNumberDrawable.setGiftNum(num, hcGiftNum, getContext());
    }

}
