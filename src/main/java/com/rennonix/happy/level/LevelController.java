/*
 * Client-side controller for growth levels, missions, mounts, treasure chests, red-dot counters
 * and tail lights, driven by event-bus subscriptions and server requests. A successful HC_LoginRsp
 * supplies the growth version. checkGrowMeta uses that version to load cached growth metadata or
 * to fetch and cache it, and refreshGrowthMetaInfoRsp then rebuilds the lookup maps that the
 * level, mount and chest getters read. Joining a channel refreshes mission and purchase progress
 * and, gated per user key, schedules the personal mount list request. Server pushes patch mission
 * progress and red-dot counts in place, and red-dot state is persisted through MetaUtil and handed
 * to postUI. Getters return null, empty or zero values until the matching request callbacks have
 * filled the shared fields.
 */
package com.rennonix.happy.level;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.common.base.Strings;
import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.TTErrDef;
import com.rennonix.happy.common.UserType;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.level.consume.ConsumeController;
import com.rennonix.happy.level.mount.UnLockedMountInfo;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.mission.MissionController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.MetaUtil;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.Tips;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LevelController extends ControllerBase {

    private static final String TAG = "LevelController";

    /**
     * Raw growth metadata, from the MetaUtil cache or the server. refreshGrowthMetaInfoRsp derives
     * the level, range, chest and mount maps that follow from it, so they stay empty until it is
     * non-null and refreshed.
     */
    Hc.HC_GetGrowthMetaInfoRsp growthMetaInfoRsp;

    //key:levelId
    Map<Integer, Hc.HC_GrowthLevelInfo> growthLevelInfoMap = new HashMap<>();
    //key:levelId
    Map<Integer, Hc.HC_GrowthRangeInfo> growthRangeInfoMap = new HashMap<>();
    //key:levelId
    Map<Integer, Hc.HC_LevelTreasureChest> treasureChestMap = new HashMap<>();
    //key:mountId
    Map<Integer, Hc.HC_MountInfo> mountInfoMap = new LinkedHashMap<>();
    //key:unlockLevel
    Map<Integer, Hc.HC_MountInfo> levelUnlockMountInfoMap = new HashMap<>();
    /**
     * Chest levels in metadata order, matching the keys of treasureChestMap; cleared and refilled
     * on every refresh.
     */
    List<Integer> levelTreasureChestList = new ArrayList<>();
    /**
     * The current user's mission progress. requestUserMission rebuilds it from the mission list
     * plus server progress, and the HC_UpdateGrowthMissionProgressPush handler patches its entries
     * in place. Every mission lookup scans it linearly.
     */
    List<Hc.HC_MissionProgressInfo> userMissionProgressList = new ArrayList<>();
    /**
     * Mount reported by the growth center response; when set, it takes precedence in
     * getConsumePersonalMountInfo and getConsumeMountInfo.
     */
    Hc.HC_PersonalMountInfo curPersonalMountInfo;
    /**
     * Null until requestGrowthCenter succeeds; each success replaces it with a fresh instance.
     */
    LevelInfo levelInfo;
    /**
     * Replaced by a fixed-size Arrays.asList view on refresh, so callers of
     * getGrowthMissionContentList cannot add or remove entries.
     */
    List<Hc.HC_MissionContent> growthMissionContentList = new ArrayList<>();
    /**
     * Mounts the user owns; requestPersonalMountList replaces the contents wholesale.
     */
    List<Hc.HC_PersonalMountInfo> personalMountInfos = new ArrayList<>();
    /**
     * Seeded from the metadata mount with type 2, the last one winning, and overwritten by
     * changeMount when the user is a guard; stays 0 when no such mount exists.
     */
    int guardMountId = 0;
    /**
     * Seeded from the metadata mount with type 3, the last one winning, and overwritten by
     * changeMount when the user is a VIP; stays 0 when no such mount exists.
     */
    int vipMountId = 0;
    /**
     * Starts as an empty response so that the push handler and clearRedDot can write fields before
     * requestRedDot has completed.
     */
    Hc.HC_GetRedDotRsp redDot = new Hc.HC_GetRedDotRsp();
    long totalOnChannelTime = 0;
    /**
     * Stays 0 until a successful login; the JoinChannelDone handler skips the metadata check while
     * it is 0.
     */
    int growthVersion = 0;
    /**
     * Delays the personal mount and consume progress requests by 3000 ms after a channel join.
     */
    Task getPersonalListTask = Task.create();
    /**
     * Levels whose treasure chest has been collected, filled by
     * requestFinishedLevelTreasureChestReq.
     */
    Set<Integer> receivedInfoList = new HashSet<>();
    /**
     * Becomes true in that request's callback. This lets callers tell an empty received set apart
     * from one that was never requested.
     */
    boolean hasRequestReceivedInfo = false;
    /**
     * Replaced by requestBatchGetUserTailLight or by a successful online mission reward;
     * getTailLightExpInfo scans it.
     */
    List<Hc.HC_UserTailLightInfo> tailLight = new ArrayList<>();
    /**
     * Progress for type 4 missions only, the single type that requestPurchaseMissionProgress asks
     * for.
     */
    List<Hc.HC_MissionProgressInfo> purchaseMissionProgressList = new ArrayList<>();

    /**
     * Event-bus handler for the login response; nothing happens unless baseRsp.ret is 0.
     */
    @Subscribe
    void on(Hc.HC_LoginRsp rsp) {
        if (rsp.baseRsp.ret == 0) {
            // The red dot request is sent first and does not depend on the metadata check.
            requestRedDot();

            // The version is kept so that later channel joins can recheck the metadata cache
            // against it.
            growthVersion = rsp.growthVersion;
            checkGrowMeta(growthVersion);
            // The delayed mission request runs only while L.isFirstRequest is true for this key
            // and user id. requestUserMission passes the same pair to L.saveFirstRequest in its
            // callback.
            if (L.isFirstRequest("HomeChannelCell", Box.get(UserController.class).getUserId())) {
                // A Handler built without a Looper binds to the current thread's Looper. The
                // request is therefore posted back onto the thread that delivered this event, 1000
                // ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestUserMission();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Rebuilds every lookup structure from growthMetaInfoRsp. When that field is null it does
     * nothing and the previous maps remain. Each map is cleared before refilling, so entries
     * absent from new metadata disappear.
     */
    public void refreshGrowthMetaInfoRsp() {
        if (growthMetaInfoRsp != null) {
            growthLevelInfoMap.clear();
            for (Hc.HC_GrowthLevelInfo growthLevelInfo : growthMetaInfoRsp.growthLevelInfo) {
                // Duplicate level numbers overwrite earlier entries.
                growthLevelInfoMap.put(growthLevelInfo.level, growthLevelInfo);
            }
            this.growthMissionContentList = Arrays.asList(growthMetaInfoRsp.growthMissionContent);
            treasureChestMap.clear();
            levelTreasureChestList.clear();
            for (Hc.HC_LevelTreasureChest treasureChest : growthMetaInfoRsp.levelTreasureChest) {
                treasureChestMap.put(treasureChest.level, treasureChest);
                levelTreasureChestList.add(treasureChest.level);
            }

            mountInfoMap.clear();
            levelUnlockMountInfoMap.clear();
            for (Hc.HC_MountInfo mountInfo : growthMetaInfoRsp.mountInfoV2) {
                mountInfoMap.put(mountInfo.id, mountInfo);
                // Mounts that share an unlockLevel overwrite each other here, so getLevelMountInfo
                // returns the last one in metadata order. mountInfoMap keeps all of them in
                // insertion order.
                levelUnlockMountInfoMap.put(mountInfo.unlockLevel, mountInfo);
                // Only types 2 and 3 set the special ids, and when several mounts share a type the
                // last one wins.
                if (mountInfo.type == 2) {
                    this.guardMountId = mountInfo.id;
                } else if (mountInfo.type == 3) {
                    this.vipMountId = mountInfo.id;
                }
            }


            growthRangeInfoMap.clear();
            // Each range is expanded to one key per level: a range with min 11 and max 20 puts the
            // same object under keys 11 through 20. A later overlapping range overwrites the
            // shared keys.
            for (Hc.HC_GrowthRangeInfo rangeInfo : growthMetaInfoRsp.growthRangeInfo) {
                for (int i = rangeInfo.rangeMinLevel; i <= rangeInfo.rangeMaxLevel; ++i) {
                    growthRangeInfoMap.put(i, rangeInfo);
                }
            }
        }
    }

    /**
     * Plain lookup in mountInfoMap by id, the same as getMountInfo; returns null for unknown ids.
     */
    public Hc.HC_MountInfo getCantBuyMountInfo(int mountId) {
        return mountInfoMap.get(mountId);
    }

    /**
     * Linear search of the owned mount list. Returns null when the user does not own the mount or
     * the list has not loaded yet.
     */
    public Hc.HC_PersonalMountInfo getPersonalConsumeMountInfo(int mountId) {
        for (Hc.HC_PersonalMountInfo personalMountInfo : this.personalMountInfos) {
            if (personalMountInfo.id == mountId) {
                return personalMountInfo;
            }
        }
        return null;
    }

    /**
     * @param mountId 坐骑ID
     * @return 下一等只能购买的坐骑
     */
    public Hc.HC_MountInfo getNextLevelCantBuyMount(int mountId) {
        // Walks mountInfoMap in metadata insertion order, not numeric order. It returns the first
        // mount whose id is greater than mountId and whose type is 4, or null when there is none.
        for (Map.Entry<Integer, Hc.HC_MountInfo> entry : mountInfoMap.entrySet()) {
            if (entry.getKey() > mountId && entry.getValue().type == 4) {
                return mountInfoMap.get(entry.getKey());
            }
        }
        return null;
    }

    /**
     * Result of getUnlockMountInfos: usable or placeholder mounts, the first still-locked mount id
     * (null when none) and the ids of the locked mounts after it.
     */
    public class MountData {
        public List<Hc.HC_PersonalMountInfo> personalMountInfos = new ArrayList<>();
        public Integer nextLockMountId = null;
        public List<Integer> futureLockMountIds = new ArrayList<>();
    }

    /**
     * 获取渠道内用户的坐骑信息
     */
    public List<UnLockedMountInfo> getMyMountInfos(int level) {
        // release 版本下没有坐骑时返回 null
        List<Hc.HC_PersonalMountInfo> personalMount = getPersonalMountWithLock();
        // Only release builds return null for an empty list; other builds fall through and return
        // an empty list.
        if (DebugConst.isRelease &&
                (personalMount == null || personalMount.size() == 0)) {
            return null;
        }

        List<UnLockedMountInfo> mountInfos = new ArrayList<>();
        for (int i = 0; i < personalMount.size(); i++) {
            Hc.HC_PersonalMountInfo hc_personalMountInfo = personalMount.get(i);
            // Metadata may be missing for an owned id, in which case mountInfo is null in the
            // result entry.
            Hc.HC_MountInfo mount = getMountInfo(hc_personalMountInfo.id);
            UnLockedMountInfo unLockedMountInfo = new UnLockedMountInfo();
            unLockedMountInfo.personalMountInfo = hc_personalMountInfo;
            unLockedMountInfo.mountInfo = mount;
            // State 2 entries are dropped. That is the state getPersonalMount and
            // getUnlockMountInfos give their placeholder entries.
            if (hc_personalMountInfo.state != 2) {
                mountInfos.add(unLockedMountInfo);
            }
        }
        return mountInfos;
    }

    /**
     * Uses the cached metadata for this version when it passes hasGrowthMetaInfo; otherwise
     * fetches it, refreshes the maps and caches the result under that version. The cached value is
     * assigned to growthMetaInfoRsp before the check, so an incomplete cache stays there until the
     * callback replaces it.
     */
    void checkGrowMeta(int version) {
        growthMetaInfoRsp = MetaUtil.loadMeta("GrowthMetaInfo", version, Hc.HC_GetGrowthMetaInfoRsp.class);
        if (hasGrowthMetaInfo(growthMetaInfoRsp)) {
            refreshGrowthMetaInfoRsp();
        } else {
            Hc.HC_GetGrowthMetaInfoReq req = getProtoReq(Hc.HC_GetGrowthMetaInfoReq.class);
            req(req, new ReqCallback<Hc.HC_GetGrowthMetaInfoRsp>() {
                @Override
                public void on() {
                    growthMetaInfoRsp = rsp;
                    refreshGrowthMetaInfoRsp();
                    // Saving after the refresh lets the next checkGrowMeta with the same version
                    // skip the request.
                    MetaUtil.saveMeta("GrowthMetaInfo", version, growthMetaInfoRsp);
                }
            });
        }
    }

    /**
     * True only when growthMetaInfoRsp is non-null and its range, level, treasure chest and
     * mountInfoV2 arrays are all non-null and non-empty. Combined gift info and mission content
     * are not checked.
     */
    boolean hasGrowthMetaInfo(Hc.HC_GetGrowthMetaInfoRsp rsp) {
        return growthMetaInfoRsp != null &&
                growthMetaInfoRsp.growthRangeInfo != null &&
                growthMetaInfoRsp.growthRangeInfo.length > 0 &&
                growthMetaInfoRsp.growthLevelInfo != null &&
                growthMetaInfoRsp.growthLevelInfo.length > 0 &&
                growthMetaInfoRsp.levelTreasureChest != null &&
                growthMetaInfoRsp.levelTreasureChest.length > 0 &&
                growthMetaInfoRsp.mountInfoV2 != null &&
                growthMetaInfoRsp.mountInfoV2.length > 0;
    }

    /**
     * Display pair returned by getLevelName: the range name, and the 1-based position of the level
     * inside the range as text.
     */
    public class LevelPair {
        public String bigName;
        public String childName;

        public LevelPair(String bigName, String childName) {
            this.bigName = bigName;
            this.childName = childName;
        }
    }

    /**
     * Background and text colour pair; getJoinColor fills only the background and leaves text at
     * 0.
     */
    public class ColorPair {
        public int bkColor = 0;
        public int textColor = 0;

        public ColorPair(int bkColor, int textColor) {
            this.bkColor = bkColor;
            this.textColor = textColor;
        }
    }

    // 进场颜色，取自等级段 enterDesc 中的 "color"
    public ColorPair getJoinColor(int level) {
        // Returns null in four cases: the level has no range, enterDesc is empty, the JSON fails
        // to parse, or it has no non-blank color.
        Hc.HC_GrowthRangeInfo rangeInfo = this.growthRangeInfoMap.get(level);
        if (rangeInfo != null && !rangeInfo.enterDesc.isEmpty()) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(rangeInfo.enterDesc);
            } catch (Exception e) {
                LogUtil.printException(e);
                return null;
            }
            String color = jsonObject.optString("color").trim();
            if (!TextUtils.isEmpty(color)) {
                // When the text contains 0x, its first two characters are dropped, so 0xFF3366
                // becomes FF3366.
                if (color.contains("0x")) {
                    color = color.substring(2);
                }
                // Parsing as a long and then narrowing keeps eight-digit ARGB values. For example
                // FFFF3366 parses to 4294914918 as a long and becomes a negative int with the same
                // low 32 bits.
                return new ColorPair((int) Long.parseLong(color, 16), 0);
            }
        }
        return null;
    }

    /**
     * Returns the vipSeatFlag from the level's metadata, or 0 when the level is unknown.
     */
    public int getVipSeat(int level) {
        if (growthLevelInfoMap != null) {
            Hc.HC_GrowthLevelInfo growthLevelInfo = growthLevelInfoMap.get(level);
            if (growthLevelInfo != null) {
                return growthLevelInfo.vipSeatFlag;
            }
        }
        return 0;
    }

    /**
     * Builds the purchase text only from the first attached gift, and only when GiftController
     * knows that gift id; otherwise it returns an empty string. SpanUtils.concat joins the title,
     * a fixed word, the gift amount, the gift name and a fixed suffix.
     */
    public static CharSequence getBuyDesc(String buyTitle, Hc.HC_MountInfo mountInfo) {
        CharSequence buyDesc = "";
        if (mountInfo.attachedGiftInfoList != null && mountInfo.attachedGiftInfoList.length > 0) {
            GiftMetaInfo gift = Box.get(GiftController.class).getGift(mountInfo.attachedGiftInfoList[0].giftId);
            if (gift != null) {
                buyDesc = SpanUtils.concat(buyTitle, "赠送",
                        ((mountInfo.attachedGiftInfoList[0] == null ? 0 : mountInfo.attachedGiftInfoList[0].giftAmount) + ""),
                        gift.getGiftName(),
                        " / 月"
                );
            }
        } else {
            buyDesc = "";
        }
        return buyDesc;
    }

    /**
     * Direct map lookup; null before metadata is loaded or for a level the metadata lacks.
     */
    public Hc.HC_GrowthLevelInfo getGrowthLevelInfo(int level) {
        return this.growthLevelInfoMap.get(level);
    }

    /**
     * Scans the raw range array rather than growthRangeInfoMap. For overlapping ranges it returns
     * the first match in metadata order, while the map holds the last. Returns null when metadata
     * is absent or no range contains the level.
     */
    public Hc.HC_GrowthRangeInfo getGrowthRange(int level) {
        if (growthMetaInfoRsp == null) {
            return null;
        }
        for (Hc.HC_GrowthRangeInfo rangeInfo : growthMetaInfoRsp.growthRangeInfo) {
            if (level >= rangeInfo.rangeMinLevel && level <= rangeInfo.rangeMaxLevel) {
                return rangeInfo;
            }
        }
        return null;
    }

    /**
     * Direct map lookup; null for levels without a chest or before metadata is loaded.
     */
    public Hc.HC_LevelTreasureChest getTreasureChest(int level) {
        return this.treasureChestMap.get(level);
    }

    public List<Hc.HC_MissionContent> getGrowthMissionContentList() {
        return growthMissionContentList;
    }

    /**
     * Linear search by missionId over the growth mission contents from metadata; null when absent.
     */
    public Hc.HC_MissionContent getGrowthMissionContent(int missionId) {
        if (this.growthMissionContentList != null) {
            for (Hc.HC_MissionContent missionContent : this.growthMissionContentList) {
                if (missionContent.missionId == missionId) {
                    return missionContent;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live list, which the next refresh clears and refills.
     */
    public List<Integer> getLevelTreasureChestList() {
        return this.levelTreasureChestList;
    }

    /**
     * The child level is the 1-based offset within the range: level 13 in range 11–20 gives the
     * range name and "3". Unknown levels yield two empty strings rather than null.
     */
    public LevelPair getLevelName(int level) {
        Hc.HC_GrowthRangeInfo rangeInfo = this.growthRangeInfoMap.get(level);
        if (rangeInfo == null) {
            return new LevelPair("", "");
        } else {
            int childLevel = level - rangeInfo.rangeMinLevel + 1;
            return new LevelPair(rangeInfo.name, Integer.toString(childLevel));
        }
    }

    /**
     * Builds resource names from the range id and the child level, each zero-padded to three
     * digits. Range id 2 and level 13 in range 11–20 give userlevel_icon_002 and
     * userlevel_num_003. Returns null for a level outside every range.
     */
    public String[] getLevelRes(int level) {
        Hc.HC_GrowthRangeInfo rangeInfo = this.growthRangeInfoMap.get(level);
        if (rangeInfo == null) {
            return null;
        } else {
            String[] strings = new String[2];
            int childLevel = level - rangeInfo.rangeMinLevel + 1;
            strings[0] = String.format("userlevel_icon_%03d", rangeInfo.id);
            strings[1] = String.format("userlevel_num_%03d", childLevel);
            return strings;
        }
    }

    /**
     * On each channel join, refreshes mission progress and purchase mission progress, then
     * rechecks the metadata cache if login has supplied a version.
     */
    @Subscribe
    void on(OP.JoinChannelDone op) {
        this.requestUserMission();
        this.requestPurchaseMissionProgress();

        if (growthVersion != 0) {
            checkGrowMeta(growthVersion);
        }

        // The 3000 ms one-shot task is scheduled only while L.isFirstRequest holds for this key
        // and the current user id.
        if (L.isFirstRequest("LiveShowView", Box.get(UserController.class).getUserId())) {
            getPersonalListTask.oneShot(3000L, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    requestPersonalMountList();
                    Box.get(ConsumeController.class).requestConsumeProgress();
                    return null;
                }
            });
        }
    }

    /**
     * Rebuilds userMissionProgressList in the callback. It first adds one placeholder per mission
     * from MissionController, with leftTime copied from its countDown. Each server progress entry
     * then replaces the placeholder with the same missionId. Server entries with no matching
     * mission are ignored, and missions the server omits keep their placeholder.
     */
    public void requestUserMission() {
        Hc.HC_GetGrowthMissionProgressReq req = getProtoReq(Hc.HC_GetGrowthMissionProgressReq.class);
        req(req, new ReqCallback<Hc.HC_GetGrowthMissionProgressRsp>() {
            @Override
            public void on() {
                userMissionProgressList.clear();
                Hc.HC_MissionContent[] mContents = Box.get(MissionController.class).getUserMissionList();
                if (mContents != null) {
                    for (Hc.HC_MissionContent mContent : mContents) {
                        Hc.HC_MissionProgressInfo mProgressInfo = new Hc.HC_MissionProgressInfo();
                        mProgressInfo.leftTime = mContent.countDown;
                        mProgressInfo.missionId = mContent.missionId;
                        userMissionProgressList.add(mProgressInfo);
                    }
                }

                for (Hc.HC_MissionProgressInfo myUserProgressInfo : rsp.myuserMissionProgressList) {
                    for (int i = 0; i < userMissionProgressList.size(); i++) {
                        if (userMissionProgressList.get(i).missionId == myUserProgressInfo.missionId) {
                            userMissionProgressList.set(i, myUserProgressInfo);
                            break;
                        }
                    }
                }

                // Saved only after a successful response, using the key that the login handler
                // checks.
                L.saveFirstRequest("HomeChannelCell", Box.get(UserController.class).getUserId());
            }
        });
    }

    /**
     * Sends a congratulation for another user's level-up. The success callback is empty, so no
     * local state changes.
     */
    public void congratulateUser(int level, int uid, int cid, String name) {
        Hc.HC_CongratulateUserUpgradeReq req = getProtoReq(Hc.HC_CongratulateUserUpgradeReq.class);
        req.level = level;
        req.upgradedUserCid = cid;
        req.upgradedUserUid = uid;
        req.upgradedUserName = name;
        req(req, new ReqCallback<Hc.HC_CongratulateUserUpgradeRsp>() {
            @Override
            public void on() {

            }
        });
    }


    /**
     * Reads the first progress entry with this id. Returns false both for an unfinished mission
     * and for an id with no entry.
     */
    public boolean isFinished(int missionId) {
        for (Hc.HC_MissionProgressInfo mProgressInfo : userMissionProgressList) {
            if (missionId == mProgressInfo.missionId) {
                return mProgressInfo.finished != 0;
            }
        }
        return false;
    }

    /**
     * Keeps the ids whose growth mission content, looked up through the controller registered in
     * Box, has missionType 3. Progress entries without growth content are skipped.
     */
    public List<Integer> getSelfOnlineMission() {
        List<Integer> ret = new ArrayList<>();
        LevelController levelController = Box.get(LevelController.class);
        for (Hc.HC_MissionProgressInfo proInfo : userMissionProgressList) {
            Hc.HC_MissionContent onlineMissionContent = levelController.getGrowthMissionContent(proInfo.missionId);
            if (onlineMissionContent != null && onlineMissionContent.missionType == 3) {
                ret.add(onlineMissionContent.missionId);
            }
        }
        return ret;
    }

    /**
     * Mission ids split by content type: dailyMission holds type 1, freshMission holds type 2.
     */
    public class MissionData {
        public List<Integer> dailyMission = new ArrayList<>();
        public List<Integer> freshMission = new ArrayList<>();
    }

    /**
     * Classifies progress entries by MissionController's content type. The fresh list is emptied
     * when every type 2 mission is finished, which includes the case of having none. For example,
     * two type 2 missions with one unfinished keep both ids.
     */
    public MissionData getSelfMission() {
        MissionData mdata = new MissionData();
        MissionController missionController = Box.get(MissionController.class);
        boolean freshFinished = true;
        for (Hc.HC_MissionProgressInfo mProgressInfo : userMissionProgressList) {
            Hc.HC_MissionContent mContent = missionController.getUserMissionContent(mProgressInfo.missionId);
            if (mContent.missionType == 1) {
                mdata.dailyMission.add(mContent.missionId);
            }
            if (mContent.missionType == 2) {
                mdata.freshMission.add(mContent.missionId);
                if (mProgressInfo.finished == 0) {
                    freshFinished = false;
                }
            }
        }

        if (freshFinished) {
            mdata.freshMission.clear();
        }
        return mdata;
    }

    /**
     * True when isFinished reports any id from getSelfMission's fresh or daily lists as
     * unfinished. getSelfMission already clears the fresh list once all its missions are finished,
     * so only daily missions or a partly finished fresh set can make this true.
     */
    public boolean hasPopMission() {
        boolean hasMission = false;
        List<Integer> newListId = this.getSelfMission().freshMission;
        List<Integer> dailyId = this.getSelfMission().dailyMission;

        if (this.getSelfMission() == null) {
            return false;
        } else {
            for (int nid : newListId) {
                if (!this.isFinished(nid)) {
                    hasMission = true;
                }
            }
            for (int mid : dailyId) {
                if (!this.isFinished(mid)) {
                    hasMission = true;
                }
            }
        }

        return hasMission;
    }

    /**
     * False until requestFinishedLevelTreasureChestReq has succeeded once.
     */
    public boolean isHasRequestReceivedInfo() {
        return hasRequestReceivedInfo;
    }

    /**
     * True only when there is at least one purchase mission and each has a progress entry that is
     * finished with its reward taken. Example: if mission 7 is finished and collected but mission
     * 8 is finished and uncollected, the result is false. A missing progress entry also gives
     * false.
     */
    public boolean hasGotAllPurchase() {
        boolean hasGotAll = true;
        List<Integer> purchaseMissionList = this.getPurchaseMissionList();
        for (int i = 0; i < purchaseMissionList.size(); i++) {
            Hc.HC_MissionProgressInfo mProgressInfo = this.getPurchaseMissionProgressInfo(purchaseMissionList.get(i));
            if (mProgressInfo != null) {
                if (mProgressInfo.finished > 0 && mProgressInfo.gotReward == 0) {
                    hasGotAll = false;
                } else if (mProgressInfo.finished == 0) {
                    hasGotAll = false;
                }
            } else {
                hasGotAll = false;
            }
        }
        // Without this check an empty mission list would leave the initial true in place.
        if (purchaseMissionList == null || purchaseMissionList.size() == 0) {
            hasGotAll = false;
        }

        return hasGotAll;
    }

    /**
     * True as soon as one purchase mission is finished but its reward has not been taken; missions
     * without a progress entry are skipped.
     */
    public boolean hasPurchase() {
        List<Integer> purchaseMissionList = this.getPurchaseMissionList();
        for (int i = 0; i < purchaseMissionList.size(); i++) {
            Hc.HC_MissionProgressInfo mProgressInfo = this.getPurchaseMissionProgressInfo(purchaseMissionList.get(i));
            if (mProgressInfo != null) {
                if (mProgressInfo.finished > 0 && mProgressInfo.gotReward == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Replaces the received-level set with the server list and marks it as requested. The set is
     * cleared first, so levels no longer reported drop out.
     */
    public void requestFinishedLevelTreasureChestReq() {
        Hc.HC_FinishedLevelTreasureChestReq req = getProtoReq(Hc.HC_FinishedLevelTreasureChestReq.class);
        req(req, new ReqCallback<Hc.HC_FinishedLevelTreasureChestRsp>() {
            @Override
            public void on() {
                receivedInfoList.clear();
                hasRequestReceivedInfo = true;
                for (int level : rsp.receivedLevelList) {
                    receivedInfoList.add(level);
                }
            }
        });
    }

    /**
     * False for every level until that request has succeeded.
     */
    public boolean hasReceivedLevelTreasureChest(int level) {
        return receivedInfoList.contains(level);
    }

    /**
     * Linear search of the metadata combined gift array by id; null when metadata is absent or the
     * id is unknown.
     */
    public Hc.HC_CombinedGiftInfo getCombinedGiftInfo(int id) {
        if (growthMetaInfoRsp != null) {
            Hc.HC_CombinedGiftInfo[] arr = growthMetaInfoRsp.combinedGiftInfo;
            for (Hc.HC_CombinedGiftInfo info : arr) {
                if (info.combinedGiftId == id) {
                    return info;
                }
            }
        }
        return null;
    }

    // 购买组合礼包
    public void payCombinedGift(int id, final ICallback<Hc.HC_GetCombinedGiftRsp> callback) {
        // On success only onSuccess is called. On failure the response object is passed to
        // setResult before onFailed. A null callback makes both outcomes silent.
        Hc.HC_GetCombinedGiftReq req = getProtoReq(Hc.HC_GetCombinedGiftReq.class);
        req.combinedGiftId = id;
        req(req, new ReqCallback<Hc.HC_GetCombinedGiftRsp>() {
            @Override
            public void on() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                if (callback != null) {
                    callback.setResult(rsp);
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Same lookup as getCantBuyMountInfo.
     */
    public Hc.HC_MountInfo getMountInfo(int mountId) {
        return mountInfoMap.get(mountId);
    }

    public int getGuardMountId() {
        return guardMountId;
    }

    public int getVipMountId() {
        return vipMountId;
    }

    /**
     * Copies finished and missionProgressUnitList from each pushed entry onto the matching stored
     * entry; leftTime and other fields keep their values. Pushed missions with no stored entry are
     * ignored. The posted OP.UserMissionFinish carries only the updated stored objects and may be
     * empty.
     */
    @Subscribe
    void on(Hc.HC_UpdateGrowthMissionProgressPush push) {
        List<Hc.HC_MissionProgressInfo> missionProgressInfos = new ArrayList<>();
        for (Hc.HC_MissionProgressInfo missionProgressInfo : push.updatedMissions) {
            for (Hc.HC_MissionProgressInfo pInfo : userMissionProgressList) {
                if (pInfo.missionId == missionProgressInfo.missionId) {
                    pInfo.finished = missionProgressInfo.finished;
                    pInfo.missionProgressUnitList = missionProgressInfo.missionProgressUnitList;
                    missionProgressInfos.add(pInfo);
                    break;
                }
            }
        }
        postUI(new OP.UserMissionFinish(missionProgressInfos));
    }

    /**
     * Snapshot built by requestGrowthCenter. currExp and levelExp are relative to the current
     * level, and child levels are 1-based positions within the range. nextChildEnd is the number
     * of levels in the range, and nextBig is the next range's name or empty.
     */
    public static class LevelInfo {
        public String bigLevel;
        public int currChildLevel;
        public int nextChildLevel;
        public int currExp;
        public int levelExp;
        public int remainExp;
        public LevelStatus levelStatus;
        public int nextChildEnd;
        public String nextBig;
    }

    /**
     * Set by requestGrowthCenter. At the range's last level the status is CrossLevelEnd or
     * MaxLevel, depending on whether a further range exists. At the next-to-last level it is
     * LastLevel, and CommonLevel otherwise.
     */
    public enum LevelStatus {
        CommonLevel,
        LastLevel,
        CrossLevelEnd,
        MaxLevel,
    }

    public LevelInfo getLevelInfo() {
        return levelInfo;
    }

    /**
     * Reads levelUnlockMountInfoMap, so at most one mount per unlock level can be returned.
     */
    public Hc.HC_MountInfo getLevelMountInfo(int level) {
        return levelUnlockMountInfoMap.get(level);
    }

    /**
     * Returns the first progress entry with this mission id, or null.
     */
    public Hc.HC_MissionProgressInfo getMissionProgress(int id) {
        for (Hc.HC_MissionProgressInfo progressInfo : userMissionProgressList) {
            if (progressInfo.missionId == id) {
                return progressInfo;
            }
        }
        return null;
    }

    /**
     * Returns the first mission in progress-list order whose content has type 3, is unfinished and
     * has a positive countDown; returns 0 when none matches.
     */
    public int getActiveOnlineCountDownMissionId() {
        List<Integer> ret = new ArrayList<>();
        MissionController missionController = Box.get(MissionController.class);
        for (Hc.HC_MissionProgressInfo mProgressInfo : userMissionProgressList) {
            Hc.HC_MissionContent mContent = missionController.getUserMissionContent(mProgressInfo.missionId);
            if (mContent != null && mContent.missionType == 3
                    && mProgressInfo.finished == 0
                    && mContent.countDown > 0) {
                return mProgressInfo.missionId;
            }
        }
        return 0;
    }

    /**
     * Builds levelInfo from the growth center response and the loaded metadata, so the metadata
     * must be in place before this callback runs. Worked example: level 15 in range 11–20,
     * response totalExp 1500, level 15 totalExp 1200 and level 16 levelExp 500. These give currExp
     * 300, levelExp 500, remainExp 200, currChildLevel 5, nextChildLevel 6 and nextChildEnd 10.
     */
    public void requestGrowthCenter() {
        Hc.HC_GetGrowthCenterReq req = getProtoReq(Hc.HC_GetGrowthCenterReq.class);
        req(req, new ReqCallback<Hc.HC_GetGrowthCenterRsp>() {
            @Override
            public void on() {
                curPersonalMountInfo = rsp.accumConsumeMountInfo;

                levelInfo = new LevelInfo();
                Hc.HC_GrowthLevelInfo growthLevelInfo = growthLevelInfoMap.get(rsp.level);
                Hc.HC_GrowthRangeInfo growthRangeInfo = getGrowthRange(rsp.level);
                levelInfo.currExp = rsp.totalExp - growthLevelInfo.totalExp;
                Hc.HC_GrowthLevelInfo nextGrowthLevelInfo = growthLevelInfoMap.get(rsp.level + 1);
                // At the top level there is no next entry, so levelExp is 0.
                levelInfo.levelExp = nextGrowthLevelInfo == null ? 0 : nextGrowthLevelInfo.levelExp;
                levelInfo.remainExp = levelInfo.levelExp - levelInfo.currExp;

                levelInfo.currChildLevel = rsp.level - growthRangeInfo.rangeMinLevel + 1;
                // With range 11–20, level 20 gives CrossLevelEnd if some range contains 21, and
                // MaxLevel otherwise.
                if (rsp.level == growthRangeInfo.rangeMaxLevel) {
                    Hc.HC_GrowthRangeInfo nextInfo = getGrowthRange(rsp.level + 1);
                    if (nextInfo != null) {
                        levelInfo.levelStatus = LevelStatus.CrossLevelEnd;
                    } else {
                        levelInfo.levelStatus = LevelStatus.MaxLevel;
                    }
                } else if (levelInfo.currChildLevel == growthRangeInfo.rangeMaxLevel - growthRangeInfo.rangeMinLevel) {
                    levelInfo.levelStatus = LevelStatus.LastLevel;
                } else {
                    levelInfo.levelStatus = LevelStatus.CommonLevel;
                }

                levelInfo.bigLevel = growthRangeInfo.name;
                levelInfo.nextChildLevel = levelInfo.currChildLevel + 1;
                levelInfo.nextChildEnd = growthRangeInfo.rangeMaxLevel - growthRangeInfo.rangeMinLevel + 1;

                // Looks one past the current range's end, so nextBig names the next range even
                // when the user is not at the end of this range.
                Hc.HC_GrowthRangeInfo nextInfo = getGrowthRange(growthRangeInfo.rangeMaxLevel + 1);
                levelInfo.nextBig = nextInfo != null ? nextInfo.name : "";
            }
        });
    }

    /**
     * Replaces the owned mounts with personalMountListV2 from the response. The list object itself
     * is kept; only its contents change.
     */
    public void requestPersonalMountList() {
        Hc.HC_GetPersonalMountListReq req = getProtoReq(Hc.HC_GetPersonalMountListReq.class);
        req(req, new ReqCallback<Hc.HC_GetPersonalMountListRsp>() {
            @Override
            public void on() {
                personalMountInfos.clear();
                for (Hc.HC_PersonalMountInfo mount : rsp.personalMountListV2) {
                    personalMountInfos.add(mount);
                }
            }
        });
    }

    /**
     * On a zero return code, replaces tailLight with the returned list. On failure it may show a
     * toast, chosen by whether a response object exists.
     */
    public void requestGetOnlineMissionReward(int missionId) {
        Hc.HC_GetOnlineMissionRewardReq req = getProtoReq(Hc.HC_GetOnlineMissionRewardReq.class);
        req.missionId = missionId;
        req(req, new ReqCallback<Hc.HC_GetOnlineMissionRewardRsp>() {
            @Override
            public void on() {
                if (rsp.baseRsp.ret == 0) {
                    tailLight = Arrays.asList(rsp.tailLightInfoList);
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                // Without a response object, rspMsg is preferred, then TTErrDef's local text for
                // ret; when both are empty the numeric code is shown. In the two text cases a
                // toast appears only when the text contains 未知错误.
                if (rsp == null) {
                    if (Strings.isNullOrEmpty(baseRsp.rspMsg)) {
                        String errMsg = TTErrDef.getLocalErrMessage(baseRsp.ret);
                        if (Strings.isNullOrEmpty(errMsg)) {
                            Tips.showMessage("系统错误码" + baseRsp.ret);
                        } else {
                            if (errMsg.contains("未知错误")) {
                                Tips.showMessage(errMsg);
                            }
                        }
                    } else {
                        if (baseRsp.rspMsg.contains("未知错误")) {
                            Tips.showMessage(baseRsp.rspMsg);
                        }
                    }
                } else {
                    // With a response object, non-release builds always show the class name,
                    // message and code. Release builds apply the same 未知错误 filter.
                    if (!DebugConst.isRelease) {
                        Tips.showMessage(rsp.getClass().getSimpleName() + " " + baseRsp.rspMsg + " " + baseRsp.ret);
                    } else {
                        if (baseRsp.rspMsg.contains("未知错误")) {
                            Tips.showMessage(baseRsp.rspMsg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Only logs on success; receivedInfoList and redDot are not updated here.
     */
    public void requestLevelTreasureChestReward(int level) {
        Hc.HC_GetLevelTreasureChestRewardReq req = getProtoReq(Hc.HC_GetLevelTreasureChestRewardReq.class);
        req.level = level;
        req(req, new ReqCallback<Hc.HC_GetLevelTreasureChestRewardRsp>() {
            @Override
            public void on() {
                Log.d(TAG, "on: HC_GetLevelTreasureChestRewardRsp");
            }
        });
    }

    /**
     * On a zero return code, shows a confirmation toast and reloads the owned mount list. It then
     * records the new mount as the VIP and/or guard mount according to the current user's
     * ChannelController entry, so both ids can change at once. Without a channel user entry only
     * the list is refreshed.
     */
    public void changeMount(int mountId, final Context context) {
        Hc.HC_ChangePersonalMountReq req = getProtoReq(Hc.HC_ChangePersonalMountReq.class);
        req.mountId = mountId;
        req(req, new ReqCallback<Hc.HC_ChangePersonalMountRsp>() {
            @Override
            public void on() {
                if (rsp.baseRsp.ret == 0) {
                    Tips.showMessage(context, "装备成功");
                    requestPersonalMountList();

                    int selfId = Box.get(UserController.class).getUserId();
                    Hc.HC_ChannelUser channelUser = Box.get(ChannelController.class).getChannelUser(selfId);
                    if (channelUser != null && channelUser.userInfo != null) {
                        if (channelUser.userInfo.isVip) {
                            vipMountId = mountId;
                        }
                        if (channelUser.isGuard) {
                            guardMountId = mountId;
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns a new list holding the same elements, so callers can reorder or extend it without
     * touching personalMountInfos. The element objects themselves are shared.
     */
    public List<Hc.HC_PersonalMountInfo> getPersonalMountWithLock() {
        List<Hc.HC_PersonalMountInfo> personalMounts = new ArrayList<>();
        for (Hc.HC_PersonalMountInfo personalMountInfo : personalMountInfos) {
            personalMounts.add(personalMountInfo);
        }
        return personalMounts;
    }

    /**
     * The growth center mount wins whenever it is set, regardless of its type. Otherwise returns
     * the first owned mount whose metadata type is 4, or null.
     */
    public Hc.HC_PersonalMountInfo getConsumePersonalMountInfo() {
        if (curPersonalMountInfo != null) {
            return curPersonalMountInfo;
        }

        List<Hc.HC_PersonalMountInfo> personalMountWithLock = getPersonalMountWithLock();
        for (int i = 0; i < personalMountWithLock.size(); i++) {
            Hc.HC_PersonalMountInfo personalMountInfo = personalMountWithLock.get(i);
            Hc.HC_MountInfo mountInfo = getCantBuyMountInfo(personalMountInfo.id);
            if (mountInfo != null) {
                Log.d(TAG, "getConsumePersonalMountInfo: mountType" + mountInfo.type + "personalMountInfo.state==" + personalMountInfo.state);
                if (mountInfo.type == 4) {
                    return personalMountInfo;
                }
            }
        }
        return null;
    }

    /**
     * Unlike getConsumePersonalMountInfo, the growth center mount is used only if its metadata has
     * type 4. Otherwise the owned list is scanned for the first type 4 mount.
     */
    public Hc.HC_MountInfo getConsumeMountInfo() {
        if (curPersonalMountInfo != null) {
            Hc.HC_MountInfo consumeMountInfo = getCantBuyMountInfo(curPersonalMountInfo.id);
            if (consumeMountInfo != null && consumeMountInfo.type == 4) {
                return consumeMountInfo;
            }
        }
        List<Hc.HC_PersonalMountInfo> personalMountWithLock = getPersonalMountWithLock();
        for (int i = 0; i < personalMountWithLock.size(); i++) {
            Hc.HC_PersonalMountInfo personalMountInfo = personalMountWithLock.get(i);
            Hc.HC_MountInfo mountInfo = getCantBuyMountInfo(personalMountInfo.id);
            if (mountInfo != null && mountInfo.type == 4) {
                return mountInfo;
            }
        }
        return null;
    }

    /**
     * Usable means state 3 or 4; null is never usable.
     */
    boolean isPersonalMountCanUse(Hc.HC_PersonalMountInfo mountInfo) {
        return mountInfo != null && (mountInfo.state == 3 || mountInfo.state == 4);
    }

    /**
     * Collects each mount with unlockLevel 0 and type 3, plus each mount whose non-zero
     * unlockLevel is at or below level. Unowned ones get a placeholder with endTime 0 and state 2.
     * The sort is stable and by unlockLevel ascending, so mounts with equal levels keep metadata
     * order.
     */
    public List<Hc.HC_PersonalMountInfo> getPersonalMount(int level) {
        List<Hc.HC_PersonalMountInfo> personalMounts = new ArrayList<>();
        for (Map.Entry<Integer, Hc.HC_MountInfo> mountInfoEntry : mountInfoMap.entrySet()) {
            final Hc.HC_MountInfo mountInfo = mountInfoEntry.getValue();
            if ((mountInfo.unlockLevel == 0 && mountInfo.type == 3) || (mountInfo.unlockLevel != 0 && level >= mountInfo.unlockLevel)) {
                Hc.HC_PersonalMountInfo personalMountInfo = CollectionUtils.find(this.personalMountInfos, new CollectionUtils.Filter<Hc.HC_PersonalMountInfo>() {
                    @Override
                    public boolean check(Hc.HC_PersonalMountInfo org) {
                        return org.id == mountInfo.id;
                    }
                });
                if (personalMountInfo == null) {
                    personalMountInfo = new Hc.HC_PersonalMountInfo();
                    personalMountInfo.id = mountInfo.id;
                    personalMountInfo.endTime = 0;
                    personalMountInfo.state = 2;
                }
                personalMounts.add(personalMountInfo);
            }
        }
        Collections.sort(personalMounts, new Comparator<Hc.HC_PersonalMountInfo>() {
            @Override
            public int compare(Hc.HC_PersonalMountInfo lhs, Hc.HC_PersonalMountInfo rhs) {
                Hc.HC_MountInfo linfo = LevelController.this.mountInfoMap.get(lhs.id);
                Hc.HC_MountInfo rinfo = LevelController.this.mountInfoMap.get(rhs.id);
                // Every entry came from mountInfoMap, so both lookups find metadata here.
                return linfo.unlockLevel - rinfo.unlockLevel;
            }
        });
        return personalMounts;
    }

    /**
     * Combines three sources: mounts unlocked at this level according to UserType.isUnLockMount,
     * the consume mount if it is unexpired and usable, and owned amount-purchase mounts that are
     * unexpired and usable. Unlocked mounts the user does not own become state 2 placeholders.
     * Locked mounts are split along the way: the first one in metadata order becomes
     * nextLockMountId, and later ones go to futureLockMountIds.
     */
    public MountData getUnlockMountInfos(int level) {
        MountData mountData = new MountData();
        for (Map.Entry<Integer, Hc.HC_MountInfo> mountInfoEntry : mountInfoMap.entrySet()) {
            final Hc.HC_MountInfo mountInfo = mountInfoEntry.getValue();
            if (UserType.isUnLockMount(level, mountInfo)) {
                Hc.HC_PersonalMountInfo personalMountInfo = CollectionUtils.find(this.personalMountInfos, new CollectionUtils.Filter<Hc.HC_PersonalMountInfo>() {
                    @Override
                    public boolean check(Hc.HC_PersonalMountInfo org) {
                        return org.id == mountInfo.id;
                    }
                });
                if (personalMountInfo == null) {
                    personalMountInfo = new Hc.HC_PersonalMountInfo();
                    personalMountInfo.id = mountInfo.id;
                    personalMountInfo.endTime = 0;
                    personalMountInfo.state = 2;
                }
                mountData.personalMountInfos.add(personalMountInfo);
            }
            // Type 4 and amount-purchase mounts never count as locked. Example: at level 5 with
            // locked mounts 30 (unlock 10) then 31 (unlock 20), nextLockMountId is 30 and
            // futureLockMountIds is [31].
            if (level < mountInfo.unlockLevel && mountInfo.type != 4 && !UserType.isAmountPurchase(mountInfo)) {
                if (mountData.nextLockMountId == null) {
                    mountData.nextLockMountId = mountInfo.id;
                } else {
                    mountData.futureLockMountIds.add(mountInfo.id);
                }
            }
        }
        Hc.HC_PersonalMountInfo consumePersonalMountInfo = getConsumePersonalMountInfo();
        if (consumePersonalMountInfo != null && !Box.get(UserController.class).isConsumeMountExpired(consumePersonalMountInfo.endTime) && isPersonalMountCanUse(consumePersonalMountInfo)) {
            mountData.personalMountInfos.add(consumePersonalMountInfo);
        }
        for (final Hc.HC_PersonalMountInfo mountInfo : this.personalMountInfos) {
            if (UserType.isAmountPurchase(mountInfoMap.get(mountInfo.id)) && !Box.get(UserController.class).isConsumeMountExpired(mountInfo.endTime) && isPersonalMountCanUse(mountInfo)) {
                mountData.personalMountInfos.add(mountInfo);
            }
        }
        Collections.sort(mountData.personalMountInfos, new Comparator<Hc.HC_PersonalMountInfo>() {
            @Override
            public int compare(Hc.HC_PersonalMountInfo lhs, Hc.HC_PersonalMountInfo rhs) {
                Hc.HC_MountInfo linfo = LevelController.this.mountInfoMap.get(lhs.id);
                Hc.HC_MountInfo rinfo = LevelController.this.mountInfoMap.get(rhs.id);
                // Ids absent from metadata sort as unlock level 0, so they come first.
                int leftLevel = linfo == null ? 0 : linfo.unlockLevel;
                int rightLevel = rinfo == null ? 0 : rinfo.unlockLevel;
                return leftLevel - rightLevel;
            }
        });
        Log.d(TAG, "getUnlockMountInfos: " + mountData.futureLockMountIds + mountData.personalMountInfos);
        return mountData;
    }

    /**
     * Starts from the persisted red-dot state, or an empty response if none is saved, and
     * overwrites the three fields the server returns. The result goes to postUI, but this merged
     * state is not saved here.
     */
    public void requestRedDot() {
        Hc.HC_GetRedDotReq req = getProtoReq(Hc.HC_GetRedDotReq.class);
        req(req, new ReqCallback<Hc.HC_GetRedDotRsp>() {
            @Override
            public void on() {
                // Name RedDotInfo and version 1 match saveRedDot, so this reads what the push and
                // clear paths persisted.
                redDot = MetaUtil.loadMeta("RedDotInfo", 1, Hc.HC_GetRedDotRsp.class);
                if (redDot == null) {
                    redDot = new Hc.HC_GetRedDotRsp();
                }
                redDot.combinedGiftId = rsp.combinedGiftId;
                redDot.purchasePackageAmount = rsp.purchasePackageAmount;
                redDot.purchaseRewardAct = rsp.purchaseRewardAct;
                postUI(new OP.UpdateRedDot(redDot));
            }
        });
    }


    /**
     * Writes each pushed value into its redDot field by type; types outside the listed cases are
     * ignored. The state is saved and posted once, after the whole list has been applied.
     */
    @Subscribe
    void on(Hc.HC_RedDotPush push) {
        for (Hc.HC_RedDotInfo redDotInfo : push.redDotInfoList) {
            switch (redDotInfo.redDotType) {
                case 1:
                    redDot.mainMsgAmount = redDotInfo.value;
                    break;
                case 3:
                    redDot.missionRewardAmount = redDotInfo.value;
                    break;
                case 4:
                    redDot.onlineChestRewardAmount = redDotInfo.value;
                    break;
                case 5:
                    redDot.levelChestRewardAmount = redDotInfo.value;
                    break;
                case 6:
                    redDot.unlockMountId = redDotInfo.value;
                    break;
                case 7:
                    redDot.packageNewItemAmount = redDotInfo.value;
                    break;
                case 8:
                    Log.d("Levelcontroller", "on: HC_RedDotPush+HC_RED_DOT_TYPE_PURCHASE_MAIN==" + redDotInfo.value);
                    redDot.purchaseMainAmount = redDotInfo.value;
                    break;
                case 9:
                    Log.d("Levelcontroller", "on: HC_RedDotPush+HC_RED_DOT_TYPE_PURCHASE_PACKAGE==" + redDotInfo.value);
                    redDot.purchasePackageAmount = redDotInfo.value;
                    break;
                case 10:
                    redDot.purchaseRewardAct= redDotInfo.value;
                    break;
            }
        }

        saveRedDot();

        postUI(new OP.UpdateRedDot(redDot));
    }

    /**
     * Persists under the same name and version that requestRedDot loads.
     */
    void saveRedDot() {
        MetaUtil.saveMeta("RedDotInfo", 1, redDot);
    }

    /**
     * Zeroes every matching id rather than removing it, so the array length is unchanged. It saves
     * and posts even when nothing matched.
     */
    public void removeCombine(int combineId) {
        for (int i = 0; i < redDot.combinedGiftId.length; i++) {
            if (redDot.combinedGiftId[i] == combineId) {
                redDot.combinedGiftId[i] = 0;
            }
        }

        saveRedDot();
        postUI(new OP.UpdateRedDot(redDot));
    }

    /**
     * Uses the same type numbers as the push handler. An unknown type changes nothing but still
     * saves and posts.
     */
    public void clearRedDot(int redDotType) {
        switch (redDotType) {
            case 1:
                redDot.mainMsgAmount = 0;
                break;
            case 3:
                redDot.missionRewardAmount = 0;
                break;
            case 4:
                redDot.onlineChestRewardAmount = 0;
                break;
            case 5:
                redDot.levelChestRewardAmount = 0;
                break;
            case 6:
                redDot.unlockMountId = 0;
                break;
            case 7:
                redDot.packageNewItemAmount = 0;
                break;
            case 8:
                redDot.purchaseMainAmount = 0;
                break;
            case 9:
                redDot.purchasePackageAmount = 0;
                break;
            case 10:
                redDot.purchaseRewardAct = 0;
                break;
        }
        saveRedDot();
        postUI(new OP.UpdateRedDot(redDot));
    }


    public Hc.HC_GetRedDotRsp getRedDot() {
        return redDot;
    }

    /**
     * Requests tail lights for the current user only; a null list in the response keeps the
     * previous tailLight.
     */
    public void requestBatchGetUserTailLight() {
        int uid = Box.get(UserController.class).getUserId();
        Hc.HC_BatchGetUserTailLightReq req = getProtoReq(Hc.HC_BatchGetUserTailLightReq.class);
        req.uidList = new int[]{uid};
        req(req, new ReqCallback<Hc.HC_BatchGetUserTailLightRsp>() {
            @Override
            public void on() {
                if (rsp.tailLightList != null) {
                    tailLight = Arrays.asList(rsp.tailLightList);
                }
            }
        });
    }

    /**
     * Finds the mission in MissionController's list and returns the template whose tail light id
     * matches; null when the mission or the template is missing.
     */
    public Hc.HC_TailLightTemplate getTailLightTemplate(int missionId, int tailId) {
        Hc.HC_MissionContent mContent = getMissionContent(missionId);
        if (mContent != null) {
            for (int i = 0; i < mContent.tailLightList.length; i++) {
                Hc.HC_TailLightTemplate templet = mContent.tailLightList[i];
                if (templet.tailLight.tailLightId == tailId) {
                    Log.d(TAG, "getTailLightTemplate: tailId==" + tailId);
                    return templet;
                }
            }
        } else {
            Log.d(TAG, "getTailLightTemplate: " + missionId + "tailId===" + tailId);
        }
        return null;
    }

    /**
     * 按 uid 查找 type 为 3 的尾灯信息
     */
    public Hc.HC_UserTailLightInfo getTailLightExpInfo(int uid) {
        // Returns the first entry matching both uid and tail light type 3, or null.
        for (Hc.HC_UserTailLightInfo userTailLightInfo : tailLight) {
            if (userTailLightInfo.uid == uid && userTailLightInfo.tailLight.type == 3) {
                return userTailLightInfo;
            }
        }
        return null;
    }

    /**
     * Ids of type 4 missions from MissionController, in its order. The result is empty, not null,
     * when it has no list.
     */
    public List<Integer> getPurchaseMissionList() {
        List<Integer> ret = new ArrayList<>();
        Hc.HC_MissionContent[] missionContents = Box.get(MissionController.class).getUserMissionList();
        if (missionContents == null) {
            return ret;
        }
        for (Hc.HC_MissionContent missionContent : missionContents) {
            if (missionContent.missionType == 4) {
                ret.add(missionContent.missionId);
            }
        }
        return ret;
    }

    /**
     * Linear search of MissionController's list; null when the list or the mission is missing.
     */
    public Hc.HC_MissionContent getMissionContent(int missionId) {
        Hc.HC_MissionContent[] missionContents = Box.get(MissionController.class).getUserMissionList();
        if (missionContents == null) {
            return null;
        }
        for (Hc.HC_MissionContent missionContent : missionContents) {
            if (missionContent.missionId == missionId) {
                return missionContent;
            }
        }
        return null;
    }

    /**
     * Reads server setting 10005 and returns its boolValue; returns false when the setting is
     * absent.
     */
    public boolean isEnablePurchase() {
        Hc.HC_ServerSetting serverSetting = Box.get(UserController.class).getServerSetting(10005);
        return serverSetting != null ? serverSetting.boolValue : false;
    }

    /**
     * Asks for type 4 progress only, and replaces purchaseMissionProgressList with a fixed-size
     * view of the returned array. Failures go to the base callback.
     */
    public void requestPurchaseMissionProgress() {
        Hc.HC_UserMissionProgressReq req = getProtoReq(Hc.HC_UserMissionProgressReq.class);
        req.missionTypeList = new int[]{4};
        req(req, new ReqCallback<Hc.HC_UserMissionProgressRsp>() {
            @Override
            public void on() {
                purchaseMissionProgressList = Arrays.asList(rsp.myuserMissionProgressList);
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                super.failed(baseRsp);
            }
        });
    }

    /**
     * Returns the first entry with this id, or null; hasPurchase skips null entries and
     * hasGotAllPurchase counts them as not finished.
     */
    public Hc.HC_MissionProgressInfo getPurchaseMissionProgressInfo(int missionId) {
        for (Hc.HC_MissionProgressInfo info : purchaseMissionProgressList) {
            if (info.missionId == missionId) {
                return info;
            }
        }
        return null;
    }


}
