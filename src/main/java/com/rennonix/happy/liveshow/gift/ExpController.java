/*
 * Tracks the channel host's experience level and the list of experience buffs that scale gift
 * experience. Bus events keep this state current. Join and quit notices, and join completion,
 * prune or reset the per-uid ExpInfo map and replace the buff list. Gift notices and send
 * responses go through checkGiftExp to increaseGiftCompereExp, which adds the gift's receive
 * experience, scaled by matching unexpired buffs, to the cached host entry. If no host entry is
 * cached, it requests one from the server instead of adding. Every change is posted to the UI as
 * CompereUpgradeExp and GiftExpUpdate events.
 */
package com.rennonix.happy.liveshow.gift;

import android.os.SystemClock;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.OP;
import com.rennonix.happy.OP.CompereUpgradeExp;
import com.rennonix.happy.OP.GiftExpUpdate;
import com.rennonix.happy.OP.UpdateRoomList;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.homepage.StoreController;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc.HC_AutoSendGiftInf;
import com.rennonix.happy.model.proto.Hc.HC_AutoSendGiftOp;
import com.rennonix.happy.model.proto.Hc.HC_BaseUserExpInfo;
import com.rennonix.happy.model.proto.Hc.HC_BatchGetCompereExInfoReq;
import com.rennonix.happy.model.proto.Hc.HC_BatchGetCompereExInfoRsp;
import com.rennonix.happy.model.proto.Hc.HC_ChannelUser;
import com.rennonix.happy.model.proto.Hc.HC_ChnCompereExpBuffInf;
import com.rennonix.happy.model.proto.Hc.HC_ChnCompereExpBuffInfo;
import com.rennonix.happy.model.proto.Hc.HC_GetStoreRsp;
import com.rennonix.happy.model.proto.Hc.HC_JoinChannelInf;
import com.rennonix.happy.model.proto.Hc.HC_QuitChannelInf;
import com.rennonix.happy.model.proto.Hc.HC_SendGiftInf;
import com.rennonix.happy.model.proto.Hc.HC_SendGiftOp;
import com.rennonix.happy.model.proto.Hc.HC_SendGiftRsp;
import com.rennonix.happy.model.proto.Hc.HC_UpdateChannelUserInf;
import com.rennonix.happy.model.proto.Hc.HC_UserInfoEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpController extends ControllerBase {


    private static final String TAG = "hc.ExpController";
    /**
     * Buff entries from the last refresh. refreshCompereExBuffInfo replaces the whole list, and a
     * quit notice removes a type-1 entry that targets the departing user.
     */
    List<HC_ChnCompereExpBuffInfo> compereExpBuffInfoList = new ArrayList<HC_ChnCompereExpBuffInfo>();
    /**
     * Uptime in seconds when the buff list was last replaced. Each entry's expiredTime is compared
     * with the seconds elapsed since this moment, so every refresh restarts the clock for all
     * entries.
     */
    long compereUpdateExBuffTime = 0;

    /**
     * Snapshot of one user's level and experience. Between server updates, increaseGiftCompereExp
     * raises exp locally in place.
     */
    public static class ExpInfo{
        public int level, exp, expNeed, maxLevel;

        public ExpInfo(HC_BaseUserExpInfo baseUserExpInfo) {
            this.level = baseUserExpInfo.level;
            this.exp = baseUserExpInfo.exp;
            this.expNeed = baseUserExpInfo.expNeed;
            maxLevel = baseUserExpInfo.maxLevel;
        }

        /**
         * The parameter order (exp, level, maxLevel, expNeed) differs from the field order, and
         * requestCompereExp passes its values in this order.
         */
        public ExpInfo(int exp, int level, int maxLevel, int expNeed) {
            this.exp = exp;
            this.level = level;
            this.maxLevel = maxLevel;
            this.expNeed = expNeed;
        }

    }

    /**
     * Keyed by user uid. It holds the host's cached entry and is emptied on every channel join.
     */
    Map<Integer, ExpInfo> expInfoMap = new HashMap<Integer, ExpInfo>();

    /**
     * A missing uid yields null, which is what makes increaseGiftCompereExp fetch the entry
     * instead of adding experience.
     */
    public ExpInfo getCompere(int uid) {
        return expInfoMap == null ? null : expInfoMap.get(uid);
    }

    /**
     * A uid of 0 sends nothing. On reply, the fresh entry overwrites any cached one, and
     * CompereUpgradeExp is posted with its upgrade flag false.
     */
    public void requestCompereExp(final int uid) {
        if (uid == 0)
            return;

        HC_BatchGetCompereExInfoReq req = getProtoReq(HC_BatchGetCompereExInfoReq.class);
        req.uid = uid;
        req(req, new ReqCallback<HC_BatchGetCompereExInfoRsp>() {
            @Override
            public void on() {
                Log.d(TAG, "HC_BatchGetCompereExInfoRsp:" + uid);
                ExpInfo expInfo = new ExpInfo(rsp.exp, rsp.level, rsp.maxLevel, rsp.expNeed);
                expInfoMap.put(uid, expInfo);
                postUI(new CompereUpgradeExp(uid, false, expInfo));
            }
        });
    }

    @Subscribe
    void on(HC_SendGiftInf inf) {
        UserController userController = Box.get(UserController.class);
        for (HC_SendGiftOp giftOp : inf.sendGiftOp) {
            // Only gifts from other users are counted here. The local user's own successful sends
            // are counted from the HC_SendGiftRsp handler.
            if (giftOp.fromUser.uid != userController.getUserId()) {
                ChannelController controller = Box.get(ChannelController.class);
                if (!controller.notInChannel(inf))
                    checkGiftExp(giftOp);
            }
        }
    }

    @Subscribe
    void on(HC_SendGiftRsp rsp) {
        // Only a send with ret 0 adds experience, and only when the channel controller places the
        // response in the current channel.
        if (rsp.baseRsp.ret == 0) {
            ChannelController controller = Box.get(ChannelController.class);
            if (controller.notInChannel(rsp))
                return;

            checkGiftExp(rsp.sendGiftOp);
        }
    }

    @Subscribe
    void on(HC_QuitChannelInf inf) {
        for (HC_ChannelUser hc_channelUser : inf.userList) {

            // The host's entry is kept even if the host appears in the quit list.
            if (expInfoMap.containsKey(hc_channelUser.uid) && hc_channelUser.uid != Box.get(ChannelController.class).getCompereId())
                expInfoMap.remove(hc_channelUser.uid);

            // Removes at most one type-1 buff per quitting user. The break also stops the index
            // loop right after the removal shifts the list.
            for (int i = 0; i < compereExpBuffInfoList.size(); i++) {
                HC_ChnCompereExpBuffInfo chnCompereExpBuffInfo = compereExpBuffInfoList.get(i);
                if (chnCompereExpBuffInfo.buffType == 1 && chnCompereExpBuffInfo.targetId == hc_channelUser.uid) {
                    compereExpBuffInfoList.remove(i);
                    break;
                }
            }

        }
    }

    @Subscribe
    void on(HC_JoinChannelInf inf) {
        if (expInfoMap == null)
            return;

        // Stale entries for joining users are dropped, and a fresh entry is requested only for the
        // host.
        for (HC_ChannelUser hc_channelUser : inf.userList) {
            if (expInfoMap.containsKey(hc_channelUser.uid))
                expInfoMap.remove(hc_channelUser.uid);

            if (hc_channelUser.uid == Box.get(ChannelController.class).getCompereId())
                requestCompereExp(hc_channelUser.uid);
        }
        refreshCompereExBuffInfo(inf.chnCompereExpBuffInfoList);
    }

    @Subscribe
    void on(OP.JoinChannelDone joinChannelDone) {
        // New channel, so every cached entry is discarded before the join response's buffs are
        // loaded.
        expInfoMap.clear();
        refreshCompereExBuffInfo(joinChannelDone.rsp.chnCompereExpBuffInfoList);
    }

    /**
     * Copies the array into the list and restarts the expiry clock. A null array would throw in
     * the loop.
     */
    void refreshCompereExBuffInfo(HC_ChnCompereExpBuffInfo[] list) {
        compereExpBuffInfoList.clear();
        for (HC_ChnCompereExpBuffInfo chnCompereExpBuffInfo : list) {
            compereExpBuffInfoList.add(chnCompereExpBuffInfo);
        }
        compereUpdateExBuffTime = SystemClock.uptimeMillis() / 1000;
    }

    /**
     * Example: value 200 with a ratio of 1.25 gives 250. The int cast drops any fraction.
     */
    public int makeCompereExpBuffInf(int value, int targetId) {
        return (int) (value * getCompereExpBuffInf(value, targetId));
    }

    /**
     * Sums buffRatio/1000 over unexpired buffs and returns 1 plus that sum. Type 1 must match
     * targetId, type 2 the current channel id, and type 3 the current host id. Types outside 1–3
     * pass the switch with no target check. Example: matching ratios 250 and 100 give 1 + 0.25 +
     * 0.1 = 1.35.
     */
    public float getCompereExpBuffInf(int value, int targetId) {
        ChannelController channelController = Box.get(ChannelController.class);
        if (channelController == null)
            return value;

        float ratio = 0;
        for (HC_ChnCompereExpBuffInfo hc_chnCompereExpBuffInfo : compereExpBuffInfoList) {
            switch (hc_chnCompereExpBuffInfo.buffType){
                case 1: {
                    if (targetId != hc_chnCompereExpBuffInfo.targetId)
                        continue;
                    break;
                }
                case 2: { // 频道
                    if (channelController.getChannelId() != hc_chnCompereExpBuffInfo.targetId)
                        continue;
                    break;
                }
                case 3: { // 主播
                    if (channelController.getCompereId() != hc_chnCompereExpBuffInfo.targetId)
                        continue;
                }
            }

            // Example: the list was refreshed at uptime 1000 s and it is now 1100 s. An entry with
            // expiredTime 60 has 100 > 60, so it is skipped.
            if (hc_chnCompereExpBuffInfo.expiredTime != -1) { // -1永久生效
                int time = (int) (SystemClock.uptimeMillis() / 1000 - compereUpdateExBuffTime);
                if (time > hc_chnCompereExpBuffInfo.expiredTime)
                    continue;
            }

            ratio += hc_chnCompereExpBuffInfo.buffRatio / 1000f;
        }

        Log.d(TAG, "add exp ratio:" + ratio);

        return 1 + ratio;
    }

    // buffType 为 4 的经验值加成比例
    public float getGiftLayoutExpBuffInf(int value, int targetId) {
        // Same summing and expiry rules as getCompereExpBuffInf, but only type-4 entries count and
        // targetId is not read.
        ChannelController channelController = Box.get(ChannelController.class);
        if (channelController == null)
            return value;

        float ratio = 0;
        for (HC_ChnCompereExpBuffInfo hc_chnCompereExpBuffInfo : compereExpBuffInfoList) {
            switch (hc_chnCompereExpBuffInfo.buffType){
                case 4: {
                    break;
                }
                default:
                    continue;
            }

            if (hc_chnCompereExpBuffInfo.expiredTime != -1) { // -1永久生效
                int time = (int) (SystemClock.uptimeMillis() / 1000 - compereUpdateExBuffTime);
                if (time > hc_chnCompereExpBuffInfo.expiredTime)
                    continue;
            }

            ratio += hc_chnCompereExpBuffInfo.buffRatio / 1000f;
        }

        return 1 + ratio;
    }

    private void checkGiftExp(HC_SendGiftOp giftOp) {
        GiftController giftController = Box.get(GiftController.class);
        // An unknown gift id is logged and adds no experience.
        GiftMetaInfo gift = giftController.getGift(giftOp.giftInfo.giftId);
        if (gift == null) {
            Log.e(TAG, "checkGiftExp: no gift" + giftOp.giftInfo.giftId);
            return;
        }
        increaseGiftCompereExp(giftOp.fromUser.uid, giftOp.giftInfo.giftId, giftOp.giftInfo.giftAmount, gift.getRecvExp(), false);
    }

    /**
     * Experience that is not from a gift goes in as giftId 0 with amount 1, so exp is added
     * without buffs.
     */
    void increaseCommonCompereExp(int targetId, int exp) {
        increaseGiftCompereExp(targetId, 0, 1, exp, false);
    }

    void increaseGiftCompereExp(int targetId, int giftId, int giftAmount, int giftExp, boolean fromServer) {
        ChannelController channelController = Box.get(ChannelController.class);
        int compereId = channelController.getCompereId();
        ExpInfo compereExpInfo = getCompere(compereId);

        if (expInfoMap == null)
            return;

        // When the host entry is missing, this call's experience is not added. The request only
        // loads the server's value.
        if (compereExpInfo == null){
            requestCompereExp(compereId);
        } else {
            // Example: giftExp 10 and amount 5 give 50. With a ratio of 1.2, makeCompereExpBuffInf
            // turns that into 60.
            int totalExp = giftExp * giftAmount;
            Log.d(TAG, "increaseGiftCompereExp: giftExp" + totalExp);
            // Buffs apply only to real gifts counted on this client. Auto-sent ops (fromServer
            // true) and giftId 0 keep the raw total.
            if (giftId != 0 && !fromServer)
                totalExp = makeCompereExpBuffInf(totalExp, targetId);

            Log.d(TAG, "increaseGiftCompereExp: totalExp" + totalExp);
            // This changes the object stored in expInfoMap, so later getCompere calls see the new
            // total.
            compereExpInfo.exp += totalExp;
            postUI(new CompereUpgradeExp(compereId, false, compereExpInfo));

            // Carries the buffed total together with the per-gift exp and amount it came from.
            postUI(new GiftExpUpdate(compereId, totalExp, giftExp, giftAmount, giftId));
        }
    }

    @Subscribe
    void on(HC_AutoSendGiftInf autoSendGiftInf) {
        // Auto-sent gifts are credited with toUid as targetId and fromServer true, so no buff
        // scaling happens.
        if (autoSendGiftInf.autoSendGiftOp != null) {
            Log.d(TAG, "on: " + "HC_AutoSendGiftInf");
            GiftController giftController = Box.get(GiftController.class);
            for (HC_AutoSendGiftOp hc_autoSendGiftOp : autoSendGiftInf.autoSendGiftOp) {
                if (hc_autoSendGiftOp.giftInfo != null) {
                    GiftMetaInfo giftMetaInfo = giftController.getGift(hc_autoSendGiftOp.giftInfo.giftId);
                    if (giftMetaInfo != null)
                        increaseGiftCompereExp(hc_autoSendGiftOp.toUid, hc_autoSendGiftOp.giftInfo.giftId, hc_autoSendGiftOp.giftInfo.giftAmount, giftMetaInfo.getRecvExp(), true);
                }
            }
        }
    }

    @Subscribe
    void on(HC_UpdateChannelUserInf inf) {
        // userList and typeList are parallel: typeList[i] gives the change type of userList[i].
        for (int i = 0; i < inf.userList.length; i++) {

            final HC_ChannelUser channelUser = inf.userList[i];
            int type = inf.typeList[i];

            // Type 4 adds guardExpPerMonth times the user's month count as unbuffed experience.
            // Example: 300 per month for 3 months adds 900. If the extra info or store is missing,
            // nothing is added.
            if (type == 4) {

                HC_UserInfoEx userInfoEx = CollectionUtils.find(inf.userInfoExList, new CollectionUtils.Filter<HC_UserInfoEx>() {
                    @Override
                    public boolean check(HC_UserInfoEx org) {
                        return org.uid == channelUser.uid;
                    }
                });

                HC_GetStoreRsp store = Box.get(StoreController.class).getStore();
                if (userInfoEx != null && store != null) {
                    int exp = store.guardExpPerMonth * userInfoEx.month;
                    increaseCommonCompereExp(channelUser.uid, exp);
                    continue;
                }
            }

            // 经验值升级
            if (type == 1) {
                // Type 1 replaces the cached entry with the server's values and posts
                // CompereUpgradeExp with its upgrade flag true.
                HC_BaseUserExpInfo userExpInfo = CollectionUtils.find(inf.userExpInfoList, new CollectionUtils.Filter<HC_BaseUserExpInfo>() {
                    @Override
                    public boolean check(HC_BaseUserExpInfo org) {
                        return org.uid == channelUser.uid;
                    }
                });

                if (userExpInfo != null) {
                    Log.d(TAG, "on: " + "CompereUpgradeExp:" + channelUser.uid);
                    expInfoMap.put(userExpInfo.uid, new ExpInfo(userExpInfo));
                    postUI(new CompereUpgradeExp(channelUser.uid, true, expInfoMap.get(userExpInfo.uid)));
                }
            }
        }
        // Posted once after all users are handled, even when no entry changed.
        postUI(new UpdateRoomList());
    }

    @Subscribe
    void on(HC_ChnCompereExpBuffInf inf) {
        Log.d(TAG, "Hc.HC_ChnCompereExpBuffInf" + inf.toString());
        // A server push replaces the buff list and restarts the expiry clock.
        refreshCompereExBuffInfo(inf.chnCompereExpBuffInfoList);
    }
}
