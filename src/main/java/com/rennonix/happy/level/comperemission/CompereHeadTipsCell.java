/*
 * Tip row of the mission list. bind picks one of three tip strings by comparing the mission type
 * with MissionAdapter's PARENT_Tip constants, and it sets or clears the row background to match.
 * Its two view fields are filled by CompereHeadTipsCell_ after inflation, so bind needs a cell
 * built through that subclass.
 */
package com.rennonix.happy.level.comperemission;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_compere_head_tips_view)
public class CompereHeadTipsCell extends RelativeLayout {

    /**
     * Container whose background bind sets for PARENT_Tip2 and clears for the other two tip types.
     */
    @ViewById
    RelativeLayout hcContent;
    /**
     * Receives the tip text that L.S resolves from the string resource.
     */
    @ViewById
    TextView hcTxt;


    public CompereHeadTipsCell(Context context) {
        super(context);
    }

    public CompereHeadTipsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompereHeadTipsCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, so older devices must
     * use the other constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompereHeadTipsCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Neither missionHead nor its type info is checked for null. Any other type leaves the text
     * and background unchanged. Only PARENT_Tip2 sets a background, and PARENT_Tip and PARENT_Tip3
     * clear it, so re-binding removes PARENT_Tip2's background.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bind(MissionHead missionHead) {
        if (missionHead.compereMissionTypeInfo.compereMissionType == MissionAdapter.PARENT_Tip) {
            hcTxt.setText(L.S(R.string.hc_compere_mission_tips1));
            hcContent.setBackground(null);

        }

        if (missionHead.compereMissionTypeInfo.compereMissionType == MissionAdapter.PARENT_Tip2) {
            hcTxt.setText(L.S(R.string.hc_compere_mission_tips2));
            hcContent.setBackground(L
                    .getDrawable(R.drawable.hc_compere_head_tips_bg));
        }

        if (missionHead.compereMissionTypeInfo.compereMissionType == MissionAdapter.PARENT_Tip3) {
            hcTxt.setText(L.S(R.string.hc_compere_mission_tips3));
            hcContent.setBackground(null);
        }
    }
}
