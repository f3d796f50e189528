/*
 * Row for one quick-upgrade task, showing a numbered description and an icon. The icon is either a
 * go button with a jump click or a finished mark.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.anniversary.StrategyShowView;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_leve_cell)
public class LevelViewCell extends BasePopupRelativeLayout {

    public LevelViewCell(Context context) {
        super(context);
    }

    public LevelViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelViewCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LevelViewCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @ViewById
    TextView hcLevelTxt;
    @ViewById
    ImageView hcLevelBtn;

    public void bind(Hc.HC_FriendRedPacketQuickUpgradeStatusInfo statusInfo, int position) {

        // Numbers start at 1, so position 0 with description d shows "1.d".
        hcLevelTxt.setText(String.valueOf(position + 1) + "." + statusInfo.strategyDesc);
        hcLevelBtn.setImageDrawable(statusInfo.strategyStatus == 0 ?
                L.getDrawable(R.mipmap.hc_summer_btn_rwgo)
                : L.getDrawable(R.mipmap.hc_summer_icon_rwfinish));

        // Only unfinished tasks (status 0) get a click here; finished ones rely on unbind having
        // cleared any earlier listener.
        if (statusInfo.strategyStatus == 0) {
            StrategyShowView.setJumpClick(hcLevelBtn, statusInfo);
        }
    }

    /**
     * LevelAdapter calls this when the row is recycled. The alpha drawable blanks the icon until
     * the next bind.
     */
    public void unbind() {
        hcLevelTxt.setText("");
        hcLevelBtn.setImageDrawable(L.getDrawable(R.mipmap.hc_alpha));
        hcLevelBtn.setOnClickListener(null);
    }
}
