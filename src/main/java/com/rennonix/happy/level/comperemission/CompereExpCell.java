/*
 * Shows the double-experience activity: its date range, an example rate line, a struck-through
 * normal rate, and a list of time slots. bind pulls the activity list from
 * CompereMissionController through Box and builds the date and rate text from the first entry. It
 * hands the whole list to a MissionTimeListAdapter, whose rows are laid out vertically. unbind
 * does nothing.
 */
package com.rennonix.happy.level.comperemission;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 经验任务cell
 */
@EViewGroup(R.layout.hc_compere_child_exp)
public class CompereExpCell extends RelativeLayout {

    @ViewById
    TextView hcDoubleExp;

    @ViewById
    TextView hcCommonExp;

    @ViewById
    TextView hcDuring;

    @ViewById
    RecyclerView hcMissionTimeList;

    /**
     * Replaced, together with the layout manager, on every bind that finds at least one activity.
     */
    MissionTimeListAdapter adapter;

    WrapContentLinearLayoutManager wrapContentLinearLayoutManager;

    boolean expanded = true;

    public CompereExpCell(Context context) {
        super(context);
    }

    public CompereExpCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompereExpCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompereExpCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(){

        List<Hc.HC_DoubleExpActInfo> missionTimeList = Box.get(CompereMissionController.class).getDoubleExpList();

        // With no activities, every view keeps whatever it showed before.
        if(missionTimeList.size() == 0){
            return;
        }

        String sDate = "";
        String eDate = "";
        Hc.HC_DoubleExpActInfo hc_doubleExpActInfo = missionTimeList.get(0);
        Hc.HC_MissionTimeControlInfo actDate = hc_doubleExpActInfo.actDate;
        // Without actDate both dates stay empty, so the period line reads only the label and the
        // separator.
        if(actDate != null){
            // Day and month only, e.g. a begin date on the 5th of March becomes "03月05日".
            sDate = DateUtil.getParseTimeByFormat(actDate.beginDate, "MM月dd日");
            eDate = DateUtil.getParseTimeByFormat(actDate.endDate, "MM月dd日");
        }

        // ratio is a float, so a rate of 2 prints as "2.0" in the example text.
        float ratio = hc_doubleExpActInfo.ratio == 2.f?2.f:hc_doubleExpActInfo.ratio;

        adapter = new MissionTimeListAdapter();
        adapter.setMissionTimeList(missionTimeList);
        wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        hcMissionTimeList.setLayoutManager(wrapContentLinearLayoutManager);
        hcMissionTimeList.setAdapter(adapter);

        hcDoubleExp.setText("例：活动内 1抱抱熊= " + ratio + "经验值");
        // ORs the strike-through flag into the existing paint flags so that flags already set,
        // such as anti-aliasing, stay on.
        hcCommonExp.getPaint().setFlags(hcCommonExp.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        hcDuring.setText("活动时间：" + sDate + "一" + eDate);



    }

    public void unbind(){

    }
}
