/*
 * Keeps mission data for the app and turns server replies and pushed events into posts on UIBus.
 * It holds the shared mission metadata, the user's reward-act progress, and each compere's
 * mission, achievement and rank state. After a login reply carries a metadata version,
 * requestMissionMeta runs half a second later. It either loads a cached protobuf file whose stored
 * version and MD5 match, or asks the server and caches the reply. Compere progress arrives by
 * request or push and replaces that compere's entry, while gift events add to the locally held
 * progress and schedule one delayed update post. CompereMissionInfo lookups resolve mission
 * content through the static metadataRsp, so they depend on the metadata being loaded first.
 */
package com.rennonix.happy.mission;

import android.os.Handler;
import android.support.v4.util.Pair;

import com.google.common.eventbus.Subscribe;
import com.google.protobuf.nano.MessageNano;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.common.util.FileUtils;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.promotion.PromotionController;
import com.rennonix.happy.widget.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MissionController extends ControllerBase {


    public static final int QIXIMISSION = 1;
    public static final int STARMISSION = 2;

    private static final String TAG = "MissionController";
    /**
     * Static, so getCompereMissionContent and every CompereMissionInfo read the same copy. It is
     * set either from the local cache file or from the server reply.
     */
    static Hc.HC_GetMissionMetadataRsp metadataRsp; //服务端下发任务列表
    /**
     * Zero means login gave no version, and requestMissionMeta then neither reads the cache nor
     * sends a request.
     */
    int missionMetaVersion = 0;  //服务端下发的任务版本号

    boolean hasNewType;
    Hc.HC_PurchaseRewardActProgressRsp rewardActProgressRsp; //任务进度和奖励领取列表
    /**
     * Starts empty, so getPurchaseRewardActProgressInfo returns null before the first reply. It is
     * later replaced by a fixed-size list view of the reply array.
     */
    List<Hc.HC_MissionProgressInfo> purchaseRewardActProgressList = new ArrayList<>();
    /**
     * Keyed by compere id, and each entry is replaced wholesale by a request reply or a push,
     * never merged.
     */
    Map<Integer, CompereMissionInfo> missionInfoMap = new HashMap<>();
    Map<Integer, Hc.HC_ActivityRankInfo> rankInfoMap = new HashMap<>();

    /**
     * Drives the single delayed UpdateCompereMissionInfo post built in delayUpdateCompereInfo.
     */
    Task updateCompereMissionTask = Task.create();
    /**
     * Compere the pending delayed post is for; zero makes the task stop without posting.
     */
    int delayUpdateCompereId = 0;
    Handler handler = new Handler();

    /**
     * Mission type sent with the last progress request, compared with the type the server answers
     * with.
     */
    int curMissionType;

    /**
     * Stores the version from the login reply and runs requestMissionMeta 500 ms later on a new
     * Handler, which posts to the looper of the thread handling this event.
     */
    @Subscribe
    void on(Hc.HC_LoginRsp rsp){
        this.missionMetaVersion = rsp.missionMetaVersion; //服务器下发任务版本号
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestMissionMeta();
            }
        }, 500);
    }

    public boolean isHasNewType() {
        return hasNewType;
    }

    public static boolean isMissionFinish(Hc.HC_MissionProgressInfo missionProgressInfo)
    {
        // Any nonzero finished flag counts as done.
        return missionProgressInfo.finished != 0;
    }

    /**
     * Scans the compere mission list in order and returns the first content with the id. Returns
     * null when metadata is not loaded or nothing matches.
     */
    public static Hc.HC_MissionContent getCompereMissionContent(int missionId)
    {
        if (metadataRsp != null)
        {
            for (Hc.HC_MissionContent missionContent : metadataRsp.compereMissionList)
            {
                if (missionContent.missionId == missionId)
                {
                    return missionContent;
                }
            }
            return null;
        }
        return null;
    }

    public Hc.HC_MissionContent[] getUserMissionList()
    {
        // Returns the metadata's own array, or null before metadata is loaded.
        return metadataRsp == null? null:metadataRsp.userMissionList;
    }

    /**
     * Same lookup as getCompereMissionContent but over the user mission list.
     */
    public Hc.HC_MissionContent getUserMissionContent( int missionId) {
        if (metadataRsp != null)
        {
            for (Hc.HC_MissionContent missionContent : metadataRsp.userMissionList)
            {
                if (missionContent.missionId == missionId)
                {
                    return missionContent;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns a new list each call, holding compere mission ids in metadata order, or empty when
     * metadata or its compere list is absent.
     */
    List<Integer> getTotalId() {
        List<Integer> ret;
        if (metadataRsp != null && metadataRsp.compereMissionList != null) {
            ret = new ArrayList<>();
            for (Hc.HC_MissionContent missionContent: metadataRsp.compereMissionList) {
                ret.add(missionContent.missionId);
            }
        } else {
            ret = new ArrayList<>();
        }

        return ret;
    }

    // 任务列表请求
    void requestMissionMeta() {
        // With no version from login there is nothing to check the cache against, so nothing is
        // loaded or requested.
        if (0 == missionMetaVersion ){
            Log.d(TAG, "missionMetaVersion = 0");
        }else {
            // The cache is used only when its version and MD5 both match. It is then posted on
            // UIBus so listeners receive it as they would a reply.
            metadataRsp = loadMissionMeta(missionMetaVersion);
            if (metadataRsp != null) {
                Log.d(TAG, "metadataRsp = loadMissionMeta(missionMetaVersion)");
                UIBus.post(metadataRsp);
            } else {
                // Network path: the callback keeps the reply and caches it under the version that
                // login reported.
                Hc.HC_GetMissionMetadataReq protoReq = getProtoReq(Hc.HC_GetMissionMetadataReq.class);
                req(protoReq, new ReqCallback<Hc.HC_GetMissionMetadataRsp>() {
                    @Override
                    public void on() {
                        Log.d(TAG, "metadataRsp = Hc.HC_GetMissionMetadataRsp");
                        metadataRsp = rsp;
                        saveMission(missionMetaVersion, metadataRsp);
                    }
                });
            }
        }
    }


    //当前任务类型的用户任务id列表
    public List<Integer> getPurchaseRewardActList() {
        // Defaults to the stored mission type, but the last progress reply's type wins when one
        // has arrived.
        int missionType = L.getMissionType();
        if (rewardActProgressRsp != null) {
            missionType = rewardActProgressRsp.missionType;
        }
        List<Integer> ret = new ArrayList<>();
        // No metadata yet gives an empty list rather than null.
        if (getUserMissionList() == null) {
            return ret;
        }
        for (Hc.HC_MissionContent missionContent: getUserMissionList()) {
            if (missionContent.missionType == missionType) {
                ret.add(missionContent.missionId);
            }
        }
        return ret;
    }


    //用户任务进度
    public Hc.HC_MissionProgressInfo getPurchaseRewardActProgressInfo(int missionId) {
        // Searches the list from the last progress reply; null before any reply or when the id is
        // absent.
        for (Hc.HC_MissionProgressInfo missionProgress : purchaseRewardActProgressList) {
            if (missionProgress.missionId == missionId) {
                return missionProgress;
            }
        }
        return null;
    }

    //请求用户任务进度
    public void requestPurchaseRewardActProgress() {
        // Records the stored type before sending, so the callback can tell whether the server
        // switched types.
        curMissionType = L.getMissionType();
        Hc.HC_PurchaseRewardActProgressReq protoReq = getProtoReq(Hc.HC_PurchaseRewardActProgressReq.class);
        req(protoReq, new ReqCallback<Hc.HC_PurchaseRewardActProgressRsp>() {
            @Override
            public void on() {
                rewardActProgressRsp = rsp;
                // When the server reports a different type, the stored type is updated so later
                // calls to getPurchaseRewardActList and later requests use it.
                if (curMissionType != rsp.missionType) {
                    curMissionType = rsp.missionType;
                    L.setMissionType(rsp.missionType);
                }
                // A null list in the reply keeps the previous list.
                if (rsp.myuserMissionProgressList != null) {
                    purchaseRewardActProgressList= Arrays.asList(rsp.myuserMissionProgressList);
                }
            }
        });
    }

    public Hc.HC_PurchaseRewardActProgressRsp getRewardActProgressRsp()
    {
        return rewardActProgressRsp;
    }

    //本地存储任务
    static void saveMission(final int missionVersion, Hc.HC_GetMissionMetadataRsp rsp) {
        // Stored version and MD5 are cleared first. Then a failed or unfinished write leaves
        // version 0, which never equals a nonzero login version, so loadMissionMeta will not read
        // a stale or partial file.
        L.setMissionVersion(0);
        L.setMissionMD5("");

        // Serialised on the calling thread; only the bytes and directory path are handed to the
        // writer thread.
        final byte[] bytes = MessageNano.toByteArray(rsp);
        final String cacheDirectory = FileUtils.getCacheDirectory();

        // Writing runs on its own thread so the caller does not wait on file IO.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: " + "save top page");
                File file = new File(cacheDirectory, "GetMissionMetadataRsp.pb");
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    FileOutputStream outputStream = new FileOutputStream(file);
                    try {
                        outputStream.write(bytes);
                    } finally {
                        outputStream.close();
                    }
                    // Version and MD5 are stored only after the bytes were written and the stream
                    // closed. An IOException skips these lines and leaves both cleared.
                    L.setMissionVersion(missionVersion);
                    // MD5 bytes become a String through UTF-8, the same conversion loadMissionMeta
                    // uses, so the two sides compare equal for equal content.
                    L.setMissionMD5(new String(FileUtils.getMD5(bytes), "UTF-8"));
                } catch (FileNotFoundException e) {
                    LogUtil.printException(e);
                } catch (IOException e) {
                    LogUtil.printException(e);
                }
            }
        }).start();
    }



    /**
     * Returns the parsed cache only when the login version equals the stored version, the file
     * exists and its MD5 equals the stored MD5; otherwise null, which sends a network request.
     * Example: login version 7 and stored 7 with a matching file parses it; stored 0 after a
     * failed save returns null.
     */
    private Hc.HC_GetMissionMetadataRsp loadMissionMeta(int missionMetaVersion) {

        Hc.HC_GetMissionMetadataRsp rsp = null;
        int localVersion = L.getMissionVersion();

        if (missionMetaVersion == localVersion) {
            String cacheDirectory = FileUtils.getCacheDirectory();
            File file = new File(cacheDirectory, "GetMissionMetadataRsp.pb");
            if (file.exists()) {
                try {
                    FileInputStream inputStream = new FileInputStream(file);
                    // The buffer is sized from the file length cast to int.
                    int size = (int) file.length();
                    byte[] buffer = new byte[size];
                    try {
                        inputStream.read(buffer);
                    } finally {
                        inputStream.close();
                    }
                    String localMD5 = new String(FileUtils.getMD5(buffer), "UTF-8");
                    if (localMD5.equals(L.getMissionMd5())) {
                        rsp = Hc.HC_GetMissionMetadataRsp.parseFrom(buffer);
                    }
                } catch (FileNotFoundException e) {
                    LogUtil.printException(e);
                } catch (IOException e) {
                    LogUtil.printException(e);
                }
            }
        }
        return rsp;
    }


    /**
     * Non-static inner class, so getTotalId can read the outer metadata. It holds one compere's
     * mission and achievement progress as lists backed by the reply arrays.
     */
    public class CompereMissionInfo { //主播任务和成就进度
        int compereId;
        List<Hc.HC_MissionProgressInfo> missionProgressInfos;
        List<Hc.HC_AchievementProgressInfo> achievementProgressInfos;

        final int[] sAchievementIds =  new int[] {
                1, 2 ,3
        };

        public CompereMissionInfo(int compereId, Hc.HC_MissionProgressInfo[] compereMissionProgressList, Hc.HC_AchievementProgressInfo[] achievementProgressInfos) {
            this.compereId = compereId;
            // Arrays.asList returns a fixed-size list over the given array, so the progress
            // objects are the ones from the reply. Edits made in the gift handler show up here.
            this.missionProgressInfos = Arrays.asList(compereMissionProgressList);
            this.achievementProgressInfos = Arrays.asList(achievementProgressInfos);
        }

        /**
         * Empty string when no mission is bound to the activity.
         */
        public String getCurrDesc(int bindActivityId) {
            String ret = "";
            Pair<Hc.HC_MissionProgressInfo, Hc.HC_MissionContent> activityMission = getActivityMission(bindActivityId);
            if (activityMission != null) {
                ret = activityMission.second.desc;
            }
            return ret;
        }

        /**
         * First progress entry with the id, or null.
         */
        Hc.HC_MissionProgressInfo getMissionProgressInfo(int missionId) {
            for (Hc.HC_MissionProgressInfo missionProgress : missionProgressInfos) {
                if (missionProgress.missionId == missionId) {
                    return missionProgress;
                }
            }
            return null;
        }

        //任务正在进行
        boolean isMissionProcessing(Hc.HC_MissionProgressInfo missionProgressInfo) {
            // A mission is processing when it is not finished and every prerequisite id has a
            // progress entry that is finished. Example: mission 5 needs 3 and 4; 3 is finished but
            // 4 has no entry, so the result is false.
            Hc.HC_MissionContent missionContent = getCompereMissionContent(missionProgressInfo.missionId);
            boolean ret = !isMissionFinish(missionProgressInfo);
            if (ret) {
                for (int neccesaryMissionId: missionContent.necessaryMissionIdList) {
                    Hc.HC_MissionProgressInfo progressInfo = getMissionProgressInfo(neccesaryMissionId);
                    ret = progressInfo != null && isMissionFinish(progressInfo);
                    if (!ret) {
                        break;
                    }
                }
            }
            return ret;
        }

        /**
         * Among progress entries whose content is bound to the activity, returns the first one
         * that is processing and has mission type 1. Otherwise it returns the last bound entry in
         * list order. Returns null for activity id 0 or when none is bound. Example: A, B, C
         * bound, B processing with type 1 gives B; with none qualifying, C.
         */
        Pair<Hc.HC_MissionProgressInfo, Hc.HC_MissionContent> getActivityMission(int bindActivityId) {
            Pair<Hc.HC_MissionProgressInfo, Hc.HC_MissionContent> ret = null;
            if (bindActivityId != 0) {
                Hc.HC_MissionContent missionContent = null;
                Hc.HC_MissionProgressInfo lastmissionProgressInfo = null;
                Hc.HC_MissionContent lastMissionContent = null;
                    for (Hc.HC_MissionProgressInfo missionProgress : missionProgressInfos) {
                        missionContent = getCompereMissionContent(missionProgress.missionId);
                        if (missionContent != null) {
                            if (missionContent.bindActivityId == bindActivityId) { //本次活动id与服务器下发活动id一致
                                lastmissionProgressInfo = missionProgress;
                                lastMissionContent = missionContent;
                                if (isMissionProcessing(missionProgress)) {
                                    //当前活动id没有完成的任务(之前的活动任务总是都完成)
                                    if (missionContent.missionType == 1) {
                                        return new Pair<>(missionProgress, missionContent);
                                    }
                                }
                            }
                        }
                    }
                    if (lastmissionProgressInfo != null && lastMissionContent != null) {
                        ret = new Pair(lastmissionProgressInfo, lastMissionContent);
                    }
            }
            return ret;
        }

        /**
         * For each unit of the activity mission with missionOp 1, finds the progress unit with the
         * same unitId. The current count is capped at the target, so target 10 with progress 13
         * yields 10 of 10. Units with no progress entry are left out.
         */
        public List<GiftProcessInfo> getCurrGiftProcessInfos(final int currBindActivityId) { 
            List<GiftProcessInfo> ret = new ArrayList<>();
            if (currBindActivityId != 0) { //活动id存在
                Pair<Hc.HC_MissionProgressInfo, Hc.HC_MissionContent> actityMission = getActivityMission(currBindActivityId);
                if (actityMission != null ) { //关联的任务
                    for (final Hc.HC_MissionUnitContent missionUnitContent: actityMission.second.unitContentList) {
                        if (missionUnitContent.missionOp == 1) {
                            //获取礼物数
                            Hc.HC_MissionProgressUnit progressUnit = CollectionUtils.find(actityMission.first.missionProgressUnitList, new CollectionUtils.Filter<Hc.HC_MissionProgressUnit>() {
                                @Override
                                public boolean check(Hc.HC_MissionProgressUnit org) {
                                    return org.unitId == missionUnitContent.unitId;
                                }
                            });
                            if (progressUnit != null) {
                                Log.d(TAG, "getCurrGiftProcessInfos: " + Math.min(missionUnitContent.giftAmount, progressUnit.giftAmount) + missionUnitContent.giftAmount);
                                ret.add(new GiftProcessInfo(Math.min(missionUnitContent.giftAmount, progressUnit.giftAmount),
                                        missionUnitContent.giftAmount, CollectionUtils.asList(missionUnitContent.giftIdList)));
                            }

                        }
                    }
                }
            }
            return ret;
        }

        /**
         * One entry per achievement, and only for a nonzero activity id. Each entry gets a fresh
         * list of all compere mission ids, taken from the metadata at call time.
         */
        public List<AchievementProcess> getAchievementProgressInfos(int currBindActivityId) {
            List<AchievementProcess> ret = new ArrayList<>();
            if (currBindActivityId != 0) {
                for (Hc.HC_AchievementProgressInfo achievementProgressInfo: achievementProgressInfos) {
                    ret.add(new AchievementProcess(achievementProgressInfo, getTotalId()));
                }
            }
            return ret;
        }

        /**
         * Progress of one gift unit: capped count, target count and the gift ids that count toward
         * it.
         */
        public class GiftProcessInfo {
            int curr;
            int max;
            List<Integer> giftId;

            public GiftProcessInfo(int curr, int max, List<Integer> giftId) {
                this.curr = curr;
                this.max = max;
                this.giftId = giftId;
            }

            public int getCurr() {
                return curr;
            }

            public int getMax() {
                return max;
            }

            public List<Integer> getGiftId() {
                return giftId;
            }
        }

        /**
         * Pairs an achievement's progress with the full list of compere mission ids.
         */
        public class AchievementProcess {
            Hc.HC_AchievementProgressInfo userProcess;
            List<Integer> totalProcess;

            public AchievementProcess(Hc.HC_AchievementProgressInfo userProcess, List<Integer> totalProcess) {
                this.userProcess = userProcess;
                this.totalProcess = totalProcess;
            }

            public Hc.HC_AchievementProgressInfo getUserProcess() {
                return userProcess;
            }

            public List<Integer> getTotalProcess() {
                return totalProcess;
            }
        }

        public int getCompereId() {
            return compereId;
        }
    }

    /**
     * Null until a request reply or push for that compere has arrived.
     */
    public CompereMissionInfo getMissionInfo(int compereId) {
        return missionInfoMap.get(compereId);
    }

    /**
     * The reply replaces the mission entry keyed by the reply's compere id. The rank entry is
     * keyed by the requested id and removed when the reply has no rank. UI listeners are then told
     * to refresh that compere.
     */
    public void requestCompereMission(int compereId) {
        Hc.HC_GetMissionProgressReq protoReq = getProtoReq(Hc.HC_GetMissionProgressReq.class);
        protoReq.compereId = compereId;
        req(protoReq, new ReqCallback<Hc.HC_GetMissionProgressRsp>() {
            @Override
            public void on() {
                missionInfoMap.put(rsp.compereId, new CompereMissionInfo(rsp.compereId, rsp.compereMissionProgressList, rsp.compereAchievementProgressList));
                if (rsp.activityRankInfo == null) {
                    rankInfoMap.remove(compereId);
                } else {
                    rankInfoMap.put(compereId, rsp.activityRankInfo);
                }
                UIBus.post(new OP.UpdateCompereMissionInfo(rsp.compereId));
            }
        });

    }

    //主播任务升级推送消息
    @Subscribe
    void on(Hc.HC_UpdateMissionProgressInf inf) {
        // Same replacement as the request reply, but both maps are keyed by the push's compere id.
        missionInfoMap.put(inf.compereId, new CompereMissionInfo(inf.compereId, inf.compereMissionProgressList, inf.compereAchievementProgressList));
        if (inf.activityRankInfo == null) {
            rankInfoMap.remove(inf.compereId);
        } else {
            rankInfoMap.put(inf.compereId, inf.activityRankInfo);
        }
        UIBus.post(new OP.UpdateCompereMissionInfo(inf.compereId));

        // Reads back the entry just stored, so it is never null here.
        CompereMissionInfo missionInfo = getMissionInfo(inf.compereId);
        // pos walks messageChatList and messagePopupListJson in step with the upgrade list;
        // missing entries become empty strings. Example: three upgrades with one chat message
        // leave the second and third with an empty chat.
        int pos = 0;
        for (int missionId : inf.currentUpgradeMissionList) {
            Hc.HC_MissionProgressInfo missionProgressInfo = missionInfo.getMissionProgressInfo(missionId);
            // Ids with no progress entry post nothing, but pos still advances so later ids stay
            // aligned with their messages.
            if (missionProgressInfo != null) {
                Log.d(TAG, "on: " + "inf.baseInf.channelId" + inf.baseInf.channelId);
                String messageChat = "";
                if (hasMessage(inf.messageChatList, pos)) {
                    messageChat = inf.messageChatList[pos];
                }

                String messagePopUp = "";
                if (hasMessage(inf.messagePopupListJson, pos)) {
                    messagePopUp = inf.messagePopupListJson[pos];
                }

                Box.get(ChannelController.class);
                UIBus.post(new OP.CompereMissionLevelUpgrade(ChannelController.isGlobal(inf.baseInf),inf.compereId, missionId, messageChat, messageChat, messagePopUp));
            }
            pos += 1;

        }


    }

    /**
     * True when the array exists and pos is inside it.
     */
    boolean hasMessage(String[] messages, int pos) {
        return (messages != null && messages.length > pos);
    }

    /**
     * Runs only when the channel has a compere and the gift event belongs to this channel. It
     * works on the mission bound to PromotionController's current activity.
     */
    @Subscribe
    void on(Hc.HC_SendGiftInf inf) {
        ChannelController channelController = Box.get(ChannelController.class);
        int compereId = channelController.getCompereId();
        if (compereId != 0 && !ChannelController.notInChannel(inf)) {
            CompereMissionInfo missionInfo = getMissionInfo(compereId);
            PromotionController promotionController = Box.get(PromotionController.class);
            if (missionInfo != null) {
                Pair<Hc.HC_MissionProgressInfo, Hc.HC_MissionContent> missionInfo0 = missionInfo.getActivityMission(promotionController.getActivityId());
                if (missionInfo0 != null) {
                    boolean ret = false;
                    if (inf.sendGiftOp != null) {
                        for (Hc.HC_SendGiftOp sendGiftOp : inf.sendGiftOp) {
                            // Zero means no unit of the mission lists the sent gift.
                            int missionUnitId = 0;
                            for (Hc.HC_MissionUnitContent missionUnitContent: missionInfo0.second.unitContentList) {
                                for (int giftId: missionUnitContent.giftIdList) {
                                    if (giftId == sendGiftOp.giftInfo.giftId) {
                                        missionUnitId = missionUnitContent.unitId;
                                        break;
                                    }
                                }
                                // Stops at the first unit listing the gift. Example: unit 4 lists
                                // gifts 10 and 11, so gift 11 maps to unit 4.
                                if (missionUnitId > 0) {
                                    break;
                                }
                            }
                            if (missionUnitId != 0 ) {
                                for (Hc.HC_MissionProgressUnit missionProgressUnit:missionInfo0.first.missionProgressUnitList) {
                                    if (missionProgressUnit.unitId == missionUnitId) {
                                        // Adds straight onto the progress object held in
                                        // missionInfoMap, so getCurrGiftProcessInfos reflects the
                                        // gift before any server reply. Sending 3 of gift 11
                                        // raises unit 4 by 3.
                                        missionProgressUnit.giftAmount += sendGiftOp.giftInfo.giftAmount;
                                        ret = true;
                                    }
                                }
                            }
                        }
                    }
                    // A post is scheduled only when some progress unit actually changed.
                    if (ret) {
                        delayUpdateCompereInfo(compereId);
                    }
                }
            }

        }





    }

    void releaseTask() {
        // Stops any pending delayed post.
        updateCompereMissionTask.stop();
    }

    /**
     * Groups gift updates into one post 500 ms later. Switching to another compere stops the
     * pending task first. While isRunning reports true, nothing new is scheduled, so further gifts
     * for the same compere share the pending post.
     */
    void delayUpdateCompereInfo(int compereId) {
        if (delayUpdateCompereId != compereId){
            releaseTask();
        }
        delayUpdateCompereId = compereId;
        if (!updateCompereMissionTask.isRunning()){
            updateCompereMissionTask.oneShot(500, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    if (delayUpdateCompereId == 0)
                    {
                        return Task.Result.Stop;
                    }
                    ChannelController channelController = Box.get(ChannelController.class);
                    if (channelController != null) {
                        // Posts only if the channel still shows the same compere when the delay
                        // ends.
                        if (channelController.getCompereId() == delayUpdateCompereId){
                            UIBus.post(new OP.UpdateCompereMissionInfo(delayUpdateCompereId));
                        }
                    }

                    return Task.Result.Stop;
                }
            });
        }

    }

    /**
     * Quitting drops any pending post meant for the old channel.
     */
    @Subscribe
    void on(OP.QuitChannel op) {
        releaseTask();
    }

    /**
     * Joining a channel likewise drops a pending post left from the previous one.
     */
    @Subscribe
    void on(OP.JoinChannelDone op ) {
        releaseTask();
    }


    /**
     * Rank info for the compere, or null when none was received or it was removed.
     */
    public Hc.HC_ActivityRankInfo getRankInfoMap(int compereId) {
        return rankInfoMap.get(compereId);
    }

    /**
     * Only the current channel compere's entry from the push is stored. The first match is saved,
     * posted through postUI, and ends the scan; entries for other comperes are ignored.
     */
    @Subscribe
    void on(Hc.HC_ActivityRankInf rankInf) {
        ChannelController channelController = Box.get(ChannelController.class);
        if (channelController != null) {
            int compereId = channelController.getCompereId();
            if (compereId != 0) {
                for (Hc.HC_ActivityRankInfo rankInfo: rankInf.info) {
                    if (rankInfo.compereId == compereId) {
                        rankInfoMap.put(rankInfo.compereId, rankInfo);
                        postUI(new OP.UpdateActivityRankInfo(compereId, rankInfoMap.get(compereId)));
                        return;
                    }
                }

            }
        }
    }

}
