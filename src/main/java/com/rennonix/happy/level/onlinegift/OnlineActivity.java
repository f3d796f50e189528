/*
 * Shows the online reward mission list and keeps it in step with server responses. onCreate sets
 * up swipe-back, registers on UIBus, asks LevelController for the user's missions and builds a
 * RecyclerView whose OnlineAdapter starts from LevelController's cached online mission ids.
 * Pull-to-refresh sends the same request. A progress response copies LevelController's current
 * list and count-down id into the adapter. A reward response re-requests the missions and, for a
 * mission of type 3, lays a reward animation over the screen.
 */
package com.rennonix.happy.level.onlinegift;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.SwipeBackActivity;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.level.RewardEffectView;
import com.rennonix.happy.level.RewardEffectView_;
import com.rennonix.happy.level.rewardChild.GiftRewardView;
import com.rennonix.happy.level.rewardChild.GiftRewardView_;
import com.rennonix.happy.level.rewardChild.RewardGiftAdapter;
import com.rennonix.happy.mission.MissionController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.swipeback.SwipeBackLayout;
import com.rennonix.happy.widget.FloatTitleBar;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

public class OnlineActivity extends SwipeBackActivity{

    FloatTitleBar hcFloatTitleBar;
    RecyclerView hcOnlinedListView;
    SwipeRefreshLayout hcSwipeLayout;
    WrapContentLinearLayoutManager linearLayoutManager;
    OnlineAdapter onlineAdapter;
    String TAG = "OnlineActivity";

    @Override
    protected String getActivityName() {
        return TAG;
    }

    /**
     * setContentView must come before initView, because findViewById returns null until a layout
     * has been set.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSwipeBackLayout = getSwipeBackLayout();
        // Only the left edge starts a swipe-back drag. The listener calls vibrate(20) when that
        // edge is touched and again when the drag crosses the close threshold.
        mSwipeBackLayout.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override public void onEdgeTouch(int edgeFlag) {
                vibrate(20);
            }

            @Override public void onScrollOverThreshold() {
                vibrate(20);
            }
        });
        UIBus.register(this);

        setContentView(R.layout.hc_online_layout);
        // The request goes out before the adapter exists, so initView fills the list from whatever
        // LevelController already caches. A later progress response with ret 0 replaces that data.
        Box.get(LevelController.class).requestUserMission();
        initView();
    }

    private SwipeBackLayout mSwipeBackLayout;

    private void initView() {
        hcSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.hcSwipeLayout); //下拉刷新布局
        hcOnlinedListView = (RecyclerView) findViewById(R.id.hcOnlinedListView); //列表
        hcFloatTitleBar = (FloatTitleBar) findViewById(R.id.hcFloatTitleBar);
        onlineAdapter = new OnlineAdapter(this,
                Box.get(LevelController.class).getSelfOnlineMission(),
                Box.get(LevelController.class).getActiveOnlineCountDownMissionId());
        linearLayoutManager = new WrapContentLinearLayoutManager(this,
                WrapContentLinearLayoutManager.VERTICAL, false);

        hcOnlinedListView.setLayoutManager(linearLayoutManager);
        hcOnlinedListView.setAdapter(onlineAdapter);

        //刷新的时候发送请求
        hcSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until on(HC_GetGrowthMissionProgressRsp) clears it; nothing
                // else in this class turns it off.
                hcSwipeLayout.setRefreshing(true);
                refreshPage();
            }
        });

        hcFloatTitleBar.setBannerColor(R.color.hc_80_trans_black);
        hcFloatTitleBar.setTitlteName("在线奖励");
        hcFloatTitleBar.setOnReturnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineActivity.this.finish();
            }
        });

        hcFloatTitleBar.setRecyclerView(hcOnlinedListView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    void refreshPage() {
        Box.get(LevelController.class).requestUserMission();
    }



    /**
     * Opens this screen through the plugin delegate instead of context.startActivity. Any
     * exception from the lookup or the launch is logged and swallowed, so the caller gets no sign
     * that the screen failed to open.
     */
    public static void startForOnlineActivity(Context context) {
        Intent intent = new Intent(context, OnlineActivity.class);
        try {
            PluginEntrance.getInstance().getiPluginDelegate().startActivity(context, intent);
        } catch (Exception exp) {
            LogUtil.printException(exp);
        }
    }

    /**
     * The spinner stops whatever the result, but the list is rebuilt only when ret is 0, and then
     * from LevelController's state rather than the response fields. notifyDataSetChanged is needed
     * because onRefreshPage only swaps the adapter's data.
     */
    @Subscribe
    void on(Hc.HC_GetGrowthMissionProgressRsp rsp) {
        hcSwipeLayout.setRefreshing(false);
        if (rsp.baseRsp.ret == 0){
            onlineAdapter.onRefreshPage( Box.get(LevelController.class).getSelfOnlineMission(),
                    Box.get(LevelController.class).getActiveOnlineCountDownMissionId());
            onlineAdapter.notifyDataSetChanged();
        }
    }
    /**
     * The mission list is re-requested even when ret is non-zero. On success, the overlay is shown
     * only if MissionController knows the mission's content and its missionType is 3.
     */
    @Subscribe
    void on(Hc.HC_GetOnlineMissionRewardRsp rsp) {
        Box.get(LevelController.class).requestUserMission();
        if (rsp.baseRsp.ret == 0){
            Hc.HC_MissionContent content = Box.get(MissionController.class).getUserMissionContent(rsp.missionId);
            if (content != null && content.missionType == 3){
                RewardEffectView rewardEffectView =  RewardEffectView_.build(this);
                ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
                contentView.addView(rewardEffectView);
                GiftRewardView giftRewardView =  GiftRewardView_.build(this);
                giftRewardView.setReward(content.desc,  "完成任务即可获得经验UP!\n每天都有哦~",
                        RewardGiftAdapter.getRewardInfoList(CollectionUtils.toList(rsp.giftInfoList)),0,true,true);
                rewardEffectView.open(R.mipmap.hc_tcdh_slogan_zxlb, giftRewardView);
            }
        }
    }
}
