/*
 * Shows the user's purchase missions in a pull-to-refresh list and plays a reward overlay when a
 * qualifying mission reward is claimed. Data comes from LevelController. onCreate and refreshPage
 * only send requests, and the answers arrive later through UIBus in the two @Subscribe handlers.
 * The progress handler stops the refresh spinner and hands the controller's current list to the
 * adapter. The reward handler builds the overlay's text and its list of reward items from the
 * response and from the mission's stored content.
 */
package com.rennonix.happy.purchase;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.SwipeBackActivity;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.level.RewardEffectView;
import com.rennonix.happy.level.RewardEffectView_;
import com.rennonix.happy.level.rewardChild.GiftRewardView;
import com.rennonix.happy.level.rewardChild.GiftRewardView_;
import com.rennonix.happy.level.rewardChild.RewardGiftAdapter;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.mission.MissionController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.swipeback.SwipeBackLayout;
import com.rennonix.happy.widget.FloatTitleBar;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import java.util.Arrays;
import java.util.List;

public class PurchaseActivity extends SwipeBackActivity {
    /**
     * Also returned as the activity name by getActivityName.
     */
    String TAG = PurchaseActivity.class.getSimpleName();

    @Override
    protected String getActivityName() {
        return TAG;
    }

    SwipeRefreshLayout hcSwipeLayout;
    RecyclerView hcPurchaseRecyclerView;
    FloatTitleBar hcFloatTitleBar;
    PurchaseAdapter purchaseAdapter;
    WrapContentLinearLayoutManager linearLayoutManager;
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is tracked from the left edge only.
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // The listener vibrates once when a finger touches the tracked edge and again when the
        // drag passes the close threshold. Scroll-state changes are ignored.
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                vibrate(20);
            }

            @Override
            public void onScrollOverThreshold() {
                vibrate(20);
            }
        });

        // Registration lets the two @Subscribe handlers below receive responses posted on UIBus.
        UIBus.register(this);
        setContentView(R.layout.hc_purchase_activity);
        // Asks for the user's missions before the views are built. The list used in initView is
        // whatever LevelController holds at that moment.
        Box.get(LevelController.class).requestUserMission();
        initView();
    }

    private void initView() {
        hcSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.hcSwipeLayout);
        hcPurchaseRecyclerView = (RecyclerView) findViewById(R.id.hcPurchaseRecyclerView);
        hcFloatTitleBar = (FloatTitleBar) findViewById(R.id.hcFloatTitleBar);
        LevelController levelController = Box.get(LevelController.class);
        // The adapter starts from the controller's current list, and each successful progress
        // response replaces that list through onRefreshPage.
        purchaseAdapter = new PurchaseAdapter(this, levelController.getPurchaseMissionList());
        linearLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        hcPurchaseRecyclerView.setLayoutManager(linearLayoutManager);
        hcPurchaseRecyclerView.setAdapter(purchaseAdapter);
        hcSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until the progress response handler turns it off, so it
                // shows the whole round trip.
                hcSwipeLayout.setRefreshing(true);
                refreshPage();
            }

        });
        hcFloatTitleBar.setBannerColor(R.color.hc_80_trans_black);
        hcFloatTitleBar.setTitlteName("充值礼包");
        hcFloatTitleBar.setOnReturnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hcFloatTitleBar.setRecyclerView(hcPurchaseRecyclerView);
    }

    /**
     * Returns nothing. The result arrives later as HC_UserMissionProgressRsp.
     */
    void refreshPage() {
        Box.get(LevelController.class).requestPurchaseMissionProgress();
    }

    @Subscribe
    void on(Hc.HC_UserMissionProgressRsp response) {
        // The spinner is cleared whether or not the request succeeded, so a failed response still
        // ends the refresh. The list is reloaded only when ret is 0.
        hcSwipeLayout.setRefreshing(false);
        if (response.baseRsp.ret == 0) {
            purchaseAdapter.onRefreshPage(Box.get(LevelController.class).getPurchaseMissionList());
            // This is needed because onRefreshPage only swaps the list reference and does not
            // notify the RecyclerView.
            purchaseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts the activity through the plugin delegate. Any exception is logged and swallowed, so a
     * failed launch just leaves the caller where it was.
     */
    public static void startForPurchaseActivity(Context context) {
        Intent intent = new Intent(context, PurchaseActivity.class);
        try {
            PluginEntrance.getInstance().getiPluginDelegate().startActivity(context, intent);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    @Subscribe
    void on(Hc.HC_GetOnlineMissionRewardRsp response) {
        if (response.baseRsp.ret == 0) {
            // The response carries only the mission id, so the description and the reward gifts
            // are read from the stored mission content. Only missions whose type is 4 get the
            // overlay.
            Hc.HC_MissionContent missionContent = Box.get(MissionController.class).getUserMissionContent(response.missionId);
            if (missionContent != null && missionContent.missionType == 4) {
                LevelController levelController = Box.get(LevelController.class);
                // Progress is requested again so the list reflects the reward that was just
                // claimed.
                levelController.requestPurchaseMissionProgress();
                // The overlay is added on top of the activity's content root.
                RewardEffectView rewardEffectView = RewardEffectView_.build(this);
                ViewGroup rootview = (ViewGroup) findViewById(android.R.id.content);
                rootview.addView(rewardEffectView);
                GiftRewardView giftRewardView = GiftRewardView_.build(this);
                // Reads the first unit content's giftAmount, so this path needs unitContentList to
                // have at least one entry.
                StringBuilder desc = new StringBuilder("充值 ").append(CoinUtil.getFullPrice(missionContent.unitContentList[0].giftAmount)).append(" 奖励");
                StringBuilder reward = new StringBuilder();
                List<Hc.HC_GiftInfo> temp = Arrays.asList(missionContent.missionRewardList);
                // Joins known gift names with single spaces. For example, gifts A, B and C give "A
                // B C". Gifts with no meta info are skipped, so with A, B and an unknown gift the
                // text is "A B ".
                for (int m = 0; m < temp.size(); m++) {
                    GiftMetaInfo giftMetaInfo = Box.get(GiftController.class).getGift(temp.get(m).giftId);
                    if (giftMetaInfo != null)
                        reward.append(giftMetaInfo.getGiftName()).append((m == temp.size() - 1) ? "" : " ");
                }

                // Stays empty when the response has no tail-light entries. Otherwise it holds the
                // first entry's expiration, formatted by DateUtil.
                String time = "";
                if (response.tailLightInfoList != null && response.tailLightInfoList.length > 0) {
                    time = DateUtil.getParseTime(response.tailLightInfoList[0].expiration);
                }
                // Tail-light rewards come first and gift rewards are appended after them, which
                // fixes their display order.
                List<RewardGiftAdapter.RewardInfo> rewardInfos = RewardGiftAdapter.getRewardInfoList(CollectionUtils.toList(response.tailLightInfoList), response.missionId);
                List<RewardGiftAdapter.RewardInfo> giftInfos = RewardGiftAdapter.getRewardInfoList(CollectionUtils.toList(response.giftInfoList));
                for (int n = 0; n < giftInfos.size(); n++) {
                    rewardInfos.add(giftInfos.get(n));
                }
                // The second text is the first string resource, the time and a newline, the gift
                // names, then the second string resource.
                giftRewardView.setReward(desc, new StringBuilder(L.S(R.string.hcTailLightDes1)).append(time + "\n").append(reward).append(L.S(R.string.hcTailLightDes2)), rewardInfos, 0, true, true);
                rewardEffectView.open(R.mipmap.hc_czlb_slogan_czjl, giftRewardView);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPage();
    }
}
