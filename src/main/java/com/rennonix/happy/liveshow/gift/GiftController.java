/*
 * Keeps the live-show gift catalogue, the user's gift pack and the state of gift sending.
 * Catalogue data comes from the local database when a fully written copy exists for the current
 * meta version. Otherwise it comes from a server list request or a metadata push, which
 * setGiftListInfo writes to the database; lookups then fill per-group and per-id caches lazily
 * from those rows. sendGift builds a send request with a random effect position and records the
 * last gift and combo when the send succeeds. A one-shot timer chain, started on channel join,
 * asks the server for a free gift and merges it into the pack list. Other helpers map a unit price
 * and count to effect levels through the stored level tables.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.os.Handler;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.DaoSession;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.GiftEffectAmountMetaInfo;
import com.rennonix.happy.GiftEffectInfo;
import com.rennonix.happy.GiftEffectUnitPriceMetaInfo;
import com.rennonix.happy.GiftListInfo;
import com.rennonix.happy.GiftMetaGroupInfo;
import com.rennonix.happy.GiftMetaGroupInfoDao;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.GiftMetaInfoDao;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.db.DBManager;
import com.rennonix.happy.homepage.StoreController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.store.ChargeUtil;
import com.rennonix.happy.widget.MetaUtil;
import com.rennonix.happy.widget.Tips;
import com.rennonix.happy.widget.UIReqCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftController extends ControllerBase {
    private static final String TAG = "hc.GiftController";
    /**
     * Group ids used as keys for getGifts; getDefaultGift(0) reads group 1, and PROPS_GROUP is the
     * group id setGiftListInfo gives to every prop from rsp.props.
     */
    public static final int CommonGroup = 1;
    public static final int LUXURY_GROUP = 2;
    public static final int PackageGroup = 3;
    public static final int PROPS_GROUP = 100000;
    /**
     * Non-null once the catalogue has been loaded from the database or the server, and set to null
     * when the server list request fails; requestOpenGift, getGift and the level lookups all
     * depend on it.
     */
    GiftListInfo giftListInfo;
    /**
     * Set by requestConsumeToday: true when today's consumption is at least 100 and the response's
     * hasReward flag is false.
     */
    boolean hasGotReward;
    public long getLastSendGiftTime() {
        return this.lastSendGiftTime;
    }

    /**
     * Milliseconds since the epoch of the last successful send; 0 until the first send after a
     * channel join.
     */
    long lastSendGiftTime;
    Hc.HC_GiftInfo lastGiftInfo;
    int lastCombo;
    /**
     * Key for the stored list row and the saved raw response; it comes from the login response,
     * the join-channel result or a metadata push, and 0 makes hasDBList return false.
     */
    long giftMetaVersion;
    /**
     * Group id whose first gift by sort key getFastGift returns.
     */
    int FAST_GIF;
    /**
     * Id-to-gift cache filled in one pass by getGift; hasDBList and setGiftListInfo clear it so it
     * is rebuilt from the current version's rows.
     */
    Map<Integer, GiftMetaInfo> metaInfoMap;
    /**
     * Per-group cache of sorted gift lists filled by getGifts; cleared together with metaInfoMap.
     */
    private Map<Integer, List<GiftMetaInfo>> giftGroups;
    ArrayList<String> comboMsgList;
    /**
     * Delay in seconds before the next free-gift request: -1 means checkOnlineTime picks a random
     * delay, and 0 means no further request is scheduled.
     */
    private int nextTryGetFreeGiftTime;
    /**
     * Id of the last gift the free-gift request returned; 0 while none has arrived.
     */
    int freeGitId;
    Handler handler;
    /**
     * One-shot timer that runs getTouchIncreasingFreeGift; release and QuitChannel stop it.
     */
    Task getOnlineGiftTask;
    Random random;

    public GiftController() {
        this.giftMetaVersion = 0L;
        this.lastSendGiftTime = 0L;
        this.FAST_GIF = 4;
        this.metaInfoMap = new HashMap<Integer, GiftMetaInfo>();
        this.giftGroups = new HashMap<Integer, List<GiftMetaInfo>>();
        this.comboMsgList = new ArrayList<String>();
        this.nextTryGetFreeGiftTime = -1;
        this.freeGitId = 0;
        this.handler = new Handler();
        this.getOnlineGiftTask = Task.create();
        this.random = new Random();
        this.MinEffectLevel = 3;
        this.myPackInfos = new ArrayList<Hc.HC_GiftInfo>();
        this.fastGiftId = 0;
    }

    @Override
    public void release() {
        // Stops the pending free-gift timer before the base class releases the controller.
        this.cancelCheckOnlineTime();
        super.release();
    }

    /**
     * Does nothing while the catalogue is not loaded, so the gift panel opens only after metadata
     * has arrived.
     */
    public void requestOpenGift() {
        if (this.giftListInfo != null) {
            UIBus.post(new OP.OpenGift());
            return;
        }
    }

    /**
     * True only for gift ids 100 and 101.
     */
    public boolean isFreeStar(final int giftId) {
        return giftId == 100 || giftId == 101;
    }

    public Hc.HC_GiftInfo getLastGiftInfo() {
        return this.lastGiftInfo;
    }

    public int getLastCombo() {
        return this.lastCombo;
    }

    /**
     * A call made during a fast click, or with a count of 0, is dropped, and callback is then not
     * invoked at all. Otherwise the method sends the request, and on reply it updates the
     * last-gift state and notifies callback.
     */
    public void sendGift(final Context context, final int giftId, final int count, final boolean isCombo, final UIReqCallback callback, final boolean anniversaryStarEffect) {
        if (!L.isFastClick() && count != 0) {
            final Hc.HC_SendGiftReq protoReq = this.getProtoReq(Hc.HC_SendGiftReq.class);
            protoReq.fromUser = Box.get(UserController.class).getChannelUser();
            // Debug-only logging; the empty catch keeps a missing user info or tail light array
            // from stopping the send.
            if (!DebugConst.isRelease) {
                try {
                    System.out.println("LLL HC_SendGiftReq tailLightList length:" + String.valueOf(protoReq.fromUser.userInfo.tailLightList.length));
                    System.out.println("LLL HC_SendGiftReq tailLightListFilter length:" + String.valueOf(protoReq.fromUser.userInfo.tailLightListFilter.length));
                }
                catch (Exception ex) {}
            }
            protoReq.giftInfo = new Hc.HC_GiftInfo();
            protoReq.giftInfo.giftId = giftId;
            protoReq.giftInfo.giftAmount = count;
            protoReq.isCombo = isCombo;
            protoReq.friendRedPacketEffect = anniversaryStarEffect;
            final GiftMetaInfo gift = Box.get(GiftController.class).getGift(giftId);
            final Hc.HC_GiftSpecialEffectParam param = new Hc.HC_GiftSpecialEffectParam();
            param.x = 0;
            param.y = 0;
            // The effect position stays at (0,0) unless the gift has a boundary. Each axis is
            // randomised only when its max is positive, because Random.nextInt throws for a bound
            // of 0 or below.
            if (gift != null && gift.getBoundary() != null) {
                if (gift.getBoundaryObject().maxX > 0) {
                    final Random random = new Random();
                    // With minX 10 and maxX 50, nextInt(50) gives 0..49, modulo 41 gives 0..40,
                    // and adding 10 gives a value in 10..50.
                    param.x = random.nextInt(gift.getBoundaryObject().maxX) % (gift.getBoundaryObject().maxX - gift.getBoundaryObject().minX + 1) + gift.getBoundaryObject().minX;
                }
                if (gift.getBoundaryObject().maxY > 0) {
                    final Random random = new Random();
                    param.y = random.nextInt(gift.getBoundaryObject().maxY) % (gift.getBoundaryObject().maxY - gift.getBoundaryObject().minY + 1) + gift.getBoundaryObject().minY;
                }
            }
            protoReq.giftSpecialEffectParam = param;
            Log.d(TAG, "sendGiftReq: giftId=" + giftId + " ");
            this.req(protoReq, new ReqCallback<Hc.HC_SendGiftRsp>() {
                @Override
                public void on() {
                    Log.d(TAG, "sendGiftRsp: giftId=" + giftId + " ");
                    // Records the request's own giftInfo rather than one from the response, and
                    // takes the combo count from rsp.sendGiftOp.
                    GiftController.this.lastGiftInfo = protoReq.giftInfo;
                    GiftController.this.lastSendGiftTime = System.currentTimeMillis();
                    GiftController.this.lastCombo = rsp.sendGiftOp.combot;
                    // clear tcoin after sending a gift
                    Box.get(StoreController.class).clearTCoin();
                    callback.on();
                }

                @Override
                public void failed(final Hc.HC_BaseRsp result) {
                    // Release builds skip the base failure handling; this handler reports the
                    // failure itself.
                    if (!DebugConst.isRelease) {
                        super.failed(result);
                    }
                    // clear tcoin after sending a gift
                    Box.get(StoreController.class).clearTCoin();
                    // The caller is told of the failure first; the code then either calls
                    // ChargeUtil.show for return code 10 or shows a message.
                    callback.failed(result.ret,result.rspMsg);
                    if(rsp!=null&&rsp.baseRsp.ret == 10) {
                        ChargeUtil.show(context);
                    } else {
                        String msg = "付费失败";
                        // Keeps the built-in default text when there is no response or its message
                        // is empty; otherwise shows the server's message.
                        if (rsp == null || rsp.baseRsp.rspMsg.isEmpty()) {
                        } else {
                            msg = rsp.baseRsp.rspMsg;
                        }
                        Tips.showMessage(context, msg);
                    }
                }
            });
        }
    }

    public GiftMetaInfo getGift(final int giftId) {
        // Builds the id map in a single pass over every group the first time it is needed. Once
        // the map has entries it is not rebuilt until hasDBList or setGiftListInfo clears it.
        // While the catalogue is absent the map stays empty and every lookup returns null.
        if (this.metaInfoMap.size() == 0 && this.giftListInfo != null) {
            for (final GiftMetaGroupInfo group : this.giftListInfo.getGift_group_infos()) {
                for (final GiftMetaInfo item : this.getGifts(group.getGiftGroupId().intValue())) {
                    this.metaInfoMap.put(item.getGiftId().intValue(), item);
                }
            }
        }
        return this.metaInfoMap.get(giftId);
    }

    public void requestGiftMeta() {
        // Release builds reuse a complete stored copy for the current version; debug builds always
        // fetch the list from the server.
        if (this.hasDBList() && DebugConst.isRelease) {
            this.setComboMsgList();
            UIBus.post(new OP.GiftDataDone((int)this.giftMetaVersion));
            return;
        }
        final Hc.HC_GetGiftListReqV2 protoReq = this.getProtoReq(Hc.HC_GetGiftListReqV2.class);
        this.req(protoReq, new ReqCallback<Hc.HC_GetGiftListRspV2>() {
            @Override
            public void on() {
                // The raw response is saved before setComboMsgList runs because that method reads
                // combo messages back from this saved copy under the same version key.
                MetaUtil.saveMeta("HC_GetGiftListRspV2", (int)GiftController.this.giftMetaVersion, rsp);
                GiftController.this.setGiftListInfo(rsp, (int)GiftController.this.giftMetaVersion);
                GiftController.this.setComboMsgList();
                UIBus.post(new OP.GiftDataDone((int)GiftController.this.giftMetaVersion));
            }

            @Override
            public void failed(final Hc.HC_BaseRsp result) {
                Tips.showMessage(result.rspMsg);
                // Clearing the catalogue makes requestOpenGift a no-op until a later load
                // succeeds.
                GiftController.this.giftListInfo = null;
            }
        });
    }

    boolean hasGotReward(final Hc.HC_GetConsumeTodayRsp rsp) {
        return rsp.consumeToday >= 100 && !rsp.hasReward;
    }

    public boolean isHasGotReward() {
        return this.hasGotReward;
    }

    /**
     * On failure only the base handling runs, and hasGotReward keeps its previous value.
     */
    public void requestConsumeToday() {
        final Hc.HC_GetConsumeTodayReq protoReq = this.getProtoReq(Hc.HC_GetConsumeTodayReq.class);
        this.req(protoReq, new ReqCallback<Hc.HC_GetConsumeTodayRsp>() {
            @Override
            public void on() {
                GiftController.this.hasGotReward = GiftController.this.hasGotReward(rsp);
            }

            @Override
            public void failed(final Hc.HC_BaseRsp result) {
                super.failed(result);
            }
        });
    }

    @Subscribe
    void on(final OP.JoinChannelDone done) {
        // Per-channel send state is reset here; QuitChannel clears only lastGiftInfo. The version
        // from the join result must be set before requestGiftMeta, because hasDBList keys its
        // lookup on it.
        this.lastGiftInfo = null;
        this.lastCombo = 0;
        this.lastSendGiftTime = 0L;
        this.giftMetaVersion = done.rsp.giftMetaVersion;
        this.checkOnlineTime();
        this.requestGiftMeta();
    }

    @Subscribe
    void on(final Hc.HC_LoginRsp loginRsp) {
        // Only records the version; loading waits for the channel join.
        this.giftMetaVersion = loginRsp.giftMetaVersion;
    }

    public int getOnlineFreeGiftId() {
        return this.freeGitId;
    }

    /**
     * Asks the server for the next free gift. The response also carries the delay before the next
     * request. The loop ends once the server answers with an interval of 0.
     */
    void getTouchIncreasingFreeGift() {
        final Hc.HC_TouchIncreasingFreeGiftReq protoReq = this.getProtoReq(Hc.HC_TouchIncreasingFreeGiftReq.class);
        this.req(protoReq, new ReqCallback<Hc.HC_TouchIncreasingFreeGiftRsp>() {
            @Override
            public void on() {
                GiftController.this.nextTryGetFreeGiftTime = rsp.nextGiftInterval;
                if (rsp.freeGift != null) {
                    GiftController.this.freeGitId = rsp.freeGift.giftId;
                    boolean find = false;
                    // Upsert by gift id: an existing pack entry is replaced so its amount matches
                    // the server's, otherwise the gift is appended.
                    for(int i = 0 ; i < GiftController.this.myPackInfos.size();i++) {
                        if(GiftController.this.myPackInfos.get(i).giftId == rsp.freeGift.giftId) {
                            GiftController.this.myPackInfos.set(i, rsp.freeGift);
                            find = true;
                            break;
                        }
                    }
                    if(!find) {
                        GiftController.this.myPackInfos.add(rsp.freeGift);
                        Log.d(TAG, "on: HC_TouchIncreasingFreeGiftRsp==" + (rsp.freeGift != null ? rsp.freeGift.giftAmount : 0));
                    }

                }
                // Always reschedules, and a free gift is not required; an interval of 0 makes
                // checkOnlineTime schedule nothing.
                GiftController.this.checkOnlineTime();
            }

            @Override
            public void failed(final Hc.HC_BaseRsp result) {
                // Resetting to -1 makes the retry use a fresh random delay.
                GiftController.this.nextTryGetFreeGiftTime = -1;
                GiftController.this.checkOnlineTime();
            }
        });
    }

    @Subscribe
    void on(Hc.HC_SendGiftRsp rsp) {
        // A successful send of the current online free gift restarts the timer using the stored
        // interval.
        if(rsp.baseRsp.ret == 0) {
            if(getOnlineFreeGiftId() != 0 && rsp.sendGiftOp.giftInfo.giftId == getOnlineFreeGiftId()) {
                checkOnlineTime();
            }
        }
    }

    void checkOnlineTime() {
        // A random delay of 60 + nextInt(180) seconds falls in 60..239; for example, nextInt
        // returning 45 gives 105 s, so the task fires after 105000 ms.
        if (this.nextTryGetFreeGiftTime == -1) {
            this.nextTryGetFreeGiftTime = 60 + this.random.nextInt(180);
        }
        if (this.nextTryGetFreeGiftTime != 0) {
            // The delay is in seconds and the timer takes milliseconds. The task returns null and
            // does not reschedule itself; getTouchIncreasingFreeGift calls back into this method.
            this.getOnlineGiftTask.oneShot( nextTryGetFreeGiftTime * 1000,new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    GiftController.this.getTouchIncreasingFreeGift();
                    return null;
                }
            });
        }
    }

    void cancelCheckOnlineTime() {
        this.getOnlineGiftTask.stop();
    }

    boolean hasDBList() {
        if (this.giftMetaVersion == 0L) {
            return false;
        }
        // The session cache and both in-memory caches are cleared even when this returns false, so
        // later lookups read fresh rows.
        final DaoSession daoSession = Box.get(DBManager.class).getDaoSession();
        daoSession.clear();
        this.giftGroups.clear();
        this.metaInfoMap.clear();
        final GiftListInfo item = daoSession.getGiftListInfoDao().load(this.giftMetaVersion);
        if (item != null) {
            // A row is used only if atom_update is true, which setGiftListInfo sets after all
            // child rows are written. A list whose write was interrupted is therefore ignored and
            // fetched again.
            if (item.getAtom_update()) {
                final List<GiftMetaGroupInfo> groups = item.getGift_group_infos();
                if (groups != null) {
                    if (groups.size() != 0) {
                        this.giftListInfo = item;
                        this.logLocalGift();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    void setComboMsgList() {
        // Reads combo messages from the raw response that MetaUtil saved for the current version.
        // The list is cleared first, so a missing save or a null message array leaves it empty.
        final Hc.HC_GetGiftListRspV2 meta = MetaUtil.loadMeta("HC_GetGiftListRspV2", (int)this.giftMetaVersion, Hc.HC_GetGiftListRspV2.class);
        this.comboMsgList.clear();
        if (meta != null && meta.comboMsgList != null) {
            for (final String msg : meta.comboMsgList) {
                this.comboMsgList.add(msg);
            }
        }
        else {
            Log.d(TAG, "setComboMsgList: null");
        }
    }

    void logLocalGift() {
        final GiftMetaInfoDao giftInfoDao = Box.get(DBManager.class).getDaoSession().getGiftMetaInfoDao();
        final List<GiftMetaInfo> allGiftList = giftInfoDao.loadAll();
        // In release builds all rows are still loaded, but nothing is logged.
        for (final GiftMetaInfo gift : allGiftList) {
            if (!DebugConst.isRelease) {
                Log.d(TAG, "gift: id:" + gift.getGiftId() + " name:" + gift.getGiftName() + " meta:" + gift.getGift_meta_version() + "group:" + gift.getGiftGroupId());
            }
        }
        final GiftMetaGroupInfoDao groupInfoDao = Box.get(DBManager.class).getDaoSession().getGiftMetaGroupInfoDao();
        final List<GiftMetaGroupInfo> giftGroupList = groupInfoDao.loadAll();
        for (final GiftMetaGroupInfo groupInfo : giftGroupList) {
            if (!DebugConst.isRelease) {
                Log.d(TAG, "gift group id:" + groupInfo.getGiftGroupId() + " meta:" + groupInfo.getGift_meta_version());
            }
        }
    }

    String intArray2String(final int[] vals) {
        // Example: {3, 7, 12} becomes "3,7,12" and an empty array becomes ""; the capacity is only
        // a size hint, and a null array throws NullPointerException.
        final StringBuilder b = new StringBuilder(vals.length * 3);
        for (int i = 0; i < vals.length; ++i) {
            if (i > 0) {
                b.append(",");
            }
            b.append(vals[i]);
        }
        return b.toString();
    }

    public List<String> getComboMsgList() {
        // An empty list triggers a reload from the saved response; the returned list is the
        // controller's own instance, which later loads clear and refill.
        if (this.comboMsgList.size() == 0) {
            this.setComboMsgList();
        }
        return this.comboMsgList;
    }

    void setGiftListInfo(final Hc.HC_GetGiftListRspV2 rsp, final long giftMetaVersion) {
        this.giftMetaVersion = giftMetaVersion;
        // The list row is written first with atom_update false. The last two statements set it
        // true, so hasDBList rejects any copy whose child writes did not all finish.
        this.giftListInfo = new GiftListInfo(this.giftMetaVersion, false, rsp.giftVersion);
        final DaoSession daoSession = Box.get(DBManager.class).getDaoSession();
        daoSession.getGiftListInfoDao().insertOrReplace(this.giftListInfo);
        final List<GiftMetaGroupInfo> groupsToSave = new ArrayList<GiftMetaGroupInfo>();
        final List<GiftMetaInfo> giftsToSave = new ArrayList<GiftMetaInfo>();
        // Clearing the caches makes the next getGift and getGifts read the newly written rows.
        this.metaInfoMap.clear();
        this.giftGroups.clear();
        for (final Hc.HC_GiftMetaGroupInfo group : rsp.giftGroupInfo) {
            final GiftMetaGroupInfo groupInfo = new GiftMetaGroupInfo(Long.valueOf(group.giftGroupId), group.giftGroupName, group.giftGroupImageUrl, this.giftMetaVersion);
            groupsToSave.add(groupInfo);
            for (final Hc.HC_GiftMetaInfo hcGift : group.gifts) {
                // Each regular gift stores its effect parameter as JSON; every gift row carries
                // its group id and the meta version that getGifts later filters on.
                final String jsonStr = JsonMapperUtils.toJson(hcGift.giftEffectExtraParameter);
                final GiftMetaInfo gift = new GiftMetaInfo(Long.valueOf(hcGift.giftId), hcGift.giftName, hcGift.giftPrice, hcGift.giftImageUrl, hcGift.giftSortKey, hcGift.giftNewFlag, hcGift.giftHotFlag, this.intArray2String(hcGift.flaglist), hcGift.giftIntro, hcGift.sendExp, hcGift.recvExp, hcGift.propType, Long.valueOf(group.giftGroupId), this.giftMetaVersion, jsonStr);
                giftsToSave.add(gift);
            }
        }
        // Props are stored only when present, under the PROPS_GROUP group, with their effect
        // parameter wrapped as {"boundary": ...}. If JSON building fails the stored string stays
        // "".
        if (rsp.props != null && rsp.props.length > 0) {
            final GiftMetaGroupInfo propsGroup = new GiftMetaGroupInfo(Long.valueOf(PROPS_GROUP), "", "", this.giftMetaVersion);
            groupsToSave.add(propsGroup);
            for (final Hc.HC_GiftMetaInfo hcProp : rsp.props) {
                String str = "";
                try {
                    final JSONObject json = new JSONObject();
                    json.put("boundary", hcProp.giftEffectExtraParameter);
                    str = json.toString();
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                final GiftMetaInfo propGift = new GiftMetaInfo(Long.valueOf(hcProp.giftId), hcProp.giftName, hcProp.giftPrice, hcProp.giftImageUrl, hcProp.giftSortKey, hcProp.giftNewFlag, hcProp.giftHotFlag, this.intArray2String(hcProp.flaglist), hcProp.giftIntro, hcProp.sendExp, hcProp.recvExp, hcProp.propType, Long.valueOf(PROPS_GROUP), this.giftMetaVersion, str);
                giftsToSave.add(propGift);
            }
        }
        daoSession.getGiftMetaInfoDao().insertOrReplaceInTx(giftsToSave);
        daoSession.getGiftMetaGroupInfoDao().insertOrReplaceInTx(groupsToSave);
        final List<GiftEffectInfo> effctList = new ArrayList<GiftEffectInfo>();
        for (final Hc.HC_GiftEffectInfo hcEffect : rsp.giftEffectInfo) {
            final GiftEffectInfo effectInfo = new GiftEffectInfo(Long.valueOf(hcEffect.giftEffectId), hcEffect.giftEffectName, hcEffect.giftEffectImageUrl, Long.valueOf(giftMetaVersion));
            effctList.add(effectInfo);
        }
        daoSession.getGiftEffectInfoDao().insertOrReplaceInTx(effctList);
        final List<GiftEffectUnitPriceMetaInfo> priceMetaInfos = new ArrayList<GiftEffectUnitPriceMetaInfo>();
        for (final Hc.HC_GiftEffectUnitPriceMetaInfo hcPrice : rsp.unitPriceMetaInfo) {
            final GiftEffectUnitPriceMetaInfo priceInfo = new GiftEffectUnitPriceMetaInfo(Long.valueOf(hcPrice.unitPriceLevel), hcPrice.minUnitPrice, hcPrice.maxUnitPrice, Long.valueOf(giftMetaVersion));
            priceMetaInfos.add(priceInfo);
        }
        daoSession.getGiftEffectUnitPriceMetaInfoDao().insertOrReplaceInTx(priceMetaInfos);
        final List<GiftEffectAmountMetaInfo> amoutList = new ArrayList<GiftEffectAmountMetaInfo>();
        for (final Hc.HC_GiftEffectAmountMetaInfo hcAmount : rsp.amountMetaInfo) {
            final GiftEffectAmountMetaInfo amountInfo = new GiftEffectAmountMetaInfo(Long.valueOf(hcAmount.amountLevel), hcAmount.minAmount, hcAmount.maxAmount, Long.valueOf(giftMetaVersion));
            amoutList.add(amountInfo);
        }
        daoSession.getGiftEffectAmountMetaInfoDao().insertOrReplaceInTx(amoutList);
        this.giftListInfo.setAtom_update(true);
        daoSession.getGiftListInfoDao().update(this.giftListInfo);
    }

    List<GiftMetaInfo> getGifts(final int groupId) {
        // A cache hit returns the shared list instance, so callers that modify it change what
        // later calls see.
        if (this.giftGroups.containsKey(groupId)) {
            return this.giftGroups.get(groupId);
        }
        // Returns null when the catalogue is not loaded or the group is not in it. A null result
        // is not cached, so the group search repeats on every call.
        if (this.giftListInfo == null) {
            return null;
        }
        final List<GiftMetaGroupInfo> groups = this.giftListInfo.getGift_group_infos();
        for (final GiftMetaGroupInfo group : groups) {
            if (group.getGiftGroupId().longValue() == groupId) {
                final Long metaVersion = group.getGift_meta_version();
                final DaoSession daoSession = Box.get(DBManager.class).getDaoSession();
                final GiftMetaInfoDao giftInfoDao = daoSession.getGiftMetaInfoDao();
                // Only rows with this group's meta version and id are returned, in ascending
                // sort-key order, so the first element is the one shown first.
                final List<GiftMetaInfo> giftlist = giftInfoDao.queryBuilder().where(GiftMetaInfoDao.Properties.Gift_meta_version.eq(metaVersion), GiftMetaInfoDao.Properties.GiftGroupId.eq(group.getGiftGroupId())).orderAsc(GiftMetaInfoDao.Properties.GiftSortKey).list();
                this.giftGroups.put(groupId, giftlist);
                return giftlist;
            }
        }
        return null;
    }

    GiftMetaInfo getDefaultGift(final int index) {
        GiftMetaInfo giftInfo = null;
        // Index 0 gives the first gift of group 1 by sort key, and index 1 gives the catalogue
        // entry for the first pack item. Any other index, or missing data, gives null.
        switch (index) {
            case 0: {
                if (this.giftListInfo == null) {
                    break;
                }
                final List<GiftMetaGroupInfo> groups = this.giftListInfo.getGift_group_infos();
                if (groups == null || groups.size() <= 0) {
                    break;
                }
                final List<GiftMetaInfo> giftList = this.getGifts(index + 1);
                if (giftList != null && giftList.size() > 0) {
                    giftInfo = giftList.get(0);
                    break;
                }
                break;
            }
            case 1: {
                if (this.myPackInfos.size() <= 0) {
                    break;
                }
                giftInfo = this.getGift(this.myPackInfos.get(0).giftId);
                break;
            }
        }
        return giftInfo;
    }

    /**
     * Both bounds are inclusive: with a range of 10..99, both 10 and 99 match.
     */
    boolean checkIn(final GiftEffectAmountMetaInfo info, final int count) {
        return count >= info.getMinAmount() && count <= info.getMaxAmount();
    }

    /**
     * The lower bound is exclusive and the upper inclusive, so adjacent ranges such as (0,100] and
     * (100,500] never both match; a price of 100 falls in the first.
     */
    boolean checkIn(final GiftEffectUnitPriceMetaInfo info, final int price) {
        return price > info.getMinUnitPrice() && price <= info.getMaxUnitPrice();
    }

    /**
     * Returns the level of the first stored range that contains count, or 0 when none does. It
     * requires a loaded catalogue.
     */
    int getAmountLevel(final int count) {
        for (final GiftEffectAmountMetaInfo info : this.giftListInfo.getAmount_meta_infos()) {
            if (this.checkIn(info, count)) {
                return info.getAmountLevel().intValue();
            }
        }
        return 0;
    }

    int getPriceLevel(final int price) {
        // Returns the first stored range containing the price. A price matching no range falls to
        // the last stored row, including one at or below the lowest minimum, because the lower
        // bound is exclusive. It returns 0 only when there are no rows.
        for (final GiftEffectUnitPriceMetaInfo info : this.giftListInfo.getUnit_price_meta_infos()) {
            if (this.checkIn(info, price)) {
                return info.getUnitPriceLevel().intValue();
            }
        }
        final int count = this.giftListInfo.getUnit_price_meta_infos().size();
        if (count <= 0) {
            return 0;
        }
        // fall back to the highest price level
        GiftEffectUnitPriceMetaInfo lastInfo = this.giftListInfo.getUnit_price_meta_infos().get(count - 1);
        return lastInfo.getUnitPriceLevel().intValue();
    }

    /**
     * Inverts the rule in getGiftEffectInfo that effect id = amount level + price level - 3. For
     * each effect it takes amount level = effect id + 3 - price level and adds that level's
     * minimum amount. Example: price level 2 and effect id 4 give amount level 5.
     */
    public List<Integer> getAmountFromPrice(final int unitPrice) {
        final List<Integer> all = new ArrayList<Integer>();
        final int priceLevel = this.getPriceLevel(unitPrice);
        for (final GiftEffectInfo info : this.giftListInfo.getGift_effect_infos()) {
            final int amountLevel = (int)(info.getGiftEffectId() + 3L - priceLevel);
            // Effects needing an amount level below 1 are skipped, as are levels with no stored
            // amount row, so the result can be shorter than the effect list.
            if (amountLevel < 1) {
                continue;
            }
            for (final GiftEffectAmountMetaInfo amountInfo : this.giftListInfo.getAmount_meta_infos()) {
                if (amountInfo.getAmountLevel().equals((long) amountLevel)) {
                    all.add(amountInfo.getMinAmount());
                    break;
                }
            }
        }
        return all;
    }

    public GiftEffectInfo getLuxuryGiftEffectInfo(final int giftId) {
        // Effect ids for this lookup are offset by 10000 from the gift id: gift 25 maps to effect
        // 10025.
        final int effectid = giftId + 10000;
        for (final GiftEffectInfo info : this.giftListInfo.getGift_effect_infos()) {
            if (info.getGiftEffectId().equals((long) effectid)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns null when count or price maps to level 0. Example: amount level 2 and price level 3
     * give effect id 2, and amount level 1 with price level 1 gives -1, which returns null.
     */
    public GiftEffectInfo getGiftEffectInfo(final int unitPrice, final int count) {
        final int amountLevel = this.getAmountLevel(count);
        if (amountLevel <= 0) {
            return null;
        }
        final int priceLevel = this.getPriceLevel(unitPrice);
        if (priceLevel <= 0) {
            return null;
        }
        Log.d(TAG, "getGiftEffectInfo: amoutLevel:" + amountLevel + " priceLevel:" + priceLevel);
        final int effectid = amountLevel + priceLevel - 3;
        if (effectid < 1) {
            return null;
        }
        for (final GiftEffectInfo info : this.giftListInfo.getGift_effect_infos()) {
            if (info.getGiftEffectId().equals((long) effectid)) {
                return info;
            }
        }
        // When no effect has the computed id, the last stored effect is returned rather than null.
        if (this.giftListInfo.getGift_effect_infos().size() > 0) {
            return this.giftListInfo.getGift_effect_infos().get(this.giftListInfo.getGift_effect_infos().size() - 1);
        }
        return null;
    }

    public Hc.HC_GiftInfo getPackGift(final int giftId) {
        // Returns the first pack entry with this id, or null when the pack holds none.
        for (final Hc.HC_GiftInfo info : this.myPackInfos) {
            if (info.giftId == giftId) {
                return info;
            }
        }
        return null;
    }
    public List<Integer> getAllPackGiftIds() {
        // A new list of the pack's gift ids in pack order; changing it does not change the pack.
        List<Integer> ids = new ArrayList<>();
        for(Hc.HC_GiftInfo info : this.myPackInfos) {
            ids.add(info.giftId);
        }
        return ids;
    }

    final int MinEffectLevel;
    /**
     * Pack contents: requestMyPack replaces it wholesale and the free-gift timer upserts into it;
     * getDefaultGift(1) reads its first entry.
     */
    List<Hc.HC_GiftInfo> myPackInfos;

    public void requestMyPack() {
        final Hc.HC_GetPackReq proto = this.getProtoReq(Hc.HC_GetPackReq.class);
        this.req(proto, new ReqCallback<Hc.HC_GetPackRsp>() {
            @Override
            public void on() {
                // The pack is cleared and refilled only on success, so a failed request keeps the
                // previous contents.
                GiftController.this.myPackInfos.clear();
                for (final Hc.HC_GiftInfo info : rsp.freeGiftList) {
                    GiftController.this.myPackInfos.add(info);
                }
            }
        });
    }

    public void requestCheckFreeGift(final ICallback<Hc.HC_CheckDailyFreeGiftRsp> callback) {
        final Hc.HC_CheckDailyFreeGiftReq req = this.getProtoReq(Hc.HC_CheckDailyFreeGiftReq.class);
        this.req(req, new ReqCallback<Hc.HC_CheckDailyFreeGiftRsp>() {
            @Override
            public void on() {
                // The callback is optional. setResult runs before onSuccess, so the handler can
                // read the response inside onSuccess.
                if (callback != null) {
                    callback.setResult(rsp);
                    callback.onSuccess();
                }
            }

            @Override
            public void failed(final Hc.HC_BaseRsp result) {
                super.failed(result);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    public void requestGetFreeGift(final ICallback<Hc.HC_GetDailyFreeGiftRsp> callback) {
        final Hc.HC_GetDailyFreeGiftReq req = this.getProtoReq(Hc.HC_GetDailyFreeGiftReq.class);
        this.req(req, new ReqCallback<Hc.HC_GetDailyFreeGiftRsp>() {
            @Override
            public void on() {
                // Same callback contract as requestCheckFreeGift: optional, with the result set
                // before onSuccess.
                if (callback != null) {
                    callback.setResult(rsp);
                    callback.onSuccess();
                }
            }

            @Override
            public void failed(final Hc.HC_BaseRsp result) {
                super.failed(result);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    public int getComboDuration() {
        // Reads server setting 10002 and falls back to 10 when the server has not sent it.
        final Hc.HC_ServerSetting setting = Box.get(UserController.class).getServerSetting(10002);
        return (setting != null) ? setting.intValue : 10;
    }

    /**
     * 0 until getFastGift finds a gift; QuitChannel resets it.
     */
    int fastGiftId;

    public int getFastGiftId() {
        return this.fastGiftId;
    }

    public GiftMetaInfo getFastGift() {
        final List<GiftMetaInfo> list = this.getGifts(this.FAST_GIF);
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Records the id as a side effect, so getFastGiftId is non-zero only after this method has
        // found a gift.
        this.fastGiftId = list.get(0).getGiftId().intValue();
        return list.get(0);
    }

    @Subscribe
    void on(final OP.QuitChannel op) {
        // Stops the free-gift timer so no request fires outside a channel; nextTryGetFreeGiftTime
        // is kept and reused by the next join.
        this.lastGiftInfo = null;
        this.cancelCheckOnlineTime();
        this.fastGiftId = 0;
    }

    public GiftMetaInfo getRedPacket() {
        // Returns the first prop, by sort key, flagged as a red packet, or null when there are no
        // props or none is flagged.
        final List<GiftMetaInfo> mGifts = this.getGifts(PROPS_GROUP);
        if (mGifts != null) {
            for (int i = 0; i < mGifts.size(); ++i) {
                if (mGifts.get(i).isRedPackage()) {
                    return mGifts.get(i);
                }
            }
        }
        return null;
    }

    public int getOneMoreBallPropId() {
        // Scans only metaInfoMap, so it returns 0 until getGift has filled the map. HashMap order
        // is undefined, so if several props match, which id comes back is not fixed.
        for (final Map.Entry<Integer, GiftMetaInfo> e : this.metaInfoMap.entrySet()) {
            if (e.getValue().isBettingBallProp()) {
                return e.getKey();
            }
        }
        return 0;
    }

    @Subscribe
    void on(final Hc.HC_UpdateMetadataInf inf) {
        // Ignores pushes with no gift list and pushes for the version already held; otherwise it
        // runs the same save, store and notify steps as a successful requestGiftMeta.
        if ((inf.giftRsp == null) || (this.giftMetaVersion == inf.giftRsp.giftVersion)) {
            return;
        }
        final Hc.HC_GetGiftListRspV2 rsp = inf.giftRsp;
        // The version is updated before saveMeta and setComboMsgList, so both use the pushed
        // version as their key.
        this.giftMetaVersion = inf.giftRsp.giftVersion;
        MetaUtil.saveMeta("HC_GetGiftListRspV2", (int)this.giftMetaVersion, rsp);
        this.setGiftListInfo(rsp, (int)this.giftMetaVersion);
        this.setComboMsgList();
        UIBus.post(new OP.GiftDataDone((int)this.giftMetaVersion));
    }
}
