/*
 * Screen that lists the user's mounts and hosts the purchase sheet. It is started through the
 * plugin delegate with a level and a mount id. onCreate passes the level to MyMountView and stores
 * the mount id, and onResume triggers a refresh. Bus events then drive it: an OpenMountPayView op
 * opens the pay sheet, and a mount list response redraws the list. A successful mount or store
 * purchase reloads the list, and a successful mount purchase also overlays a reward animation on
 * the content root.
 */
package com.rennonix.happy.level.mount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.ViewDragHelper;
import android.view.ViewGroup;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.SwipeBackActivity;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.level.RewardEffectView;
import com.rennonix.happy.level.RewardEffectView_;
import com.rennonix.happy.level.rewardChild.GiftRewardView;
import com.rennonix.happy.level.rewardChild.GiftRewardView_;
import com.rennonix.happy.level.rewardChild.RewardGiftAdapter;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.swipeback.SwipeBackLayout;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.EActivity;

@EActivity
public class MountsActivity extends SwipeBackActivity {

    public static int CURRENT_SELECT_OFFSET = 0;

    /**
     * Static and shared by every instance; each onCreate overwrites it with the mount id from the
     * launching intent.
     */
    public static int curSelectMountId = 0;

    MountPayView hcMountPayView;

    MyMountView hcMyMountView;

    int mountId;

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected String getActivityName() {
        return MountsActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Swipe-back starts only from the left edge; touching the edge and passing the threshold
        // each give a 20 ms vibration.
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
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

        setContentView(R.layout.hc_activity_mount);

        hcMyMountView = (MyMountView) findViewById(R.id.hcMountView);
        hcMountPayView = (MountPayView) findViewById(R.id.hcMountPayView);

        // The level extra defaults to 0 when the intent lacks it.
        hcMyMountView.onSelect(getIntent().getIntExtra("curLevel", 0));

        // The mount id travels in the "missionTime" extra, matching what both startForMountView
        // overloads put there; it defaults to 0.
        mountId = getIntent().getIntExtra("missionTime", 0);

        curSelectMountId = mountId;

        // Gift metadata is requested here so MountPayView can look up attached gift names later.
        Box.get(GiftController.class).requestGiftMeta();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the first display after onCreate.
        if (hcMyMountView != null) hcMyMountView.requestRefreshAndShowRefreshing();
    }

    public int getMountId() {
        return mountId;
    }

    /**
     * A fresh mount list from LevelController, for example one requested after a purchase, redraws
     * the list.
     */
    @Subscribe
    void on(Hc.HC_GetPersonalMountListRsp rsp) {
        if (hcMyMountView != null) hcMyMountView.refresh();
    }

    public static void startForMountView(Context context, int curLevel, int mountId) {
        Intent intent = new Intent(context, MountsActivity.class);
        intent.putExtra("curLevel", curLevel);
        intent.putExtra("missionTime", mountId);

        // Start failures are logged and swallowed, so callers get no signal that the screen did
        // not open.
        try
        {
            PluginEntrance.getInstance().getiPluginDelegate().startActivity(context, intent);
        }
        catch (Exception e)
        {
            LogUtil.printException(e);
        }
    }


    public static void startForMountView(Context context) {
        Intent intent = new Intent(context, MountsActivity.class);
        // Uses the current user's level and mount id 0; this reads getUserInfo() without a null
        // check.
        intent.putExtra("curLevel", Box.get(UserController.class).getUserInfo().level);
        intent.putExtra("missionTime", 0);

        try
        {
            PluginEntrance.getInstance().getiPluginDelegate().startActivity(context, intent);
        }
        catch (Exception e)
        {
            LogUtil.printException(e);
        }
    }

    @Subscribe
    void on(OP.OpenMountPayView op) {
        // Passes the current user's name, so the sheet always shows the buyer as the logged-in
        // user.
        hcMountPayView.start(Box.get(UserController.class).getName(), op.mountId, op.isRepay);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Subscribe
    void on(Hc.HC_BuyPersonalMountRsp rsp) {
        // Only a zero return code triggers the refresh and the reward animation; other results are
        // ignored here.
        if (rsp.baseRsp.ret == 0) {
            Box.get(LevelController.class).requestPersonalMountList();

            LevelController levelController = Box.get(LevelController.class);

            // Reads the mount info from LevelController's cache; the following lines use its name
            // and gifts directly.
            Hc.HC_MountInfo mountInfo = levelController.getMountInfo(rsp.mountId);

            RewardEffectView rewardEffectView = RewardEffectView_.build(this);

            // The overlay is added to the activity's content root, so it draws above both the list
            // and the pay sheet.
            ViewGroup containerView = (ViewGroup) findViewById(android.R.id.content);

            containerView.addView(rewardEffectView);

            GiftRewardView rewardView = GiftRewardView_.build(this);

            // The title joins white text for the action word and fixed text with the mount name in
            // yellow. A rebuy selects the renewal wording, and the opposite flag is passed on
            // along with the month count.
            rewardView.setReward(SpanUtils.concat(SpanUtils.getColorString("成功",0xffffffff), SpanUtils.getColorString(rsp.isRebuy ? L.S(R.string.hc_feed_mount) : L.S(R.string.call_des),0xffffffff), SpanUtils.getColorString(mountInfo.name, 0xfff3e039), SpanUtils.getColorString("座驾", 0xffffffff)), L.S(R.string.gift_has_put_to_pack), RewardGiftAdapter.getRewardInfoList(CollectionUtils.toList(mountInfo.attachedGiftInfoList)), 0, true, mountInfo, !rsp.isRebuy, rsp.month);

            // The slogan image is chosen by rsp.isRebuy, matching the wording in the title above.
            rewardEffectView.open(rsp.isRebuy ? R.mipmap.hc_tcdh_slogan_wy : R.mipmap.hc_tcdh_slogan_zh, rewardView);
        }
    }


    @Subscribe
    void on(Hc.HC_BuyStoreItemRsp rsp) {
        // Successful store-item purchases also reload the mount list, since they can change which
        // mounts the user owns.
        if (rsp.baseRsp.ret == 0) Box.get(LevelController.class).requestPersonalMountList();
    }
}
