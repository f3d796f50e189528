/*
 * Builds rows of ImageViews that spell numbers with digit images for gift effects: a gift count,
 * an experience total with an optional rating icon, and a combo count. Each number is split into
 * digits from least significant up, the entry-10 sign image is appended, and the list is walked
 * backwards so the sign comes first and the digits read left to right. Each drawing method clears
 * its target ViewGroup first, so a call replaces the row rather than adding to it. Lookup tables
 * at the bottom map digits, brackets and multiples to drawable ids.
 */
package com.rennonix.happy.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.rennonix.happy.GiftEffectInfo;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.GiftController;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物数字的draw, 用于礼物 大页面动效
 * 
 */
public class GiftNumberDrawable  {

    /**
     * 设置礼物数量控件
     * 
     * @param num 需要设置的数量
     */
    public static void setGiftNum(int num, ViewGroup viewGroup ,Context context) {
        List<Integer> bitNumIds = new ArrayList<Integer>();
        // Example: 305 yields ids for 5, 0, 3; after the sign is added, the loop below draws sign,
        // 3, 0, 5. A count of 0 adds no digits, so only the sign is drawn.
        while(0 != num) {
            bitNumIds.add(Integer.valueOf(ids[num % 10]));
            num = num / 10;
        }
        viewGroup.removeAllViews();
        bitNumIds.add(Integer.valueOf(ids[10]));
        int margin = (int)L.dimen(R.dimen.hc_mid_effect_num_margin);
        for (int index = bitNumIds.size()- 1; index >=0; index--) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ScaleType.CENTER_INSIDE);
            Drawable drawable = L.getDrawable(bitNumIds.get(index).intValue());
            imageView.setImageDrawable(drawable);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)L.dimen(R.dimen.giftNumber_width), (int)L.dimen(R.dimen.giftNumber_height));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            // Only the first view added, the sign, gets no left margin; each digit is spaced by
            // hc_mid_effect_num_margin.
            layoutParams.setMargins(index == (bitNumIds.size() - 1 )? 0 : margin, 0, 0, 0);
            viewGroup.addView(imageView, layoutParams);
        }
    }

    /**
     * Matches exactly against rangeLuckId and returns the icon at the same index in rangeLuckIcon;
     * for example, 20 gives hc_xylw_lg_20, and 3 gives 0 for no match.
     */
    public static int getLuckyBitmapRes(int multiple){
        int res = 0;
        for(int i = 0; i < rangeLuckId.length;i++){
            if(multiple == rangeLuckId[i]){
                res = rangeLuckIcon[i];
                break;
            }
        }
        return res;
    }

    public static void setExperience(int totalExp, int giftId, int exp, int count, ViewGroup viewGroup, Context context){
        int num = totalExp;
        // The effect lookup is keyed on exp times ten and count; with no match, expid stays 0 and
        // no rating icon is drawn.
        GiftEffectInfo giftEffectInfo = Box.get(GiftController.class).getGiftEffectInfo(exp * 10, count);
        int expid = 0;
        if(giftEffectInfo != null){
            expid = giftEffectInfo.getGiftEffectId().intValue();
        }

        GiftMetaInfo giftMetaInfo = Box.get(GiftController.class).getGift(giftId);
        // For luxury or package gifts, the bracket of totalExp overrides expid: for example, 600
        // lies in [520, 1314), so expid is 3; 12069 and above give 6; values from 0 to 65 give 0.
        if(giftMetaInfo != null && (giftMetaInfo.isLuxury() || giftMetaInfo.isPackage())){
            //做奢侈礼物经验处理
            for(int i = 0; i < ( rangeExpid.length - 1); i ++){
                int leftBound = rangeExpid[i];
                int rightBound = rangeExpid[i+1];
                if(num >= leftBound && num < rightBound){
                    expid = i;
                    break;
                }
            }
            // The loop only covers brackets with an upper bound, so the last bracket is checked
            // separately.
            if(num >= rangeExpid[rangeExpid.length - 1]){
                expid = rangeExpid.length - 1;
            }
        }

        List<Integer> bitNumIds = new ArrayList<Integer>();
        while(0 != num) {
            bitNumIds.add(Integer.valueOf(experienceId[num % 10]));
            num = num / 10;
        }
        viewGroup.removeAllViews();
        bitNumIds.add(Integer.valueOf(experienceId[10]));
        int margin = (int)L.dimen(R.dimen.hc_mid_effect_num_margin);
        for (int index = bitNumIds.size()- 1; index >=0; index--) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ScaleType.CENTER_INSIDE);
            Drawable drawable = L.getDrawable(bitNumIds.get(index).intValue());
            imageView.setImageDrawable(drawable);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)L.dimen(R.dimen.experience_width), (int)L.dimen(R.dimen.experience_width));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            // Negative left margins, 2dp for the sign and 3dp for the digits, pull the images into
            // each other; the width dimension is used for both sides.
            layoutParams.setMargins(index == (bitNumIds.size() - 1 )? (int)(-2 * L.dimen(R.dimen.hc_one_dp)) : (int)(-3 * L.dimen(R.dimen.hc_one_dp)), 0, 0, 0);
            viewGroup.addView(imageView, layoutParams);
        }

        // Index 0 of experienceIconId holds no drawable, so expid 0 means no icon; any other expid
        // indexes that table directly, and the icon is drawn after the digits.
        if(expid != 0){
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ScaleType.CENTER_INSIDE);
            Drawable drawable = L.getDrawable(experienceIconId[expid]);
            imageView.setImageDrawable(drawable);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.setMargins( 0 , 0, 0, 0);
            viewGroup.addView(imageView, layoutParams);
        }
    }

    public static void setCombo(int comboNum, final ViewGroup giftNumb, final ViewGroup hcCombo, final Context context){
        // Counts below 2 clear and hide the combo row instead of drawing it.
        if(comboNum < 2){
            hcCombo.removeAllViews();
            hcCombo.setVisibility(View.GONE);
            return;
        }

        hcCombo.setVisibility(View.VISIBLE);

        List<Integer> comboNumIds = new ArrayList<Integer>();
        int num = comboNum;
        while(0 != num) {
            comboNumIds.add(Integer.valueOf(comboIds[num % 10]));
            num = num / 10;
        }
        hcCombo.removeAllViews();
        comboNumIds.add(Integer.valueOf(comboIds[10]));
        int margin = (int)L.dimen(R.dimen.hc_mid_effect_num_margin);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams((int)L.dimen(R.dimen.giftNumber_continue_width), (int)L.dimen(R.dimen.giftNumber_height));
        layoutParams1.gravity = Gravity.BOTTOM;

        for (int index = comboNumIds.size()- 1; index >=0; index--) {
            ImageView imageView = new ImageView(context);
            Drawable drawable = L.getDrawable(comboNumIds.get(index).intValue());
            imageView.setImageDrawable(drawable);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)L.dimen(R.dimen.giftNumber_continue_width), (int)L.dimen(R.dimen.giftNumber_continue_height));
            layoutParams.setMargins(index == (comboNumIds.size() - 1 )? 0 : margin, 0, 0, 0);
            // The sign, drawn first, uses layoutParams1: bottom gravity and giftNumber_height,
            // unlike the digits' giftNumber_continue_height.
            if(index == (comboNumIds.size() - 1 )){
                hcCombo.addView(imageView,layoutParams1);
            }else{
                hcCombo.addView(imageView, layoutParams);
            }
        }

        // After the next layout pass, giftNumb's top margin is set to 2 pixels and its other
        // margins are kept; the listener removes itself, so this happens once per call.
        hcCombo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// removeOnGlobalLayoutListener exists from API 16 (Jelly Bean) on.
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) giftNumb.getLayoutParams();

                params.setMargins(params.leftMargin, 2, params.rightMargin, params.bottomMargin);

                DisplayUtils.getScreenWidth(context);
                giftNumb.setLayoutParams(params);

                hcCombo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
    }
    
    /**
     * Indexes 0 to 9 hold the image for that digit, and index 10 holds the sign drawn before the
     * number; experienceId and comboIds follow the same layout.
     */
    static int[] ids = {R.mipmap.hc_gift_number_0, 
    		R.mipmap.hc_gift_number_1,
            R.mipmap.hc_gift_number_2, 
            R.mipmap.hc_gift_number_3, 
            R.mipmap.hc_gift_number_4,
            R.mipmap.hc_gift_number_5, 
            R.mipmap.hc_gift_number_6,
            R.mipmap.hc_gift_number_7, 
            R.mipmap.hc_gift_number_8,
            R.mipmap.hc_gift_number_9,
            R.mipmap.hc_gift_x};
    
    static int[] experienceId = {
            R.mipmap.hc_jingyanzhi0,
            R.mipmap.hc_jingyanzhi1,
            R.mipmap.hc_jingyanzhi2,
            R.mipmap.hc_jingyanzhi3,
            R.mipmap.hc_jingyanzhi4,
            R.mipmap.hc_jingyanzhi5,
            R.mipmap.hc_jingyanzhi6,
            R.mipmap.hc_jingyanzhi7,
            R.mipmap.hc_jingyanzhi8,
            R.mipmap.hc_jingyanzhi9,
            R.mipmap.hc_jingyanzhi,
    };

    /**
     * Rating icons are indexed by expid, and entry 0 is a placeholder for no icon. Its seven
     * entries match the seven brackets of rangeExpid.
     */
    static int[] experienceIconId = {
            0,
            R.mipmap.hc_jingyanzhi_good,
            R.mipmap.hc_jingyanzhi_great,
            R.mipmap.hc_jingyanzhi_amazing,
            R.mipmap.hc_jingyanzhi_excellent,
            R.mipmap.hc_jingyanzhi_crazy,
            R.mipmap.hc_jingyanzhi_unbelievable,
    };

    static int[] comboIds = {R.mipmap.hc_gift_number_continuous_0,
            R.mipmap.hc_gift_number_continuous_1,
            R.mipmap.hc_gift_number_continuous_2,
            R.mipmap.hc_gift_number_continuous_3,
            R.mipmap.hc_gift_number_continuous_4,
            R.mipmap.hc_gift_number_continuous_5,
            R.mipmap.hc_gift_number_continuous_6,
            R.mipmap.hc_gift_number_continuous_7,
            R.mipmap.hc_gift_number_continuous_8,
            R.mipmap.hc_gift_number_continuous_9,
            R.mipmap.hc_gift_liansong
    };

    /**
     * Ascending lower bounds of the experience brackets; bracket i maps to experienceIconId[i].
     */
    final static int[] rangeExpid = {0, 66, 188, 520, 1314, 3942, 12069};
    /**
     * Parallel to rangeLuckIcon: the multiple at index i selects the icon at index i, so both
     * arrays must stay the same length.
     */
    final static int[] rangeLuckId = {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000};
    final static int[] rangeLuckIcon = {R.mipmap.hc_xylw_lg_1,
            R.mipmap.hc_xylw_lg_2,
            R.mipmap.hc_xylw_lg_5,
            R.mipmap.hc_xylw_lg_10,
            R.mipmap.hc_xylw_lg_20,
            R.mipmap.hc_xylw_lg_50,
            R.mipmap.hc_xylw_lg_100,
            R.mipmap.hc_xylw_lg_200,
            R.mipmap.hc_xylw_lg_500,
            R.mipmap.hc_xylw_lg_1000,
            R.mipmap.hc_xylw_lg_2000
    };
    
}
