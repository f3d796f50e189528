/*
 * Shows the user's level-up treasure chests in a vertical list and lets them claim the ones they
 * have reached. onCreate requests the finished-chest list, sets up left-edge swipe-back, then
 * schedules initView through initTask. initView builds a TreasureChestAdapter from
 * LevelController's chest levels and scrolls to a target row. A TreasureChestCell calls back into
 * showTreasurePopupWindow and asks LevelController for a reward, and the reward reply arrives in
 * the HC_GetLevelTreasureChestRewardRsp handler, which plays the reward animation. Finished-chest
 * replies and pull-to-refresh both end in refreshRewardPage, and the views and adapter stay null
 * until initView has run.
 */
package com.rennonix.happy.level.treasure;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.L;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.SwipeBackActivity;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.level.RewardEffectView;
import com.rennonix.happy.level.RewardEffectView_;
import com.rennonix.happy.level.rewardChild.GiftRewardView;
import com.rennonix.happy.level.rewardChild.GiftRewardView_;
import com.rennonix.happy.level.rewardChild.RewardGiftAdapter;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.swipeback.SwipeBackLayout;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

/**
 *升级奖励
 */
@EActivity
public class TreasureChestActivity extends SwipeBackActivity {
    private static String TAG = "TreasureChestActivity";
    RecyclerView hcUpgradeRewardListView;
    SwipeRefreshLayout hcSwipeLayout;
    FrameLayout hcAddEmptyFrame;
    WrapContentLinearLayoutManager linearLayoutManager;
    int receivePosition = 0;
    TreasureChestAdapter treasureChestAdapter;
    /**
     * Level to scroll to, read from the "level" extra; it is 0 when the extra is missing, which
     * makes initView fall back to the chest for the user's current level.
     */
    int jumpLevel;
    private SwipeBackLayout mSwipeBackLayout;
    /**
     * Holds the scheduled initView call and is stopped in onDestroy.
     */
    Task initTask = Task.create();

    @Override protected String getActivityName() {
        return TAG;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The finished-chest list is requested before the layout exists; its reply reaches
        // on(HC_FinishedLevelTreasureChestRsp), which does nothing until initView has created the
        // adapter and swipe layout.
        Box.get(LevelController.class).requestFinishedLevelTreasureChestReq();
        mSwipeBackLayout = getSwipeBackLayout();
        // Only a drag from the left edge closes the page; touching that edge and passing the close
        // threshold each call vibrate(20).
        mSwipeBackLayout.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override public void onEdgeTouch(int edgeFlag) {
                vibrate(20);
            }

            @Override public void onScrollOverThreshold() {vibrate(20);
            }
        });

        setContentView(R.layout.hc_upgrade_reward_activity);
        jumpLevel = getIntent().getIntExtra("level", 0);
        // If received-chest info has already been requested, initView is scheduled with delay 0;
        // otherwise it is scheduled with 1000, so the list is built later and reads
        // LevelController's data at that point.
        if (Box.get(LevelController.class).isHasRequestReceivedInfo()) {
            initTask.oneShot(0, new Task.TaskFunc() {
                @Override public Task.Result exec() {
                    initView();
                    return Task.Result.Stop;
                }
            });

        } else {
            initTask.oneShot(1000, new Task.TaskFunc() {
                @Override public Task.Result exec() {
                    initView();
                    return Task.Result.Stop;
                }
            });
        }
    }

    /** 初始化视图 **/
    private void initView() {
        // Must run after setContentView, since it looks up views from hc_upgrade_reward_activity;
        // the adapter holds the same list object that getLevelTreasureChestList returned.
        hcUpgradeRewardListView = (RecyclerView) findViewById(R.id.hcUpgradeRewardListView);
        hcSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.hcSwipeLayout);
        hcAddEmptyFrame = (FrameLayout) findViewById(R.id.hcAddEmptyFrame);
        List<Integer> upgradeRewardList = Box.get(LevelController.class).getLevelTreasureChestList();
        treasureChestAdapter = new TreasureChestAdapter(TreasureChestActivity.this, upgradeRewardList);
        linearLayoutManager = new WrapContentLinearLayoutManager(TreasureChestActivity.this, LinearLayoutManager.VERTICAL, false);
        hcUpgradeRewardListView.setLayoutManager(linearLayoutManager);
        hcUpgradeRewardListView.setAdapter(treasureChestAdapter);
        int curLevel = Box.get(UserController.class).getUserInfo().level;
        // For each chest level, getTreasureChest is called and the list is scrolled. With a jump
        // level it scrolls to the row whose chest level equals it; otherwise it scrolls to
        // findLevelTreasure's row for the current level. Both lookups return row 0 when nothing
        // matches.
        for (int chestLevel : upgradeRewardList) {
            Box.get(LevelController.class).getTreasureChest(chestLevel);
            if (jumpLevel > 0) {
                hcUpgradeRewardListView.scrollToPosition(treasureChestAdapter.findJumpLevelPosition(jumpLevel));
            } else {
                //判断当前位置，然后求出当前升级位置的宝箱
                hcUpgradeRewardListView.scrollToPosition(treasureChestAdapter.findLevelTreasure(curLevel));
            }
        }
        hcSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is switched off again in refreshRewardPage, which only redraws the
                // rows from the data LevelController already holds.
                hcSwipeLayout.setRefreshing(true);
                TreasureChestActivity.this.refreshRewardPage();
            }
        });
    }

    /** 刷新升级礼包 **/
    @Subscribe
    void on(Hc.HC_FinishedLevelTreasureChestRsp event) {
        refreshRewardPage();
    }

    /** 刷新礼包页面 **/
    void refreshRewardPage() {
        // Events that arrive before initView has assigned the adapter and swipe layout are dropped
        // here.
        if (treasureChestAdapter != null && hcSwipeLayout != null) {
            treasureChestAdapter.notifyDataSetChanged();
            hcSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onDestroy() {
        // initTask is stopped before the activity is torn down, so the scheduled initView is bound
        // to this activity's lifetime.
        initTask.stop();
        super.onDestroy();
    }

    void showTreasurePopupWindow(int level, List<Hc.HC_TreasureChestRewardInfo> rewardGiftList) {

    }
    /** 注意：在 UiThread 注解的方法允许view操作**/
    @UiThread
    void setImag(ImageView imageButton, Bitmap bitmap) {
        imageButton.setImageBitmap(bitmap);
    }

    /** 注意：在 Background 里面不允许UI操作的。**/
    @Background
    void loadBitmap(ImageView imageButton, Hc.HC_TreasureChestRewardInfo treasureChestRewardInfo) {
        // Loads the gift image synchronously on the background thread, then passes the bitmap to
        // setImag, which the UiThread annotation runs on the main thread.
        Bitmap bitmap = HcImageLoader.syncLoadGift(this, treasureChestRewardInfo.giftId, true);
        setImag(imageButton, bitmap);
    }

    /**
     * Opens the page through the plugin delegate with the given level as the jump target; any
     * exception from the launch is logged and swallowed, so callers get no failure signal.
     */
    public static void startForTreasureChestActivity(Context context, int level) {
        Intent intent = new Intent(context, TreasureChestActivity.class);
        intent.putExtra("level", level);
        try {
            PluginEntrance.getInstance().getiPluginDelegate().startActivity(context, intent);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /**
     * Launches the same page without the level extra, so jumpLevel reads 0 and the list scrolls to
     * the chest for the user's current level.
     */
    public static void startForTreasureChestActivity(Context context) {
        Intent intent = new Intent(context, TreasureChestActivity.class);
        try {
            PluginEntrance.getInstance().getiPluginDelegate().startActivity(context, intent);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    @Subscribe
    void on(Hc.HC_GetLevelTreasureChestRewardRsp rsp) {
        LevelController manager = Box.get(LevelController.class);
        // The finished-chest list is re-requested on every reward reply, whatever its result, so
        // the rows are redrawn when that list arrives.
        manager.requestFinishedLevelTreasureChestReq();

        // Only ret 0 shows the effect: a RewardEffectView is added on top of android.R.id.content
        // and opened with a GiftRewardView describing the chest for rsp.level.
        if (rsp.baseRsp.ret == 0) {
            System.out.println("" + rsp);
            RewardEffectView rewardEffectView = RewardEffectView_.build(TreasureChestActivity.this);
            ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
            root.addView(rewardEffectView);
            GiftRewardView rewardView = GiftRewardView_.build(this);
            manager.getGrowthLevelInfo(rsp.level);
            LevelController.LevelPair levelPair = manager.getLevelName(rsp.level);
            Hc.HC_LevelTreasureChest treasureChest = manager.getTreasureChest(rsp.level);
            String box = "";
            int resId = 0;
            // The chest type picks the title label and icon: types 1, 2 and 3 give 宝箱, 大宝箱 and
            // 豪华宝箱 with their icons, and any other type leaves an empty label and resId 0.
            switch (treasureChest.type) {
                case 1:
                    box = "宝箱";
                    resId = R.mipmap.hc_tcdh_icon_bx;
                    break;
                case 2:
                    box = "大宝箱";
                    resId = R.mipmap.hc_tcdh_icon_dbx;
                    break;
                case 3:
                    box = "豪华宝箱";
                    resId = R.mipmap.hc_tcdh_icon_hhbx;
            }
            // The title joins the big level name, "Lv", the child name and the box label; for a
            // type 2 chest it ends in 大宝箱. The gift list comes from rsp.giftInfoList.
            rewardView.setReward(SpanUtils.concat(levelPair.bigName, "Lv", levelPair.childName, box),
                    L.S(R.string.gift_has_put_to_pack),
                    RewardGiftAdapter.getRewardInfoList(CollectionUtils.toList(rsp.giftInfoList)), resId, true, true);
            rewardEffectView.open(R.mipmap.hc_tcdh_slogan_sjbx, rewardView);
        }
    }
}
