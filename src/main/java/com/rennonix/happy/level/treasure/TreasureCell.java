/*
 * Cell for one treasure chest reward. bind looks up the gift's meta info through the
 * GiftController from Box. Experience props get a fixed gold-exp icon; any other gift, including
 * one with no meta info, has its image loaded by gift id. In both cases the content group is made
 * visible. unbind cancels any pending load and hides the content, to pair with the adapter's
 * recycle step.
 */
package com.rennonix.happy.level.treasure;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 宝箱cell
 */
@EViewGroup(R.layout.hc_treasure_cell)
public class TreasureCell extends RelativeLayout {

    /**
     * Set by the generated subclass after inflation and null before that, so bind and unbind must
     * come after build.
     */
    @ViewById
    ImageView hcImgTreasure;
    @ViewById
    RelativeLayout hcContent;


    public TreasureCell(Context context) {
        super(context);
        mContext=context;
    }

    public TreasureCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public TreasureCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TreasureCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext=context;
    }

    Context mContext;


    /**
     * 初始化
     */
    void bind(Hc.HC_TreasureChestRewardInfo hc_treasureChestRewardInfo){
        GiftMetaInfo giftMetaInfo = Box.get(GiftController.class).getGift(hc_treasureChestRewardInfo.giftId);
        // A null lookup falls through to loading the image by gift id.
        if (giftMetaInfo != null && giftMetaInfo.isExpProp()) {
            hcImgTreasure.setImageResource(R.mipmap.hc_zxlb_icon_goldexp);
            hcContent.setVisibility(View.VISIBLE);
        }
        else{
            HcImageLoader.loadGift(hcImgTreasure,hc_treasureChestRewardInfo.giftId, true);
            hcContent.setVisibility(View.VISIBLE);
        }
    }


    void unbind(){
        // Cancelling first stops a slow load from filling the icon after the cell is bound to
        // another reward.
        HcImageLoader.cancelLoad(hcImgTreasure);
        hcContent.setVisibility(View.GONE);
    }

}
