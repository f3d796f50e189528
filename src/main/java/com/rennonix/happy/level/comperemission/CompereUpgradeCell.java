/*
 * Shows one promotion, weekly or temporary mission as a list row. Each row has a styled task line,
 * with an optional second line when a sub-mission is found, a reward gift icon with its count, a
 * progress bar with its end labels, a time or description line, and a background for the last row
 * or any other row. bind fills every view from a CompereMissionItemInfo and asks
 * CompereMissionController for sub-mission and extra text. unbind undoes the reward state before
 * the row is reused.
 */
package com.rennonix.happy.level.comperemission;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

@EViewGroup(R.layout.hc_compere_child_upgrade)
public class CompereUpgradeCell extends RelativeLayout {
    @ViewById
    TextView hcTxtTaskOne;
    @ViewById
    TextView hcTxtTaskTwo;
    @ViewById
    ProgressBar hcProgressBar;
    @ViewById
    ImageView hcImgGift;
    @ViewById
    TextView hcTxtTime;
    @ViewById
    LinearLayout hcContent;
    @ViewById
    TextView hcTxtNum;
    @ViewById
    RelativeLayout hcImgContent;
    @ViewById
    TextView hcStart;
    @ViewById
    TextView hcEnd;

    public CompereUpgradeCell(Context context) {
        super(context);
    }

    public CompereUpgradeCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompereUpgradeCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompereUpgradeCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A null item or null missionContent returns at once and leaves the recycled row showing its
     * previous data. setBackground needs API 16, which is why the method is annotated.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bind(CompereMissionItemInfo missionContent, boolean isEnd){
        if (missionContent == null || missionContent.missionContent == null){
            return;
        }

        // The description is built as "desc " at 13 times the one-dp size, then "(cur/total)" at
        // 11 times that size in a lighter colour. For example, 3 of 10 gives "(3/10)".
        SpannableStringBuilder missionDesc = new SpannableStringBuilder();
        missionDesc.append(SpanUtils.concat(SpanUtils.getFontString(missionContent.missionContent.desc+" ", (int) (13.0F * L.dimen(R.dimen.hc_one_dp)), L.color(R.color.hc_6e6e6e))));
        missionDesc.append(SpanUtils.concat(SpanUtils.getFontString("("+missionContent.curProgress+"/"+missionContent.totalProgress+")", (int) (11.0F * L.dimen(R.dimen.hc_one_dp)), L.color(R.color.hc_848484))));

        hcTxtTaskOne.setText(missionDesc);

        int[] subMissions = missionContent.missionContent.subMissionIdList;

        // Only the first sub-mission id is looked up. If it resolves, the sub-mission goes on the
        // first line and the parent mission moves to the second. Otherwise the second line is
        // hidden and the first keeps the parent.
        if (subMissions != null && subMissions.length > 0){
            CompereMissionItemInfo item = Box.get(CompereMissionController.class).getSubMissionItemInfoById(subMissions[0]);
            if (item != null){
                SpannableStringBuilder subMissionDesc = new SpannableStringBuilder();
                subMissionDesc.append(SpanUtils.concat(SpanUtils.getFontString(item.missionContent.desc+" ", (int) (13.0F * L.dimen(R.dimen.hc_one_dp)), L.color(R.color.hc_6e6e6e))));
                subMissionDesc.append(SpanUtils.concat(SpanUtils.getFontString("("+item.curProgress+"/"+item.totalProgress+")", (int) (11.0F * L.dimen(R.dimen.hc_one_dp)), L.color(R.color.hc_848484))));

                hcTxtTaskOne.setText(subMissionDesc);
                hcTxtTaskTwo.setText(missionDesc);

                hcTxtTaskTwo.setVisibility(VISIBLE);
            }else {
                hcTxtTaskTwo.setVisibility(GONE);
            }
        }else {
            hcTxtTaskTwo.setVisibility(GONE);
        }

        // Only the first reward is shown. A count of 1 or less hides the number. The container is
        // only made visible here and is hidden again in unbind, so a rewardless item relies on
        // unbind having run.
        if (missionContent.missionContent.missionRewardList != null && missionContent.missionContent.missionRewardList.length > 0){
            Hc.HC_GiftInfo gift = missionContent.missionContent.missionRewardList[0];
            HcImageLoader.loadGift(hcImgGift, gift.giftId, true);

            if (gift.giftAmount > 1){
                hcTxtNum.setText(gift.giftAmount+" ");
                hcTxtNum.setVisibility(VISIBLE);
            }else {
                hcTxtNum.setVisibility(GONE);
            }

            hcImgContent.setVisibility(VISIBLE);
        }

        hcStart.setText(missionContent.curLevel);
        hcEnd.setText(missionContent.totalProgress);
        // percentProgress is scaled and truncated, so 0.456 becomes 45.
        hcProgressBar.setProgress((int)(missionContent.percentProgress * 100.0F));
        hcTxtTime.setText(missionContent.missionDesc);
        // Text from the controller replaces missionDesc when it is non-empty. It must not be null,
        // because isEmpty is called on it directly.
        String otherDesc = Box.get(CompereMissionController.class).getOtherDesc(missionContent.missionContent.missionId);
        if (!otherDesc.isEmpty()){
            hcTxtTime.setText(otherDesc);
        }

        // The last child of a group (isEnd) gets the expanded background, and other rows get the
        // normal one.
        Drawable drawable = !isEnd ?
                L.getDrawable(R.drawable.hc_compere_item_normal_bg)
                : L.getDrawable(R.drawable.hc_compere_item_expand_bg);
        hcContent.setBackground(drawable);
    }

    /**
     * Called by MissionAdapter.onViewRecycled. It hides the reward container and cancels any gift
     * image load on hcImgGift before the row is reused.
     */
    public void unbind(){
        hcImgContent.setVisibility(GONE);
        HcImageLoader.cancelLoad(hcImgGift);
    }

}
