/*
 * Keeps the state behind the compere mission screen and the delayed red packet prompt. The login
 * response supplies the metadata version, and requestCompereMetadata loads mission metadata from
 * the MetaUtil cache or the network and indexes it by id. It then requests progress, and each
 * successful progress response rebuilds the progress map, the finished list, the sub-mission items
 * and one item list per section, sorts them and posts RefreshCompereMission. Metadata must be in
 * place before progress is applied, because the rebuild returns early without it.
 * Double-experience activities and the pending red packet count are tracked separately, from their
 * own responses and from bus events.
 */
package com.rennonix.happy.level.comperemission;

import android.text.TextUtils;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.anniversary.StrategyShowView;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.MetaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CompereMissionController extends ControllerBase {
    private static final String TAG = "CompereMissionController";
    /**
     * Static, so every instance shares it; it stays null until requestCompereMetadata loads it,
     * and most lookups below read it directly.
     */
    static Hc.HC_CompereMissionMetadataRsp metadataRsp;
    Hc.HC_CompereMissionProgressRsp compereMissionProgressRsp;
    /**
     * Cache key for MetaUtil; it stays 0 until a successful login response sets it, so it should
     * be set before requestCompereMetadata runs.
     */
    int missionMetaVersion = 0;
    long showDelayTimeValue;
    boolean hasStartRedPacket;

    /**
     * Keyed by missionId; initProgressMap rebuilds it from the latest progress response.
     */
    Map<Integer, Hc.HC_MissionProgressInfo> compereMissionProgressMap = new HashMap<>();
    Map<Integer, Hc.HC_MissionContent> metaMissionMap = new HashMap<>();
    /**
     * Starts as a HashMap, but each refresh replaces it with a TreeMap ordered by
     * MapKeyComparator, so a caller holding an earlier reference keeps the old map.
     */
    Map<CompereMissionTypeInfo, List<CompereMissionItemInfo>> missionContentMap = new HashMap<>();
    /**
     * Keyed by the id of the first sub-mission of each parent mission.
     */
    Map<Integer, CompereMissionItemInfo> subMissionContentMap = new HashMap<>();
    /**
     * Holds only missions that are known to the metadata, marked finished == 1 and not of type 9.
     */
    List<Hc.HC_MissionContent> finishedMissionList = new ArrayList<>();
    List<Hc.HC_DoubleExpActInfo> doubleExpList = new ArrayList<>();
    /**
     * 0 means no tip; otherwise it is the type of the last qualifying section in the most recent
     * refresh.
     */
    int showTipsType = 0;
    /**
     * Set from the count response and lowered by one for each red packet rain that is not of type
     * 1.
     */
    int delayRedPacketCount = 0;

    public int getMissionMetaVersion() {
        return missionMetaVersion;
    }


    /**
     * Values are applied only when ret is 0, so a failed login leaves the previous delay and
     * version in place.
     */
    @Subscribe
    void on(Hc.HC_LoginRsp rsp) {
        if (rsp.baseRsp.ret == 0) {
            showDelayTimeValue = rsp.delayedRedPacketBeginCountDownSec;
            missionMetaVersion = rsp.compereMissionMetaVersion;
        }
    }

    public long getShowDelayTimeValue() {
        return showDelayTimeValue;
    }

    /**
     * A cache hit with a non-empty mission list skips the network entirely. On both paths the id
     * index is built before progress is requested, so the progress rebuild always finds metadata.
     * A metadata response with a non-zero ret stops the chain, and progress is not requested.
     */
    public void requestCompereMetadata() {
        metadataRsp = MetaUtil.loadMeta("compereMission", missionMetaVersion, Hc.HC_CompereMissionMetadataRsp.class);

        if (metadataRsp != null && metadataRsp.compereMissionList != null && metadataRsp.compereMissionList.length > 0) {
            refreshCompereMetaInfoRsp();
            requestCompereMissionProgress();
        } else {

            Hc.HC_CompereMissionMetadataReq protoReq = getProtoReq(Hc.HC_CompereMissionMetadataReq.class);
            req(protoReq, new ReqCallback<Hc.HC_CompereMissionMetadataRsp>() {
                @Override
                public void on() {
                    if (rsp.baseRsp.ret == 0) {
                        metadataRsp = rsp;
                        refreshCompereMetaInfoRsp();

                        // Saved under the version read at login, so the next call with the same
                        // version is served from the cache.
                        MetaUtil.saveMeta("compereMission", missionMetaVersion, metadataRsp);
                        requestCompereMissionProgress();
                    }
                }
            });
        }

    }

    /**
     * True only when a count is pending, no rain has started since the last reset, and the current
     * user is the channel's compere.
     */
    public boolean hasDelayRedPacketTips() {
        return getDelayRedPacketCount() > 0 && !isHasStartRedPacket() && Box.get(ChannelController.class).isSelfCompere();
    }

    /**
     * Rebuilds the id index from scratch; if two missions share an id, the later one in the list
     * wins.
     */
    public void refreshCompereMetaInfoRsp() {
        if (metadataRsp != null) {
            metaMissionMap.clear();
            for (int i = 0; i < metadataRsp.compereMissionList.length; i++) {
                Hc.HC_MissionContent hc_missionContent = metadataRsp.compereMissionList[i];
                metaMissionMap.put(hc_missionContent.missionId, hc_missionContent);

            }
        }
    }

    /**
     * Both bounds are compared with server time and both are inclusive. The pair 0,0 means there
     * is no window. For example, start 100 and end 200 accept a current time of 200 but reject
     * 201, and start 0 with end 200 accepts any time up to 200.
     */
    boolean isValid(int startTime, int endTime) {
        long curTime = Box.get(UserController.class).getCurrSrvTime();
        if (startTime == 0 && endTime == 0) {
            return true;
        } else {
            return curTime >= startTime && curTime <= endTime;
        }
    }

    /**
     * Walks the metadata in its own order and keeps missions of the given type that are neither
     * blocked nor finished and are inside their time window. A mission without timecontrol falls
     * through as 0,0 and is always in window.
     */
    List<CompereMissionItemInfo> getMissionContentFromType(int missionType) {
        List<CompereMissionItemInfo> curMissions = new ArrayList<>();
        for (int i = 0; i < metadataRsp.compereMissionList.length; i++) {
            Hc.HC_MissionContent hc_missionContent = metadataRsp.compereMissionList[i];
            if (hasNecessaryMissionOrFinished(hc_missionContent)) {
                continue;
            }

            int bDate = 0;
            int eDate = 0;

            Hc.HC_MissionTimeControlInfo controlInfo = hc_missionContent.timecontrol;
            if (controlInfo != null) {
                bDate = controlInfo.beginDate;
                eDate = controlInfo.endDate;
            }

            if (hc_missionContent.missionType == missionType && isValid(bDate, eDate)) {
                curMissions.add(getCompereMissionItemInfo(hc_missionContent));

            }
        }
        return curMissions;
    }

    public boolean isEnableCompereMission() {
        Hc.HC_ServerSetting serverSetting = Box.get(UserController.class).getServerSetting(10006);
        // A setting that has not been received counts as disabled.
        return serverSetting != null ? serverSetting.boolValue : false;
    }

    /**
     * The mission is hidden while its prerequisite exists in metadata and is unfinished, or once
     * the mission itself is finished. A prerequisite id that is missing from the metadata does not
     * block it.
     */
    boolean hasNecessaryMissionOrFinished(Hc.HC_MissionContent hc_missionContent) {
        if (getNecessaryMission(hc_missionContent) != null && !hasFinished(getNecessaryMission(hc_missionContent).missionId)) {
            return true;
        } else {
            return hasFinished(hc_missionContent.missionId);
        }
    }

    /**
     * Only the last id in necessaryMissionIdList is checked. The result is null when that list is
     * empty or the id has no entry in metaMissionMap.
     */
    Hc.HC_MissionContent getNecessaryMission(Hc.HC_MissionContent hc_missionContent) {
        List<Integer> necessaryMissionIdList = CollectionUtils.asList(hc_missionContent.necessaryMissionIdList);
        if (necessaryMissionIdList != null && necessaryMissionIdList.size() > 0) {
            Hc.HC_MissionContent missionContenById = getMissionContenById(necessaryMissionIdList.get(necessaryMissionIdList.size() - 1));
            if (missionContenById != null) {
                return missionContenById;
            }
        }
        return null;
    }

    /**
     * Linear scan; the result reflects the finished list as of the last initProgressMap.
     */
    boolean hasFinished(int missionId) {
        for (Hc.HC_MissionContent missionContent : finishedMissionList) {
            if (missionContent.missionId == missionId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The target and the op come from the first unit of the content, and the current amount comes
     * from the first unit of the mission's progress. curLevel is the prerequisite's first progress
     * amount, and it is read only when this mission has its own progress. For example, current 30
     * against target 120 gives a percentProgress of 0.25.
     */
    CompereMissionItemInfo getCompereMissionItemInfo(Hc.HC_MissionContent
                                                             hc_missionContent) {
        int missionOp = 0;
        int totalProgress = 0;
        int curProgress = 0;

        int curLevel = 0;

        if (hc_missionContent.unitContentList != null && hc_missionContent.unitContentList.length > 0) {
            Hc.HC_MissionUnitContent hc_missionUnitContent = hc_missionContent.unitContentList[0];
            missionOp = hc_missionUnitContent.missionOp;
            totalProgress = hc_missionUnitContent.giftAmount;
        }
        CompereMissionItemInfo compereMissionItemInfo = new CompereMissionItemInfo();
        compereMissionItemInfo.missionContent = hc_missionContent;
        compereMissionItemInfo.missionDesc = getMissionDesc(hc_missionContent);

        Hc.HC_MissionProgressInfo hc_missionProgressInfo = compereMissionProgressMap.get(hc_missionContent.missionId);

        if (isProgressInfoNotNull(hc_missionProgressInfo)) {

            curProgress = hc_missionProgressInfo.missionProgressUnitList[0].giftAmount;

            Hc.HC_MissionContent necessaryMission = getNecessaryMission(hc_missionContent);
            if (necessaryMission != null) {
                Hc.HC_MissionProgressInfo necessaryProgressInfo = compereMissionProgressMap.get(necessaryMission.missionId);
                if (isProgressInfoNotNull(necessaryProgressInfo)) {
                    curLevel = necessaryProgressInfo.missionProgressUnitList[0].giftAmount;
                }
            }

            compereMissionItemInfo.curProgress = getProgress(curProgress, missionOp);
        } else {
            // Without a progress record, the display shows "0" and curProgress stays 0, so
            // percentProgress is 0 whenever the target is positive.
            compereMissionItemInfo.curProgress = Integer.toString(0);
        }

        compereMissionItemInfo.curLevel = Integer.toString(curLevel);

        compereMissionItemInfo.percentProgress = ((float) curProgress) / totalProgress;
        compereMissionItemInfo.totalProgress = getProgress(totalProgress, missionOp);
        return compereMissionItemInfo;
    }

    /**
     * True only when there is at least one unit, since callers read index 0 without further
     * checks.
     */
    boolean isProgressInfoNotNull(Hc.HC_MissionProgressInfo hc_missionProgressInfo) {
        return hc_missionProgressInfo != null && hc_missionProgressInfo.missionProgressUnitList != null && hc_missionProgressInfo.missionProgressUnitList.length > 0;
    }

    /**
     * Anything zero or below shows as "0". A positive value with any other op shows as a plain
     * number, for example 45 gives "45".
     */
    String getProgress(int progress, int missionOp) {
        if (progress > 0) {
            // missionOp 11 measures a duration, shown as a time string
            if (missionOp == 11) {
                return DateUtil.toTimeStr(progress);
            } else {
                return Integer.toString(progress);
            }
        }
        return Integer.toString(0);
    }

    public List<Hc.HC_MissionContent> getFinishedMissionList() {
        return finishedMissionList;
    }

    /**
     * Shows the date range when both bounds are set; otherwise it describes the mission that
     * follows this one.
     */
    String getMissionDesc(Hc.HC_MissionContent hc_missionContent) {
        String missionDesc = getMissionDate(hc_missionContent);

        if (TextUtils.isEmpty(missionDesc)) {
            missionDesc = getNextMissionDesc(hc_missionContent.missionId);
        }
        return missionDesc;

    }

    String getMissionDate(Hc.HC_MissionContent hc_missionContent) {
        Hc.HC_MissionTimeControlInfo info = hc_missionContent.timecontrol;
        String formatStr = "yyyy.MM.dd";
        // Empty when timecontrol is absent or either bound is 0. Otherwise it is a fixed label
        // followed by both dates in yyyy.MM.dd, joined by "-".
        return info != null && info.beginDate != 0 && info.endDate != 0 ? "活动时间：" + DateUtil.getParseTimeByFormat(info.beginDate, formatStr) + "-" + DateUtil.getParseTimeByFormat(info.endDate, formatStr) : "";
    }

    /**
     * Built from the first unit of the next mission as a fixed prefix, the gift amount and then
     * the quantifier. It is empty when metadata is not loaded or no mission follows.
     */
    String getNextMissionDesc(int curMissionId) {

        if (metadataRsp == null) {
            return "";
        }
        Hc.HC_MissionContent nextMission = getNextMissionContent(curMissionId);
        if (nextMission != null && nextMission.unitContentList != null && nextMission.unitContentList.length > 0) {
            Hc.HC_MissionUnitContent content = nextMission.unitContentList[0];
            if (content != null) {
                return "下一档次-" + content.giftAmount + content.quantifier;
            }
        }
        return "";
    }

    /**
     * Returns the first mission that lists curMissionId as a prerequisite and has a first unit. A
     * mission with a null prerequisite list is skipped.
     */
    Hc.HC_MissionContent getNextMissionContent(int curMissionId) {
        for (int i = 0; i < metadataRsp.compereMissionList.length; i++) {
            Hc.HC_MissionContent content = metadataRsp.compereMissionList[i];
            if (content.necessaryMissionIdList == null) {
                continue;
            }
            for (int j = 0; j < content.necessaryMissionIdList.length; j++) {
                if (content.necessaryMissionIdList[j] == curMissionId) {
                    Hc.HC_MissionUnitContent[] unitContentList = content.unitContentList;
                    if (unitContentList != null && unitContentList.length > 0) {
                        Hc.HC_MissionUnitContent firstUnit = unitContentList[0];
                        if (firstUnit != null) {
                            return content;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the live map; see the note on the field about its replacement.
     */
    public Map<CompereMissionTypeInfo, List<CompereMissionItemInfo>> getMissionContentMap() {
        return missionContentMap;
    }

    /**
     * remainDays and missionCount come from the caller; the type, lock state and title are copied
     * from the section.
     */
    CompereMissionTypeInfo getMissionTypeInfo(Hc.HC_CompereMissionSection titleInfo, int remainDays, int missionCount) {
        CompereMissionTypeInfo compereMissionTypeInfo = new CompereMissionTypeInfo();
        compereMissionTypeInfo.missionCount = missionCount;
        compereMissionTypeInfo.remainDays = remainDays;

        compereMissionTypeInfo.compereMissionType = titleInfo.missionType;
        compereMissionTypeInfo.isLocked = titleInfo.locked;
        compereMissionTypeInfo.compereMissionName = titleInfo.title;

        return compereMissionTypeInfo;
    }

    /**
     * The progress map and finished list are rebuilt first, because item building and filtering
     * read them, and the sub-mission items come next for the same reason. Each section becomes one
     * key, whose typeId is the section's index in sectionList. The filled map is then copied into
     * a sorted TreeMap, and the UI is told to refresh.
     */
    void refreshCompereMissionProgress() {
        if (metadataRsp == null || compereMissionProgressRsp == null || compereMissionProgressRsp.sectionList == null) {
            return;
        }
        initProgressMap();
        missionContentMap.clear();
        initSubMissionMap();
        showTipsType = 0;

        for (int i = 0; i < compereMissionProgressRsp.sectionList.length; i++) {
            Hc.HC_CompereMissionSection hc_compereMissionTitleInfo = compereMissionProgressRsp.sectionList[i];

            int type = hc_compereMissionTitleInfo.missionType;

            // Types 7 and 13 qualify always, and type 6 only when unlocked, if this user has not
            // yet visited that type. A later section overwrites an earlier one.
            if (type == 7 || (type == 6 && !hc_compereMissionTitleInfo.locked) || type == 13) {
                if (!L.hasVisitCompereMission(Box.get(UserController.class).getUserId(), type)) {
                    showTipsType = type;
                }
            }
            List<CompereMissionItemInfo> missionContentFromType = getMissionContentFromType(type);

            CompereMissionTypeInfo missionTypeInfo = getMissionTypeInfo(hc_compereMissionTitleInfo, DateUtil.getRemainDate(hc_compereMissionTitleInfo.endTime), missionContentFromType.size());

            missionTypeInfo.typeId = i;

            if (missionTypeInfo != null) {
                missionContentMap.put(missionTypeInfo, missionContentFromType);
            }
        }


        // A TreeMap keeps one entry for keys its comparator treats as equal, so sections whose
        // keys compare equal collapse into one entry.
        Map<CompereMissionTypeInfo, List<CompereMissionItemInfo>> sortedMap = new TreeMap<>(new MapKeyComparator());
        sortedMap.putAll(missionContentMap);
        missionContentMap = sortedMap;
        UIBus.post(new OP.RefreshCompereMission());

    }

    /**
     * Only the first sub-mission id of each mission is used, and the item reflects the current
     * progress map, so this must run after initProgressMap.
     */
    void initSubMissionMap() {
        if (metadataRsp == null || metadataRsp.compereMissionList == null) {
            return;
        }
        subMissionContentMap.clear();
        for (int i = 0; i < metadataRsp.compereMissionList.length; i++) {
            Hc.HC_MissionContent missionContent = metadataRsp.compereMissionList[i];
            int[] subMissionIdList = missionContent.subMissionIdList;
            if (subMissionIdList != null && subMissionIdList.length > 0) {
                Hc.HC_MissionContent subContent = getMissionContenById(subMissionIdList[0]);
                if (null != subContent) {
                    subMissionContentMap.put(subContent.missionId, getCompereMissionItemInfo(subContent));
                }

            }

        }
    }

    public CompereMissionItemInfo getSubMissionItemInfoById(int missionId) {
        return subMissionContentMap.get(missionId);
    }

    /**
     * Unlike the other callbacks, this one has no ret check: on any response it clears the list
     * and StrategyShowView and then refills from infoList.
     */
    public void requestDoubleExpAct() {
        Hc.HC_DoubleExpActReq expActReq = getProtoReq(Hc.HC_DoubleExpActReq.class);
        req(expActReq, new ReqCallback<Hc.HC_DoubleExpActRsp>() {
            @Override
            public void on() {
                doubleExpList.clear();
                StrategyShowView.clear();
                setDoubleExpList(rsp.infoList);
            }
        });

    }

    /**
     * Appends to the list; the caller clears it first, so entries do not accumulate across
     * responses.
     */
    void setDoubleExpList(Hc.HC_DoubleExpActInfo[] doubleExpActInfos) {
        for (int i = 0; i < doubleExpActInfos.length; i++) {
            doubleExpList.add(doubleExpActInfos[i]);
        }
    }

    public List<Hc.HC_DoubleExpActInfo> getDoubleExpList() {
        return doubleExpList;
    }

    /**
     * Only the first activity counts. The result is its remaining days plus one, for example 2
     * remaining gives 3, and it is 0 when there is no activity or no actDate.
     */
    public int getAccelerateMissionExpTime() {
        if (doubleExpList.size() > 0) {
            Hc.HC_MissionTimeControlInfo actDate = doubleExpList.get(0).actDate;
            if (actDate != null) {
                return DateUtil.getRemainDate(actDate.endDate) + 1;
            }
        }
        return 0;
    }

    /**
     * Searches the raw progress response and returns the otherDesc of the first matching mission
     * id. It returns "" when no response is held or nothing matches.
     */
    public String getOtherDesc(int missionId) {

        if (compereMissionProgressRsp == null || compereMissionProgressRsp.compereMissionProgressList == null) {
            return "";
        }
        for (Hc.HC_MissionProgressInfo progressInfo : compereMissionProgressRsp.compereMissionProgressList) {
            if (progressInfo.missionId == missionId) {
                return progressInfo.otherDesc;
            }
        }
        return "";
    }

    /**
     * Sends the progress request and the double-experience request together. A failure still posts
     * RefreshCompereMission, so listeners are notified even without new data, while a response
     * with a non-zero ret posts nothing.
     */
    public void requestCompereMissionProgress() {
        Hc.HC_CompereMissionProgressReq progressReq = getProtoReq(Hc.HC_CompereMissionProgressReq.class);
        req(progressReq, new ReqCallback<Hc.HC_CompereMissionProgressRsp>() {
            @Override
            public void on() {
                if (rsp.baseRsp.ret == 0) {
                    compereMissionProgressRsp = rsp;
                    refreshCompereMissionProgress();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
                super.failed(rsp);
                UIBus.post(new OP.RefreshCompereMission());
            }
        });
        requestDoubleExpAct();
    }

    /**
     * Progress entries for ids missing from the metadata still enter the progress map, but never
     * the finished list. If an id repeats, the later entry overwrites the earlier one.
     */
    void initProgressMap() {
        if (compereMissionProgressRsp == null || compereMissionProgressRsp.compereMissionProgressList == null) {
            return;
        }
        compereMissionProgressMap.clear();
        finishedMissionList.clear();
        for (int i = 0; i < compereMissionProgressRsp.compereMissionProgressList.length; i++) {
            Hc.HC_MissionProgressInfo hc_missionProgressInfo = compereMissionProgressRsp.compereMissionProgressList[i];

            compereMissionProgressMap.put(hc_missionProgressInfo.missionId, hc_missionProgressInfo);

            Hc.HC_MissionContent missionContent = metaMissionMap.get(hc_missionProgressInfo.missionId);
            if (missionContent != null && hc_missionProgressInfo.finished == 1 && missionContent.missionType != 9) {
                finishedMissionList.add(missionContent);
            }


        }
    }

    public int getShowTipsType() {
        return showTipsType;
    }

    public Hc.HC_MissionContent getMissionContenById(int missionId) {
        return metaMissionMap.get(missionId);
    }

    public int getDelayRedPacketCount() {
        return delayRedPacketCount;
    }
    public boolean isTCoinRedPacket(int redPacketType) {
        // True only for types 2 and 3.
        return redPacketType == 2 || redPacketType == 3;
    }
    /**
     * The started flag is reset before the request is sent. The count and the
     * RefreshDelayRedPacket event are updated only when ret is 0.
     */
    public void requestDelayRedPacket() {
        hasStartRedPacket = false;
        Hc.HC_CountDelayRedPacketReq countReq = getProtoReq(Hc.HC_CountDelayRedPacketReq.class);
        req(countReq, new ReqCallback<Hc.HC_CountDelayRedPacketRsp>() {
            @Override
            public void on() {
                if (rsp.baseRsp.ret == 0) {
                    delayRedPacketCount = rsp.count;
                    UIBus.post(new OP.RefreshDelayRedPacket(rsp.count));
                }
            }
        });
    }

    /**
     * Posts the delay seconds from the server only on success; a failed request posts nothing.
     */
    public void requestRedPacketDelaySecond() {
        Hc.HC_GetRedPacketDelaySecondReq delaySecondReq = getProtoReq(Hc.HC_GetRedPacketDelaySecondReq.class);
        req(delaySecondReq, new ReqCallback<Hc.HC_GetRedPacketDelaySecondRsp>() {
            @Override
            public void on() {
                if (rsp.baseRsp.ret == 0) {
                    UIBus.post(new OP.RefreshDelayRedPacketSecond(rsp.redPacketDelaySecond));
                }
            }
        });
    }
    /**
     * Relays pushed delay seconds through the same event that requestRedPacketDelaySecond uses.
     */
    @Subscribe
    void on(Hc.HC_GetReadyForDelayRedPacketInf inf) {
        UIBus.post(new OP.RefreshDelayRedPacketSecond(inf.redPacketDelaySecond));
    }
    @Subscribe
    void on(Hc.HC_StartRedPacketRainInf inf) {
        // Type 1 is ignored. Any other type zeroes the countdown, uses up one pending packet and
        // marks a rain as started, which keeps hasDelayRedPacketTips false until the flag is
        // reset.
        if (inf.redPacketType != 1) {
            UIBus.post(new OP.RefreshDelayRedPacketSecond(0));
            delayRedPacketCount--;
            hasStartRedPacket = true;
        }
    }

    public boolean isHasStartRedPacket() {
        return hasStartRedPacket;
    }

    /**
     * Starting a video publish clears the started flag, so the tip can show again while the count
     * stays positive.
     */
    @Subscribe
    void on(OP.VideoStartPublish op) {
        hasStartRedPacket = false;
    }
}
