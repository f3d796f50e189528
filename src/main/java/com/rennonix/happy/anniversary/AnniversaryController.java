/*
 * Keeps the client-side state of an anniversary friend red-packet activity and turns server
 * replies and pushes into UI events. Each full panel reply is cached and most reads go through it:
 * currency amounts, friend counts, per-friend ready times, and a merged list of the user's own
 * cards sorted by card id. Pushes arrive through the ResultBus subscription made in the
 * constructor, and most of them are ignored unless DebugConst.showAnniversaryRedPacket is set.
 * They change the cached reply in place instead of fetching it again: new friends are inserted and
 * reward amounts are added. Results go out as OP events on UIBus. A repeating countdown task can
 * run over the friends' and cards' timers until the controller is released, the channel is quit,
 * or a new panel reply arrives.
 */
package com.rennonix.happy.anniversary;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.level.showTips.ShowFloatViewManager;
import com.rennonix.happy.level.showTips.ShowFriendsRedPacketManager;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.JoinAnimation.Point;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.model.proto.Common;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.UIReqCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AnniversaryController extends ControllerBase {
    /**
     * Result codes of getRedPacketTipsType, sent out in ShowRedPacketTips; NO_TIPS is the default
     * when there is no count reply or it is not meant to be shown.
     */
    static final int ACTIVITY_END = 2;
    static final int HAVE_REDPACKET = 0;
    static final int NO_REDPACKET = 1;
    static final int NO_TIPS = 3;
    private static final String TAG = "hc.AnniversaryController";

    /**
     * Repeating countdown started by refreshDelayTime; it is stopped by a new panel reply, by
     * release and by QuitChannel.
     */
    Task updateTime = Task.create();
    /**
     * Last panel reply. It is null from the start of requestFriendRedPacketGetPanelInfo until its
     * reply arrives, and invite pushes and updateMoney edit it in place.
     */
    Hc.HC_FriendRedPacketGetPanelInfoRsp redPacketGetPanelInfoRsp;
    /**
     * Starts from the reply's friendCnt and goes up by one for each new friend in an invite push.
     */
    int curFriendsNum = 0;
    int maxFriendsNum = 0;

    /**
     * Changed only through the setter and clearLastPush; the friend-coin push handler below does
     * not store its push here.
     */
    public Hc.HC_FriendRedPacketCoinGetByFriendPush lastPush = null;
    public boolean isDirectShowAnniversaryPanel = false;
    public boolean isDelayShowAnniversaryPanel = false;

    ShowFriendsRedPacketManager friendsRedPacketManager;
    ShowFloatViewManager showAddFriendsTipsManager;

    Task delayShowAnniversaryRedPacket = Task.create();
    /**
     * Uids of friend packets that are already on screen. refreshFriendsRedPacket checks membership
     * to choose between adding a packet and resetting it. addFriendsRedPacket does not remove
     * duplicates.
     */
    List<Integer> curFriendsRedPacketList = new ArrayList<>();

    public ShowGrandPrizeManager showTipsManager = new ShowGrandPrizeManager();

    RandomPoint randomPoint;
    /**
     * Null until the first panel reply arrives, then rebuilt from each reply by
     * resetMyRedPacketInfo.
     */
    List<MyRedPacketInfo> myRedPacketInfos;

    public AnniversaryController() {
        ResultBus.register(this);
        if (randomPoint == null)
            randomPoint = new RandomPoint();
    }

    @Subscribe
    void on(Hc.HC_LoginRsp rsp) {
    }
    /**
     * Stops both tasks and drops the cached reply before unregistering, so getters fall back to
     * their defaults afterwards.
     */
    @Override
    public void release() {
        super.release();
        updateTime.stop();
        delayShowAnniversaryRedPacket.stop();
        redPacketGetPanelInfoRsp = null;
        ResultBus.unregister(this);
    }
    public void  clearRsp(){

    }
    /**
     * 获取用户币
     */
    public int getGoldCoin(){
        int cnt = 0;
        if (redPacketGetPanelInfoRsp != null) {
            Hc.HC_InternalCurrencyInfo[] currencyInfoList = redPacketGetPanelInfoRsp.currencyInfoList;
            for (Hc.HC_InternalCurrencyInfo currencyInfo : currencyInfoList) {
                if (currencyInfo.currencyType == 10002) {
                    cnt = currencyInfo.amount;
                    break;
                }
            }
        }
        return  cnt;
    }

    /**
     * 获取好友红包币
     */
    public String getFriendRedPacketCoin(){
        String  ret ="0.00";
        if (redPacketGetPanelInfoRsp != null) {
            Hc.HC_InternalCurrencyInfo[] currencyInfoList = redPacketGetPanelInfoRsp.currencyInfoList;
            for (Hc.HC_InternalCurrencyInfo currencyInfo : currencyInfoList) {
                if (currencyInfo.currencyType == 10001) {
                    double coins = currencyInfo.amount / 100.0;
                    ret = String.format("%.2f",coins);
                    break;
                }
            }
        }
        return  ret;
    }
    public Hc.HC_FriendRedPacketGetPanelInfoRsp getRedPacketGetPanelInfoRsp() {
        return redPacketGetPanelInfoRsp;
    }

    /**
     * Creates randomPoint again if it is missing and passes every argument on unchanged.
     */
    public RandomPoint.Point getRandomPoint(int startOffset, int index, int mWidth, int mHeight, int spaceX, int spaceY, int row, int column, int totalNum) {

        if (randomPoint == null)
            randomPoint = new RandomPoint();
        return randomPoint.getRandomPoint(startOffset, index, mWidth, mHeight, spaceX, spaceY, row, column, totalNum);

    }

    public int getMaxFriendsNum() {
        return maxFriendsNum;
    }

    public Hc.HC_FriendRedPacketCoinGetByFriendPush getLastPush() {
        return lastPush;
    }

    public void setLastPush(Hc.HC_FriendRedPacketCoinGetByFriendPush lastPush) {
        this.lastPush = lastPush;
    }

    public void clearLastPush() {
        this.lastPush = null;
    }

    public boolean isDirectShowAnniversaryPanel() {
        return isDirectShowAnniversaryPanel;
    }

    public void setDirectShowAnniversaryPanel(boolean directShowAnniversaryPanel) {
        isDirectShowAnniversaryPanel = directShowAnniversaryPanel;
    }


    public void setDelayShowAnniversaryPanel(boolean delayShowAnniversaryPanel) {
        isDelayShowAnniversaryPanel = delayShowAnniversaryPanel;
    }

    /**
     * Both counts are 0 before any panel reply, so this returns true until a reply sets them.
     */
    public boolean isCurrentMaxFriend() {
        if (curFriendsNum >= maxFriendsNum)
            return true;
        return false;
    }

    /**
     * Clearing the cache first means readers see defaults while the request is in flight, not
     * stale data.
     */
    public void requestFriendRedPacketGetPanelInfo() {
        redPacketGetPanelInfoRsp = null;
        Hc.HC_FriendRedPacketGetPanelInfoReq proto = getProtoReq(Hc.HC_FriendRedPacketGetPanelInfoReq.class);
        req(proto, new ReqCallback<Hc.HC_FriendRedPacketGetPanelInfoRsp>() {
            @Override
            public void on() {
                redPacketGetPanelInfoRsp = rsp;
                // refreshDelayTime will not start while the task is running, so stopping it here
                // lets a later call start a countdown on this new reply.
                updateTime.stop();
                resetMyRedPacketInfo();
                curFriendsNum = rsp.friendCnt;
                maxFriendsNum = rsp.friendMaxCnt;
                UIBus.post(new OP.UpdateAnniversaryPannel());

                // After resetMyRedPacketInfo sorts the list, index 0 holds the lowest card id.
                if (rsp.showYearlyPacket && myRedPacketInfos != null && myRedPacketInfos.size() > 0) {
                    UserController userController = Box.get(UserController.class);
                    // Without a UserController the shared flag can't be looked up, so false is
                    // passed and the view is shown whether or not the user has visited.
                    if (userController == null){
                        UIBus.post(new OP.ShowGetRedPacketDetailView(new GetFriendsRedPacketDetailInfo(null, 1, myRedPacketInfos.get(0).cardId, false), false, rsp.showYearlyPacket));
                        return;
                    }
                    if (!L.hasVisitAnniversary(Box.get(UserController.class).getUserId())) {
                        UIBus.post(new OP.ShowGetRedPacketDetailView(new GetFriendsRedPacketDetailInfo(null, 1, myRedPacketInfos.get(0).cardId, L.hasSharedFriendRedPacket(Box.get(UserController.class).getUserId())), false, true));
                    }
                }
            }
        });
    }

    /**
     * A refresh notice triggers a full panel refetch, unless it reports that the activity has
     * ended.
     */
    @Subscribe
    void on(Hc.HC_RefreshFriendRedPacketInf inf) {
        if (!DebugConst.showAnniversaryRedPacket)
            return;
        if (!inf.activityEnd) {
            requestFriendRedPacketGetPanelInfo();
        }
    }

    /**
     * Merges ready-time entries (with null card info) and card-info entries (with null ready time)
     * into one list sorted by ascending cardId. One card id can appear twice, once of each kind.
     * If there is no cached reply, the list keeps its old contents.
     */
    void resetMyRedPacketInfo() {
        if (redPacketGetPanelInfoRsp != null) {
            if (myRedPacketInfos == null)
                myRedPacketInfos = new ArrayList<>();
            myRedPacketInfos.clear();
            if (redPacketGetPanelInfoRsp.myReadyTime != null) {
                for (int i = 0; i < redPacketGetPanelInfoRsp.myReadyTime.length; i++) {
                    Hc.HC_MyRedPacketReadyTime hc_myRedPacketReadyTime = redPacketGetPanelInfoRsp.myReadyTime[i];
                    myRedPacketInfos.add(new MyRedPacketInfo(null, hc_myRedPacketReadyTime, hc_myRedPacketReadyTime.cardId));
                }
            }
            if (redPacketGetPanelInfoRsp.cardInfo != null) {
                for (int i = 0; i < redPacketGetPanelInfoRsp.cardInfo.length; i++) {
                    Hc.HC_FriendRedPacketCardInfo hc_friendRedPacketCardInfo = redPacketGetPanelInfoRsp.cardInfo[i];
                    myRedPacketInfos.add(new MyRedPacketInfo(hc_friendRedPacketCardInfo, null, hc_friendRedPacketCardInfo.cardId));
                }
            }
            // Collections.sort is stable, so when ids are equal the ready-time entry, which was
            // added first, stays ahead of the card-info entry.
            Collections.sort(myRedPacketInfos, new Comparator<MyRedPacketInfo>() {
                @Override
                public int compare(MyRedPacketInfo o1, MyRedPacketInfo o2) {
                    return o1.cardId - o2.cardId;
                }
            });
        }
    }

    public void addFriendsRedPacket(int uid) {
        curFriendsRedPacketList.add(uid);
    }

    public boolean hasFriendsRedPacket(int uid) {
        return curFriendsRedPacketList.contains(uid);
    }

    /**
     * Updates only the first entry with a matching cardId. Because of the stable sort that is the
     * ready-time entry when both kinds exist. No event is posted if nothing matches.
     * myRedPacketInfos must already have been built by a panel reply.
     */
    public void refreshMyRedPacket(int cardId, Hc.HC_MyRedPacketReadyTime ready_time) {
        for (int i = 0; i < myRedPacketInfos.size(); i++) {
            MyRedPacketInfo myRedPacketInfo = myRedPacketInfos.get(i);
            if (myRedPacketInfo.cardId == cardId) {
                myRedPacketInfo.myRedPacketReadyTime = ready_time;
                UIBus.post(new OP.RefreshMyRedPacket(ready_time));
                break;

            }
        }
    }

    /**
     * Looks for the friend's uid in the cached ready-time array and does nothing if the uid is
     * absent. If that friend's packet is not on screen yet, it only posts AddFriendsRedPacket, and
     * only when both countDown and totalTime are non-zero; it then returns without storing the new
     * time. If the packet is on screen, it sets the passed countDown to 0, posts the update and
     * overwrites every matching array slot.
     */
    public void refreshFriendsRedPacket(Hc.HC_FriendRedPacketReadyTime ready_time) {
        if (redPacketGetPanelInfoRsp != null) {
            // Putting the new time into an empty array means the loop below finds it, so it
            // follows the same add-or-reset rules.
            if (redPacketGetPanelInfoRsp.friendReadyTime == null) {
                redPacketGetPanelInfoRsp.friendReadyTime = new Hc.HC_FriendRedPacketReadyTime[]{ready_time};
            }
            if (redPacketGetPanelInfoRsp.friendReadyTime != null) {
                for (int i = 0; i < redPacketGetPanelInfoRsp.friendReadyTime.length; i++) {
                    Hc.HC_FriendRedPacketReadyTime hc_friendRedPacketReadyTime = redPacketGetPanelInfoRsp.friendReadyTime[i];
                    if (hc_friendRedPacketReadyTime.uid == ready_time.uid) {
                        if (!curFriendsRedPacketList.contains(ready_time.uid)) {
                            if(ready_time.timeInfo.countDown != 0 && ready_time.timeInfo.totalTime != 0) {
                                UIBus.post(new OP.AddFriendsRedPacket(ready_time, curFriendsNum));
                            }
                            return;
                        } else {
                            // This writes into the passed object, so the caller's ready_time also
                            // ends up with countDown 0.
                            ready_time.timeInfo.countDown = 0;
                            UIBus.post(new OP.UpdateRedPacketReadyTime(ready_time));
                            redPacketGetPanelInfoRsp.friendReadyTime[i] = ready_time;
                        }
                    }
                }
            }
        }
    }

    public List<MyRedPacketInfo> getMyRedPacketInfos() {
        return myRedPacketInfos;
    }

    @Subscribe
    void on(Hc.HC_FriendRedPacketCanGetInf inf) {
        Log.d(TAG, "on() called with: inf = [" + inf + "]");
        if (!DebugConst.showAnniversaryRedPacket)
            return;
        if (inf.friendReadyTime != null)
            refreshFriendsRedPacket(inf.friendReadyTime);
    }

    /**
     * Linear scan of the cached array, which the caller must already have checked is non-null. A
     * uid of 0 never matches.
     */
    boolean hasFriendsUid(int uid) {
        boolean hasUid = false;
        for (int j = 0; j < redPacketGetPanelInfoRsp.friendReadyTime.length; j++) {
            Hc.HC_FriendRedPacketReadyTime hc_friendRedPacketReadyTime = redPacketGetPanelInfoRsp.friendReadyTime[j];
            if (uid != 0 && hc_friendRedPacketReadyTime.uid == uid) {
                hasUid = true;
                return hasUid;
            }
        }
        return hasUid;
    }

    /**
     * For each invited friend not already in the cache, puts their ready time at index 0, raises
     * the count and copies it into friendCnt. For example, with the array [A,B] and a push of C
     * and A, A is skipped and the array becomes [C,A,B] with one more friend. A friend listed
     * twice in one push is skipped the second time, because the first copy is already inserted.
     * AddFriendsRedPacket is posted even when the list is empty, for example when there is no
     * cached reply.
     */
    @Subscribe
    void on(Hc.HC_FriendRedPacketSuccesInvitePush push) {
        Log.d(TAG, "on() called with: push = [" + push + "]");
        if (!DebugConst.showAnniversaryRedPacket)
            return;
        Hc.HC_FriendRedPacketSuccesInviteInfo[] friendInfo = push.friendInfo;
        if (friendInfo != null) {
            List<Hc.HC_FriendRedPacketSuccesInviteInfo> newFriendReadyList = new ArrayList<>();
            if (redPacketGetPanelInfoRsp != null) {
                for (int i = 0; i < friendInfo.length; i++) {
                    Hc.HC_FriendRedPacketReadyTime newFriendReadyTime = friendInfo[i].newFriendReadyTime;
                    if(redPacketGetPanelInfoRsp.friendReadyTime !=null && hasFriendsUid(newFriendReadyTime.uid)){
                        continue;
                    }
                    if (redPacketGetPanelInfoRsp.friendReadyTime == null) {
                        redPacketGetPanelInfoRsp.friendReadyTime = new Hc.HC_FriendRedPacketReadyTime[]{newFriendReadyTime};
                    } else {
                        redPacketGetPanelInfoRsp.friendReadyTime = insertElement(redPacketGetPanelInfoRsp.friendReadyTime, newFriendReadyTime, 0);
                    }
                    curFriendsNum++;
                    redPacketGetPanelInfoRsp.friendCnt = curFriendsNum;
                    newFriendReadyList.add(friendInfo[i]);
                }
            }
            UIBus.post(new OP.AddFriendsRedPacket(newFriendReadyList, curFriendsNum));
        }
    }

    /**
     * Returns a new array one longer than the original, and index must lie between 0 and length.
     * With length 2 and index 0, nothing is copied before the new element, the element goes to
     * slot 0, and both old elements shift to slots 1 and 2.
     */
    private Hc.HC_FriendRedPacketReadyTime[] insertElement(
            Hc.HC_FriendRedPacketReadyTime[] original, Hc.HC_FriendRedPacketReadyTime element, int index) {
        int length = original.length;
        Hc.HC_FriendRedPacketReadyTime[] destination = new Hc.HC_FriendRedPacketReadyTime[length + 1];
        System.arraycopy(original, 0, destination, 0, index);
        destination[index] = element;
        System.arraycopy(original, index, destination, index + 1, length - index);
        return destination;
    }

    public int getCurFriendsNum() {
        return curFriendsNum;
    }

    /**
     * Once the uid list is cleared, refreshFriendsRedPacket treats every friend as not yet shown.
     */
    public void clearRedPacket() {
        if (randomPoint != null)
            randomPoint.clear();
        curFriendsRedPacketList.clear();
    }

    public void requestQuickUpgradeStatus() {
        Hc.HC_FriendRedPacketGetQuickUpgradeStatusReq proto = getProtoReq(Hc.HC_FriendRedPacketGetQuickUpgradeStatusReq.class);
        req(proto, new ReqCallback<Hc.HC_FriendRedPacketGetQuickUpgradeStatusRsp>() {
            @Override
            public void on() {

            }
        });
    }

    /**
     * Last ready-count reply; getRedPacketTipsType derives the tips code from it.
     */
    Hc.HC_FriendRedPacketGetReadyCntRsp cntRsp;

    public Hc.HC_FriendRedPacketGetReadyCntRsp getCntRsp() {
        return cntRsp;
    }

    /**
     * The reply is stored before ShowRedPacketTips is posted, so the tips type is computed from
     * this reply. The optional callback runs after that.
     */
    public void requestFriendRedPacketNum(int type, final ICallback iCallback) {
        Hc.HC_FriendRedPacketGetReadyCntReq proto = getProtoReq(Hc.HC_FriendRedPacketGetReadyCntReq.class);
        proto.type = type;
        req(proto, new ReqCallback<Hc.HC_FriendRedPacketGetReadyCntRsp>() {
            @Override
            public void on() {
                cntRsp = rsp;
                UIBus.post(new OP.ShowRedPacketTips(getRedPacketTipsType()));
                if (iCallback != null) {
                    iCallback.setResult(rsp);
                    iCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Updates the bought card locally first, then refetches the full panel. The refetch clears the
     * cached reply, but refreshMyRedPacket reads only the card list.
     */
    public void requestFriendRedPacketBuyCard(int cardId) {
        Hc.HC_FriendRedPacketBuyCardReq proto = getProtoReq(Hc.HC_FriendRedPacketBuyCardReq.class);
        proto.cardId = cardId;
        req(proto, new ReqCallback<Hc.HC_FriendRedPacketBuyCardRsp>() {
            @Override
            public void on() {
                refreshMyRedPacket(rsp.cardId, rsp.readyTime);
                requestFriendRedPacketGetPanelInfo();
            }
        });
    }

    /**
     * ACTIVITY_END outranks the count. For example, show=true, activityEnd=false and cnt=3 gives
     * HAVE_REDPACKET, while cnt=0 gives NO_REDPACKET.
     */
    public int getRedPacketTipsType() {
        int type = NO_TIPS;
        if (cntRsp != null) {
            if (cntRsp.show) {
                if (cntRsp.activityEnd) {
                    type = ACTIVITY_END;
                } else {
                    if (cntRsp.cnt > 0) {
                        type = HAVE_REDPACKET;
                    } else {
                        type = NO_REDPACKET;

                    }
                }
            }
        }
        return type;
    }

    /**
     * Wraps the push's friendRobInfo in a new packet reply so it can use the same detail view,
     * passing type 1, param 0 and the friend's name. The shared flag is looked up with the current
     * user id from UserController.
     */
    @Subscribe
    void on(Hc.HC_FriendRedPacketCoinGetByFriendPush push) {
        if (!DebugConst.showAnniversaryRedPacket)
            return;
        Hc.HC_FriendRedPacketGetPacketRsp redPacketGetPacketRsp = new Hc.HC_FriendRedPacketGetPacketRsp();
        redPacketGetPacketRsp.friendRobInfo = push.friendRobInfo;
        GetFriendsRedPacketDetailInfo redPacketDetailInfo =
                new GetFriendsRedPacketDetailInfo(redPacketGetPacketRsp, 1, 0, push.friendRobInfo.name, L.hasSharedFriendRedPacket(Box.get(UserController.class).getUserId()));
        UIBus.post(new OP.ShowGetRedPacketDetailView(redPacketDetailInfo, true, false));
    }

    public int getOffset(int offSetNum) {
        return randomPoint.getOffset(offSetNum);
    }

    /**
     * Asks the server to open a packet. Both outcomes refresh the user's own card from the reply,
     * post a detail view and report a count-full code. Only the success path refreshes the friend
     * ready time. It also shows the grand prize, animations or gift, and adds the reward to the
     * cached currencies.
     */
    public void getFriendRedPacket(final int redPacketType, final int params, final boolean isShare, final ICallback<Hc.HC_FriendRedPacketGetPacketRsp> iCallback,
                                   final String friendName, final boolean needSendOp) {
        Hc.HC_FriendRedPacketGetPacketReq proto = getProtoReq(Hc.HC_FriendRedPacketGetPacketReq.class);
        proto.isShare = isShare;
        proto.param = params;
        proto.type = redPacketType;
        req(proto, new ReqCallback<Hc.HC_FriendRedPacketGetPacketRsp>() {
            @Override
            public void on() {
                // The shared flag is cleared for the current user before the result code is
                // checked, so it is cleared whatever the code is.
                L.saveSharedFriendRedPacket(Box.get(UserController.class).getUserId(), false);
                Log.d(TAG, "HC_FriendRedPacketGetPacketReq base.ret:" + rsp.baseRsp.ret);
                // This handler reads baseRsp.ret itself, so the steps guarded by ret == 0 are
                // skipped for any other code.
                if (rsp.baseRsp.ret == 0) {
                    if (iCallback != null) {
                        iCallback.setResult(rsp);
                        iCallback.onSuccess();
                    }
                    if (needSendOp)
                        UIBus.post(new OP.ReceivedFriendsRedPacket(params));

                }
                if (rsp.myReadyTime != null) {
                    refreshMyRedPacket(rsp.myReadyTime.cardId, rsp.myReadyTime);
                }
                if (rsp.friendReadyTime != null) {
                    Log.d(TAG, "on: ");
                    refreshFriendsRedPacket(rsp.friendReadyTime);
                }
                // The threshold is strict: a redPacketCoin of 100 does not count as a grand prize
                // and 101 does. The prize carries the current user's uid and name.
                if (rsp.baseRsp.ret == 0 && rsp.reward.redPacketCoin > (100)) {
                    Hc.HC_FriendRedPacketGetGrandPrizeInfo info = new Hc.HC_FriendRedPacketGetGrandPrizeInfo();
                    info.uid = Box.get(UserController.class).getUserId();
                    info.amount = rsp.reward.redPacketCoin;
                    info.name = Box.get(UserController.class).getName();
                    UIBus.post(new OP.PushFirstGrandPrize(info));
                }
                // For a successful reward with no red-packet coins, gold coins animate from the
                // point returned by the GetGoldPoint query, and stars are sent as a gift with an
                // empty callback.
                if ((rsp.reward.redPacketCoin <= 0 && rsp.baseRsp.ret == 0)) {
                    if (rsp.reward.goldenCoinCnt > 0){
                        Point point = ResultBus.get(new OP.GetGoldPoint());
                        UIBus.post(new OP.ShowAnniversaryMoneyAnimation(point, 1, rsp.reward.goldenCoinCnt));
                    }

                    if (rsp.reward.starCnt != null && rsp.reward.starCnt.giftAmount > 0) {
                        GiftController giftController = Box.get(GiftController.class);
                        giftController.sendGift(L.getShowContext(), rsp.reward.starCnt.giftId, rsp.reward.starCnt.giftAmount, false, new UIReqCallback() {
                            @Override
                            public void on() {

                            }
                        }, true);
                    }
                }
                if (rsp.baseRsp.ret == 0)
                    Box.get(AnniversaryController.class).updateMoney(rsp.reward);
                GetFriendsRedPacketDetailInfo redPacketDetailInfo =
                        new GetFriendsRedPacketDetailInfo(rsp, redPacketType, params, friendName, isShare);
                // The try block keeps a failure while building the log text from stopping the
                // detail view from being posted.
                try {
                    if(rsp !=null && rsp.reward != null) {
                        Log.d(TAG,
                            "redPacketCoin:" +
                                    String.valueOf(rsp.reward.redPacketCoin) +
                                    "\t goldeCoin:" +
                                    String.valueOf(rsp.reward.goldenCoinCnt) + "info" + redPacketDetailInfo.toString());
                    }
                }catch (Exception ee){
                    LogUtil.printException(ee);
                }
                UIBus.post(new OP.ShowGetRedPacketDetailView(redPacketDetailInfo, false, false));
                // The count-full code triggers AnniversaryReceiveEnd on both the success and the
                // failure path.
                if (rsp.baseRsp.ret == Common.HC_RESULTTYPE_FRP_CNT_FULL) {
                    UIBus.post(new OP.AnniversaryReceiveEnd(redPacketType, params, true));
                }
            }

            // Passes the callback's own rsp field, not the baseRsp parameter.
            // ReceivedFriendsRedPacket is posted with 0 here, where success posts params.
            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                if (iCallback != null) {
                    iCallback.setResult(rsp);
                    iCallback.onFailed();
                }
                if (needSendOp)
                    UIBus.post(new OP.ReceivedFriendsRedPacket(0));
                Log.d(TAG, "HC_FriendRedPacketGetPacketReq base.ret:" + rsp.baseRsp.ret);
                GetFriendsRedPacketDetailInfo redPacketDetailInfo =
                        new GetFriendsRedPacketDetailInfo(rsp, redPacketType, params, friendName, isShare);
                UIBus.post(new OP.ShowGetRedPacketDetailView(redPacketDetailInfo, false, false));
                if (rsp.myReadyTime != null) {
                    refreshMyRedPacket(rsp.myReadyTime.cardId, rsp.myReadyTime);
                }
                if (rsp.baseRsp.ret == Common.HC_RESULTTYPE_FRP_CNT_FULL) {
                    UIBus.post(new OP.AnniversaryReceiveEnd(redPacketType, params, true));
                }

            }
        });
    }

    public void openAnniversaryView() {
        UIBus.post(new OP.StartAnniversary());
    }

    /**
     * Does nothing if there is no reply, no friend ready times, or the task is already running.
     * The task holds on to the reply passed in, so a later panel reply is only seen after a stop
     * and restart. Each run posts the remaining time in milliseconds and then takes one from
     * countDown: a countDown of 5 posts 5000 and leaves 4. Returning Next keeps it repeating, and
     * countDown keeps going below zero until the task is stopped.
     */
    void refreshDelayTime(final Hc.HC_FriendRedPacketGetPanelInfoRsp rsp) {
        if (rsp == null || rsp.friendReadyTime == null || updateTime.isRunning())
            return;
        updateTime.repeat(1, 1000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                for (int i = 0; i < rsp.friendReadyTime.length; i++) {
                    Hc.HC_FriendRedPacketReadyTime hc_friendRedPacketReadyTime = rsp.friendReadyTime[i];
                    Hc.HC_FriendRedPacketTimeInfo timeInfo = hc_friendRedPacketReadyTime.timeInfo;
                    if (timeInfo != null) {
                        UIBus.post(new OP.UpdateTime(timeInfo.countDown * 1000, hc_friendRedPacketReadyTime.uid));
                        timeInfo.countDown--;
                    }
                }
                if (rsp.myReadyTime != null) {
                    for (int i = 0; i < rsp.myReadyTime.length; i++) {
                        Hc.HC_MyRedPacketReadyTime hc_myRedPacketReadyTime = rsp.myReadyTime[i];
                        Hc.HC_FriendRedPacketTimeInfo timeInfo = hc_myRedPacketReadyTime.timeInfo;
                        if (timeInfo != null) {
                            UIBus.post(new OP.UpdateMyTime(timeInfo.countDown * 1000, hc_myRedPacketReadyTime));
                            timeInfo.countDown--;
                        }
                    }
                }
                return Task.Result.Next;
            }
        });
    }

    public void removeRedPacket(int index) {
        randomPoint.removePoint(index);
    }

    /**
     * The Integer parameter selects List.remove(Object), so this removes the first matching uid,
     * not the element at that index.
     */
    public void removeUid(Integer uid) {
        if (curFriendsRedPacketList != null)
            curFriendsRedPacketList.remove(uid);
    }

    public List<Integer> getCurFriendsRedPacketList() {
        return curFriendsRedPacketList;
    }

    @Subscribe
    void on(OP.JoinChannelDone done) {
    }

    public void clearGrandPrizeList() {
        showTipsManager.clear();
    }

    /**
     * Adds the reward to the cached amounts in place: redPacketCoin goes to type 10001 and
     * goldenCoinCnt to type 10002. For example, 250 plus a reward of 120 gives 370, which
     * getFriendRedPacketCoin shows as "3.70". UpdateMoney is posted only when gold coins were won.
     * Nothing changes while the cache is null, for example during a panel refetch.
     */
    public void updateMoney(Hc.HC_FriendRedPacketGetPacketReward reward) {
         if(redPacketGetPanelInfoRsp !=null ) {
            if(reward != null){
                Hc.HC_InternalCurrencyInfo[] currencyInfoList = redPacketGetPanelInfoRsp.currencyInfoList;
                for (int i = 0; i < currencyInfoList.length; i++) {
                    Hc.HC_InternalCurrencyInfo hc_internalCurrencyInfo = currencyInfoList[i];
                    if(hc_internalCurrencyInfo.currencyType == 10001){
                        hc_internalCurrencyInfo.amount +=(reward.redPacketCoin);
                    }
                    else if(hc_internalCurrencyInfo.currencyType == 10002){
                        hc_internalCurrencyInfo.amount +=(reward.goldenCoinCnt);
                    }
                }
                if(reward.goldenCoinCnt > 0)
                    UIBus.post(new OP.UpdateMoney());
            }
        }
    }

    public void requestFriendRedPacketGetGrandPrizeList() {
        Hc.HC_FriendRedPacketGetGrandPrizeListReq proto = getProtoReq(Hc.HC_FriendRedPacketGetGrandPrizeListReq.class);
        req(proto, new ReqCallback<Hc.HC_FriendRedPacketGetGrandPrizeListRsp>() {
            @Override
            public void on() {
            }
        });
    }

    /**
     * Leaving the channel stops the countdown; the cached reply and its timers are kept.
     */
    @Subscribe
    void on (OP.QuitChannel channel){
        updateTime.stop();
    }

}
