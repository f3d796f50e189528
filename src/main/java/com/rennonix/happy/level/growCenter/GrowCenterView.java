/*
 * Builds the growth-center screen as a FrameLayout whose views are injected from
 * hc_grow_center_view. The screen holds a user header, a level and experience bar, a column of
 * entry cells, an unlock area and two horizontal compere lists. Attaching the view registers it on
 * UIBus and calls onSelect. onSelect paints cached controller state at once and sends the level,
 * mount, consume and, from live show, like-page requests. The @Subscribe handlers then fill the
 * cells, badges, bar and lists from the responses. Detaching clears the overlay mount cell and the
 * unlock area and unregisters from the bus. The cell fields built in initCellItem are shared by
 * every handler.
 */
package com.rennonix.happy.level.growCenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.UserType;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.homepage.HomePageController;
import com.rennonix.happy.homepage.LikeHistoryAdapter;
import com.rennonix.happy.homepage.mylike.MyInfoItemCell;
import com.rennonix.happy.homepage.mylike.MyInfoItemCell_;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.level.LevelController.LevelStatus;
import com.rennonix.happy.level.MyMountTipsContent;
import com.rennonix.happy.level.consume.ConsumeActivity;
import com.rennonix.happy.level.consume.ConsumeController;
import com.rennonix.happy.level.mount.MountsActivity;
import com.rennonix.happy.level.onlinegift.OnlineActivity;
import com.rennonix.happy.level.treasure.TreasureChestActivity;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.recyclePurchase.RecyclePurchaseActivity;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.ViewUtils;
import com.rennonix.happy.widget.sectionedrecyclerview.UserExplanationDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_grow_center_view)
public class GrowCenterView extends FrameLayout {

    @ViewById
    BottomCell hcBottomCell;

    @ViewById
    LinearLayout hcCellContent;

    @ViewById
    LinearLayout hcUnlockContent;

    @ViewById
    TextView hcNextChildLevelText;

    @ViewById
    TextView hcChildLevelEndText;

    @ViewById
    TextView hcCurLevelName;

    @ViewById
    TextView hcCurLevelValueText;

    @ViewById
    TextView hcNeedExpTextView;

    @ViewById
    FrameLayout hcUserExperienceFrame;

    @ViewById
    TextView hcUserExperienceText;

    @ViewById
    ImageView hcChildEndLevelIcon;

    @ViewById
    ImageView hcNextChildLevelIcon;

    @ViewById
    TextView hcUserMaxLevelName;

    @ViewById
    RelativeLayout hcExperienceLayout;

    @ViewById
    ImageView hcUserLevelBg;

    @ViewById
    MyMountTipsContent hcMymountTipsContent;

    @ViewById
    TextView hcSecondLevelCircleText;

    @ViewById
    TextView hcFirstLevelCircleText;

    @ViewById
    ImageView hcUserImage;

    @ViewById
    TextView hcUserIdentityText;

    @ViewById
    TextView hcTTNumText;

    @ViewById
    TextView hcUserName;

    @ViewById
    View hcLikeFrame;

    @ViewById
    View hcHistoryFrame;

    /**
     * Index 0 holds the liked-compere list and index 1 the history list, each paired with the
     * adapter at the same index. The like-page handler relies on this pairing.
     */
    RecyclerView[] compereList = new RecyclerView[2];
    LikeHistoryAdapter[] compereAdapter = new LikeHistoryAdapter[2];

    MyInfoItemCell onlinePackage;
    MyInfoItemCell purChaseCell;
    MyInfoItemCell updateBox;
    MyInfoItemCell myMount;
    MyInfoItemCell consumeCell;

    MountInfoCell mountInfoCell;

    /**
     * Kept from the last onSelect, so that onAttachedToWindow repeats the same mode when the view
     * is attached again.
     */
    boolean isFromLiveShow = false;

    /**
     * Last level shown by setUserLevel. The two chest-icon click handlers do nothing while it is
     * null.
     */
    LevelController.LevelInfo levelInfo;

    /**
     * Usable bar width in pixels: the screen width minus 16 hc_one_dp on each side. It is set in
     * setUserLevel before refreshExperience reads it.
     */
    int expWith;

    /**
     * Delayed job that hides the mount tips. It is stopped on attach, so a run pending from an
     * earlier attach does not fire.
     */
    Task removeMountTipsTask = Task.create();

    public GrowCenterView(Context context) {
        super(context);
    }

    public GrowCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrowCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public GrowCenterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {

        final UserController userController = Box.get(UserController.class);
        // Cached user info is used only when it already carries compereInfo. Otherwise the own
        // user is fetched again, and the callback picks the entry whose uid matches, because the
        // result is an array.
        if (userController.getUserInfo() != null && userController.getUserInfo().compereInfo != null) {
            setUserInfo(userController.getUserInfo());
        } else {
            int[] userList = new int[]{Box.get(UserController.class).getUserId()};
            userController.batchGetUserInfo(userList, new ICallback<Hc.HC_UserInfo[]>() {
                @Override
                public void onSuccess() {
                    if (getResult() != null) {
                        for (Hc.HC_UserInfo userInfo : getResult()) {
                            if (userInfo.uid == userController.getUserId()) {
                                GrowCenterView.this.setUserInfo(userInfo);
                                break;
                            }
                        }
                    }
                }
            });

        }

        Box.get(GiftController.class).requestGiftMeta();

        hcUserIdentityText.setFocusableInTouchMode(true);
        hcUserIdentityText.requestFocus();

        // The lists and cells are created here because onSelect and the bus handlers write into
        // them without null checks.
        initRecylerView();

        initCellItem();

        hcBottomCell.bind();
    }

    @Subscribe
    void on (Hc.HC_BatchGetUserTailLightRsp rsp) {
        if (rsp.baseRsp.ret != 0) {

        }
    }

    @Subscribe
    void on (Hc.HC_UserMissionProgressRsp rsp) {
        if (rsp.baseRsp.ret != 0) {

        }
    }

    /**
     * The consume red dot is re-read from ConsumeController whenever this event arrives.
     */
    @Subscribe
    void on(OP.RefreshConsume op) {
        refreshConsumeCell();
    }

    /**
     * Shows the red-dot badge on the consume cell exactly when ConsumeController reports a pending
     * reward, and hides it otherwise.
     */
    void refreshConsumeCell() {
        consumeCell.refreshRedDot(Box.get(ConsumeController.class).hasConsumeReward(), R.mipmap.hc_growthcenter_tips_reddot);
    }

    void refreshPurchaseCell() {

        LevelController lc = Box.get(LevelController.class);

        purChaseCell.setVisibility(View.VISIBLE);
    }

    /**
     * Each list gets its own LikeHistoryAdapter with the live-show theme and a horizontal,
     * non-reversed layout. Items arrive later through the like-page handler.
     */
    void initRecylerView() {
        compereList[0] = (RecyclerView) findViewById(R.id.hcLikeList);
        compereList[1] = (RecyclerView) findViewById(R.id.hcHistoryList);

        for (int i = 0; i < compereList.length; i++) {

            RecyclerView list = compereList[i];

            compereAdapter[i] = new LikeHistoryAdapter();
            compereAdapter[i].setThemeType(LikeHistoryAdapter.ThemeType.ForLiveShow);
            list.setAdapter(compereAdapter[i]);
            list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            list.addItemDecoration(compereAdapter[i].createItemDecoration());

        }
    }

    void initCellItem() {

        // Clearing first keeps a repeated call from stacking duplicate cells. Each cell field is
        // then rebuilt and reassigned, so handlers always update the cells currently shown.
        hcCellContent.removeAllViews();

        onlinePackage = MyInfoItemCell_.build(getContext());
        onlinePackage.bind(R.mipmap.hc_growthcenter_icon_zxlb, "在线礼包", true, new MyInfoItemCell.MyInfoCellItemClickListener() {
            @Override
            public void onClick() {
                OnlineActivity.startForOnlineActivity(getContext());

                Box.get(LevelController.class).clearRedDot(4);
            }
        }, "", false);

        onlinePackage.refreshDownText("");

        hcCellContent.addView(onlinePackage);

        purChaseCell = MyInfoItemCell_.build(getContext());
        purChaseCell.bind(R.mipmap.hc_growthcenter_icon_czlb, "充值礼包", true, new MyInfoItemCell.MyInfoCellItemClickListener() {
            @Override
            public void onClick() {
                RecyclePurchaseActivity.startForPurchaseActivity(getContext());
                Box.get(LevelController.class).clearRedDot(10);
            }
        }, L.S(R.string.hc_no_purchase_des), false);

        purChaseCell.refreshDownText(L.S(R.string.hc_purchase_des));
        // Stays hidden until a growth-center response carries a purchase mission type other than 0
        // (see refreshPurchase).
        purChaseCell.setVisibility(GONE);

        hcCellContent.addView(purChaseCell);

        // The consume cell is always built, because refreshConsumeCell and the growth-center
        // handler update it. It is added to the layout only when DebugConst.ShowConsume is set.
        consumeCell = MyInfoItemCell_.build(getContext());
        consumeCell.bind(R.mipmap.hc_growthcenter_icon_xfjl, "30天消费奖励", true, new MyInfoItemCell.MyInfoCellItemClickListener() {
            @Override
            public void onClick() {
                L.saveConsumeCellTips(Box.get(UserController.class).getUserId());
                refreshConsumeCell();
                ConsumeActivity.startForConsumeActivity(getContext());
            }
        }, L.S(R.string.hc_no_consume_des), L.hasConsumeCellTips(Box.get(UserController.class).getUserId()));
        consumeCell.refreshDownText(L.S(R.string.hc_no_consume_des));

        if (DebugConst.ShowConsume) {
            hcCellContent.addView(consumeCell);
        }

        updateBox = MyInfoItemCell_.build(getContext());
        updateBox.bind(R.mipmap.hc_growthcenter_icon_sjbx, "升级宝箱", true, new MyInfoItemCell.MyInfoCellItemClickListener() {
            @Override
            public void onClick() {
                TreasureChestActivity.startForTreasureChestActivity(getContext());
                Box.get(LevelController.class).clearRedDot(5);
            }
        }, L.S(R.string.hcUpgradeGetChest), false);

        updateBox.refreshDownText("");

        hcCellContent.addView(updateBox);

        myMount = MyInfoItemCell_.build(getContext());
        myMount.bind(R.mipmap.hc_growthcenter_icon_wdzj, "我的座驾", false, new MyInfoItemCell.MyInfoCellItemClickListener() {
            @Override
            public void onClick() {
                // The level comes from the cached user info at click time, not from the level
                // shown in the bar.
                MountsActivity.startForMountView(getContext(), Box.get(UserController.class).getUserInfo().level, 0);
                Box.get(LevelController.class).clearRedDot(6);
            }
        }, L.S(R.string.hc_no_mount_des), false);

        myMount.refreshDownText(L.S(R.string.hc_no_mount_des));

        hcCellContent.addView(myMount);

    }

    /**
     * Replaces whatever is in the unlock area with a single NextDanHonourCell for the given level.
     * setUserInfo calls it, so every header update rebuilds this area.
     */
    void bind(int curLevel) {

        hcUnlockContent.removeAllViews();

        NextDanHonourCell nextDanHonourCell = NextDanHonourCell_.build(getContext());
        nextDanHonourCell.bind(curLevel);

        hcUnlockContent.addView(nextDanHonourCell);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Cancels any tips-hiding job left from an earlier attach before the select flow runs
        // again.
        removeMountTipsTask.stop();

        // Registering comes before onSelect, so responses to the requests it sends, when posted on
        // UIBus, reach this view's handlers. onSelect reuses the live-show flag from its last
        // call.
        UIBus.register(this);
        Log.d("GrowCenterView", "onAttachedToWindow: ");

        onSelect(isFromLiveShow);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detaching undoes the attach: the overlay cell and the unlock area are cleared, and the
        // bus handlers stop. Responses arriving while the view is detached are therefore not
        // applied.
        unbind();
        UIBus.unregister(this);
    }

    public void unbind() {

        if (mountInfoCell != null) {
            mountInfoCell.unbind();
        }

        hcUnlockContent.removeAllViews();
    }

    /**
     * Set by the first onSelect and never reset. The mount-list handler ignores responses until it
     * is true.
     */
    boolean hasOnSelect = false;

    /**
     * Paints what the controllers already cache, so old data shows at once, and sends the requests
     * whose responses the handlers use to repaint. Purchase progress is requested only outside
     * live show. The user header and like page are refreshed only inside it.
     */
    public void onSelect(boolean isFromLiveShow) {

        StatController.event("GrowCenterView");

        this.isFromLiveShow = isFromLiveShow;

        LevelController levelController = Box.get(LevelController.class);
        ConsumeController consumeController = Box.get(ConsumeController.class);

        if (!isFromLiveShow) {
            levelController.requestPurchaseMissionProgress();
        }

        levelController.requestBatchGetUserTailLight();

        hasOnSelect = true;

        hcBottomCell.bind();

        // Cached level info, if present, is shown now. requestGrowthCenter leads to the
        // growth-center handler, which shows the level again from the controller.
        LevelController.LevelInfo levelInfo = levelController.getLevelInfo();
        if (levelInfo != null) {
            setUserLevel(levelInfo);
        }

        levelController.requestGrowthCenter();

        // The personal mount list is requested only while the first-request flag for this user is
        // unset. The mount-list handler saves that flag 3 s after showing the tips, so later
        // selects skip the request.
        if (L.isFirstRequest("GrowCenterView", Box.get(UserController.class).getUserId())) {
            levelController.requestPersonalMountList();
        }

        if (levelController.getRedDot() != null) {
            refreshRedDot(levelController.getRedDot());
        }

        consumeController.requestConsumeProgress();

        if (isFromLiveShow) {
            setUserInfo(Box.get(UserController.class).getUserInfo());
            Box.get(HomePageController.class).requestLikePage(null, true, false);
        }

    }

    /**
     * A null user is ignored and the previous header stays. Otherwise the header texts are filled
     * and the unlock area is rebuilt for userInfo.level.
     */
    public void setUserInfo(Hc.HC_UserInfo userInfo) {
        if (userInfo != null) {

            HcImageLoader.loadUserImage(hcUserImage, userInfo.uid);
            hcTTNumText.setText("TT号:　" + userInfo.ttAlias);
            hcUserName.setText(userInfo.name);
            hcUserIdentityText.setText(UserType.getUserType(userInfo));
            bind(userInfo.level);
        }
    }

    /**
     * Acts only on ret 0. The mount text and consume text are replaced only when LevelController
     * already knows the mount id named in the response; otherwise those cells keep their earlier
     * text.
     */
    @Subscribe
    void on(Hc.HC_GetGrowthCenterRsp rsp) {
        if (rsp.baseRsp.ret == 0) {
            onlinePackage.refreshDownText(refreshOnlineChest(rsp));

            final LevelController levelController = Box.get(LevelController.class);
            LevelController.LevelInfo levelInfo = levelController.getLevelInfo();
            if (levelInfo != null) {
                setUserLevel(levelInfo);
            }

            if (rsp.curMountInfo != null) {
                Hc.HC_MountInfo curMountInfo = Box.get(LevelController.class).getMountInfo(rsp.curMountInfo.id);

                if (curMountInfo != null) {
                    myMount.refreshDownText(getDownText(rsp));
                }
            }

            if (rsp.accumConsumeMountInfo != null) {

                Hc.HC_MountInfo mountInfo = Box.get(LevelController.class).getCantBuyMountInfo(rsp.accumConsumeMountInfo.id);

                if (mountInfo != null) {
                    consumeCell.refreshDownText(refreshConsume(rsp.accumConsumeMountInfo));
                }
            }

            refreshPurchase(rsp);
        }
    }

    /**
     * A missing purchaseInfo or a mission type of 0 hides the cell. Example: with stored type 0, a
     * response with type 2 shows the new badge and stores 2. A later response with type 2 then
     * shows the red dot when rewardCount is 1 and hides it when rewardCount is 0.
     */
    void refreshPurchase(Hc.HC_GetGrowthCenterRsp rsp) {
        if (rsp.purchaseInfo != null && rsp.purchaseInfo.currentMissionType != 0) {
            purChaseCell.setVisibility(VISIBLE);

            // a mission type not seen before is marked as new
            if (L.getMissionType() != rsp.purchaseInfo.currentMissionType) {
                purChaseCell.refreshRedDot(true, R.mipmap.hc_growthcenter_tips_new);
                L.setMissionType(rsp.purchaseInfo.currentMissionType);
            } else {
                if (rsp.purchaseInfo.rewardCount > 0) {
                    purChaseCell.refreshRedDot(true, R.mipmap.hc_growthcenter_tips_reddot);
                } else {
                    purChaseCell.refreshRedDot(false, R.mipmap.hc_growthcenter_tips_reddot);
                }
            }

        } else {
            purChaseCell.setVisibility(GONE);
        }
    }

    /**
     * Ignored until onSelect has run. A non-null mount list shows the tips, and after 3000 ms the
     * tips are hidden, the first-request flag is saved and a close event is posted on UIBus.
     */
    @Subscribe
    void on(Hc.HC_GetPersonalMountListRsp rsp) {
        if (hasOnSelect && rsp.baseRsp.ret == 0) {
            if (rsp.personalMountList != null) {

                hcMymountTipsContent.bind("GrowCenterView");

                removeMountTipsTask.oneShot(3000, new Task.TaskFunc() {
                    @Override
                    public Task.Result exec() {

                        L.saveFirstRequest("GrowCenterView", Box.get(UserController.class).getUserId());

                        hcMymountTipsContent.setVisibility(GONE);

                        UIBus.post(new OP.CloseMountTips());


                        return null;
                    }
                });
            }
        }
    }

    void setUserLevel(LevelController.LevelInfo levelInfo) {

        // Any exception while filling the level views is logged rather than thrown, so views
        // updated before the failure keep their new values.
        try {
            this.levelInfo = levelInfo;

            // Example: a 1080 px screen with hc_one_dp at 3 px gives 1080 - 96 = 984 px.
            expWith = DisplayUtils.getScreenWidth(getContext()) - (int) (L.dimen(R.dimen.hc_one_dp) * 16 * 2);

            if (levelInfo != null) {

                hcExperienceLayout.setVisibility(View.VISIBLE);
                hcCurLevelName.setText(levelInfo.bigLevel);
                hcCurLevelValueText.setText("Lv." + levelInfo.currChildLevel + "");

                // At MaxLevel the remaining-experience sentence becomes a fixed string, and the
                // badge below shows the current big level instead of the next one.
                hcNeedExpTextView.setText((levelInfo.levelStatus == LevelStatus.MaxLevel) ? L.S(R.string.hcMostHighLevel) : "还需" + levelInfo.remainExp + "经验至");

                hcNextChildLevelText.setText("Lv." + levelInfo.nextChildLevel);

                hcChildLevelEndText.setText("Lv." + levelInfo.nextChildEnd);

                hcUserMaxLevelName.setText((levelInfo.levelStatus == LevelStatus.MaxLevel) ? levelInfo.bigLevel : levelInfo.nextBig);

                // A nextChildLevel of 5 picks the lv5 chest icon; any other value picks the lv1
                // icon.
                hcNextChildLevelIcon.setImageResource(levelInfo.nextChildLevel == 5 ? R.mipmap.hc_icon_baoxiang_lv5 : R.mipmap.hc_icon_baoxiang_lv1);

                // CrossLevelEnd and MaxLevel give the badge the green circle and white text. Every
                // other status uses the upgrade point image with half-transparent white text.
                hcUserMaxLevelName.setBackgroundResource(levelInfo.levelStatus == LevelStatus.CrossLevelEnd || levelInfo.levelStatus == LevelStatus.MaxLevel ? R.drawable.hc_common_circle_green_b7_btn : R.mipmap.hc_userlevel_point_upgrade);

                hcUserMaxLevelName.setTextColor(L.color(levelInfo.levelStatus == LevelStatus.CrossLevelEnd || levelInfo.levelStatus == LevelStatus.MaxLevel ? R.color.hc_white : R.color.hc_50_trans_white));

                refreshExperience(levelInfo);

            }

        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    void refreshExperience(LevelController.LevelInfo levelInfo) {

        // By status: CommonLevel shows the next-child icon, the first circle and the next-child
        // text. LastLevel shows the second circle. CrossLevelEnd and MaxLevel hide the end icon,
        // the level background and the end text, which all other statuses show.
        ViewUtils.batchSetVisibility(levelInfo.levelStatus == LevelStatus.CommonLevel ? VISIBLE : GONE, hcNextChildLevelIcon, hcFirstLevelCircleText, hcNextChildLevelText);

        hcChildLevelEndText.setTextColor(L.color(levelInfo.levelStatus == LevelStatus.CommonLevel ? R.color.hc_50_trans_white : R.color.hc_white));

        hcSecondLevelCircleText.setVisibility(levelInfo.levelStatus == LevelStatus.LastLevel ? VISIBLE : GONE);

        ViewUtils.batchSetVisibility((levelInfo.levelStatus == LevelStatus.CrossLevelEnd || levelInfo.levelStatus == LevelStatus.MaxLevel) ? GONE : VISIBLE, hcChildEndLevelIcon, hcUserLevelBg, hcChildLevelEndText);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hcNeedExpTextView.getLayoutParams();
        int marginRight = 0;

        // Each status reserves a different width on the right for the icons it keeps and moves the
        // need-exp text in by a matching margin. Example with expWith 984 and hc_one_dp 3:
        // CommonLevel gives a width of 984 - 421 = 563 px (140.5 * 3 = 421.5, truncated) and a 375
        // px margin. A status not listed leaves the bar size as it was and sets the margin to 0.
        switch (levelInfo.levelStatus) {

            case CommonLevel:

                setExperienceWidth(expWith - (int) (L.dimen(R.dimen.hc_one_dp) * 140.5), levelInfo);
                marginRight = (int) (L.dimen(R.dimen.hc_one_dp) * 125);


                break;

            case LastLevel:

                setExperienceWidth(expWith - (int) (L.dimen(R.dimen.hc_one_dp) * 91), levelInfo);
                marginRight = (int) (L.dimen(R.dimen.hc_one_dp) * 80);
                break;

            case CrossLevelEnd:

                setExperienceWidth(expWith - (int) (L.dimen(R.dimen.hc_one_dp) * 51), levelInfo);
                marginRight = (int) (L.dimen(R.dimen.hc_one_dp) * 45);
                break;

            case MaxLevel:

                setExperienceWidth(expWith - (int) (L.dimen(R.dimen.hc_one_dp) * 51), levelInfo);
                marginRight = (int) (L.dimen(R.dimen.hc_one_dp) * 45);
                break;
        }

        // Only the right margin changes; the other three keep their current values.
        params.setMargins(params.leftMargin, params.topMargin, marginRight, params.bottomMargin);
    }

    void setExperienceWidth(int expFrameWidth, LevelController.LevelInfo levelInfo) {

        // Two equal values give 1 directly, which also covers 0 / 0, where the division would give
        // NaN. A ratio above 1, including a positive currExp over a levelExp of 0, is capped at 1.
        // Example: currExp 30, levelExp 120 and a width of 563 give 0.25 and a fill of 140 px.
        float needExpPercent = levelInfo.currExp == levelInfo.levelExp ? 1 : (float) levelInfo.currExp / levelInfo.levelExp;

        if (needExpPercent > 1) {
            needExpPercent = 1;
        }

        ViewUtils.setSize(hcUserExperienceFrame, expFrameWidth, null);

        ViewUtils.setSize(hcUserExperienceText, (int) (expFrameWidth * needExpPercent), null);
    }

    @Click
    void hcExplanationBtnClicked() {

        if (!L.isFastClick()) {
            // The same icon helper is called twice: false gives the body images and true gives the
            // title images.
            UserExplanationDialog.Builder builder = new UserExplanationDialog.Builder(getContext()).setImageResIds(MsgUtil.UserInfoBuilder.getUserExplanationIcon(false)).setTitleImageResIds(MsgUtil.UserInfoBuilder.getUserExplanationIcon(true));

            UserExplanationDialog mUserExplanationDialog = builder.create();
            mUserExplanationDialog.show();
        }
    }

    @Subscribe
    void on(OP.UpdateRedDot op) {
        refreshRedDot(op.redDot);
    }

    /**
     * Each field drives one cell badge. A positive online chest amount or purchase reward count
     * shows the red dot, and a nonzero unlockMountId shows the new badge on the mount cell. A
     * positive level chest amount shows the red dot and also switches the upgrade box's lower
     * text.
     */
    void refreshRedDot(Hc.HC_GetRedDotRsp rsp) {

        if (rsp.onlineChestRewardAmount > 0) {
            onlinePackage.refreshRedDot(true, R.mipmap.hc_growthcenter_tips_reddot);
        } else {
            onlinePackage.refreshRedDot(false, R.mipmap.hc_growthcenter_tips_reddot);
        }

        if (rsp.purchaseRewardAct > 0) {
            purChaseCell.refreshRedDot(true, R.mipmap.hc_growthcenter_tips_reddot);
        } else {
            purChaseCell.refreshRedDot(false, R.mipmap.hc_growthcenter_tips_reddot);
        }

        if (rsp.unlockMountId != 0) {
            myMount.refreshRedDot(true, R.mipmap.hc_growthcenter_tips_new);
        } else {
            myMount.refreshRedDot(false, R.mipmap.hc_growthcenter_tips_new);
        }

        if (rsp.levelChestRewardAmount > 0) {
            updateBox.refreshRedDot(true, R.mipmap.hc_growthcenter_tips_reddot);
            updateBox.refreshDownText(L.S(R.string.hcOnlinePackage));
        } else {
            updateBox.refreshRedDot(false, R.mipmap.hc_growthcenter_tips_reddot);
            updateBox.refreshDownText(L.S(R.string.hcUpgradeGetChest));
        }
    }

    /**
     * Returns the no-mount text when the response has no current mount or LevelController doesn't
     * know its id. Otherwise it also swaps the mount cell's icon to that mount's image before
     * building the name and expiry text.
     */
    CharSequence getDownText(Hc.HC_GetGrowthCenterRsp curRsp) {

        if (curRsp.curMountInfo == null) {
            return L.S(R.string.hc_no_mount_des);
        } else {

            Hc.HC_MountInfo curMountInfo = Box.get(LevelController.class).getMountInfo(curRsp.curMountInfo.id);

            if (curMountInfo == null) {
                return L.S(R.string.hc_no_mount_des);
            } else {

                myMount.refreshItemIcon(curMountInfo.img);

                return SpanUtils.concat("出场座驾：", curMountInfo.name,
                        "，有效期至：" + DateUtil.getParseTime(curRsp.curMountInfo.endTime));
            }
        }
    }

    String refreshOnlineChest(Hc.HC_GetGrowthCenterRsp curRsp) {
        String content = "";

        // Statuses 0, 1 and 2 each pick one string. Any other value returns the empty string,
        // which blanks the online cell's lower text.
        switch (curRsp.onlineChestStatus) {

            case 0:

                content = L.S(R.string.hcOnlineGetChest);

                break;

            case 1:

                content = L.S(R.string.hcNoChest);

                break;

            case 2:

                content = L.S(R.string.hcOnlinePackage);

                break;
        }

        return content;
    }

    String refreshPurchase(Hc.HC_UserTailLightInfo tailLightExpInfo) {
        String purchaseText = "";

        // A tail light of type 3 yields either the expired text or the valid-until text, depending
        // on its expiration. A null info or any other type yields the no-purchase text.
        if (tailLightExpInfo != null && tailLightExpInfo.tailLight.type == 3) {

            boolean isTailMountExp = Box.get(UserController.class).isConsumeMountExpired(tailLightExpInfo.expiration);

            if (isTailMountExp) {
                purchaseText = L.S(R.string.hcPurchaseExp);
            } else {
                purchaseText = L.S(R.string.hcHasPurchase) + DateUtil.getParseTime(tailLightExpInfo.expiration);
            }

        } else {
            purchaseText = L.S(R.string.hc_no_purchase_des);
        }

        return purchaseText;
    }

    /**
     * Returns the no-consume text when LevelController doesn't know the mount id. An expired mount
     * gets a text naming the next-level mount, or naming the same mount again when there is none;
     * a valid mount gets its name and valid-until date.
     */
    CharSequence refreshConsume(Hc.HC_PersonalMountInfo curPersonalMountInfo) {
        LevelController lc = Box.get(LevelController.class);

        Hc.HC_MountInfo curMountInfo = lc.getCantBuyMountInfo(curPersonalMountInfo.id);

        if (curMountInfo == null) {
            return L.S(R.string.hc_no_consume_des);
        }

        boolean isTailMountExp = Box.get(UserController.class).isConsumeMountExpired(curPersonalMountInfo != null ? curPersonalMountInfo.endTime : 0);

        if (isTailMountExp) {
            Hc.HC_MountInfo mountInfo = lc.getNextLevelCantBuyMount(curMountInfo.id);
            String downText = mountInfo == null ? "累积消费可以继续点亮座驾" + curMountInfo.name : "累积消费点亮升级版座驾" + mountInfo.name;

            StringBuilder mountText = new StringBuilder().append("您的【")
                    .append(curMountInfo.name).append("】已到期，").append(downText);

            return mountText.toString();
        }

        StringBuilder text = new StringBuilder("您已点亮【" + curMountInfo.name + "】，");
        StringBuilder timeText = new StringBuilder().append("有效期至：").append(DateUtil.getParseTime(curPersonalMountInfo != null ? curPersonalMountInfo.endTime : 0));

        return text.append(timeText).toString();
    }

    @Click
    void hcNextChildLevelIconClicked() {

        if (!L.isFastClick() && levelInfo != null) {
            TreasureChestActivity.startForTreasureChestActivity(getContext());
        }
    }

    @Click
    void hcChildEndLevelIconClicked() {

        if (!L.isFastClick() && levelInfo != null) {
            TreasureChestActivity.startForTreasureChestActivity(getContext());
        }
    }

    @Subscribe
    void on(OP.ShowMountInfoCell op) {
        mountInfoCell = MountInfoCell_.build(getContext());
        mountInfoCell.bind(op.hcMountInfo);

        addView(mountInfoCell);
    }

    @Subscribe
    void on(OP.RemoveMountInfoCell op) {
        if (mountInfoCell != null) {
            removeView(mountInfoCell);
            // The field is cleared after removal so that unbind does not act on a cell that is no
            // longer shown.
            mountInfoCell = null;
        }
    }

    @Subscribe
    void on(Hc.HC_GetLikePageRsp rsp) {
        if (isFromLiveShow && rsp.baseRsp.ret == 0) {
            if (rsp.likeList.length == 0) {
                hcLikeFrame.setVisibility(GONE);
            } else {
                hcLikeFrame.setVisibility(VISIBLE);

                // Each liked compere is wrapped in a HC_MainPageItem with an empty channel info,
                // the item type the adapter takes. History entries are passed to their adapter as
                // they are.
                ArrayList<Hc.HC_MainPageItem> likes = new ArrayList<>();

                for (int i = 0; i < rsp.likeList.length; i++) {
                    Hc.HC_MainPageItem item = new Hc.HC_MainPageItem();
                    item.compereInfo = rsp.likeList[i];
                    item.channelInfo = new Hc.HC_ChannelInfo();
                    likes.add(item);
                }

                compereAdapter[0].setItems(likes);
            }

            if (rsp.historyList.length == 0) {
                hcHistoryFrame.setVisibility(GONE);
            } else {
                hcHistoryFrame.setVisibility(VISIBLE);
                compereAdapter[1].setItems(Arrays.asList(rsp.historyList));
            }
        }
    }

}
