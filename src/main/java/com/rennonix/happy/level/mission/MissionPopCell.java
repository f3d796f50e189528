/*
 * One row of a mission popup list, filled from a MissionList. A row is either a title row that
 * shows only an icon, or a mission row with a status dot, the description and a reward line. bind
 * sets every visible part from the item and looks up the reward gift through GiftController to
 * choose the reward icon; lastLine hides the divider under the final row. The cell registers with
 * UIBus only while it is attached to a window.
 */
package com.rennonix.happy.level.mission;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_mission_pop_cell)
public class MissionPopCell extends RelativeLayout {

    @ViewById
    ImageView hcMissionFinishedIcon;
    @ViewById
    TextView hcMissionItemText;
    @ViewById
    TextView hcMissionExpText;

    @ViewById
    RelativeLayout hcMissionCellFrame;
    @ViewById
    ImageView hcBottomLine;
    @ViewById
    ImageView hcMissionTitleIcon;
    @ViewById
    FrameLayout hcPopContentFrame;
    int userId = 0;

    public MissionPopCell(Context context) {
        super(context);
    }

    public MissionPopCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MissionPopCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MissionPopCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    /**
     * bind rewrites the visibility, text, image, height and background of every view each time, so
     * a recycled cell carries nothing over from its previous item.
     */
    void bind (MissionList missionList, boolean lastLine) {
        CharSequence expIcon = "";
        Log.i("MissionPopCell", "missionList.giftId==" + missionList.giftId);
        GiftMetaInfo giftInfo = Box.get(GiftController.class).getGift(
                missionList.giftId);

        // Icon choice: if no gift is found for giftId, expIcon stays empty. A gift that reports
        // isExpProp uses the hc_mrrw_exp bitmap, and any other gift uses its own bitmap, sized at
        // 21 times hc_one_dp.
        if(giftInfo != null) {
            if(giftInfo != null && giftInfo.isExpProp()){
                expIcon = SpanUtils.getBitmap(R.mipmap.hc_mrrw_exp, (int)(3*L.dimen(R.dimen.hc_one_dp)));
            }else {
                expIcon = SpanUtils.getGiftBitmap(getContext(), missionList.giftId, (int) (21 * L.dimen(R.dimen.hc_one_dp)), (int) (3 * L.dimen(R.dimen.hc_one_dp)));
            }
        }
        if(TextUtils.isEmpty(expIcon)) {
            // no icon: keep the alignment with a blank space
            expIcon = SpanUtils.getSpace((int)(24*L.dimen(R.dimen.hc_one_dp)));
        }
        // The reward text is the icon followed by a plus sign and the amount. A missionExp of 50
        // gives the icon and then "+50"; a missionExp of 0 still shows "+0".
        hcMissionExpText.setText(SpanUtils.concat(expIcon, "+"+missionList.missionExp));

        hcMissionFinishedIcon.setVisibility(missionList.isFinished ? VISIBLE : GONE);
        // A finished mission gets a gray dot and shows the finished icon. An unfinished one gets
        // an orange dot, and the finished icon is removed from layout.
        hcMissionItemText.setText(SpanUtils.concat(SpanUtils.getBitmap(missionList.isFinished ? R.mipmap.hc_merw_round_gray
                : R.mipmap.hc_merw_round_orange, (int)L.dimen(R.dimen.hc_common_margin)), missionList.missionItem));
        hcBottomLine.setVisibility(lastLine ? GONE : VISIBLE);
        hcMissionTitleIcon.setVisibility(missionList.isTitle ? VISIBLE : GONE);
        hcMissionTitleIcon.setImageResource(missionList.titleResId);
        hcPopContentFrame.setVisibility(missionList.isTitle ? GONE : VISIBLE);

        // A title row is 49 times hc_one_dp tall on the gray background, and a mission row is 31.5
        // times on white. The int cast truncates: 31.5 × 1.5 = 47.25 gives 47.
        if(missionList.isTitle) {
            hcMissionCellFrame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)(49* L.dimen(R.dimen.hc_one_dp))));
        }else {
            hcMissionCellFrame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)(31.5 * L.dimen(R.dimen.hc_one_dp))));

        }
        hcMissionCellFrame.setBackgroundColor(L.color(missionList.isTitle ? R.color.hc_gray_f9_bg : R.color.hc_white));

    }


    void unbind () {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }
}
