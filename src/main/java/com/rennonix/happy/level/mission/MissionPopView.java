/*
 * Popup that lists the user's new-player missions and daily missions in two RecyclerViews, and
 * closes itself when there is nothing to show. Once the views are found, onAfterView creates one
 * PopMissionListAdapter and one vertical layout manager per list. bind then reads the current
 * missions from LevelController, turns each mission id into a MissionList row, and attaches the
 * adapters and managers. The close button and an empty result both hide the view and post
 * OP.ClosePopMissionView on UIBus, while keyback removes the view from its parent instead.
 */
package com.rennonix.happy.level.mission;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.IKeyBack;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.MyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_mission_pop_view)
public class MissionPopView extends FrameLayout implements IKeyBack {

    @ViewById
    RecyclerView hcNewMissionListView;
    @ViewById
    RecyclerView hcDailyMissionListView;
    @ViewById
    ImageView hcSecondMissionType;
    @ViewById
    ImageView hcFirstMissionTypeIcon;
    /**
     * The adapters are created in onAfterView but attached to the RecyclerViews only in bind, so
     * both lists stay empty until bind is called.
     */
    PopMissionListAdapter newMissionListAdapter;
    PopMissionListAdapter dailyMissionListAdapter;

    MyGridLayoutManager newLayoutManager;
    MyGridLayoutManager dailyLayoutManager;
    private static final String TAG = "hc.TopView";

    public MissionPopView(Context context) {
        super(context);
    }

    public MissionPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MissionPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MissionPopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @AfterViews
    void onAfterView () {
        newMissionListAdapter = new PopMissionListAdapter();
        dailyMissionListAdapter = new PopMissionListAdapter();
        initRecyclerView();
    }

    private void initRecyclerView () {
        hcNewMissionListView.setVerticalFadingEdgeEnabled(false);
        hcDailyMissionListView.setVerticalFadingEdgeEnabled(false);

        // Both managers are built with a count of 1 and a vertical orientation, and are attached
        // to their lists in bind.
        newLayoutManager = new  MyGridLayoutManager(getContext(), 1);
        newLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        dailyLayoutManager = new  MyGridLayoutManager(getContext(), 1);
        dailyLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        hcNewMissionListView.setVerticalFadingEdgeEnabled(false);
        hcDailyMissionListView.setVerticalFadingEdgeEnabled(false);

    }

    /**
     * bind must run after onAfterView, because it uses the adapters, managers and views set up
     * there. Each call builds new row lists and hands them to the adapters.
     */
    public void bind () {
        final LevelController levelController = Box.get(LevelController.class);
        List<MissionList> popNewMissionLists = new ArrayList<>();
        List<MissionList> popDailyMissionLists = new ArrayList<>();
        // no mission data: close the pop view
        if(levelController.getSelfMission() == null) {
            setVisibility(GONE);
            UIBus.post(new OP.ClosePopMissionView());
        }else {
            // Row order follows the order of the ids in freshMission and in dailyMission.
            List<Integer> newMissionList = levelController.getSelfMission().freshMission;
            List<Integer> dailyMissionList = levelController.getSelfMission().dailyMission;
            // new player mission
            for(int newMissionId : newMissionList) {
                // Only the first reward entry is used: its giftAmount becomes the shown
                // experience, and its giftId chooses the icon. With no reward entries, both values
                // stay 0.
                Hc.HC_MissionContent missionContent = levelController.getGrowthMissionContent(newMissionId);
                MissionList missionList = new MissionList();
                missionList.missionItem = missionContent.desc;
                if (missionContent.missionRewardList != null && missionContent.missionRewardList.length > 0) {
                    missionList.missionExp = missionContent.missionRewardList[0].giftAmount;
                    missionList.giftId = missionContent.missionRewardList[0].giftId;
                }

                // isFinished is checked for each id. Finished missions stay in the list, and the
                // cell only draws them differently.
                missionList.isFinished = levelController.isFinished(newMissionId);
                if (!missionList.isFinished) {
                }
                popNewMissionLists.add(missionList);
            }

            // daily mission
            for(int dailyMissionId : dailyMissionList) {
                Hc.HC_MissionContent missionContent = levelController.getGrowthMissionContent(dailyMissionId);
                MissionList missionList = new MissionList();
                missionList.missionItem = missionContent.desc;
                if (missionContent.missionRewardList != null && missionContent.missionRewardList.length > 0) {
                    missionList.missionExp = missionContent.missionRewardList[0].giftAmount;
                    missionList.giftId = missionContent.missionRewardList[0].giftId;
                }

                missionList.isFinished = levelController.isFinished(dailyMissionId);
                if (!missionList.isFinished) {
                }
                popDailyMissionLists.add(missionList);
            }


        // 新手任务title
        if(popNewMissionLists != null && popNewMissionLists.size() > 0) {
            // The top icon labels whichever list comes first. freshMission [] and dailyMission [7]
            // give hc_mrrw_title, a hidden second type icon, a hidden new list and one daily row.
            hcFirstMissionTypeIcon.setImageResource(R.mipmap.hc_xsrw_title);
        }else {
            hcFirstMissionTypeIcon.setImageResource(R.mipmap.hc_mrrw_title);
            }

            // nothing to show
            if(popDailyMissionLists.size() == 0 && popNewMissionLists.size() == 0 ) {
                // Hiding here does not return early, so the adapters and managers below are still
                // set with the empty lists.
                setVisibility(GONE);
                UIBus.post(new OP.ClosePopMissionView());
            }

            newMissionListAdapter.setMissionList(popNewMissionLists);
            dailyMissionListAdapter.setMissionList(popDailyMissionLists);

            // The second type icon and the new list appear only when there is at least one new
            // mission.
            hcSecondMissionType.setVisibility(popNewMissionLists.size() > 0 ? VISIBLE : GONE);

            hcNewMissionListView.setVisibility(popNewMissionLists.size() > 0 ? VISIBLE : GONE);

            hcNewMissionListView.setAdapter(newMissionListAdapter);
            hcNewMissionListView.setLayoutManager(newLayoutManager);

            hcDailyMissionListView.setAdapter(dailyMissionListAdapter);
            hcDailyMissionListView.setLayoutManager(dailyLayoutManager);

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // UIBus registration lasts only while the view is attached, and is paired with the
        // unregister in onDetachedFromWindow.
        UIBus.register(this);
        Log.d(TAG, "onAttachedToWindow: ");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
        Log.d(TAG, "onDetachedFromWindow: ");
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }



    @Click
    void hcDismissCloseBtnClicked() {
        // Takes the same close path as an empty bind: hide the view, then post ClosePopMissionView
        // on UIBus.
        setVisibility(GONE);
        UIBus.post(new OP.ClosePopMissionView());
    }

    @Override
    public boolean keyback() {
        // Returns true only when the view had a parent and removed itself from it. Unlike the
        // close button, it posts no event and leaves visibility unchanged.
        if(this != null && getParent() != null){
            ViewGroup parent = (ViewGroup) getParent();
            if(parent != null) {
                parent.removeView(this);
                return true;
            }
        }
        return false;
    }
}
