/*
 * Shows the recharge gift page: a list of purchase reward activities with a header, a footer and a
 * recharge cell at the bottom, plus a reward popup after a matching mission reward is claimed.
 * onCreate registers on UIBus and asks MissionController for progress. Each successful progress
 * response re-reads the controller's cached list into the adapter and rebinds the recharge cell.
 * Pull-to-refresh sends the same request, and any response clears the spinner. The recharge cell
 * is unbound in onDestroy.
 */
package com.rennonix.happy.recyclePurchase;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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

public class RecyclePurchaseActivity extends SwipeBackActivity {
    /**
     * TAG doubles as the name returned by getActivityName.
     */
    String TAG = "PurchaseActivity";

    @Override
    protected String getActivityName() {
        return TAG;
    }

    SwipeRefreshLayout hcSwipeLayout;

    RecyclePurchaseRechargeBottomCell hcRechargeLayout;

    RecyclerView hcPurchaseRecyclerView;

    FloatTitleBar hcFloatTitleBar;

    RecyclePurchaseAdapter purchaseAdapter;

    WrapContentLinearLayoutManager linearLayoutManager;

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = getSwipeBackLayout();
        // Swipe-back starts only from the left edge; a 20 ms vibration marks touching the edge and
        // passing the close threshold.
        mSwipeBackLayout.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                vibrate(20L);
            }

            @Override
            public void onScrollOverThreshold() {
                vibrate(20L);
            }

        });
        // Registering here lets the @Subscribe methods below receive the progress and reward
        // responses.
        UIBus.register(this);
        setContentView(R.layout.hc_recycle_purchase_activity);
        // Progress is requested before initView, which builds the adapter from whatever list the
        // controller already holds; the response then refreshes it.
        Box.get(MissionController.class).requestPurchaseRewardActProgress();
        initView();
    }

    private void initView() {
        hcSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.hcSwipeLayout);
        hcRechargeLayout = (RecyclePurchaseRechargeBottomCell) findViewById(R.id.hcRechargeLayout);
        hcPurchaseRecyclerView = (RecyclerView) findViewById(R.id.hcPurchaseRecyclerView);
        hcFloatTitleBar = (FloatTitleBar) findViewById(R.id.hcFloatTitleBar);
        MissionController mController = Box.get(MissionController.class);
        // A null list is not stored by the adapter, so until data arrives the page shows
        // placeholder rows.
        purchaseAdapter = new RecyclePurchaseAdapter(this, mController.getPurchaseRewardActList());

        linearLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        hcPurchaseRecyclerView.setLayoutManager(linearLayoutManager);
        hcPurchaseRecyclerView.setAdapter(purchaseAdapter);

        hcSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off in onPurchaseRewardActProgressRsp, on failed responses
                // as well.
                hcSwipeLayout.setRefreshing(true);
                refreshPage();
            }
        });

        hcFloatTitleBar.setBannerColor(R.color.hc_80_trans_black);
        hcFloatTitleBar.setOnReturnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hcFloatTitleBar.setTitlteName("充值礼包");
        hcFloatTitleBar.setRecyclerView(hcPurchaseRecyclerView);
        // Bound here with cached data and rebound on each successful progress response.
        hcRechargeLayout.bind();
    }

    void refreshPage() {
        Box.get(MissionController.class).requestPurchaseRewardActProgress();
    }

    @Subscribe
    void onPurchaseRewardActProgressRsp(final Hc.HC_PurchaseRewardActProgressRsp rsp) {
        // Cleared before ret is checked, so a failed response still stops the spinner.
        hcSwipeLayout.setRefreshing(false);
        if (rsp.baseRsp.ret == 0) {
            // onRefreshPage only replaces the list reference, so notifyDataSetChanged is needed to
            // redraw the rows.
            purchaseAdapter.onRefreshPage(Box.get(MissionController.class).getPurchaseRewardActList());
            purchaseAdapter.notifyDataSetChanged();
            hcRechargeLayout.bind();
        }
    }

    /**
     * Launches through the plugin delegate rather than context.startActivity; any failure is
     * logged and swallowed, so callers get no signal.
     */
    public static void startForPurchaseActivity(Context context) {
        Intent intent = new Intent(context, RecyclePurchaseActivity.class);
        try {
            PluginEntrance.getInstance().getiPluginDelegate().startActivity(context, intent);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }


    @Subscribe
    void onGetOnlineMissionRewardRsp(Hc.HC_GetOnlineMissionRewardRsp rsp) {
        if (rsp.baseRsp.ret == 0) {
            MissionController mMissionController = Box.get(MissionController.class);
            Hc.HC_MissionContent content = mMissionController.getUserMissionContent(rsp.missionId);
            // Only mission types 10, 11 and 12 open the popup; other types, and missions the
            // controller has no content for, are ignored.
            if (content != null && (content.missionType == 10 || content.missionType == 11
                    || content.missionType == 12)) {
                //充值礼包的,领取之后刷新数据
                mMissionController = Box.get(MissionController.class);
                mMissionController.requestPurchaseRewardActProgress();
                RewardEffectView rewardEffectView = RewardEffectView_.build(this);
                ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
                // The effect view is added on top of the activity's content root and opened with
                // the reward view at the end.
                viewGroup.addView(rewardEffectView);
                GiftRewardView view = GiftRewardView_.build(this);
                StringBuilder title = new StringBuilder("充值 ");
                StringBuilder description = new StringBuilder();
                // The title uses the first unit's gift amount as a full price, so unitContentList
                // must hold at least one entry.
                title.append(CoinUtil.getFullPrice(content.unitContentList[0].giftAmount)).append(" 奖励");
                List<Hc.HC_GiftInfo> list = Arrays.asList(content.missionRewardList);
                // Names get a space after each one except at the last index; gifts without
                // metadata are skipped, so if the last one has none the text ends with a space.
                for (int i = 0; i < list.size(); i++) {
                    GiftMetaInfo giftMetaInfo = Box.get(GiftController.class).getGift(list.get(i).giftId);
                    if (giftMetaInfo != null) {
                        description.append(giftMetaInfo.getGiftName()).append(i == list.size() - 1 ? "" : " ");
                    }
                }
                StringBuilder time = new StringBuilder();
                // Only the first tail light's expiration is shown; with no tail lights the time
                // text stays empty.
                if (rsp.tailLightInfoList != null && rsp.tailLightInfoList.length > 0) {
                    time.append(DateUtil.getParseTime(rsp.tailLightInfoList[0].expiration));
                }
                // Tail-light rewards come first and gift rewards are appended after them, which is
                // the order the popup lists them in.
                List<RewardGiftAdapter.RewardInfo> taillights = RewardGiftAdapter.getRewardInfoList(CollectionUtils.toList(rsp.tailLightInfoList), rsp.missionId);
                List<RewardGiftAdapter.RewardInfo> gifts = RewardGiftAdapter.getRewardInfoList(CollectionUtils.toList(rsp.giftInfoList));
                for (int i = 0; i < gifts.size(); i++) {
                    taillights.add(gifts.get(i));
                }
                StringBuilder bottomText = new StringBuilder();
                // Bottom text reads: first description string, expiry time, a newline, the gift
                // names, then the second description string.
                bottomText.append(L.S(R.string.hcTailLightDes1));
                bottomText.append(time + "\n");
                bottomText.append(description);
                bottomText.append(L.S(R.string.hcTailLightDes2));
                view.setReward(title, bottomText, taillights, 0, true, true);
                rewardEffectView.open(R.mipmap.hc_czlb_slogan_czjl, view);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bind calls on the recharge cell made in initView and after each refresh.
        hcRechargeLayout.unbind();
    }
}
