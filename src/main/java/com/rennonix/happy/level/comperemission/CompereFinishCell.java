/*
 * Shows one completion-type mission: its description, optionally paired with the first
 * sub-mission's description, plus a reward gift with a count and a background chosen by isEnd.
 * bind looks up the sub-mission through CompereMissionController held in Box and decides from that
 * whether the second text line is visible. unbind hides the gift area and cancels its image load
 * before the cell is reused.
 */
package com.rennonix.happy.level.comperemission;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 完成型任务cell
 */
@EViewGroup(R.layout.hc_compere_child_finish)
public class CompereFinishCell extends RelativeLayout {

    @ViewById
    TextView hcDesc;
    @ViewById
    TextView hcDescTwo;
    @ViewById
    RelativeLayout hcContent;
    @ViewById
    RelativeLayout hcImgContent;
    @ViewById
    ImageView hcImgGift;
    @ViewById
    TextView hcTxtNum;


    public CompereFinishCell(Context context) {
        super(context);
    }

    public CompereFinishCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompereFinishCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompereFinishCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Fills a completion-type mission. isEnd only chooses the background; whether a
     * second line appears depends on the first sub-mission being found. Does nothing if the item
     * or its content is null.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bind(CompereMissionItemInfo missionContent, boolean isEnd){
        if(missionContent == null || missionContent.missionContent == null){
            return;
        }

        SpannableStringBuilder desc = new SpannableStringBuilder();
        // The description is drawn at 13 times the hc_one_dp dimension, followed by a trailing
        // space.
        desc.append(SpanUtils.concat(SpanUtils.getFontString(missionContent.missionContent.desc + " ", (int) (L.dimen(R.dimen.hc_one_dp) * 13), L.color(R.color.hc_6e6e6e))));

        hcDesc.setText(desc);

        int[] subMissionIds = missionContent.missionContent.subMissionIdList;
        if(subMissionIds != null && subMissionIds.length > 0){
            // Only the first sub-mission id is looked up; any further ids are ignored.
            CompereMissionItemInfo compereMissionItemInfo  = Box.get(CompereMissionController.class).getSubMissionItemInfoById(subMissionIds[0]);
            if(compereMissionItemInfo != null){

                SpannableStringBuilder descTwo = new SpannableStringBuilder();
                // The found item's missionContent is read without a null check, so a sub-mission
                // returned by the controller must carry content.
                descTwo.append(SpanUtils.concat(SpanUtils.getFontString(compereMissionItemInfo.missionContent.desc + " ", (int) (L.dimen(R.dimen.hc_one_dp) * 13), L.color(R.color.hc_6e6e6e))));
                // The sub-mission's description replaces the top line, and the mission's own
                // description moves to hcDescTwo below it.
                hcDesc.setText(descTwo);

                hcDescTwo.setText(desc);
                hcDescTwo.setVisibility(View.VISIBLE);
            }else {
                // When the id is not found, only the mission's own description is shown, on the
                // top line.
                hcDescTwo.setVisibility(View.GONE);
            }


        }else {
            hcDescTwo.setVisibility(View.GONE);
        }

        // setBackground needs API 16, hence the JELLY_BEAN target on bind.
        hcContent.setBackground(isEnd ? L.getDrawable(R.drawable.hc_compere_item_expand_bg) : L.getDrawable(R.drawable.hc_compere_item_normal_bg));

        // Only the first reward is shown. With no rewards hcImgContent keeps its current
        // visibility, because only unbind hides it.
        if(missionContent.missionContent.missionRewardList != null && missionContent.missionContent.missionRewardList.length > 0){
            Hc.HC_GiftInfo giftInfo = missionContent.missionContent.missionRewardList[0];
            HcImageLoader.loadGift(hcImgGift, giftInfo.giftId, true);
            // A count shows only for more than one gift, e.g. 5 gifts show "5 " and a single gift
            // shows none.
            if(giftInfo.giftAmount > 1) {
                hcTxtNum.setText(giftInfo.giftAmount + " ");
                hcTxtNum.setVisibility(View.VISIBLE);
            }else{
                hcTxtNum.setVisibility(View.GONE);
            }
            hcImgContent.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Unbinding first means a reused cell for an item without rewards shows no stale gift image.
     */
    public void unbind(){
        hcImgContent.setVisibility(View.GONE);
        HcImageLoader.cancelLoad(hcImgGift);
    }
}
