/*
 * Shows one daily mission as a row: a description with a progress count, a progress bar, an
 * optional reward gift, and a background that marks the last row. bind fills the views from a
 * CompereMissionItemInfo. unbind hides the reward area and cancels its image load, so a reused
 * cell should be unbound before it is bound to another item.
 */
package com.rennonix.happy.level.comperemission;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 每日任务cell
 */
@EViewGroup(R.layout.hc_compere_child_daily)
public class CompereDailyCell extends RelativeLayout {
    @ViewById
    TextView hcDesc;

    @ViewById
    RelativeLayout hcContent;

    @ViewById
    RelativeLayout hcImgContent;

    @ViewById
    ImageView hcImgGift;

    @ViewById
    TextView hcTxtNum;

    @ViewById
    ProgressBar hcProgressBar;


    public CompereDailyCell(Context context) {
        super(context);
    }


    public CompereDailyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompereDailyCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompereDailyCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * setBackground below needs API 16. Returns without touching any view when the item or its
     * mission content is null, so a reused cell then keeps whatever it showed before.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bind(CompereMissionItemInfo missionContent, boolean isEnd){
        if(missionContent == null || missionContent.missionContent == null){
            return;
        }
        SpannableStringBuilder desc = new SpannableStringBuilder();
        // The description is drawn at 13 times the hc_one_dp dimension, with a trailing space that
        // separates it from the count.
        desc.append(SpanUtils.concat(SpanUtils.getFontString(missionContent.missionContent.desc + " ", (int) (L.dimen(R.dimen.hc_one_dp) * 13), L.color(R.color.hc_6e6e6e))));

        // Appends the count in a smaller size, e.g. curProgress 3 and totalProgress 10 give
        // "(3/10)".
        desc.append(SpanUtils.concat(SpanUtils.getFontString("(" + missionContent.curProgress + "/" + missionContent.totalProgress + ")", (int) (L.dimen(R.dimen.hc_one_dp) * 11), L.color(R.color.hc_848484))));

        hcDesc.setText(desc);

        // Only the first reward is shown. With no rewards this block is skipped and hcImgContent
        // keeps its current visibility, since only unbind hides it.
        if (missionContent.missionContent.missionRewardList != null && missionContent.missionContent.missionRewardList.length > 0) {
            Hc.HC_GiftInfo giftInfo = missionContent.missionContent.missionRewardList[0];
            HcImageLoader.loadGift(hcImgGift, giftInfo.giftId, true);
            // A count appears only for more than one gift, e.g. an amount of 3 shows "3 "; an
            // amount of 1 or less hides the count.
            if (giftInfo.giftAmount > 1) {
                hcTxtNum.setText(giftInfo.giftAmount + " ");
                hcTxtNum.setVisibility(View.VISIBLE);
            } else {
                hcTxtNum.setVisibility(View.GONE);
            }
            hcImgContent.setVisibility(View.VISIBLE);
        }

        // percentProgress is treated as a fraction: it is scaled by 100 and truncated, e.g. 0.375
        // sets 37.
        hcProgressBar.setProgress((int)(missionContent.percentProgress*100));
        hcContent.setBackground(isEnd ? L.getDrawable(R.drawable.hc_compere_item_expand_bg) : L.getDrawable(R.drawable.hc_compere_item_normal_bg));
    }

    /**
     * Hides the gift area and cancels the pending load for the old gift before the cell shows
     * another item.
     */
    public void unbind(){
        hcImgContent.setVisibility(View.GONE);
        HcImageLoader.cancelLoad(hcImgGift);
    }
}
