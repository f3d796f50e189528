/*
 * Full-screen mission panel: reads the mission map from the CompereMissionController held in Box,
 * flattens it into a list of MissionHead groups and shows them in an expandable RecyclerView
 * inside a pull-to-refresh layout. onAfterView creates the adapter once and calls update, which
 * rebuilds the list from the controller. Later rebuilds come from UIBus events received while the
 * view is attached. Pulling down asks the controller for fresh progress, and the back button
 * slides the panel out and removes it from its parent.
 */
package com.rennonix.happy.level.comperemission;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.IKeyBack;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;
import com.rennonix.happy.widget.expandablerecycleview.RecyclerViewCornerRadius;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_compere_mission_view)
public class CompereMissionView extends FrameLayout implements IKeyBack {
    /**
     * These three views are bound by id after inflation and are still null before onAfterView
     * runs.
     */
    @ViewById
    RecyclerView hcRecycleView;
    @ViewById
    SwipeRefreshLayout hcSwipeLayout;
    @ViewById
    View hcShowView;

    /**
     * Created in onAfterView; update, and every bus handler that calls it, needs this to be
     * non-null.
     */
    MissionAdapter missionAdapter;
    WrapContentLinearLayoutManager linearLayoutManager;

    public CompereMissionView(Context context) {
        super(context);
    }

    public CompereMissionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompereMissionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompereMissionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Click
    void hc_bk_btnClicked() {
        // Drops any animation still attached to the panel before the slide-out starts.
        hcShowView.clearAnimation();
        Animation disappearAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_top);
        hcShowView.startAnimation(disappearAnim);
        // The panel is removed when the slide-out ends rather than at once, so the animation
        // remains visible until it finishes.
        disappearAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                close();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @AfterViews
    void onAfterView() {
        // The adapter starts from this snapshot; update at the end replaces it, and it also adds
        // the empty-cell header when the map is empty.
        CompereMissionController compereMissionController = Box.get(CompereMissionController.class);
        Map<CompereMissionTypeInfo, List<CompereMissionItemInfo>> misData = compereMissionController.getMissionContentMap();
        missionAdapter = new MissionAdapter(getContext(), mapTolist(misData));
        linearLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        hcRecycleView.setLayoutManager(linearLayoutManager);
        hcRecycleView.setAdapter(missionAdapter);
        RecyclerViewCornerRadius decoration = new RecyclerViewCornerRadius(hcRecycleView);
        // The same radius is used for all four corners: 9 times hc_one_dp, truncated to int after
        // multiplying. For example, 2.75 px gives 24 px.
        decoration.setCornerRadius((int) (9 * L.dimen(R.dimen.hc_one_dp)), (int) (9 * L.dimen(R.dimen.hc_one_dp)), (int) (9 * L.dimen(R.dimen.hc_one_dp)), (int) (9 * L.dimen(R.dimen.hc_one_dp)));
        hcRecycleView.addItemDecoration(decoration);
        hcSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the spinner visible while progress is requested; it is switched off in
                // on(OP.RefreshCompereMission).
                hcSwipeLayout.setRefreshing(true);
                refreshPage();
            }
        });
        update();
    }

    public void refreshPage() {
        CompereMissionController compereMissionController = Box.get(CompereMissionController.class);
        // Only sends the request; the list itself is rebuilt by update when the refresh event
        // arrives.
        compereMissionController.requestCompereMissionProgress();
    }

    void close() {
        // The parent must be a FrameLayout or null, otherwise this cast throws.
        FrameLayout frameLayout = (FrameLayout) getParent();
        if (frameLayout != null) {
            frameLayout.removeView(this);
        }
        getRootView().setBackgroundResource(R.color.hc_alpha);
    }

    @Subscribe
    void on(Hc.HC_DoubleExpActRsp op) {
        update();
    }

    public void update() {
        CompereMissionController compereMissionController = Box.get(CompereMissionController.class);
        Map<CompereMissionTypeInfo, List<CompereMissionItemInfo>> misData = compereMissionController.getMissionContentMap();
        // An empty map shows a single PARENT_EmptyCell header with no children instead of an empty
        // list.
        if (misData.size() == 0) {
            List<MissionHead> listData = addEmptyCell();
            missionAdapter.updateParentList(listData);
            missionAdapter.setParentList(listData, false);
            // Opens every group so all mission rows show without tapping their headers.
            missionAdapter.expandAllParents();
        } else {
            // Each mapTolist call builds a fresh list from the controller's current data, with the
            // accelerate and tip headers already inserted.
            missionAdapter.updateParentList(mapTolist(misData));
            missionAdapter.setParentList(mapTolist(misData), false);
            missionAdapter.expandAllParents();
        }

    }

    /**
     * Builds groups in the map's key iteration order, keeping only types accepted by isValueType,
     * then appends the finished group, the accelerate group and one tip header. Example: keys of
     * type 5 (unlocked, 2 items), 9, and 6 (locked), plus 3 finished missions and a non-empty
     * double-exp list, give [5 with 2 items, 6 empty, finished with 3], then [5, 6, accelerate,
     * finished], then [5, Tip, 6, accelerate, finished].
     */
    public List<MissionHead> mapTolist(Map<CompereMissionTypeInfo, List<CompereMissionItemInfo>> misData) {

        List<MissionHead> listData;

        // An empty map yields an empty list with no accelerate or tip headers, unlike the
        // non-empty path.
        if (misData.isEmpty() || misData.size() == 0) {
            listData = new ArrayList<>();
        } else {
            listData = new ArrayList<>();
            Iterator<CompereMissionTypeInfo> misKeySet = misData.keySet().iterator();
            while (misKeySet.hasNext()) {

                CompereMissionTypeInfo currentType;
                currentType = misKeySet.next();

                if (!isValueType(currentType.compereMissionType)) {
                    continue;
                }

                List<CompereMissionItemInfo> currentContentList;
                // A locked type keeps its header but gets an empty child list, so none of its
                // missions are listed.
                if (!currentType.isLocked) {
                    currentContentList = misData.get(currentType);
                } else {
                    currentContentList = new ArrayList<>();
                }

                MissionHead missionHead = new MissionHead(currentType, currentContentList);
                listData.add(missionHead);
            }
            CompereMissionController compereMissionController = Box.get(CompereMissionController.class);
            List<Hc.HC_MissionContent> hadFinishContentList = compereMissionController.getFinishedMissionList();
            // The finished group is added only when the controller reports finished missions;
            // missionCount is that list's size, and each row wraps the content together with its
            // desc.
            if (!hadFinishContentList.isEmpty()) {
                CompereMissionTypeInfo hadFinishType = new CompereMissionTypeInfo();
                hadFinishType.compereMissionType = MissionAdapter.PARENT_Finish;
                hadFinishType.missionCount = hadFinishContentList.size();
                hadFinishType.compereMissionName = "已完成";
                List<CompereMissionItemInfo> hadFinishCurrentContentList;
                hadFinishCurrentContentList = new ArrayList<>();
                for (Hc.HC_MissionContent hc_missionContent : hadFinishContentList) {
                    CompereMissionItemInfo hcCompereMissionItemInfo = new CompereMissionItemInfo(hc_missionContent, hc_missionContent.desc);
                    hadFinishCurrentContentList.add(hcCompereMissionItemInfo);
                }
                MissionHead hadFinishMissionHead = new MissionHead(hadFinishType, hadFinishCurrentContentList);
                listData.add(hadFinishMissionHead);
            }

            // addAccelerateMission runs first so it can find the finished group's position;
            // addTips then places its single tip header relative to the first type-6 or type-7
            // group.
            listData = addAccelerateMission(listData);
            listData = addTips(listData);
        }
        return listData;
    }

    /**
     * Adds the PARENT_ACCELERATE_MISSION group, holding one empty item, only when the double-exp
     * list is non-empty. remainDays carries getAccelerateMissionExpTime(). Mutates and returns the
     * same list.
     */
    public List<MissionHead> addAccelerateMission(List<MissionHead> listData) {
        CompereMissionController compereMissionController = Box.get(CompereMissionController.class);
        if (compereMissionController.getDoubleExpList().size() == 0) {
            return listData;
        }
        CompereMissionTypeInfo accelerateType = new CompereMissionTypeInfo();
        accelerateType.remainDays = compereMissionController.getAccelerateMissionExpTime();
        accelerateType.compereMissionType = MissionAdapter.PARENT_ACCELERATE_MISSION;
        accelerateType.compereMissionName = "加速任务";
        List<CompereMissionItemInfo> accelerateContentList;
        accelerateContentList = new ArrayList<>();

        // An empty item so the accelerate group has exactly one child row.
        CompereMissionItemInfo emptyItemInfo = new CompereMissionItemInfo();
        accelerateContentList.add(emptyItemInfo);

        MissionHead accelerateMissionHead = new MissionHead(accelerateType, accelerateContentList);

        // placed right before the finished group, or at the end if there is none
        for (int index = 0; index < listData.size(); index++) {
            if (listData.get(index).compereMissionTypeInfo.compereMissionType == MissionAdapter.PARENT_Finish) {
                listData.add(index, accelerateMissionHead);
                return listData;
            }
        }
        listData.add(accelerateMissionHead);
        return listData;
    }

    /**
     * Inserts exactly one tip header: PARENT_Tip (18) before a type-6 group or PARENT_Tip3 (20)
     * before a type-7 group, whichever comes first, else PARENT_Tip2 (19) at the end. Example:
     * [5, 7, 6, 17] becomes [5, 20, 7, 6, 17].
     */
    public List<MissionHead> addTips(List<MissionHead> listData) {
        for (int index=0;index<listData.size();index++){
            if(listData.get(index).compereMissionTypeInfo.compereMissionType==6){
                CompereMissionTypeInfo fatherType =new CompereMissionTypeInfo();
                fatherType.compereMissionType=MissionAdapter.PARENT_Tip;
                List<CompereMissionItemInfo> currentContentList = new ArrayList<>();
                MissionHead missionHead = new MissionHead(fatherType,currentContentList);
                listData.add(index,missionHead);
                return  listData;
            }
            if(listData.get(index).compereMissionTypeInfo.compereMissionType==7){
                CompereMissionTypeInfo fatherType =new CompereMissionTypeInfo();
                fatherType.compereMissionType=MissionAdapter.PARENT_Tip3;
                List<CompereMissionItemInfo> currentContentList = new ArrayList<>();
                MissionHead missionHead = new MissionHead(fatherType,currentContentList);
                listData.add(index,missionHead);
                return  listData;
            }
        }
        CompereMissionTypeInfo fatherType =new CompereMissionTypeInfo();
        fatherType.compereMissionType=MissionAdapter.PARENT_Tip2;
        List<CompereMissionItemInfo> currentContentList = new ArrayList<>();
        MissionHead missionHead = new MissionHead(fatherType,currentContentList);
        listData.add(missionHead);
        return  listData;
    }
    /**
     * Returns a new one-element list whose header has type PARENT_EmptyCell and no children; its
     * other fields keep their defaults, a null name and zero counts.
     */
    public List<MissionHead> addEmptyCell() {
        CompereMissionTypeInfo compereMissionTypeInfo= new CompereMissionTypeInfo();
        compereMissionTypeInfo.compereMissionType=MissionAdapter.PARENT_EmptyCell;
        List<CompereMissionItemInfo> currentContentList = new ArrayList<>();
        MissionHead missionHead = new MissionHead(compereMissionTypeInfo,currentContentList);
        List<MissionHead> listData = new ArrayList<>();
        listData.add(missionHead);
        return  listData;
    }

    // mission types that are shown in the list
    private boolean isValueType(int compereMissionType)
    {
        // mapTolist drops types outside this set, e.g. a type-9 group never reaches the adapter.
        return compereMissionType == 5 ||
                compereMissionType == 6 ||
                compereMissionType == 7 ||
                compereMissionType == 8 ||
                compereMissionType == 16 ||                //加速任务
                compereMissionType == 17 ||                //已完成
                compereMissionType == 18 ||
                compereMissionType == 19 ||
                compereMissionType == 20 ||
                compereMissionType == 13;


    }


    @Subscribe
    void on(OP.RefreshCompereMission op) {

        // Stops the pull-to-refresh spinner, then rebuilds the list from the controller's current
        // data.
        hcSwipeLayout.setRefreshing(false);
        update();
    }

    @Subscribe
    void on(OP.ShowCompereMissionLoading op) {
        // Shows the spinner without starting a request; a later RefreshCompereMission event turns
        // it off.
        hcSwipeLayout.setRefreshing(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bus handlers above are registered only between attach and detach, so they fire only
        // while the panel is in a window.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }


    @Override
    public boolean keyback() {
        // Returns true after removing itself, so the back key counts as handled. Unlike the back
        // button, this skips the slide-out animation and the background change.
        if (this != null && getParent() != null) {
            ViewGroup parent = (ViewGroup) this.getParent();
            if (parent != null) {
                parent.removeView(this);
                return true;
            }
        }
        return false;
    }
}
