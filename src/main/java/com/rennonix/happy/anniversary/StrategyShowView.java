/*
 * Builds the popup views for a friend red-packet flow and decides what their buttons do.
 * openDialog picks which view to build from two flags and the result code in the packet's
 * response. setButtonListener and setClickRequest handle a button press for the same cases in the
 * same order of precedence. The static fields are shared by every caller: sharePopupWindow is a
 * single share sheet built on demand by showShareWindow. dismissCallbacks is a queue that
 * setClickRequest fills; setPause runs and empties it, and clear empties it without running
 * anything. An instance only registers itself on UIBus until unRegister is called.
 */
package com.rennonix.happy.anniversary;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.KeyBackControler;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.anniversary.popupWindow.AnniversaryRedPacketView;
import com.rennonix.happy.anniversary.popupWindow.AnniversaryRedPacketView_;
import com.rennonix.happy.anniversary.popupWindow.BindPhoneReceiveMoneyView;
import com.rennonix.happy.anniversary.popupWindow.BindPhoneReceiveMoneyView_;
import com.rennonix.happy.anniversary.popupWindow.CryView;
import com.rennonix.happy.anniversary.popupWindow.CryView_;
import com.rennonix.happy.anniversary.popupWindow.DeviceErrorView;
import com.rennonix.happy.anniversary.popupWindow.DeviceErrorView_;
import com.rennonix.happy.anniversary.popupWindow.DirectReceiveMoneyView;
import com.rennonix.happy.anniversary.popupWindow.DirectReceiveMoneyView_;
import com.rennonix.happy.anniversary.popupWindow.FriendRobbedMoneyView;
import com.rennonix.happy.anniversary.popupWindow.FriendRobbedMoneyView_;
import com.rennonix.happy.anniversary.popupWindow.LevelView;
import com.rennonix.happy.anniversary.popupWindow.LevelView_;
import com.rennonix.happy.anniversary.popupWindow.SendGiftTipsView;
import com.rennonix.happy.anniversary.popupWindow.SendGiftTipsView_;
import com.rennonix.happy.anniversary.popupWindow.ShareReceiveView;
import com.rennonix.happy.anniversary.popupWindow.ShareReceiveView_;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.level.onlinegift.OnlineActivity;
import com.rennonix.happy.level.treasure.TreasureChestActivity;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.JoinAnimation.Point;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Common;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.SharePopupWindow;
import com.rennonix.happy.widget.UIReqCallback;

import java.util.ArrayList;
import java.util.List;

public class StrategyShowView {
    public static final int Firends_Robbed_RedPacket = 11;

    /**
     * The one shared share sheet. showShareWindow builds it on demand, and it is set back to null
     * when an item is picked or the sheet is dismissed, so the next call builds a new one.
     */
    static SharePopupWindow sharePopupWindow;

    /**
     * Callbacks waiting for the next setPause. setClickRequest queues one in the not-shared case
     * so the packet is requested again with the share flag set to true. The list is static, so
     * every view and instance shares it.
     */
    static List<ICallback<Integer>> dismissCallbacks = new ArrayList<>();

    /**
     * The instance holds no state of its own. Constructing one registers it on UIBus, and that
     * lasts until unRegister.
     */
    public StrategyShowView() {
        UIBus.register(this);
    }

    public void unRegister() {
        UIBus.unregister(this);
    }

    /**
     * No duplicate check is made, so a callback added twice runs twice on the next setPause.
     */
    public static void requestCloseCallback(ICallback<Integer> callback) {
        dismissCallbacks.add(callback);
    }

    /**
     * Calls onSuccess on each queued callback in the order they were added, then empties the list,
     * so each queued callback runs once.
     */
    public static void setPause() {
        for (ICallback callback : dismissCallbacks) {
            callback.onSuccess();
        }
        dismissCallbacks.clear();
    }

    /**
     * Picks the header source by redPacketType. For type 1 the view shows the logged-in user
     * through the overload below. For type 2 it uses params as the user id and friendName as the
     * name. Any other type leaves the header untouched.
     */
    public static void setUserNameBaseInfo(GetFriendsRedPacketDetailInfo redPacketDetailInfo, View view) {
        if (redPacketDetailInfo.redPacketType == 1) {
            setUserBaseInfo(redPacketDetailInfo, view);
        } else if (redPacketDetailInfo.redPacketType == 2) {
            setUserBaseInfo(redPacketDetailInfo.params, redPacketDetailInfo.friendName, view);
        }

    }


    /**
     * The name is shortened with cutName and a limit of 8 before it is shown.
     */
    public static void setUserBaseInfo(int robbedUserId, String robbedUserName, View view) {
        ImageView userImage = (ImageView) view.findViewById(R.id.hcUserImage);
        TextView uName = (TextView) view.findViewById(R.id.hcUserName);
        HcImageLoader.loadUserImage(userImage, robbedUserId);
        uName.setText(MsgUtil.UserInfoBuilder.cutName(robbedUserName, 8));
    }

    /**
     * For type 2 the view shows the friend in rsp.friendRobInfo; for any other type it shows the
     * current user from UserController. If the friend info is missing, userId stays 0 and name
     * stays blank, and the image loader is still called with id 0.
     */
    public static void setUserBaseInfo(GetFriendsRedPacketDetailInfo redPacketDetailInfo, View view) {
        ImageView userImage = (ImageView) view.findViewById(R.id.hcUserImage);
        int userId = 0;
        String name = "";
        if (redPacketDetailInfo.redPacketType == 2) {
            if(redPacketDetailInfo!=null && redPacketDetailInfo.rsp!=null && redPacketDetailInfo.rsp.friendRobInfo!=null){
                userId = redPacketDetailInfo.rsp.friendRobInfo.uid;
                // An empty friend name is not passed to cutName, so the text stays blank.
                if(!TextUtils.isEmpty(redPacketDetailInfo.rsp.friendRobInfo.name))
                name = MsgUtil.UserInfoBuilder.cutName(redPacketDetailInfo.rsp.friendRobInfo.name, 8);
            }
        } else {
            userId = Box.get(UserController.class).getUserId();
            name = MsgUtil.UserInfoBuilder.cutName(Box.get(UserController.class).getName(), 8);
        }
        HcImageLoader.loadUserImage(userImage, userId);
        TextView uName = (TextView) view.findViewById(R.id.hcUserName);
        uName.setText(name);
    }

    /**
     * Returns the view the caller should show, or null when nothing applies. isShowYearly is
     * checked first, then isRobbedFromFriends, then the result code. Some branches add a further
     * view to parent later, from a callback. Example: with both flags false, ret 0, no tail light
     * and friendRobInfo present, a FriendRobbedMoneyView is returned. Null comes back when rsp is
     * null, when ret is 0 and none of its three conditions hold, or when ret is a code not listed
     * below.
     */
    public static View openDialog(final GetFriendsRedPacketDetailInfo redPacketDetailInfo, final ViewGroup  parent, final boolean isRobbedFromFriends, boolean isShowYearly) {
        // A failure while building the log line is only logged, and building the view continues.
        try {
            Log.d("StrategyPopWindow",redPacketDetailInfo.toString()+"\tpushRobbedFromFriends:"+String.valueOf(isRobbedFromFriends)+"\tshowYearlyPacket:"+String.valueOf(isShowYearly));
        }catch (Exception e){
            LogUtil.printException(e);
        }
        View view = null;
        if(isShowYearly){
            AnniversaryRedPacketView redPacketView = AnniversaryRedPacketView_.build(parent.getContext());
            redPacketView.bind(redPacketDetailInfo, isRobbedFromFriends);
            view =  redPacketView;
        }else if (isRobbedFromFriends) {
            CryView cryView = CryView_.build(parent.getContext());
            cryView.bind(redPacketDetailInfo, isRobbedFromFriends);
            view =  cryView;
        } else {
            // Without a response there is no result code to branch on, so no view is built.
            if (redPacketDetailInfo.rsp == null) {
                view = null;
            } else {
                // A result code that has no case here leaves view null.
                switch (redPacketDetailInfo.rsp.baseRsp.ret) {
                    case 0: {
                        // The order of checks decides the view. A tail light wins over friend
                        // info, and friend info wins over a coin reward. Example: tailLightId 0,
                        // no friendRobInfo and redPacketCoin 5 give a DirectReceiveMoneyView,
                        // while redPacketCoin 0 leaves view null.
                        if (redPacketDetailInfo.rsp.tailLight != null && redPacketDetailInfo.rsp.tailLight.tailLightId > 0) {
                            BindPhoneReceiveMoneyView phoneReceiveMoneyView = BindPhoneReceiveMoneyView_.build(parent.getContext());
                            phoneReceiveMoneyView.bindDirect(redPacketDetailInfo, isRobbedFromFriends);
                            view =  phoneReceiveMoneyView;
                        }else if (hasFriendRobbed(redPacketDetailInfo)) {
                            return createFriendRobbedView(redPacketDetailInfo, parent, isRobbedFromFriends, null);
                        }
                        else if (redPacketDetailInfo.rsp.reward.redPacketCoin > 0) {
                            DirectReceiveMoneyView directReceiveMoneyView = DirectReceiveMoneyView_.build(parent.getContext());
                            directReceiveMoneyView.bind(redPacketDetailInfo, isRobbedFromFriends);
                            view =  directReceiveMoneyView;
                        }
                        break;

                    }

                    // When friend info is present, the friend-robbed view is shown in place of the
                    // bind-phone prompt.
                    case Common.HC_RESULTTYPE_FRP_NOT_BIND_PHONE: {

                        if(hasFriendRobbed(redPacketDetailInfo)) {
                            return createFriendRobbedView(redPacketDetailInfo, parent, isRobbedFromFriends, null);
                        }
                        BindPhoneReceiveMoneyView phoneReceiveMoneyView = BindPhoneReceiveMoneyView_.build(parent.getContext());
                        phoneReceiveMoneyView.realBindPhone(redPacketDetailInfo, isRobbedFromFriends);
                        view =  phoneReceiveMoneyView;
                        break;
                    }

                    case Common.HC_RESULTTYPE_FRP_NOT_SHARE: {
                        ShareReceiveView shareReceiveView = ShareReceiveView_.build(parent.getContext());
                        // Success does nothing. Failure stacks a CryView, bound in mode 1, onto
                        // parent and makes parent visible. The same callback goes to the
                        // friend-robbed view when friend info exists.
                        ICallback shareCallback = new ICallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailed() {
                                CryView cryView = CryView_.build(parent.getContext());
                                cryView.bind(redPacketDetailInfo, isRobbedFromFriends, 1);
                                parent.addView(cryView, getLayoutParams());
                                parent.setVisibility(View.VISIBLE);
                            }
                        };

                        if(hasFriendRobbed(redPacketDetailInfo)) {
                            Log.d("StrategyPopWindow",String.valueOf(shareCallback));
                            return createFriendRobbedView(redPacketDetailInfo, parent, isRobbedFromFriends, shareCallback);
                        }
                        shareReceiveView.bind(redPacketDetailInfo, isRobbedFromFriends, shareCallback);
                        view =  shareReceiveView;
                        break;
                    }

                    case Common.HC_RESULTTYPE_FRP_LV_NOT_READY: {
                        SendGiftTipsView levelTipsView = SendGiftTipsView_.build(parent.getContext());
                        // When the tips view reports success, the quick-upgrade status is
                        // requested again and a LevelView is stacked onto parent.
                        levelTipsView.bind(redPacketDetailInfo,false, new ICallback() {

                            @Override
                            public void onSuccess() {
                                Box.get(AnniversaryController.class).requestQuickUpgradeStatus();
                                LevelView levelView = LevelView_.build(parent.getContext());
                                levelView.bind();
                                parent.addView(levelView, getLayoutParams());
                                parent.setVisibility(View.VISIBLE);
                            }
                        });

                        view =  levelTipsView;
                        break;
                    }
                    case Common.HC_RESULTTYPE_FRP_GIFT_NOT_READY: {

                        SendGiftTipsView sendGiftTipsView = SendGiftTipsView_.build(parent.getContext());
                        sendGiftTipsView.bind(redPacketDetailInfo, isRobbedFromFriends, null);
                        view =  sendGiftTipsView;
                        break;
                    }
                    // Returns at once instead of breaking; the result is the same as setting view
                    // and falling through to the return.
                    case Common.HC_RESULTTYPE_FRP_CNT_FULL: {

                        CryView inView = CryView_.build(parent.getContext());

                        inView.bind(redPacketDetailInfo, isRobbedFromFriends, 2);
                        return inView;
                    }
                    // Both codes lead to the same device-error view.
                    case Common.HC_RESULTTYPE_FRP_EQUIP_ERROR:
                    case Common.HC_RESULTTYPE_SYSTEM_INVALID_DEVICE: {
                        DeviceErrorView deviceErrorView = DeviceErrorView_.build(parent.getContext());
                        deviceErrorView.bind(redPacketDetailInfo, isRobbedFromFriends);

                        view =  deviceErrorView;
                        break;
                    }
                }
            }
        }
        return view;
    }

    /**
     * Checks only friendRobInfo; every caller reaches this after rsp has been checked for null.
     */
    private static boolean hasFriendRobbed(GetFriendsRedPacketDetailInfo redPacketDetailInfo) {
        return redPacketDetailInfo.rsp.friendRobInfo != null;
    }

    /**
     * callback is null on the ret-0 and bind-phone paths, and it is the share callback on the
     * not-shared path.
     */
    private static View createFriendRobbedView(GetFriendsRedPacketDetailInfo redPacketDetailInfo, ViewGroup parent, boolean isRobbedFromFriends, ICallback callback) {
        FriendRobbedMoneyView friendRobbedMoneyView = FriendRobbedMoneyView_.build(parent.getContext());
        friendRobbedMoneyView.bind(redPacketDetailInfo, isRobbedFromFriends, callback);
        return friendRobbedMoneyView;
    }

    /**
     * New params are built on each call: wrap_content in both directions, centred. The callbacks
     * above use them when they add views to parent.
     */
    public static FrameLayout.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    /**
     * Each click first posts a money update on UIBus, then hands off to setClickRequest, which
     * closes the popup before it acts.
     */
    public static void setButtonListener(CloseListener basePopupRelativeLayout, Button button, GetFriendsRedPacketDetailInfo redPacketDetailInfo, boolean isRobbedFromFriends, boolean isShowYearly) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIBus.post(new OP.UpdateMoney());
                setClickRequest(basePopupRelativeLayout, v, redPacketDetailInfo,  isRobbedFromFriends, isShowYearly);
            }
        });
    }

    /**
     * upgradeStatusInfo is captured when the listener is set, so later changes to it are seen at
     * click time only if the same object is changed. strategyId 1 and 2 close the anniversary view
     * and open the mission dialog. 3 and 4 start activities. Any other value does nothing.
     */
    public static void setJumpClick(View view, Hc.HC_FriendRedPacketQuickUpgradeStatusInfo upgradeStatusInfo) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (upgradeStatusInfo.strategyId) {
                    case 1:
                    case 2: {

                        UIBus.post(new OP.ClosedAnniversaryView());
                        UIBus.post(new OP.OpenMissionDialog());

                        break;
                    }
                    case 3: {

                        OnlineActivity.startForOnlineActivity(view.getContext());
                        break;
                    }
                    case 4: {

                        TreasureChestActivity.startForTreasureChestActivity(view.getContext());
                        break;
                    }

                }
            }
        });
    }

    /**
     * onClosed is called on every path before anything else. Branches follow openDialog's order:
     * the yearly flag, then robbed-from-friends, then the result code. Example: a not-shared
     * result with reward coin 30 opens the share sheet for 30 and queues a re-request. Codes with
     * no case here, such as count-full or device error, only close the popup.
     */
    public static void setClickRequest(CloseListener basePopupRelativeLayout, View view, GetFriendsRedPacketDetailInfo redPacketDetailInfo,  boolean isRobbedFromFriends, boolean isShowYearly) {
        basePopupRelativeLayout.onClosed();

        if(isShowYearly){
            // For the yearly packet, type 1 is requested with params and whether this user has
            // already shared. Then L.saveAnniversary is called with the current user id.
            Box.get(AnniversaryController.class).getFriendRedPacket(1, redPacketDetailInfo.params,
                    L.hasSharedFriendRedPacket(Box.get(UserController.class).getUserId()),
                    null,"",false);

            L.saveAnniversary(Box.get(UserController.class).getUserId());
        }else
        if (isRobbedFromFriends) {

                AnniversaryController anniversaryController = Box.get(AnniversaryController.class);
                // Inside a live show the anniversary view opens directly; otherwise
                // ChannelController tries to join a channel for the current user id.
                if (redPacketDetailInfo.isInLiveShow) {
                    anniversaryController.openAnniversaryView();
                } else {

                    Box.get(ChannelController.class).tryJoinChannelWithFriendRedPacket(view.getContext(), 0, Box.get(UserController.class).getUserId(), 0, false);
                }
        } else if (redPacketDetailInfo.rsp != null) {
            switch (redPacketDetailInfo.rsp.baseRsp.ret) {
                case 0: {
                    // The gold and gift steps sit inside this check. Example: a reward with
                    // redPacketCoin 0 and goldenCoinCnt 10 shows no animation at all.
                    if (redPacketDetailInfo.rsp.reward.redPacketCoin > 0) {

                        // ResultBus.get returns the target point for the animation at once. The
                        // money animation passes 2, and the gold one below passes 1.
                        Point point = ResultBus.get(new OP.GetMoneyPoint());
                        UIBus.post(new OP.ShowAnniversaryMoneyAnimation(point, 2, redPacketDetailInfo.rsp.reward.redPacketCoin));

                        if (redPacketDetailInfo.rsp.reward.goldenCoinCnt > 0) {
                            Point goldenCoinCntPoint = ResultBus.get(new OP.GetGoldPoint());
                            UIBus.post(new OP.ShowAnniversaryMoneyAnimation(goldenCoinCntPoint, 1, redPacketDetailInfo.rsp.reward.goldenCoinCnt));
                        }
                        if (redPacketDetailInfo.rsp.reward.starCnt != null && redPacketDetailInfo.rsp.reward.starCnt.giftAmount > 0) {
                            final GiftController giftController = Box.get(GiftController.class);
                            // The send callback is empty, so the outcome of sending the gift is
                            // not acted on here.
                            giftController.sendGift(L.getShowContext(), redPacketDetailInfo.rsp.reward.starCnt.giftId, redPacketDetailInfo.rsp.reward.starCnt.giftAmount, false, new UIReqCallback() {
                                @Override
                                public void on() {

                                }
                            }, true);
                        }

                    }
                    break;
                }
                case Common.HC_RESULTTYPE_FRP_NOT_SHARE: {

                    // coin stays 0 when the response has no reward, and the share sheet is still
                    // shown.
                    int coin = 0;
                    if (redPacketDetailInfo.rsp.reward != null) {
                        coin = redPacketDetailInfo.rsp.reward.redPacketCoin;
                    }
                    showShareWindow(view, coin);
                    // The re-request does not happen now; it waits until the next setPause runs
                    // the queue. It passes true for the share flag.
                    requestCloseCallback(new ICallback<Integer>() {
                        @Override
                        public void onSuccess() {
                            Box.get(AnniversaryController.class).getFriendRedPacket(redPacketDetailInfo.redPacketType, redPacketDetailInfo.params, true, null,"",true);
                        }
                    });

                    break;
                }
                case Common.HC_RESULTTYPE_FRP_NOT_BIND_PHONE: {
                    // A web page is opened through PluginEntrance, with the current time appended
                    // so each request URL is different. On success the packet is requested again
                    // with the packet's original isShare value.
                    PluginEntrance.getInstance().callUrl("https://live.example/activity/anniversary/bindphone.html?" + System.currentTimeMillis(), new ICallback() {
                        @Override
                        public void onSuccess() {
                            Box.get(AnniversaryController.class).getFriendRedPacket(redPacketDetailInfo.redPacketType, redPacketDetailInfo.params, redPacketDetailInfo.isShare, null,"",true);
                        }
                    });
                    break;
                }
                // Only refreshes the quick-upgrade status; the level view itself comes from the
                // callback set in openDialog.
                case Common.HC_RESULTTYPE_FRP_LV_NOT_READY: {
                    Box.get(AnniversaryController.class).requestQuickUpgradeStatus();
                    break;
                }
                case Common.HC_RESULTTYPE_FRP_GIFT_NOT_READY: {
                    UIBus.post(new OP.ClosedAnniversaryView());
                    Box.get(GiftController.class).requestOpenGift();
                    break;
                }
            }
        }


    }

    /**
     * Dismisses the share sheet and drops the queued callbacks without running them. The field
     * itself is cleared by the sheet's dismiss listener, not here.
     */
    public static void clear() {
        if (sharePopupWindow != null) {
            sharePopupWindow.dismissShare();
        }
        if (dismissCallbacks != null) {
            dismissCallbacks.clear();
        }
    }

    /**
     * Chooses between two share paths using a plugin version check. Any exception on either path
     * is caught and logged, so the caller never sees a share failure.
     */
    public static void showShareWindow(final View view, final int money) {

        try {

            //版本兼容逻辑
            if(PluginEntrance.isValidVer("2.5.3")){
                // An existing sheet is reused, and its listener keeps the money from the call that
                // built it. Example: a first call with 30 builds the sheet; a second call with 50
                // while it is still open shows that same sheet, which shares 30.
                if(sharePopupWindow==null) {
                    int shareHeight = (int) L.dimen(R.dimen.hc_share_height);
                    sharePopupWindow = new SharePopupWindow(view.getContext(), shareHeight,
                            new SharePopupWindow.OnItemSelectListener() {
                                @Override
                                public void onItemClicked(int position, final int shareType) {
                                    // Picking an item dismisses the sheet and removes it from the
                                    // back-key controller. The actual share runs 100 ms later. The
                                    // field is cleared at the end of this method.
                                    sharePopupWindow.getShareTitle(shareType);
                                    sharePopupWindow.dismiss();
                                    Box.get(KeyBackControler.class).remove(sharePopupWindow);
                                    if (view.getContext() instanceof HappyCityActivity) {
                                        // The share runs as a one-shot task after 100 ms. The
                                        // shared flag for the current user is written only the
                                        // first time.
                                        Task.create().oneShot(100, new Task.TaskFunc() {
                                            @Override
                                            public Task.Result exec() {

                                                ((HappyCityActivity) view.getContext()).shareFriendRedpacket(shareType, false, money);
                                                if (!L.hasSharedFriendRedPacket(Box.get(UserController.class).getUserId())) {
                                                    L.saveSharedFriendRedPacket(Box.get(UserController.class).getUserId(), true);
                                                }
                                                return null;
                                            }
                                        });
                                    }
                                    sharePopupWindow = null;
                                }
                            });
                    // Registered with KeyBackControler so the back key can close it. Both the
                    // item-pick path and the dismiss path remove it again.
                    Box.get(KeyBackControler.class).put(sharePopupWindow);

                    sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Sets the root view's alpha back to 1 when the sheet goes away, then
                            // drops the sheet's back-key entry and the static reference.
                            view.getRootView().setAlpha(1);
                            sharePopupWindow.dismiss();
                            Box.get(KeyBackControler.class).remove(sharePopupWindow);
                            sharePopupWindow = null;
                        }
                    });
                }
                // The sheet is shown at the bottom of the window that holds view, every time this
                // is called, new or reused.
                sharePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

                ((HappyCityActivity) view.getContext()).getWindow().getAttributes();

                // Android 7.0 以下刷新弹窗
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    sharePopupWindow.update();
                }
            }else { //兼容逻辑 before 2.5.3
                // The older path shares the current channel through the activity, using the
                // channel name, id and show image. Nothing happens when the context is not a
                // HappyCityActivity.
                if (view.getContext() instanceof HappyCityActivity) {
                    ChannelController channelController = Box.get(ChannelController.class);
                    ((HappyCityActivity) view.getContext()).share(
                            String.format("我在%s直播间,快来一起互动", channelController.getChannelName()),
                            channelController.getChannelId(),
                            channelController.getShowImage(1)
                            );
                }
            }
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /**
     * Passed into setButtonListener and setClickRequest; onClosed is called before any click
     * action runs.
     */
    public static interface CloseListener {
        public void onClosed();
    }
}
