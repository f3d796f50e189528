/*
 * Footer cell that shows the activity period and reward type from the progress response cached in
 * MissionController. bind reads that cache, so it shows whatever the last response held; unbind
 * clears the text. hcPurchaseRewardExplain is filled in by the inflating subclass, so instances
 * come from RecyclePurchaseBottomCell_.build.
 */
package com.rennonix.happy.recyclePurchase;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.mission.MissionController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_recycle_purchase_bottom_cell)
public class RecyclePurchaseBottomCell extends RelativeLayout {
    @ViewById
    TextView hcPurchaseRewardExplain;

    public RecyclePurchaseBottomCell(Context context) {
        super(context);
    }

    public RecyclePurchaseBottomCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclePurchaseBottomCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecyclePurchaseBottomCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    void reset() {
    }

    public void bind() {
        MissionController mController = Box.get(MissionController.class);
        // Null until a progress response has been cached; in that case bind leaves the view
        // untouched.
        Hc.HC_PurchaseRewardActProgressRsp rsp = mController.getRewardActProgressRsp();
        if (rsp != null) {
            Hc.HC_MissionTimeControlInfo timecontrol = rsp.timecontrol;
            CharSequence rewardtype;
            // Types 10, 11 and 12 each pick their own type string; any other value falls back to
            // the type-10 string.
            switch (rsp.missionType) {
                case 10:
                    rewardtype = L.S(R.string.hcMissionContentType1);
                    break;
                case 11:
                    rewardtype = L.S(R.string.hcMissionContentType2);
                    break;
                case 12:
                    rewardtype = L.S(R.string.hcMissionContentType3);
                    break;
                default:
                    rewardtype = L.S(R.string.hcMissionContentType1);
                    break;
            }

            // Without time control the text is not set, so earlier text stays until unbind.
            if (timecontrol != null) {
               // Begin and end dates use a month, day, hour and minute pattern joined by a dash,
               // with the type string on a second line.
               hcPurchaseRewardExplain.setText(SpanUtils.concat("①活动时间：",DateUtil.getParseTimeByFormat(timecontrol.beginDate, "MM月dd日 HH:mm"), "-",
                        DateUtil.getParseTimeByFormat(timecontrol.endDate, "MM月dd日 HH:mm"), "\n",
                        rewardtype
                       ));
            }
        }

    }

    public void unbind() {
        hcPurchaseRewardExplain.setText("");
    }
}
