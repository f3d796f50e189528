/*
 * Holds the client-side state of one live-show channel and drives joining, quitting, playing
 * remote streams and publishing the local one. joinChannel clears the per-channel maps, arms a
 * timeout, sets pending bits in joinRoomStep, queries mic and publish info, enters the AV room and
 * asks the plugin delegate to join. Results then come back through the plugin callback
 * (iChannelCallback), the AV callback (avkitCB) and the @Subscribe bus handlers. These clear the
 * bits and fill channelUserList, micInfos, publishInfoMap and roomList. Plays wait in
 * enterRoomCallback until the AV kit is ready and a view getter is set. Local publishing has its
 * own bit mask, and selfPublishCallback can take over the next publish success or stop once.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.ga.plugin.IPluginDelegate;
import com.rennonix.ga.plugin.channel.IChannelCallback;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.TTFaceInfo;
import com.rennonix.happy.TTFaceInfoController;
import com.rennonix.happy.anniversary.AnniversaryController;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.common.util.Ref;
import com.rennonix.happy.floatview.FloatServiceController;
import com.rennonix.happy.floatview.FloatTalkMessageController;
import com.rennonix.happy.floatview.FloatViewControler;
import com.rennonix.happy.homepage.MContextWrapper;
import com.rennonix.happy.homepage.mychannel.FansController;
import com.rennonix.happy.homepage.myfans.MyFansCell;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.liveshow.gift.JsonMapperUtils;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.model.proto.Tplugin;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.Tips;
import com.zego.zegoliveroom.constants.ZegoAvConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static helpers near the end look the instance up through Box.get and treat a null result as
 * not being in any channel; every handler below reads and writes the same instance fields.
 */
public class ChannelController extends ControllerBase {

    public static boolean IS_FIRSTPLAY = true;
    private static final String TAG = "hc.ChannelController";
    private static final int MAX_USER_LIST = 100;
    private boolean isUseFront;
    /**
     * History of channel ids keyed by a cursor position (curChannelIdIndex): putCurr stores the
     * joined channel at the cursor, getNext and getPrev move it one step, and positions never
     * stored read back as null.
     */
    Map<Integer, Integer> randomChannelList = new HashMap<>();
    Handler handler = new Handler();
    /**
     * One-shot timer armed by joinChannel; if it fires while join steps are still pending it
     * reports a playback failure. removeJoinRoomStep stops it, both on success and on quit.
     */
    Task joinStepTask = Task.create();
    /**
     * Delays the no-channel toast in tryJoinChannelWithFriendRedPacket by one second; release
     * stops it so the toast cannot appear after teardown.
     */
    Task showTips = Task.create();

    /**
     * Statistics for the current show. It is reset to null on each JoinChannelDone and recreated
     * when the local start-publish request succeeds, so the join, leave, follow and gift handlers
     * count only while it exists.
     */
    RoomStat roomStat = null;
    MContextWrapper mContextWrapper;

    public interface ChannelListener {
        void onSuccess();

        void onFailed(int errCode, String errMsg);
    }

    /**
     * call() reads these through Ref.tryGet and clears them after one delivery, so each stored
     * listener hears at most one result; a newer join or quit replaces the old reference without
     * calling it.
     */
    StrongReference<ChannelListener> joinChannelListener;
    StrongReference<ChannelListener> quitChannelListener;
    /**
     * When true, the next successful start-publish request replaces roomStat with a fresh one and
     * sets this back to false.
     */
    boolean hasSeeStat = false;

    public boolean hasSeeStat() {
        return hasSeeStat;
    }

    public void setHasSeeStat(boolean hasSeeStat) {
        this.hasSeeStat = hasSeeStat;
    }


    /**
     * Creates an all-zero RoomStat on first use. Every later call lowers seeNum by one while it is
     * positive, so reading has a side effect: a stat with seeNum 3 returns 2, then 1, then stays
     * at 0.
     */
    public RoomStat getRoomStat() {
        if (roomStat == null) {
            roomStat = new RoomStat(0, 0, 0);
        } else {
            if (roomStat.seeNum > 0)
                roomStat.seeNum = roomStat.seeNum - 1;
        }
        return roomStat;
    }

    public void clearRandomChannelList() {
        randomChannelList.clear();
    }

    /**
     * Drops both pending listeners without calling them, cancels the delayed toast and releases
     * the shared talk message handler before the base class releases its own state.
     */
    @Override
    public void release() {
        if (joinChannelListener != null) {
            joinChannelListener.clear();
        }
        if (quitChannelListener != null) {
            quitChannelListener.clear();
        }
        showTips.stop();
        releaseTalkMessageHandler();
        super.release();
    }

    /**
     * WeakReference subclass that keeps its own hard reference. The superclass is given null, and
     * get and clear are overridden to use the private field, so the garbage collector never takes
     * the listener away; only clear() does.
     */
    class StrongReference<T> extends WeakReference<T> {
        private T referent;

        StrongReference(T r) {
            // With null passed up, the superclass referent is never used; get() answers from the
            // private field alone.
            super(null);
            referent = r;
        }

        @Override
        public T get() {
            return referent;
        }

        @Override
        public void clear() {
            super.clear();
            referent = null;
        }
    }

    /**
     * Delivers one join or quit result: 0 goes to onSuccess, anything else to onFailed with the
     * code and message. The reference is cleared afterwards, so repeating the call with the same
     * reference finds no listener. When no listener comes back, nothing is called and nothing is
     * cleared.
     */
    static void call(StrongReference<ChannelListener> channelListener, int result, String errMsg) {
        Log.d(TAG, "call: ");
        ChannelListener listener = Ref.tryGet(channelListener);
        if (listener != null) {
            if (result == 0) {
                Log.d(TAG, "call: onSuccess");
                listener.onSuccess();
                Log.d(TAG, "call: onSuccess end");
            } else {
                listener.onFailed(result, errMsg);
            }
            channelListener.clear();
        }
    }

    /**
     * Storing the getter also sets hasSetVideoViewGetter and runs any plays queued in
     * enterRoomCallback, but only if the AV kit already reports ready; otherwise they wait for
     * onEnterRoomResult.
     */
    public void setiVideoViewGetter(IVideoViewGetter iVideoViewGetter) {
        this.iVideoViewGetter = iVideoViewGetter;
        setHasSetVideoViewGetter(true);
        tryExecuteEnterRoomCallback();
    }


    /**
     * Supplies the view each publisher's stream is drawn into. While it is null, tryStartPlay
     * queues plays, queued plays are skipped and startSelfPublish with preview returns early.
     */
    IVideoViewGetter iVideoViewGetter;
    /**
     * Upper bound on how many history ids getLastRandomChannelList collects in one direction.
     */
    private final int MaxRandomCount = 10;
    /**
     * Uids seen leaving or being kicked; a later join notice removes the uid again. The quit
     * notice handler clears the set before adding, so it holds the latest quit batch plus any
     * kicks after it.
     */
    Set<Integer> leaveUsers = new HashSet<>();

    /**
     * Set from join responses; quitChannel and onQuitChannel set it to null, which is why the
     * readers below check it.
     */
    Hc.HC_ChannelInfo channelInfo = new Hc.HC_ChannelInfo();

    public int getOnlineCountNum() {
        return onlineCountNum;
    }

    /**
     * Cache of user records by uid, filled from join notices, user list pages, batch lookups, chat
     * messages and royal box lists. Only joinChannel clears it; leaving users keep their records.
     */
    Map<Integer, Hc.HC_ChannelUser> channelUserList = new HashMap<>();
    /**
     * Who is publishing in this channel, keyed by publisher uid; an entry for the local uid is
     * what isSelfPublishing checks.
     */
    Map<Integer, Hc.HC_PublishInfo> publishInfoMap = new HashMap<>();

    /**
     * Last known video size per uid: the decoded frame size for remote streams and the capture
     * size for the local one. getFirstMicRect reads it.
     */
    Map<Integer, Rect> publishRect = new HashMap<>();


    int onlineCountNum = 0;

    /**
     * Plays waiting until the AV kit is ready and a view getter is set; drained by
     * tryExecuteEnterRoomCallback and cleared by quitChannel.
     */
    List<EnterRoomCallback> enterRoomCallback = new ArrayList<>();


    /**
     * One-shot override for the next local publish success or stop. avkitCB calls it instead of
     * the default server reporting and then sets it back to null.
     */
    OnSelfPublishCallback selfPublishCallback = null;
    boolean hasSetVideoViewGetter = false;

    public void setSelfPublishCallback(OnSelfPublishCallback selfPublishCallback) {
        this.selfPublishCallback = selfPublishCallback;
    }

    /**
     * Ranked audience list. It stays null until requestLastRoomList gets its first page, is set
     * back to null on JoinChannelDone and quit, and the room list handlers skip it while null.
     */
    List<RoomUser> roomList = null;
    List<Hc.HC_ChannelInfo> channelList = null;

    /**
     * Fire-and-forget request; success is only logged and no local state changes here.
     */
    public void banChat(int uid) {
        Hc.HC_BanChattingReq protoReq = getProtoReq(Hc.HC_BanChattingReq.class);
        protoReq.targetUid = uid;
        req(protoReq, new ReqCallback<Hc.HC_BanChattingRsp>() {
            @Override
            public void on() {
                Log.d(TAG, "on: banchat success");
            }
        });
    }

    public void unbanChat(int uid) {
        Hc.HC_UnbanChattingReq protoReq = getProtoReq(Hc.HC_UnbanChattingReq.class);
        protoReq.targetUid = uid;
        req(protoReq, new ReqCallback<Hc.HC_UnbanChattingRsp>() {
            @Override
            public void on() {

            }
        });
    }

    /**
     * Fire-and-forget; the local blockList is refreshed only by getBlockedList, not by this call
     * or unBlockUser.
     */
    public void blockUser(int uid) {
        Hc.HC_BlockUserReq protoReq = getProtoReq(Hc.HC_BlockUserReq.class);
        protoReq.uid = uid;
        req(protoReq, new ReqCallback<Hc.HC_BlockUserRsp>() {
            @Override
            public void on() {

            }
        });
    }

    public void unBlockUser(int uid) {
        Hc.HC_UnblockUserReq protoReq = getProtoReq(Hc.HC_UnblockUserReq.class);
        protoReq.uid = uid;
        req(protoReq, new ReqCallback<Hc.HC_UnblockUserRsp>() {
            @Override
            public void on() {

            }
        });
    }

    /**
     * Replaced wholesale on each successful getBlockedList response; getBlockList hands out this
     * same list object.
     */
    List<Integer> blockList = new ArrayList<>();

    /**
     * Refreshes blockList only when the response carries a uid list, then forwards the response or
     * the failure to the caller's callback, which may be null.
     */
    public void getBlockedList(final ReqCallback<Hc.HC_GetBlockedListRsp> callback) {
        Hc.HC_GetBlockedListReq protoReq = getProtoReq(Hc.HC_GetBlockedListReq.class);
        req(protoReq, new ReqCallback<Hc.HC_GetBlockedListRsp>() {
            @Override
            public void on() {
                if (rsp != null && rsp.uidList != null) {
                    blockList.clear();
                    for (int uid : rsp.uidList) {
                        blockList.add(uid);
                    }
                }
                if (callback != null) {
                    callback.setRsp(rsp);
                    callback.on();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
                super.failed(rsp);
                if (callback != null) {
                    callback.failed(rsp);
                }
            }
        });
    }

    public List<Integer> getBlockList() {
        return blockList;
    }

    /**
     * The kicked user is removed from the room list only when the HC_KickChannelUserInf handler
     * runs, not from this request's success.
     */
    public void kickUser(int uid) {
        Hc.HC_KickChannelUserReq protoReq = getProtoReq(Hc.HC_KickChannelUserReq.class);
        protoReq.targetUid = uid;
        req(protoReq, new ReqCallback<Hc.HC_KickChannelUserRsp>() {
            @Override
            public void on() {

            }
        });
    }

    /**
     * False once the server marks a page as the last. After that, join notices add every joiner to
     * roomList instead of only those ranking above the loaded tail.
     */
    boolean hasMoreRoomUser = true;

    public boolean hasMoreRoomUser() {
        return hasMoreRoomUser;
    }

    /**
     * Pages the audience list. With entries loaded, the tail's uid and score are the cursor and 20
     * more are asked for; with none, the request goes out with its default fields. Each returned
     * user is removed and then re-added, so a user repeated across pages appears once with the
     * newest score, and the list is re-sorted before the UI refresh.
     */
    public void requestLastRoomList() {
        final Hc.HC_ChannelUserListReq protoReq =
                getProtoReq(Hc.HC_ChannelUserListReq.class);
        if (roomList != null && roomList.size() > 0) {
            RoomUser roomUser = roomList.get(roomList.size() - 1);
            protoReq.lastUid = roomUser.uid;
            protoReq.lastRankScore = roomUser.randScroe;
            protoReq.amount = 20;
        }
        req(protoReq, new ReqCallback<Hc.HC_ChannelUserListRsp>() {
            @Override
            public void on() {
                // roomList must exist before removeRoomUser and hasAddRoomUser run, since both
                // iterate it without a null check.
                if (roomList == null)
                    roomList = new ArrayList<>();
                hasMoreRoomUser = !rsp.isEnd;
                for (int i = 0; i < rsp.channelUserList.length; i++) {
                    Hc.HC_ChannelUser channelUser = rsp.channelUserList[i];
                    removeRoomUser(channelUser.uid);
                    hasAddRoomUser(channelUser);
                    channelUserList.put(channelUser.uid, channelUser);
                }
                Collections.sort(roomList, roomUserComparator);
                postUI(new OP.UpdateRoomList(true));
            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
                Log.e(TAG, "failed: cannot load next");
            }
        });
    }

    /**
     * Keeps the first occurrence of each element, in order. RoomUser does not override equals, so
     * the set compares object identity and two entries with the same uid both stay.
     */
    public List<RoomUser> removeDuplicate(List<RoomUser> roomList) {
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = roomList.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        return newList;
    }


    public int getChannelId() {
        return channelId;
    }

    int channelId = 0;

    /**
     * The compere is whoever holds the first mic list entry; true only if that user is cached with
     * compere info and has a publish entry.
     */
    public boolean isCurComperePublishing() {
        Hc.HC_ChannelUser channelUser = getChannelUser(getCompereId());
        if (channelUser != null &&
                channelUser.userInfo != null &&
                channelUser.userInfo.compereInfo != null) {
            return publishInfoMap.containsKey(channelUser.uid);
        }
        return false;
    }

    public Hc.HC_ChannelUser getChannelUser(int uid) {
        return channelUserList.get(uid);
    }

    /**
     * Prefers the compere name from the stored join response and falls back to the channel name;
     * returns empty before any join has completed or after a quit.
     */
    public String getChannelName() {
        if (joinChannelDone == null)
            return "";
        if (joinChannelDone.rsp.compereInfo != null &&
                !TextUtils.isEmpty(joinChannelDone.rsp.compereInfo.name)) {
            return joinChannelDone.rsp.compereInfo.name;
        } else
            return joinChannelDone.rsp.channelInfo.channelName;
    }


    /**
     * Picks a cover image. For role 0 the compere image wins when set; otherwise, when compere
     * info exists, the face of the seat 0 holder (uid 0 when the seat is empty) from the face
     * cache; otherwise the channel image. Before a join response it returns empty.
     */
    public String getShowImage(int role) {
        if (joinChannelDone == null) {
            return "";
        } else {
            if (joinChannelDone.rsp.compereInfo != null) {
                if (role == 0 && !TextUtils.isEmpty(joinChannelDone.rsp.compereInfo.imageUrl)) {
                    Log.d(TAG, "getShowImage: compereInfo.===" + joinChannelDone.rsp.compereInfo.imageUrl);
                    return joinChannelDone.rsp.compereInfo.imageUrl;
                }

                Hc.HC_MicInfo micinfo = getMicInfo(0);
                TTFaceInfoController ttFaceInfoController = Box.get(TTFaceInfoController.class);
                TTFaceInfo ttFaceInfo = ttFaceInfoController.localGetUserInfo(micinfo != null ? micinfo.uid : 0);
                if (ttFaceInfo != null) {
                    return ttFaceInfo.getUrl();
                }
            }
            return joinChannelDone.rsp.channelInfo.channelImageUrl;

        }

    }

    /**
     * Reports true when no AV kit is registered, so callers treat a missing engine as stopped.
     */
    @Subscribe
    void on(OP.IsAVEngineStop op) {
        AVKit avKit = Box.get(AVKit.class);
        if (avKit == null) {
            op.setResult(true);
            return;
        }
        op.setResult(avKit.isAVEngineStop);
    }

    public Hc.HC_ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    /**
     * Royal box members are cached so later lookups by uid find them without a batch request.
     */
    @Subscribe
    void on(Hc.HC_GetRoyalBoxRsp rsp) {
        for (int i = 0; i < rsp.userList.length; i++) {
            Hc.HC_ChannelUser channelUser = rsp.userList[i];
            channelUserList.put(channelUser.uid, channelUser);
        }
    }

    /**
     * Answers synchronously from the cache when possible. Otherwise it sends a one-uid batch
     * request and reads the cache again, failing with an empty base response if the server did not
     * return that uid or the request failed.
     */
    public void ayncGetChannelUser(final int uid,
                                   final ReqCallback<Hc.HC_ChannelUser> callback) {
        Hc.HC_ChannelUser channelUser = getChannelUser(uid);
        if (channelUser != null) {
            callback.setRsp(channelUser);
            callback.on();
        } else {
            List<Integer> uids = new ArrayList<>();
            uids.add(uid);
            requestBatchUser(uids, new ICallback() {
                @Override
                public void onSuccess() {
                    Hc.HC_ChannelUser channelUser = getChannelUser(uid);
                    if (channelUser == null) {
                        Log.e(TAG, "sth wrong with getChannelUser: " + uid);
                        callback.failed(new Hc.HC_BaseRsp());
                    } else {
                        callback.setRsp(channelUser);
                        callback.on();
                    }
                }

                @Override
                public void onFailed() {
                    callback.failed(new Hc.HC_BaseRsp());
                }
            });
        }
    }

    public void setHasSetVideoViewGetter(boolean hasSetVideoViewGetter) {
        this.hasSetVideoViewGetter = hasSetVideoViewGetter;
    }

    long JoinTTStartTime = 0;
    /**
     * Set when the join timeout fires with steps pending; while true, onVideoSizeChange does not
     * close the play_video stat events. joinChannel and startPlay reset it.
     */
    boolean failPlay = false;
    /**
     * Set by the five-argument joinChannel. When true, the AV room is not entered during the join
     * and the local publish is flagged 1 in its publish info.
     */
    boolean isGameShow = false;

    /**
     * Records the game-live flag and then behaves like the four-argument overload.
     */
    public void joinChannel(Context context, int channelId,
                            ChannelListener channelListener, boolean isGameLive, boolean isMyCompereCard) {
        isGameShow = isGameLive;
        joinChannel(context, channelId, channelListener, isMyCompereCard);
    }

    /**
     * Start of the current join; quitChannel uses it to report how long after the join a quit
     * happened.
     */
    long joinTTStartTime = 0;
    long startJoinTime = 0;
    /**
     * 0 means the plugin join has not reported yet; requestJoinInterval queues callers until
     * setEndJoinTime fills it.
     */
    long endJoinTime = 0;
    /**
     * Bit mask of JoinRoomStep values still pending for the current join; 0 means the join,
     * including first playback, has finished.
     */
    int joinRoomStep = 0;
    List<ICallback<Long>> joinIntervalChannelCallbacks = new ArrayList<>();

    /**
     * Hands back endJoinTime minus startJoinTime, at once when the end is known and later from
     * setEndJoinTime otherwise. Example: start at 1000 ms and end at 1800 ms gives 800.
     */
    public void requestJoinInterval(ICallback<Long> callback) {
        if (endJoinTime == 0) {
            joinIntervalChannelCallbacks.add(callback);
        } else {
            callback.setResult(getJoinInterval());
            callback.onSuccess();
        }
    }

    /**
     * Delivers the interval to each queued caller and then empties the queue, so each caller is
     * answered once.
     */
    public void setEndJoinTime(long endJoinTime) {
        this.endJoinTime = endJoinTime;
        for (ICallback<Long> joinIntervalChannelCallback : joinIntervalChannelCallbacks) {
            joinIntervalChannelCallback.setResult(getJoinInterval());
            joinIntervalChannelCallback.onSuccess();
        }
        joinIntervalChannelCallbacks.clear();
    }

    public long getJoinInterval() {
        return endJoinTime - startJoinTime;
    }

    void removeJoinRoomStep() {
        joinStepTask.stop();
    }

    /**
     * Asks the server which channel a shared red packet points to; entranceType is 1 for share
     * type 0 and 2 for any other. A nonzero channel that is current and not mid-join reopens the
     * show and the anniversary view. A different one starts a join with the anniversary panel set
     * to show directly and after a delay. Channel 0 means none: an optional toast after one
     * second, then the activity page if one is given.
     */
    public void tryJoinChannelWithFriendRedPacket(final Context context, int shareType, int fromUid, int channelId,
                                                  final boolean showToast) {
        Hc.HC_FriendRedPacketGetChannelReq protoReq = getProtoReq(Hc.HC_FriendRedPacketGetChannelReq.class);
        protoReq.channelId = channelId;
        protoReq.entranceType = shareType == 0 ? 1 : 2;
        protoReq.fromShareToType = shareType;
        protoReq.fromUid = fromUid;
        req(protoReq, new ReqCallback<Hc.HC_FriendRedPacketGetChannelRsp>() {
            @Override
            public void on() {
                if (rsp.channelId != 0) {
                    if (getChannelId() == rsp.channelId && !isJoining()) {
                        HappyCityActivity.startForLiveShow(context, getChannelId(),
                                HappyCityActivity.isGameLiveShow, true, isSelfCompere());
                        Box.get(AnniversaryController.class).openAnniversaryView();
                    } else {
                        HappyCityActivity.tryJoinChannel(context, rsp.channelId, 0);
                        Box.get(AnniversaryController.class).setDirectShowAnniversaryPanel(true);
                        Box.get(AnniversaryController.class).setDelayShowAnniversaryPanel(true);
                    }
                } else {
                    if (showToast) {
                        showTips.oneShot(1000, new Task.TaskFunc() {
                            @Override
                            public Task.Result exec() {
                                // showToast is final and already checked before scheduling, so
                                // this inner check always passes.
                                if (showToast) {
                                    Tips.showMessage(L.S(R.string.hcNoTopChannel));
                                }
                                return null;
                            }
                        });
                    }
                    if (!TextUtils.isEmpty(rsp.activityPageUrl)) {
                        PluginEntrance.getInstance().callUrl(rsp.activityPageUrl, null);
                    }
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
                super.failed(rsp);
            }
        });
    }

    /**
     * Starts a join. Per-channel state is cleared and the listener stored first, then the timeout
     * is armed, then the JoinTT and EnterAV bits are set and the mic and publish query adds
     * GetPublish, so the mask is nonzero before any request leaves. The AV room is entered only
     * for non-game shows, and the plugin result returns through iChannelCallback. Exceptions are
     * only logged, leaving the state as set up to that point.
     */
    public void joinChannel(Context context, int channelId,
                            ChannelListener channelListener, boolean isMyCompereCard) {
        joinTTStartTime = System.currentTimeMillis();
        // 0 marks that mic and publish info has not arrived for this join yet; quitChannel
        // measures from this time.
        requestPublicTime = 0;
        isQuitingChannel = false;
        this.channelId = channelId;
        Box.get(TalkMessageController.class).clearAll();
        Box.get(FloatTalkMessageController.class).clearAll();
        publishInfoMap.clear();
        channelUserList.clear();
        // A new reference replaces any earlier one without calling it, so a second join started
        // before the first answers leaves the first caller unanswered.
        joinChannelListener = new StrongReference<>(channelListener);
        try {
            joinRoomStep = 0;
            // Stops any timer left from an earlier join before arming the new one.
            removeJoinRoomStep();
            joinChannelTime = System.currentTimeMillis();
            failPlay = false;
            // Fires after DebugConst.ReportTimeout. If steps are still pending it reports
            // fail_play_video and StartPlayLiveShowFailed2, ends the loading state and zeroes the
            // mask. The stats read joinRoomStep when the interval callback runs; if the plugin
            // join has already reported, that happens before the mask is zeroed, e.g. 4 when only
            // EnterAV is pending.
            joinStepTask.oneShot(
                    DebugConst.ReportTimeout, new Task.TaskFunc() {
                        @Override
                        public Task.Result exec() {
                            if (!isPlayLiveFinish()) {
                                requestJoinInterval(new ICallback<Long>() {
                                    @Override
                                    public void onSuccess() {
                                        StatController.ErrorMessage errorMessage = new StatController.ErrorMessage();
                                        errorMessage.channelId = Integer.toString(channelId);
                                        errorMessage.errorCode =
                                                Integer.toString(joinRoomStep);
                                        errorMessage.hc_errorCode = Integer.toString(joinRoomStep);
                                        errorMessage.interval = getResult();
                                        StatController.event("fail_play_video",
                                                DebugConst.RePortWay ?
                                                        JsonMapperUtils.toJson(errorMessage) :
                                                        Integer.toString(joinRoomStep));
                                        StatController.event("StartPlayLiveShowFailed2",
                                                Integer.toString(joinRoomStep));
                                    }
                                });

                                failPlay = true;
                                UIBus.post(new OP.EndLoadingChannel());
                                joinRoomStep = 0;
                            }
                            return null;
                        }
                    }
            );


            IPluginDelegate iPluginDelegate = PluginEntrance.getInstance().getiPluginDelegate();
            joinType = JoinType.Joining;
            Log.d(TAG, "joinChannel: channelId:" + channelId);
            StatController.start("joinTTChannel");
            // These two bits stay set until iChannelCallback.onJoinChannel and
            // avkitCB.onEnterRoomResult report success.
            addJoin(JoinRoomStep.JoinTT);
            addJoin(JoinRoomStep.EnterAV);
            requestPublishLock = false;
            // Sends the mic and publish info query, which sets GetPublish and requestPublishLock
            // until it answers.
            requestPublicInfoList(channelId, isMyCompereCard);

            startJoinTime = System.currentTimeMillis();
            // Zeroed so requestJoinInterval queues until this join reports; callers queued for an
            // earlier join are dropped on the next line.
            endJoinTime = 0;
            joinIntervalChannelCallbacks.clear();
            if (!isGameShow) {
                Box.get(AVKit.class).enterRoom(getSelfUserId(), this.channelId);
            }
            iPluginDelegate.joinChannel(context, appId, channelId);

        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    public boolean isJoining() {
        return joinType == JoinType.Joining;
    }

    public boolean isJoined() {
        return joinType == JoinType.Joined;
    }

    /**
     * Same test as isJoined.
     */
    public boolean hasJoin() {
        return joinType == JoinType.Joined;
    }

    boolean isQuitingChannel = false;

    public boolean isQuitingChannel() {
        return isQuitingChannel;
    }

    /**
     * Tears down the current channel. Stats come first: timeout_quit while the join timer still
     * runs and its start was recorded, noquerystream_quit while the mic and publish query is
     * unanswered. The rest runs only when a channel is set or hasUninitSDK is true. It drops
     * queued plays, stops publishing and plays, releases hardware codecs, leaves the AV room,
     * tells the server and the plugin, and notifies the UI. channelListener may be null; it is
     * answered when the plugin calls onQuitChannel.
     */
    public void quitChannel(final ChannelListener channelListener, final boolean isDirectQuit, boolean hasUninitSDK) {
        FloatViewControler floatViewControler = Box.get(FloatViewControler.class);
        Box.get(AnniversaryController.class).setDelayShowAnniversaryPanel(false);//切换房间、退出房间的时候把状态还原为false.
        if (floatViewControler != null) {
            floatViewControler.removeView();
        }
        // Seconds since the mic and publish info arrived; e.g. 2500 ms gives 2.5.
        long time_out = System.currentTimeMillis() - requestPublicTime;
        float interval_time_out = time_out / 1000f;
        long noquery_time = System.currentTimeMillis() - joinTTStartTime;
        float interval_noquery = noquery_time / 1000f;

        if (joinStepTask.isRunning() && StatController.hasEventStart("timeout_quit",
                Integer.toString(channelId))) {
            StatController.ErrorMessage errorMessage = new StatController.ErrorMessage();
            errorMessage.channelId =
                    Integer.toString(channelId);
            errorMessage.hc_errorCode = Integer.toString(joinRoomStep);
            errorMessage.time = Float.toString(interval_time_out);
            StatController.clearEventKey("timeout_quit",
                    Integer.toString(channelId));
            StatController.event("timeout_quit",
                    JsonMapperUtils.toJson(errorMessage));
        }
        if (requestPublishLock) {
            StatController.event("noquerystream_quit",
                    Float.toString(interval_noquery));
        }
        // Both timers stop even when no channel is set, so a pending timeout cannot fire after a
        // quit.
        removeJoinRoomStep();
        removePublishStep();
        if (this.channelId != 0 || hasUninitSDK) {
            isQuitingChannel = true;
            requestPublishLock = false;
            enterRoomCallback.clear();
            Box.get(TalkMessageController.class).clearAll();
            Box.get(FloatTalkMessageController.class).clearAll();
            Log.d(TAG, "quitChannel: channelId:" + channelId);

            Box.get(AVKit.class).stopPublish();
            Box.get(AVKit.class).stopAllPlays();
            Box.get(AVKit.class).requireHardwareEncoder(false);
            Box.get(AVKit.class).requireHardwareDecoder(false);
            Box.get(AVKit.class).leaveRoom();
            // Clearing the stored join response makes getChannelName and getShowImage return empty
            // until the next join completes.
            joinChannelDone = null;
            channelInfo = null;
            quitChannelListener = new StrongReference<>(channelListener);
            publishInfoMap.clear();
            try {
                IPluginDelegate iPluginDelegate = PluginEntrance.getInstance().getiPluginDelegate();
                // Stays Quiting until onQuitChannel sets Idle.
                joinType = JoinType.Quiting;
                Hc.HC_QuitChannelReq protoReq = getProtoReq(Hc.HC_QuitChannelReq.class);
                req(protoReq, new ReqCallback<Hc.HC_QuitChannelRsp>() {
                    @Override
                    public void on() {
                    }
                });
                micInfos = null;
                StatController.start("quitTTChannel");
                // Runs before channelId is zeroed below, since it passes the channel being left.
                iPluginDelegate.quitChannel(appId, channelId);
                postUI(new OP.QuitChannel(isDirectQuit));
                channelId = 0;
                if (roomList != null) {
                    roomList.clear();
                    roomList = null;
                }
                // isQuitingChannel is true only during this block; an exception above skips this
                // line and leaves it true until joinChannel resets it.
                isQuitingChannel = false;
            } catch (Exception e) {
                LogUtil.printException(e);
            }
            Log.d(TAG, "quitChannel: end");
        }
    }

    /**
     * Receives the plugin's join and quit results; the constructor registers it with the plugin
     * delegate.
     */
    IChannelCallback iChannelCallback = new IChannelCallback() {
        @Override
        public void onJoinChannel(int errCode, String errMsg) {
            setEndJoinTime(System.currentTimeMillis());
            StatController.end("joinTTChannel");
            if (errCode == 0) {
                joinType = JoinType.Joined;
                removeJoin(JoinRoomStep.JoinTT);//removed JoinTT mark
                Log.d(TAG, "onTTJoinChannel: success");
                if (DebugConst.isSingle) {
                    // In this path the interval is measured again, from here to the server join
                    // response.
                    startJoinTime = System.currentTimeMillis();
                    final Hc.HC_JoinChannelReq protoReq = getProtoReq(Hc.HC_JoinChannelReq.class);
                    protoReq.targetChannelId = getChannelId();
                    req(protoReq, new ReqCallback<Hc.HC_JoinChannelRsp>() {
                        @Override
                        public void on() {
                            // Written directly rather than through setEndJoinTime, so no queued
                            // callers run here.
                            endJoinTime = System.currentTimeMillis();
                            Log.d(TAG, "on: HC_JoinChannelRsp success " + joinChannelListener);
                            if (rsp.channelInfo != null) {
                                channelInfo = rsp.channelInfo;
                                Log.d(TAG, " joinRsp channelInfo.channelType:" + channelInfo.channelType + " channelInfo.ownerUid:" + channelInfo.ownerUid + " userId:" + Box.get(UserController.class).getUserId());
                            }
                            call(joinChannelListener, 0, "");
                        }

                        @Override
                        public void failed(Hc.HC_BaseRsp rsp) {
                            Log.d(TAG, "on: HC_JoinChannelRsp failed " + joinChannelListener);
                            call(joinChannelListener, rsp.ret, rsp.rspMsg);
                        }
                    });
                }

            } else {
                joinType = JoinType.Idle;
                channelId = 0;
                Log.d(TAG, "onJoinChannel: " + errMsg + errCode);
                call(joinChannelListener, errCode, "进入频道失败");
            }
        }

        @Override
        public void onQuitChannel(int errCode, String errMsg) {
            Log.d(TAG, "onQuitChannel: ");
            StatController.end("quitTTChannel");
            joinType = JoinType.Idle;
            channelId = 0;
            startJoinTime = 0;
            endJoinTime = 0;
            channelInfo = null;
            call(quitChannelListener, errCode, errMsg);
        }

        public void onQuickJoinChannel(int errCode, String errMsg) {
            Log.d(TAG, "onQuickJoinChannel: 断线重连");
        }
    };

    /**
     * Each step owns one bit: 1, 2, 4 and 8. Example: adding JoinTT and EnterAV gives a mask of 5,
     * and adding GetPublish makes 7.
     */
    enum JoinRoomStep {
        JoinTT(1),
        GetPublish(2),
        EnterAV(1 << 2),
        PlayAV(1 << 3);

        public int value;

        JoinRoomStep(int v) {
            value = v;
        }
    }

    /**
     * Bits for publishStep: 1 while the AV publish is pending, 2 while the server start-publish
     * request is pending.
     */
    enum PublishStep {
        PublishAV(1),
        PublishReq(1 << 1);

        public int value;

        PublishStep(int v) {
            value = v;
        }
    }

    enum JoinType {
        Idle,
        Joining,
        Joined,
        Quiting,
    }

    JoinType joinType = JoinType.Idle;

    /**
     * Orders by score descending, ties by uid string descending. Example: scores 50 and 80 put 80
     * first; with equal scores, uids 9 and 10 compare as strings, so "9" comes before "10".
     */
    Comparator<RoomUser> roomUserComparator = new Comparator<RoomUser>() {
        @Override
        public int compare(RoomUser lhs, RoomUser rhs) {
            if (lhs.randScroe == rhs.randScroe) {
                return rhs.uidString.compareTo(lhs.uidString);
            } else {
                return rhs.randScroe - lhs.randScroe;
            }
        }
    };

    /**
     * Audience entry; randScroe holds the server's rankScore and uidString is kept for the
     * comparator's tie-break.
     */
    public class RoomUser {
        public RoomUser(int uid, int randScroe) {
            this.uid = uid;
            this.uidString = Integer.toString(uid);
            this.randScroe = randScroe;
        }

        public int uid;
        public int randScroe;
        public String uidString;
    }

    /**
     * Null until the first mic list arrives, which hasMicInfo reports, and set back to null by
     * quitChannel. getCompereId treats the first list element as the compere.
     */
    List<Hc.HC_MicInfo> micInfos = null;
    List<Integer> chorusUids = null;

    /**
     * Looked up once, when the controller is built.
     */
    UserController userController = Box.get(UserController.class);

    /**
     * Updates the score of an existing entry or appends a new one, returning true only for an
     * append. roomList must be non-null, and the list is not re-sorted here.
     */
    boolean hasAddRoomUser(Hc.HC_ChannelUser channelUser) {
        boolean find = false;
        for (int i = 0; i < roomList.size(); i++) {
            RoomUser roomUser = roomList.get(i);
            if (roomUser.uid == channelUser.uid) {
                roomList.get(i).randScroe = channelUser.rankScore;
                find = true;
                break;
            }
        }

        if (!find) {
            roomList.add(new RoomUser(channelUser.uid, channelUser.rankScore));
            return true;
        }
        return false;
    }

    /**
     * Updates the online count, caches each joiner, removes it from leaveUsers and counts it in
     * roomStat. A joiner enters roomList only when the list is loaded and it belongs in the loaded
     * part: the list is empty, it outranks the tail, or every page is loaded. Example: with tail
     * score 30 and more pages pending, a joiner scoring 20 waits to be paged in.
     */
    @Subscribe
    void on(Hc.HC_JoinChannelInf joinChannelInf) {
        RoyalBoxController royalBoxController = Box.get(RoyalBoxController.class);
        onlineCountNum = joinChannelInf.channelOnlineUserCount;
        if (channelInfo != null) {
            channelInfo.channelOnlineUserCount = joinChannelInf.channelOnlineUserCount;
        }
        boolean isRefreshAll = false;
        for (Hc.HC_ChannelUser channelUser : joinChannelInf.userList) {
            // A true result from the royal box check makes the room list update a full refresh.
            if (royalBoxController.checkOnUserListRoyalBox(channelUser)) isRefreshAll = true;

            if (roomStat != null)
                roomStat.joinUser(channelUser.uid);

            if (leaveUsers.contains(channelUser.uid)) {
                leaveUsers.remove(channelUser.uid);
            }
            channelUserList.put(channelUser.uid, channelUser);
            if (!userController.isRobot(channelUser.uid)) {
            }
        }
        if (roomList != null) {
            boolean hasAdd = false;
            for (Hc.HC_ChannelUser channelUser : joinChannelInf.userList) {
                if (roomList.isEmpty() || channelUser.rankScore > roomList.get(roomList.size() - 1).randScroe
                        || !hasMoreRoomUser) {
                    if (hasAddRoomUser(channelUser)) hasAdd = true;
                }
            }
            if (hasAdd) {
                Collections.sort(roomList, roomUserComparator);
                postUI(new OP.UpdateRoomList(isRefreshAll));
            }
        }

    }

    /**
     * Each mic change, pushed or returned, replaces the whole mic and chorus lists through
     * checkRequestMicOrderInfo; this join response does so only when its result code is 0.
     */
    @Subscribe
    void on(Hc.HC_JoinMicRsp rsp) {
        if (rsp.baseRsp.ret == 0) {
            checkRequestMicOrderInfo(rsp.micList, rsp.chorusUids);
        }
    }

    @Subscribe
    void on(Hc.HC_JoinMicPush push) {
        checkRequestMicOrderInfo(push.micList, push.chorusUids);
    }

    @Subscribe
    void on(Hc.HC_JoinMicInf inf) {
        checkRequestMicOrderInfo(inf.micList, inf.chorusUids);
    }

    /**
     * Skipped when the local user is the target of the reorder.
     */
    @Subscribe
    void on(Hc.HC_ChangeMicOrderInf inf) {
        if (inf.micOp.targetUid != getSelfUserId())
            checkRequestMicOrderInfo(inf.micList, inf.chorusUids);
    }

    @Subscribe
    void on(Hc.HC_ChangeMicOrderPush push) {
        checkRequestMicOrderInfo(push.micList, push.chorusUids);
    }

    @Subscribe
    void on(Hc.HC_QuitMicPush push) {
        checkRequestMicOrderInfo(push.micList, push.chorusUids);
    }

    @Subscribe
    void on(Hc.HC_QuitMicInf inf) {
        checkRequestMicOrderInfo(inf.micList, inf.chorusUids);
    }

    @Subscribe
    void on(Hc.HC_QuitMicRsp rsp) {
        checkRequestMicOrderInfo(rsp.micList, rsp.chorusUids);
    }

    /**
     * Replaces micInfos and chorusUids with copies of the given arrays, so neither array may be
     * null. Mic holders not yet cached are fetched in one batch, and the mic list update is posted
     * after that batch succeeds, or at once when all are cached.
     */
    void checkRequestMicOrderInfo(
            Hc.HC_MicInfo[] micInfos, int[] chorusUids) {
        if (this.micInfos == null) {
            this.micInfos = new ArrayList<>();
        }
        this.micInfos.clear();
        for (int i = 0; i < micInfos.length; i++) {
            this.micInfos.add(micInfos[i]);
        }

        if (this.chorusUids == null) {
            this.chorusUids = new ArrayList<>();
        }
        this.chorusUids.clear();
        for (int i = 0; i < chorusUids.length; i++) {
            this.chorusUids.add(chorusUids[i]);
        }

        //拉取麦上还没有资料的用户
        List<Integer> reqList = new ArrayList<>();
        for (Hc.HC_MicInfo micInfo : this.micInfos) {
            Hc.HC_ChannelUser channelUser = getChannelUser(micInfo.uid);
            if (channelUser == null) {
                reqList.add(micInfo.uid);
            }
        }
        if (reqList.size() > 0) {
            requestBatchUser(reqList, new ICallback() {
                @Override
                public void onSuccess() {
                    postUI(new OP.UpdateMicList(true));
                }
            });
        } else {
            postUI(new OP.UpdateMicList(true));
        }
    }

    /**
     * Copies the uid list into the request array, caches every user returned and then calls
     * callback, which may be null. Users the server leaves out are simply not cached.
     */
    void requestBatchUser(final List<Integer> userList, final ICallback callback) {
        Hc.HC_BatchGetChannelUserReq protoReq = getProtoReq(
                Hc.HC_BatchGetChannelUserReq.class);
        protoReq.uidList = new int[userList.size()];
        for (int i = 0; i < userList.size(); i++) {
            protoReq.uidList[i] = userList.get(i);
        }
        req(protoReq, new ReqCallback<Hc.HC_BatchGetChannelUserRsp>() {
            @Override
            public void on() {
                for (int i = 0; i < rsp.channelUserList.length; i++) {
                    Hc.HC_ChannelUser channelUser = rsp.channelUserList[i];
                    channelUserList.put(channelUser.uid, channelUser);
                }
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
                if (callback != null)
                    callback.onFailed();
            }
        });
    }

    public boolean hasMicInfo() {
        return micInfos != null;
    }

    /**
     * Seat index of uid, or -1 when the user is off mic or no mic list has arrived.
     */
    public int getMicIndex(int uid) {
        if (micInfos != null) {
            for (int i = 0; i < micInfos.size(); i++) {
                Hc.HC_MicInfo micInfo = micInfos.get(i);
                if (micInfo.uid == uid) {
                    return micInfo.micIndex;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Looks up by seat index, not list position; null when no mic list exists or the seat is
     * empty.
     */
    public Hc.HC_MicInfo getMicInfo(int micIndex) {
        if (micInfos != null) {
            for (int i = 0; i < micInfos.size(); i++) {
                if (micInfos.get(i).micIndex == micIndex) {
                    return micInfos.get(i);
                }
            }
            return null;
        } else return null;
    }

    public boolean isOnMic(int uid) {
        if (micInfos != null) {
            for (int i = 0; i < micInfos.size(); i++) {
                if (micInfos.get(i).uid == uid)
                    return true;
            }
            return false;
        } else return false;
    }

    /**
     * Uid of the first mic list entry, or 0 when there is none.
     */
    public int getCompereId() {
        return micInfos != null && micInfos.size() > 0 ?
                micInfos.get(0).uid : 0;
    }

    /**
     * Nonzero only in channels of type 1; randomJoinChannel also sends it with its request.
     */
    public int getCurrCompereOwnerId() {
        return channelInfo != null && channelInfo.channelType == 1 ?
                channelInfo.ownerUid : 0;
    }

    public boolean isChannelOwerner(int uid) {
        if (channelInfo != null) {
            return channelInfo.ownerUid == uid;
        } else {
            return false;
        }
    }

    public String getCurrCompereOwnerName() {
        return channelInfo != null && channelInfo.channelType == 1 ?
                channelInfo.ownerName : "";
    }

    /**
     * Refreshes the mic list and then queries mic and publish info again with isMyCompereCard
     * false, which sets GetPublish in joinRoomStep until it answers.
     */
    void requestTalkList() {
        final Hc.HC_GetMicListReq protoReq = getProtoReq(
                Hc.HC_GetMicListReq.class);
        Log.d(TAG, "requestTalkList: channel" + protoReq.baseReq.channelId);
        req(protoReq, new ReqCallback<Hc.HC_GetMicListRsp>() {
            @Override
            public void on() {
                checkRequestMicOrderInfo(rsp.micList, rsp.chorusUids);
                requestPublicInfoList(channelId, false);
            }
        });
    }

    /**
     * The last successful join response wrapped as a bus event; built in the HC_JoinChannelRsp
     * handler, reposted by postJoinChannelDone and set to null on quit.
     */
    OP.JoinChannelDone joinChannelDone = null;

    /**
     * Repeats the stored join event on the UI bus; only logs an error when no join has completed.
     */
    public void postJoinChannelDone() {
        if (joinChannelDone == null) {
            Log.e(TAG, "postJoinChannelDone: sth wrong");
        } else {
            Log.d(TAG, "postJoinChannelDone: ");
            UIBus.post(joinChannelDone);
        }
    }

    int selfPublishFlag = 0;

    public int getSelfPublishFlag() {
        return selfPublishFlag;
    }

    public void setSelfPublishFlag(int selfPublishFlag) {
        this.selfPublishFlag = selfPublishFlag;
    }


    /**
     * On success it stores channel info, records the channel in the history at the cursor, answers
     * the join listener and keeps the response for postJoinChannelDone. The listener runs before
     * joinChannelDone is replaced, so getChannelName called inside onSuccess still sees the
     * previous stored response or none. On failure the listener gets the server's code and message
     * and the channel is quit with no quit listener.
     */
    @Subscribe
    void on(Hc.HC_JoinChannelRsp joinChannelRsp) {
        Log.d(TAG, "on: HC_JoinChannelRsp");
        if (joinChannelRsp.baseRsp.ret == 0) {
            if (joinChannelRsp.channelInfo != null) {
                channelInfo = joinChannelRsp.channelInfo;
                Log.d(TAG, "HC_JoinChannelRsp: channelInfo.channelType:" + channelInfo.channelType + " channelInfo.ownerUid:" + channelInfo.ownerUid + " userId:" + Box.get(UserController.class).getUserId());
            }
            putCurr(channelId);
            call(joinChannelListener, 0, "");
            joinChannelDone = new OP.JoinChannelDone(joinChannelRsp);
        } else {
            call(joinChannelListener, joinChannelRsp.baseRsp.ret, joinChannelRsp.baseRsp.rspMsg);
            quitChannel(null, false, false);
        }
    }

    /**
     * Set on each JoinChannelDone. The first successful publish info response after it posts
     * LiveRoomInit and clears it, so that event goes out once per join.
     */
    boolean firstJoin = true;

    /**
     * True only in a channel of type 1 owned by the local user; false while channelInfo is null.
     */
    public boolean isSelfCompere() {
        boolean isCompere = false;
        if (channelInfo == null) {
            Log.e(TAG, "isSelfCompere: channelInfo=null");
        } else {
            Log.d(TAG, "isSelfCompere: channelInfo.channelType:" + channelInfo.channelType + " channelInfo.ownerUid:" + channelInfo.ownerUid + " userId:" + Box.get(UserController.class).getUserId());
            isCompere = channelInfo.channelType == 1 && channelInfo.ownerUid == Box.get(UserController.class).getUserId();
        }
        return isCompere;
    }

    /**
     * True for channel types 2 and 3; false while channelInfo is null.
     */
    public boolean isShift() {
        boolean isFlag = false;
        if (channelInfo != null) {
            Log.d(TAG, "isSelfCompere: channelInfo.channelType:" + channelInfo.channelType + " channelInfo.ownerUid:" + channelInfo.ownerUid + " userId:" + Box.get(UserController.class).getUserId());
            isFlag = channelInfo != null && (channelInfo.channelType == 2 || channelInfo.channelType == 3);
        }
        return isFlag;
    }

    /**
     * Resets per-join state when the join event passes through the bus: stats, the room list,
     * which is paged again later, and leave tracking. For the local compere the loading state ends
     * here instead of on a first frame. done.rsp.channelInfo must be non-null.
     */
    @Subscribe
    void on(OP.JoinChannelDone done) {
        roomStat = null;
        firstJoin = true;
        onlineCountNum = done.rsp.channelInfo.channelOnlineUserCount;
        roomList = null;
        leaveUsers.clear();
        Log.d(TAG, "on: JoinChannelDone");
        if (isSelfCompere()) {
            UIBus.post(new OP.EndLoadingChannel());
        }
    }

    int appId;

    /**
     * Registers the plugin channel callback and the AV callback. A failure is only logged and
     * leaves this controller without join or AV events.
     */
    public ChannelController() {
        appId = PluginEntrance.getAppId();
        try {
            IPluginDelegate iPluginDelegate = PluginEntrance.getInstance().getiPluginDelegate();
            iPluginDelegate.setChannelCallback(appId, iChannelCallback);

            Box.get(AVKit.class).setCallback(avkitCB);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }


    /**
     * Asks to seat uid at seatid with the local user as operator; the success callback only logs,
     * and local mic state changes come from the mic handlers above.
     */
    public void requestJoinMic(int seatid, int uid) {
        Hc.HC_JoinMicReq protoReq = getProtoReq(Hc.HC_JoinMicReq.class);
        protoReq.micOp = new Hc.HC_MicOp();
        protoReq.micOp.opUid = Box.get(UserController.class).getUserId();
        protoReq.micOp.newIndex = seatid;
        protoReq.micOp.targetUid = uid;
        req(protoReq, new ReqCallback<Hc.HC_JoinMicRsp>() {
            @Override
            public void on() {
                Log.d(TAG, "on:requestJoinMic success");
            }
        });
    }

    /**
     * newIndex 0 is sent for a quit; the server response's mic list reaches the HC_QuitMicRsp
     * handler when delivered on the bus.
     */
    public void requestQuitMic(int uid) {
        Hc.HC_QuitMicReq protoReq = getProtoReq(Hc.HC_QuitMicReq.class);
        protoReq.micOp = new Hc.HC_MicOp();
        protoReq.micOp.opUid = Box.get(UserController.class).getUserId();
        protoReq.micOp.newIndex = 0;
        protoReq.micOp.targetUid = uid;
        req(protoReq, new ReqCallback<Hc.HC_QuitMicRsp>() {
            @Override
            public void on() {
                Log.d(TAG, "on:requestQuitMic success");
            }
        });
    }

    /**
     * On success the cached user's adminType is updated in place. If the user is not cached, the
     * failure toast is shown even though the server accepted.
     */
    public void requestSetAdmin(final int adminType, final int targetUid) {
        Hc.HC_SetChannelAdminReq protoReq =
                getProtoReq(Hc.HC_SetChannelAdminReq.class);
        protoReq.adminType = adminType;
        protoReq.targetUid = targetUid;
        req(protoReq, new ReqCallback<Hc.HC_SetChannelAdminRsp>() {
            @Override
            public void on() {
                Hc.HC_ChannelUser channelUser = getChannelUser(protoReq.targetUid);
                if (channelUser != null) {
                    channelUser.adminType = adminType;
                    Tips.showMessage("操作成功!");
                } else {
                    Tips.showMessage("操作失败!");
                }
                Log.d(TAG, "on: requestSetAdmin===" + rsp.baseRsp.ret);
            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
                super.failed(rsp);

            }
        });
    }

    @Subscribe
    void on(Hc.HC_KickChannelUserPush push) {

    }

    /**
     * Removes the first entry with this uid and reports whether one was found; roomList must be
     * non-null.
     */
    boolean removeRoomUser(int uid) {
        for (int i = 0; i < roomList.size(); i++) {
            RoomUser roomUser = roomList.get(i);
            if (roomUser.uid == uid) {
                roomList.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces leaveUsers with this batch, updates the online count and stats, then removes the
     * users from roomList. Exceptions are only logged.
     */
    @Subscribe
    void on(Hc.HC_QuitChannelInf inf) {
        try {
            leaveUsers.clear();
            RoyalBoxController royalBoxController = Box.get(RoyalBoxController.class);
            onlineCountNum = inf.channelOnlineUserCount;
            List<Integer> uids = new ArrayList<>(inf.userList.length);
            boolean isRefreshAll = false;
            for (Hc.HC_ChannelUser channelUser : inf.userList) {
                if (royalBoxController.checkOnUserListRoyalBox(channelUser)) isRefreshAll = true;

                if (roomStat != null)
                    roomStat.leaveUser(channelUser.uid);
                leaveUsers.add(channelUser.uid);
                uids.add(channelUser.uid);
            }
            removeChannelUser(uids, isRefreshAll);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /**
     * Treats the kicked target as leaving. The royal box check is made on the admin who kicked,
     * not on the target.
     */
    @Subscribe
    void on(Hc.HC_KickChannelUserInf inf) {
        RoyalBoxController royalBoxController = Box.get(RoyalBoxController.class);
        onlineCountNum = inf.channelOnlineUserCount;
        boolean isRefreshAll = false;
        List<Integer> uids = new ArrayList<>(1);
        leaveUsers.add(inf.target.uid);
        uids.add(inf.target.uid);

        if (royalBoxController.checkOnUserListRoyalBox(inf.admin)) isRefreshAll = true;
        removeChannelUser(uids, isRefreshAll);
    }

    /**
     * Removes each uid from roomList, logging any not present, then re-sorts and posts a room list
     * update; does nothing while roomList is null. Cached records in channelUserList are kept.
     */
    void removeChannelUser(List<Integer> uids, boolean isRefreshAll) {
        if (roomList != null) {
            boolean hasDel = true;
            for (final Integer uid : uids) {
                if (!userController.isRobot(uid)) {
                }

                Log.d(TAG, "on: remove uid:" + uid);
                boolean remove = removeRoomUser(uid);
                if (!remove) {
                    Log.e(TAG, "removeChannelUser: i dont have this user in room:" + uid);
                } else {
                    hasDel = true;
                }
            }


            if (hasDel) {
                Collections.sort(roomList, roomUserComparator);
                postUI(new OP.UpdateRoomList(isRefreshAll));
            }

            Log.d(TAG, "on: roomList size:" + roomList.size() + " online:" + getOnlineCountNum());
        }

    }

    public boolean isUserLeave(int uid) {
        return leaveUsers.contains(uid);
    }

    @Subscribe
    void on(Hc.HC_QuitChannelRsp quitChannelRsp) {
    }

    /**
     * Caches the sender and receiver records carried by each chat message, so later lookups by uid
     * find them.
     */
    @Subscribe
    void on(Hc.HC_SendChatMsgInf inf) {
        for (int i = 0; i < inf.msgs.length; i++) {
            Hc.HC_ChatMsg msg = inf.msgs[i];
            if (msg.fromUser != null) {
                channelUserList.put(msg.fromUser.uid, msg.fromUser);
            }
            if (msg.toUser != null) {
                channelUserList.put(msg.toUser.uid, msg.toUser);
            }

        }
    }


    /**
     * Records the new publisher and starts playing the stream unless it is the local user's own.
     */
    @Subscribe
    void on(Hc.HC_UserStartPublishInf inf) {
        publishInfoMap.put(inf.publishInfo.publishUid, inf.publishInfo);
        Log.d(TAG, "HC_UserStartPublishInf: " + inf.publishInfo.publishUid);
        if (inf.publishInfo.publishUid != Box.get(UserController.class).getUserId()) {
            tryStartPlay(inf.publishInfo);
        }
    }


    /**
     * Reverse lookup from stream alias to publisher uid by scanning publishInfoMap; 0 when nothing
     * matches, which callers treat as unknown.
     */
    int getGetUidFrameStream(String streamAlias) {
        for (Map.Entry<Integer, Hc.HC_PublishInfo> entry :
                publishInfoMap.entrySet()) {
            if (entry.getValue().streamAlias.equals(streamAlias)) {
                return entry.getKey();
            }
        }
        return 0;
    }

    /**
     * AV engine events; the constructor registers this with the AV kit.
     */
    private AVKitCallback avkitCB = new AVKitCallback() {
        @Override
        public void onVideoSizeChange(String streamAlias, int width, int height) {

            StatController.end("startPlayAV", streamAlias);
            Log.d(TAG, "onVideoSizeChange: " + streamAlias + " " + width + " " + height);
            Log.d(TAG, "onVideoSizeChange: shoudao" + streamAlias + " " + width + " " + height);
            if (StatController.hasEventStart("play_video", Integer.toString(ChannelController.this.channelId)) && !failPlay) {
                StatController.addEventEnd("play_video", Integer.toString(ChannelController.this.channelId));
                Log.d(TAG, "onPlaySucc: play_video");
            }
            if (StatController.hasEventStart("play_video2", Integer.toString(ChannelController.this.channelId)) && !failPlay) {
                StatController.addEventEnd("play_video2", Integer.toString(ChannelController.this.channelId));
                Log.d(TAG, "onPlaySucc: play_video2");
            }

            // Later size changes find the bit already cleared and do not report success again.
            if ((joinRoomStep & JoinRoomStep.PlayAV.value) > 0) {
                removeJoin(JoinRoomStep.PlayAV);
                if (isPlayLiveFinish() && joinStepTask.isRunning()) {
                    removeJoinRoomStep();
                    joinRoomStep = 0;
                    failPlay = false;
                    // Example: joined at 10000 ms and first frame at 12500 ms reports 2.5.
                    StatController.event("StartPlayLiveShowSuccess", Double.toString((System.currentTimeMillis() - joinChannelTime) / 1000.0));

                }
            }

            UIBus.post(new OP.EndLoadingChannel());
            int index = getGetUidFrameStream(streamAlias);
            if (index != 0)
                publishRect.put(index, new Rect(0, 0, width, height));
        }

        @Override
        public void onCaptureChange(int width, int height) {
            Log.d(TAG, "onCaptureChange: " + width + " " + height);
            publishRect.put(getSelfUserId(), new Rect(0, 0, width, height));
        }

        @Override
        public void onEnterRoomResult(int errorCode, final int channelId) {
            StatController.end("enterAVRoom");
            if (errorCode == 0) {
                removeJoin(JoinRoomStep.EnterAV);
            } else {
                requestJoinInterval(new ICallback<Long>() {
                    @Override
                    public void onSuccess() {
                        StatController.ErrorMessage errorMessage = new StatController.ErrorMessage();
                        errorMessage.errorCode = Integer.toString(1);
                        errorMessage.channelId = Integer.toString(channelId);
                        errorMessage.hc_errorCode = Integer.toString(joinRoomStep);
                        errorMessage.interval = getResult();
                        StatController.event("fail_play_video",
                                DebugConst.RePortWay ? JsonMapperUtils.toJson(errorMessage) : Integer.toString(1));
                    }
                });

            }
            Log.d(TAG, "onEnterRoomResult: cid: " + channelId + " result:" + errorCode + enterRoomCallback.size());
            tryExecuteEnterRoomCallback();
        }

        @Override
        public void onRoomDisconnected(int cid) {
            Log.d(TAG, "onRoomDisconnected: cid:" + cid);
        }

        @Override
        public void onPublishSuccess(int cid, long streamId, String streamURL, final String streamAlias, final Map<String, Object> variousPlayUrlMap) {
            if (selfPublishCallback != null) {
                removePublish(PublishStep.PublishAV);
                // The publish timer stops here, so neither a success nor a failure publish stat is
                // reported on this path.
                removePublishStep();
                selfPublishCallback.onSuccess(streamId, streamURL, streamAlias, variousPlayUrlMap);
                selfPublishCallback = null;
            } else {
                removePublish(PublishStep.PublishAV);
                final Hc.HC_UserStartPublishReq proto =
                        getProtoReq(Hc.HC_UserStartPublishReq.class);
                proto.publishInfo = new Hc.HC_PublishInfo();
                proto.publishInfo.publishUid = getSelfUserId();
                proto.publishInfo.streamId = streamId;
                proto.publishInfo.webPublishUrl = streamURL;
                proto.publishInfo.streamAlias = streamAlias;
                proto.publishInfo.title = title;
                proto.publishInfo.webPublishUrlsJson = streamMap2Json(variousPlayUrlMap);
                proto.publishInfo.enableHardwareAcceleration =
                        Box.get(AVKit.class).isHasHardwareEncoder();
                proto.publishInfo.publishFlag = isGameShow ? 1 : 0;//设置标识
                // Recorded before the server answers, so isSelfPublishing is true from this point.
                publishInfoMap.put(proto.publishInfo.publishUid, proto.publishInfo);
                UIBus.post(new OP.VideoStartPublish(proto.publishInfo.publishUid));
                addPublish(PublishStep.PublishReq);
                req(proto, new ReqCallback<Hc.HC_UserStartPublishRsp>() {
                    @Override
                    public void on() {
                        // A new RoomStat starts from the current online count when none exists or
                        // hasSeeStat asked for a reset.
                        if (hasSeeStat || roomStat == null) {
                            roomStat = new RoomStat(getOnlineCountNum(), 0, 0);
                            hasSeeStat = false;
                        }
                        removePublish(PublishStep.PublishReq);
                        // Reports only if the timer has not fired yet; e.g. publishing started at
                        // 0 and answered at 1200 ms reports 1.2.
                        if (isPublishStepFinish() && publishStepTask.isRunning()) {
                            removePublishStep();
                            StatController.event("StartPublishLiveShowSuccess2", Double.toString((System.currentTimeMillis() - publishStartTime) / 1000.0));
                        }
                        Log.d(TAG, "publishing...");
                    }

                    @Override
                    public void failed(Hc.HC_BaseRsp rsp) {
                        setSelfPublishCallback(new OnSelfPublishCallback() {
                            @Override
                            public void onSuccess(long streamId, String streamURL, String streamAlias, Map<String, Object> variousPlayUrlMap) {

                            }

                            @Override
                            public void onStop(long streamId) {

                            }
                        });
                        Box.get(AVKit.class).stopPublish();
                    }
                });
            }
        }

        @Override
        public void onPublishStop(int errorCode, int cid, long streamId, String streamAlias) {
            Log.e(TAG, "onPublishStop: reason:" + errorCode);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Box.get(FloatServiceController.class).removeFloatView(L.
                            getShowContext());
                }
            });
            final int userId = getSelfUserId();
            publishInfoMap.remove(userId);
            UIBus.post(new OP.VideoStopPublish(userId));
            if (selfPublishCallback != null) {
                selfPublishCallback.onStop(streamId);
                selfPublishCallback = null;
            } else {
                if (errorCode == 1) {
                    Tips.showMessage("网络异常,直播已停止");
                }
                sendStopPublish(getSelfUserId());
                final Hc.HC_UserStopPublishReq proto =
                        getProtoReq(Hc.HC_UserStopPublishReq.class);
                proto.publishInfo = new Hc.HC_PublishInfo();
                proto.publishInfo.publishUid = userId;
                proto.publishInfo.streamId = streamId;
                req(proto, new ReqCallback<Hc.HC_UserStopPublishRsp>() {
                    @Override
                    public void on() {
                        Log.d(TAG, "publishing stopped");
                    }
                });
            }
        }

        @Override
        public void onPlayStop(int errorCode, int cid, String streamAlias) {
            Box.get(AVKit.class).requireHardwareDecoder(false);
            int index = getGetUidFrameStream(streamAlias);
            if (publishInfoMap.containsKey(index)) {
                UIBus.post(new OP.EndLoadingChannel());
            }
            if (index != 0) {
                publishInfoMap.remove(index);
                sendStopPublish(index);
            }
        }

        @Override
        public void onPlaySuccess(int cid, String streamAlias) {
            int index = getGetUidFrameStream(streamAlias);
            UIBus.post(new OP.VideoStartPublish(index));
        }
    };

    void sendStopPublish(int uid) {
        UIBus.post(new OP.VideoStopPublish(uid));
    }

    int getSelfUserId() {
        return Box.get(UserController.class).getUserId();
    }

    /**
     * Does nothing while nothing is published. When all of the channel's publishing stops, every
     * known publisher is removed and the UI told. The local publish stops through a callback that
     * re-posts the stop when the engine confirms, and all plays stop. Otherwise only the listed
     * publishers are handled: remote plays stop, and the local publish stops through a no-op
     * callback.
     */
    @Subscribe
    void on(Hc.HC_UserStopPublishInf inf) {
        if (!publishInfoMap.isEmpty())
            if (inf.stopCurChannelPublishes) {
                List<Integer> uids = new ArrayList<>();
                for (Map.Entry<Integer, Hc.HC_PublishInfo> entry :
                        publishInfoMap.entrySet()) {
                    // Uids are collected first because the map is cleared before the stops below.
                    int index = getGetUidFrameStream(entry.getValue().streamAlias);
                    if (index != 0)
                        uids.add(index);
                }
                publishInfoMap.clear();
                for (final int uid : uids) {
                    if (uid == getSelfUserId()) {
                        sendStopPublish(uid);
                        setSelfPublishCallback(new OnSelfPublishCallback() {
                            @Override
                            public void onSuccess(long streamId, String streamURL, String streamAlias, Map<String, Object> variousPlayUrlMap) {

                            }

                            @Override
                            public void onStop(long streamId) {
                                sendStopPublish(uid);
                            }
                        });
                        Box.get(AVKit.class).stopPublish();
                    } else {
                        sendStopPublish(uid);
                    }
                }
                Box.get(AVKit.class).stopAllPlays();
            } else {
                for (Hc.HC_PublishInfo info : inf.publishInfoList) {
                    if (info.publishUid != getSelfUserId()) {
                        publishInfoMap.remove(info.publishUid);
                        Box.get(AVKit.class).stopPlay(info.streamAlias);
                        sendStopPublish(info.publishUid);
                    } else {
                        if (isSelfPublishing()) {
                            publishInfoMap.remove(info.publishUid);
                            sendStopPublish(info.publishUid);
                            setSelfPublishCallback(new OnSelfPublishCallback() {
                                @Override
                                public void onSuccess(long streamId, String streamURL, String streamAlias, Map<String, Object> variousPlayUrlMap) {

                                }

                                @Override
                                public void onStop(long streamId) {

                                }
                            });
                            Box.get(AVKit.class).stopPublish();
                        }
                    }
                }
            }

    }

    /**
     * Marks PlayAV pending, cleared by the first frame size, and resets failPlay before handing
     * the view to the AV kit. uid here is the view index from the view getter.
     */
    void startPlay(int uid, View playView, String streamAlias, boolean enableHardwareDecoder) {
        failPlay = false;
        if ((joinRoomStep & JoinRoomStep.PlayAV.value) == 0) {
            addJoin(JoinRoomStep.PlayAV);
        }
        AVKit avKit = Box.get(AVKit.class);
        avKit.startPlay(uid, playView, streamAlias, enableHardwareDecoder);
    }

    public boolean isUserPublishing(int uid) {
        return publishInfoMap.containsKey(uid);
    }

    /**
     * Publish info of the compere, the first mic entry; null when the compere is not publishing.
     */
    public Hc.HC_PublishInfo getCurPublishInfo() {
        return publishInfoMap.get(getCompereId());
    }


    /**
     * getCurPublishInfo must be non-null here, since tryStartPlay reads its fields.
     */
    public void tryReStartPlay() {
        tryStartPlay(getCurPublishInfo());
    }

    /**
     * Plays at once when the AV kit is ready and a view getter is set; otherwise queues the play
     * for tryExecuteEnterRoomCallback. A queued play is skipped if the getter is null by then, and
     * getPublishView must return a non-null item.
     */
    void tryStartPlay(final Hc.HC_PublishInfo publishInfo) {
        AVKit avKit = Box.get(AVKit.class);
        if (avKit.isReady() && hasSetVideoViewGetter && iVideoViewGetter != null) {
            ViewItem viewItem = iVideoViewGetter.getPublishView(publishInfo.publishUid);
            Log.d(TAG, "tryStartPlay: " + publishInfo.streamAlias);
            startPlay(viewItem.getIndex(),
                    viewItem.getView(),
                    publishInfo.streamAlias,
                    publishInfo.enableHardwareAcceleration);
        } else {
            enterRoomCallback.add(new EnterRoomCallback() {
                @Override
                public void onDone() {
                    if (iVideoViewGetter != null) {
                        ViewItem viewItem = iVideoViewGetter.getPublishView(publishInfo.publishUid);
                        Log.d(TAG, "tryStartPlay: " + publishInfo.streamAlias);
                        startPlay(
                                viewItem.getIndex(),
                                viewItem.getView(),
                                publishInfo.streamAlias,
                                publishInfo.enableHardwareAcceleration
                        );
                    }
                }
            });
        }
    }

    /**
     * Pairs a video view with the index that startPlay passes to the AV kit.
     */
    public static class ViewItem {
        int index;
        View view;

        public int getIndex() {
            return index;
        }

        public View getView() {
            return view;
        }

        public ViewItem(View view, int index) {
            this.view = view;
            this.index = index;
        }
    }

    /**
     * Provided by the UI: maps a publisher uid to its view, and reports which uid is shown in the
     * large position or null.
     */
    public interface IVideoViewGetter {
        ViewItem getPublishView(int uid);

        Integer getBigPosUid();
    }

    long publishStartTime = 0;
    long requestPublicTime = 0;
    /**
     * True while a mic and publish info query is outstanding; quitting during that window reports
     * noquerystream_quit.
     */
    boolean requestPublishLock = false;

    /**
     * Queries mic and publish info and keeps GetPublish set until it answers. On success the mic
     * list is replaced, every publisher recorded and remote ones started. With no remote stream
     * the join timer stops, since no first frame will clear the mask, and a nostream stat goes out
     * unless isMyCompereCard. Loading ends when there is no stream and no join response yet, or on
     * failure.
     */
    void requestPublicInfoList(final int channelId, final boolean isMyCompereCard) {
        StatController.start("GetChannelPublishInfo");
        Hc.HC_GetChannelMicAndPublishInfoReq protoReq =
                getProtoReq(Hc.HC_GetChannelMicAndPublishInfoReq.class);
        requestPublishLock = true;
        protoReq.queryChannelId = channelId;
        addJoin(JoinRoomStep.GetPublish);
        req(protoReq, new ReqCallback<Hc.HC_GetChannelMicAndPublishInfoRsp>() {
            @Override
            public void on() {
                requestPublicTime = System.currentTimeMillis();
                StatController.end("GetChannelPublishInfo");
                removeJoin(JoinRoomStep.GetPublish);
                // This response carries no chorus list, so an empty array is passed and the chorus
                // list is emptied.
                checkRequestMicOrderInfo(rsp.micList, new int[0]);
                requestPublishLock = false;
                boolean hasPlay2Start = false;

                for (Hc.HC_PublishInfo pubInfo : rsp.publishInfoList) {
                    publishInfoMap.put(pubInfo.publishUid, pubInfo);
                    if (pubInfo.publishUid != getSelfUserId()) {
                        tryStartPlay(pubInfo);
                        hasPlay2Start = true;
                    }
                }
                if (!hasPlay2Start) {
                    removeJoinRoomStep();
                    if (!isMyCompereCard) {
                        StatController.event("nostream");
                    }

                }
                if (joinChannelDone == null && !hasPlay2Start) {
                    UIBus.post(new OP.EndLoadingChannel());
                }

            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
                requestPublishLock = false;
                UIBus.post(new OP.EndLoadingChannel());
            }
        });
    }


    /**
     * Posts LiveRoomInit once per join, from whichever publish info response arrives first after
     * JoinChannelDone.
     */
    @Subscribe
    void on(Hc.HC_GetChannelPublishInfoRsp rsp) {
        if (rsp.baseRsp.ret == 0 && firstJoin) {
            Log.d(TAG, "on: hasPublish:" + hasPublishing() + " isSelfCompere:" + isSelfCompere());
            postUI(new OP.LiveRoomInit(hasPublishing(), isSelfCompere()));
            firstJoin = false;
        }
    }

    @Subscribe
    void on(Hc.HC_GetChannelMicAndPublishInfoRsp rsp) {
        if (rsp.baseRsp.ret == 0 && firstJoin) {
            Log.d(TAG, "on: hasPublish:" + hasPublishing() + " isSelfCompere:" + isSelfCompere());
            postUI(new OP.LiveRoomInit(hasPublishing(), isSelfCompere()));
            firstJoin = false;
        }
    }


    /**
     * Runs and clears every queued play once the AV kit is ready and a view getter has been set;
     * otherwise keeps them for the next call from setiVideoViewGetter or onEnterRoomResult.
     */
    void tryExecuteEnterRoomCallback() {
        Log.d(TAG, "tryExecuteEnterRoomCallback: size:" + enterRoomCallback.size());
        if (enterRoomCallback.size() > 0) {
            AVKit avKit = Box.get(AVKit.class);
            if (avKit.isReady() && hasSetVideoViewGetter) {
                for (EnterRoomCallback callback : enterRoomCallback) {
                    callback.onDone();
                }
                enterRoomCallback.clear();
            }
        }
    }

    interface EnterRoomCallback {
        void onDone();
    }

    interface OnSelfPublishCallback {
        void onSuccess(long streamId, String streamURL, String streamAlias, Map<String, Object> variousPlayUrlMap);

        void onStop(long streamId);
    }

    /**
     * Size of the seat 0 video: the stored frame or capture size of its holder, 480 by 640 when
     * none has been seen, or the AV kit's encode resolution when seat 0 is empty.
     */
    public Rect getFirstMicRect() {
        Hc.HC_MicInfo micInfo = getMicInfo(0);
        Rect rect;
        if (micInfo != null) {
            rect = publishRect.get(micInfo.uid);
            if (rect == null) {
                rect = new Rect(0, 0, 480, 640);
            }
        } else {
            ZegoAvConfig curConfig = Box.get(AVKit.class).getCurConfig();
            int width = curConfig.getVideoEncodeResolutionWidth();
            int height = curConfig.getVideoEncodeResolutionHeight();
            rect = new Rect(0, 0, width, height);
        }
        return rect;
    }

    String title = "";

    /**
     * Keeps only String and String[] values, written as JSON strings and arrays, and always adds
     * version 1. Example: a map with a two-element String[] and one String gives those two keys
     * plus version; values of other types are dropped.
     */
    String streamMap2Json(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() instanceof String[]) {
                JSONArray jsonArray = new JSONArray();
                String[] list = (String[]) entry.getValue();
                for (int i = 0; i < list.length; i++) {
                    jsonArray.put(list[i]);
                }

                try {
                    jsonObject.put(entry.getKey(), jsonArray);
                } catch (JSONException e) {
                    LogUtil.printException(e);
                }
            }
            if (entry.getValue() instanceof String) {
                try {
                    jsonObject.put(entry.getKey(), (String) entry.getValue());
                } catch (JSONException e) {
                    LogUtil.printException(e);
                }
            }
        }
        try {
            jsonObject.put("version", 1);
        } catch (JSONException e) {
            LogUtil.printException(e);
        }
        return jsonObject.toString();
    }


    /**
     * Sends the stored publish info of targetUid in a stop request; nothing is sent if that user
     * is not known to publish. Local state changes only when the stop notice arrives.
     */
    public void requestOtherStopPublish(final int targetUid) {
        final Hc.HC_UserStopPublishReq proto =
                getProtoReq(Hc.HC_UserStopPublishReq.class);
        Hc.HC_PublishInfo publishInfo = getPublishInfo(targetUid);
        if (publishInfo != null) {
            proto.publishInfo = publishInfo;
            req(proto, new ReqCallback<Hc.HC_UserStopPublishRsp>() {
                @Override
                public void on() {
                    Log.d(TAG, "publishing stopped");
                }
            });
        }
    }

    boolean isPlayLiveFinish() {
        return joinRoomStep == 0;
    }

    /**
     * Sets bits with OR; removeJoin uses AND with the complement, so removing a step that is not
     * set changes nothing. Example: mask 7 minus GetPublish (2) gives 5.
     */
    void addJoin(JoinRoomStep addStep) {
        joinRoomStep |= addStep.value;
    }

    void removeJoin(JoinRoomStep removeStep) {
        joinRoomStep &= ~removeStep.value;
    }

    void addPublish(PublishStep addStep) {
        publishStep |= addStep.value;
    }

    void removePublish(PublishStep addStep) {
        publishStep &= ~addStep.value;
    }

    long joinChannelTime = 0;
    /**
     * Five-second timer armed by startSelfPublish and stopped by removePublishStep.
     */
    Task publishStepTask = Task.create();
    int publishStep = 0;

    private boolean isPublishStepFinish() {
        return publishStep == 0;
    }

    private void removePublishStep() {
        publishStepTask.stop();
    }

    /**
     * Time of the last user card request, 0 when none is in flight; the failure paths reset it so
     * the user can retry before the throttle expires.
     */
    long lastRequestUserFloatView = 0;
    Hc.HC_GetExpInfoRsp expInfoRsp = new Hc.HC_GetExpInfoRsp();
    public long currentHappyCityActivityId = 0;

    void postOpenUserFloatView(Hc.HC_ChannelUser channelUser, boolean canChat, Hc.HC_GetExpInfoRsp expInfoRsp, boolean isLiveShow) {
        lastRequestUserFloatView = 0;
        Log.d(TAG, "postOpenUserFloatView: finished=====");
        postUI(new OP.OpenUserFloatView(channelUser, canChat, expInfoRsp, isLiveShow));
    }

    public void setViewNull() {
        AVKit avKit = Box.get(AVKit.class);
        if (avKit != null)
            avKit.setViewNull();
    }

    /**
     * Cached records of all mic holders in mic list order; uncached holders are skipped, so the
     * result can be shorter than the mic list.
     */
    public List<Hc.HC_ChannelUser> getCompereList() {
        if (micInfos == null) {
            return new ArrayList<>();
        } else {
            List<Hc.HC_ChannelUser> list = new ArrayList<>();
            for (int i = 0; i < micInfos.size(); i++) {
                Hc.HC_MicInfo micInfo = micInfos.get(i);
                Hc.HC_ChannelUser channelUser = getChannelUser(micInfo.uid);
                if (channelUser != null) {
                    list.add(channelUser);
                }
            }
            return list;
        }
    }

    public List<RoomUser> getRoomList() {
        return roomList != null ? roomList : new ArrayList<RoomUser>();
    }

    /**
     * Shows a user's card with experience info. Outside the show, the user record comes from the
     * fans or liked list, chosen by the current cell type. Inside the show, the local user is used
     * directly, while another user is fetched if not cached and then checked for chat permission.
     * Each path ends in getExPInfReq, which posts the view when its answer arrives.
     */
    public void openUserFloatView(final int uid, final boolean isFromLiveShow) {
        long curTime = System.currentTimeMillis();
        // 5 秒内不重复请求
        if (lastRequestUserFloatView == 0 || curTime - lastRequestUserFloatView >= 5000) {
            lastRequestUserFloatView = System.currentTimeMillis();
            Hc.HC_ChannelUser selfUser = Box.get(UserController.class).getChannelUser();
            if (!isFromLiveShow) {
                Hc.HC_UserInfo userInfo;
                if (MyFansCell.curType == MyFansCell.USER_FANS) {
                    FansController fansController = Box.get(FansController.class);
                    userInfo = fansController.getFans(uid);
                } else {
                    LikeController likeController = Box.get(LikeController.class);
                    userInfo = likeController.getLikeUser(uid);
                }
                Hc.HC_ChannelUser channelUser = new Hc.HC_ChannelUser();
                channelUser.uid = uid;
                channelUser.userInfo = userInfo;
                expInfoRsp = getExPInfReq(channelUser, false, uid, isFromLiveShow);
            } else if (selfUser == null) {
                // No local channel user: the throttle is released and nothing is shown.
                lastRequestUserFloatView = 0;
            } else if (uid == selfUser.uid) {
                expInfoRsp = getExPInfReq(selfUser, false, uid, isFromLiveShow);
            } else {
                // Carries the cached or fetched user into the chat permission request and then
                // into getExPInfReq.
                class Local {
                    Hc.HC_ChannelUser channelUser;

                    void reqChannelUser() {
                        channelUser = getChannelUser(uid);
                        if (channelUser == null) {
                            ayncGetChannelUser(uid, new ReqCallback<Hc.HC_ChannelUser>() {
                                @Override
                                public void on() {
                                    Local.this.channelUser = rsp;
                                    doTarget(Local.this.channelUser);
                                }

                                @Override
                                public void failed(Hc.HC_BaseRsp rsp) {
                                    super.failed(rsp);
                                    lastRequestUserFloatView = 0;
                                }
                            });
                        } else {
                            doTarget(channelUser);
                        }
                    }

                    void doTarget(final Hc.HC_ChannelUser channelUser) {
                        Hc.HC_CanUserChatReq req = getProtoReq(Hc.HC_CanUserChatReq.class);
                        req.targetUid = uid;
                        ChannelController.this.req(req, new ReqCallback<Hc.HC_CanUserChatRsp>() {
                            @Override
                            public void on() {
                                expInfoRsp = getExPInfReq(channelUser, rsp.can, uid, isFromLiveShow);
                            }

                            @Override
                            public void failed(Hc.HC_BaseRsp rsp) {
                                super.failed(rsp);
                                lastRequestUserFloatView = 0;
                            }
                        });
                    }
                }
                Local local = new Local();
                local.reqChannelUser();
            }
        }
    }

    /**
     * Chooses the compere experience request when the given user, or else the cached record for
     * uid, is a compere, and the general one otherwise. The answer arrives asynchronously and goes
     * to postOpenUserFloatView; the value returned here is whatever expInfoRsp held when the
     * request was sent.
     */
    public Hc.HC_GetExpInfoRsp getExPInfReq(final Hc.HC_ChannelUser selfUser, final boolean isCanChat, int uid,
                                            final boolean isFromLiveShow) {
        boolean isCompere = false;
        if (selfUser != null && selfUser.userInfo != null) {
            isCompere = selfUser.userInfo.isCompere;
        } else {
            ChannelController channelController = Box.get(ChannelController.class);
            Hc.HC_ChannelUser channelUser = channelController.getChannelUser(uid);
            if (channelUser != null && channelUser.userInfo != null) {
                isCompere = channelUser.userInfo.isCompere;
            }
        }
        if (isCompere) {
            Hc.HC_BatchGetCompereExInfoReq exUserReq = getProtoReq(Hc.HC_BatchGetCompereExInfoReq.class);
            exUserReq.uid = uid;
            req(exUserReq, new ReqCallback<Hc.HC_BatchGetCompereExInfoRsp>() {
                @Override
                public void on() {
                    expInfoRsp = new Hc.HC_GetExpInfoRsp();
                    expInfoRsp.expNeed = rsp.expNeed;
                    expInfoRsp.exp = rsp.exp;
                    expInfoRsp.likeCount = rsp.likeCount;
                    expInfoRsp.level = rsp.level;
                    expInfoRsp.maxLevel = rsp.maxLevel;
                    postOpenUserFloatView(selfUser, isCanChat, expInfoRsp, isFromLiveShow);
                }

                @Override
                public void failed(Hc.HC_BaseRsp rsp) {
                    super.failed(rsp);
                    lastRequestUserFloatView = 0;
                }
            });
        } else {
            Hc.HC_GetExpInfoReq exReq = getProtoReq(Hc.HC_GetExpInfoReq.class);
            exReq.targetUid = uid;
            req(exReq, new ReqCallback<Hc.HC_GetExpInfoRsp>() {
                @Override
                public void on() {
                    if (rsp.baseRsp.ret == 0) {
                        expInfoRsp = rsp;
                        postOpenUserFloatView(selfUser, isCanChat, expInfoRsp, isFromLiveShow);
                    }
                }

                @Override
                public void failed(Hc.HC_BaseRsp rsp) {
                    super.failed(rsp);
                    lastRequestUserFloatView = 0;
                }
            });
        }
        return expInfoRsp;
    }

    int bigPos = 0;

    public void setBigPos(int pos) {
        bigPos = pos;
    }

    public int getBigPos() {
        return bigPos;
    }

    /**
     * 重新为其设置view，来实现播放流继续输出
     */
    public void restoreNewView(boolean needExchangeBigView, long currentHappyCityActivityId) {
        // Reattaches streams to new views. It restarts the local preview if one was set and
        // re-announces self publishing, then points each remote play at the getter's view. If any
        // remote play was reattached, an ExchangeBigPos event carries the caller's flags.
        if (iVideoViewGetter != null) {
            boolean hasPlayingStream = false;
            AVKit avKit = Box.get(AVKit.class);
            if (avKit.isHasSetLocalView()) {
                ViewItem viewItem = iVideoViewGetter.getPublishView(getSelfUserId());
                if (viewItem != null) {
                    avKit.startPreview(viewItem.getView(), HappyCityActivity.isGameLiveShow);
                    if (isSelfPublishing()) {
                        UIBus.post(new OP.VideoStartPublish(getSelfUserId()));

                    }
                }
            }
            for (Map.Entry<Integer, Hc.HC_PublishInfo> entry : publishInfoMap.entrySet()) {
                if (entry.getValue().publishUid != getSelfUserId()) {
                    ViewItem viewItem = iVideoViewGetter.getPublishView(entry.getValue().publishUid);
                    if (viewItem != null) {
                        avKit.setPlayView(viewItem.getIndex(), viewItem.getView());
                        hasPlayingStream = true;
                        UIBus.post(new OP.VideoStartPublish(entry.getValue().publishUid));
                    }
                }
            }
            if (hasPlayingStream) {
                UIBus.post(new OP.ExchangeBigPos(needExchangeBigView, currentHappyCityActivityId));
                Log.e(TAG, "restoreNewView: ExchangeBigPos" + bigPos);
            }
        }
    }

    /**
     * With no selfPublishCallback set, the AV stop leads onPublishStop to send the server stop
     * request.
     */
    public void stopSelfPublish() {
        if (isSelfPublishing()) {
            AVKit avKit = Box.get(AVKit.class);
            avKit.stopPublish();
        }
    }

    /**
     * Returns through the callback the channel where compereId is publishing; the callback may be
     * null.
     */
    public void requestCompereId(int compereId, final ICallback<Integer> iCallback) {
        Hc.HC_GetComperePublishingChannelReq protoReq =
                getProtoReq(Hc.HC_GetComperePublishingChannelReq.class);
        protoReq.compereId = compereId;
        req(protoReq, new ReqCallback<Hc.HC_GetComperePublishingChannelRsp>() {
            @Override
            public void on() {
                if (iCallback != null) {
                    iCallback.setResult(rsp.channelId);
                    iCallback.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
                super.failed(rsp);
                if (iCallback != null) {
                    iCallback.onFailed();
                }
            }
        });
    }

    /**
     * Invites uid to sing with the seat 0 holder; nothing is sent while seat 0 is empty.
     */
    public void requestChorus(int uid) {
        Hc.HC_InviteChorusReq protoReq =
                getProtoReq(Hc.HC_InviteChorusReq.class);
        protoReq.chorusOp = new Hc.HC_ChorusOp();
        Hc.HC_MicInfo micInfo = getMicInfo(0);
        if (micInfo != null) {
            protoReq.chorusOp.firstMicUid = micInfo.uid;
            protoReq.chorusOp.targetUid = uid;
            protoReq.chorusOp.opUid = getSelfUserId();

            req(protoReq, new ReqCallback<Hc.HC_InviteChorusRsp>() {
                @Override
                public void on() {
                    Log.d(TAG, "on:requestChorus success");
                }
            });
        }
    }

    @Subscribe
    void on(Hc.HC_InviteChorusPush push) {
    }


    /**
     * Accepts a chorus invite by publishing first. On publish success the stream is recorded and
     * an answer of 1 is sent with the publish info; if that is refused, the publish stops through
     * a no-op callback. If the publish stops before succeeding, the invite is rejected with answer
     * 2. Without a view getter nothing is published, though the callback stays installed.
     */
    public void startInviteChorus(final Hc.HC_ChorusOp chorusOp) {
        final AVKit avKit = Box.get(AVKit.class);
        Hc.HC_VideoConfig videoConfig = Box.get(UserController.class).getVideoConfig();
        Box.get(AVKit.class).setAVConfig(VideoConfig.VideoResolution.fromValue(videoConfig
                .videoResolution), videoConfig.videoFps, videoConfig.videoBitrate);
        avKit.useFrontCam(true);
        setSelfPublishCallback(new OnSelfPublishCallback() {
            @Override
            public void onSuccess(long streamId, String streamURL, String streamAlias, Map<String, Object> variousPlayUrlMap) {
                final Hc.HC_AnswerChorusInvitationReq proto = getProtoReq(Hc.HC_AnswerChorusInvitationReq.class);
                proto.chorusOp = new Hc.HC_ChorusOp();
                proto.chorusOp.firstMicUid = chorusOp.firstMicUid;
                proto.chorusOp.opUid = getSelfUserId();
                proto.chorusOp.targetUid = chorusOp.opUid;
                proto.answerOp = 1;
                proto.publishInfo = new Hc.HC_PublishInfo();
                proto.publishInfo.publishUid = getSelfUserId();
                proto.publishInfo.streamId = streamId;
                proto.publishInfo.webPublishUrl = streamURL;
                proto.publishInfo.streamAlias = streamAlias;
                proto.publishInfo.webPublishUrlsJson = streamMap2Json(variousPlayUrlMap);
                publishInfoMap.put(proto.publishInfo.publishUid, proto.publishInfo);
                UIBus.post(new OP.VideoStartPublish(proto.publishInfo.publishUid));
                req(proto, new ReqCallback<Hc.HC_AnswerChorusInvitationRsp>() {
                    @Override
                    public void on() {

                    }

                    @Override
                    public void failed(Hc.HC_BaseRsp rsp) {
                        setSelfPublishCallback(new OnSelfPublishCallback() {
                            @Override
                            public void onSuccess(long streamId, String streamURL, String streamAlias, Map<String, Object> variousPlayUrlMap) {

                            }

                            @Override
                            public void onStop(long streamId) {

                            }
                        });
                        Box.get(AVKit.class).stopPublish();
                    }
                });
            }

            @Override
            public void onStop(long streamId) {
                rejectChorus(chorusOp, false);
            }
        });
        if (iVideoViewGetter != null) {
            ViewItem viewItem = iVideoViewGetter.getPublishView(getSelfUserId());
            avKit.startPublish(viewItem.getView(), title);
        }
    }

    public void rejectChorus(Hc.HC_ChorusOp chorusOp, boolean isTimeOut) {
        final Hc.HC_AnswerChorusInvitationReq proto = getProtoReq(Hc.HC_AnswerChorusInvitationReq.class);
        proto.chorusOp = new Hc.HC_ChorusOp();
        proto.chorusOp.firstMicUid = chorusOp.firstMicUid;
        proto.chorusOp.opUid = getSelfUserId();
        proto.chorusOp.targetUid = chorusOp.opUid;
        // 3 marks a timeout and 2 a refusal; startInviteChorus sends 1 to accept.
        proto.answerOp = isTimeOut ? 3 : 2;
        req(proto, new ReqCallback<Hc.HC_AnswerChorusInvitationRsp>() {
            @Override
            public void on() {

            }
        });
    }

    /**
     * A user counts as in chorus when publishing while at least one other user also publishes.
     */
    public boolean isChorus(int uid) {
        return publishInfoMap.size() > 1 &&
                publishInfoMap.containsKey(uid);
    }

    public boolean hasPublishing() {
        return publishInfoMap.size() > 0;
    }

    public boolean isSelfPublishing() {
        return publishInfoMap.containsKey(getSelfUserId());
    }

    @Subscribe
    void on(Hc.HC_AnswerChorusInvitationPush push) {

    }

    /**
     * Replaces the locally built entry from onPublishSuccess with the server's copy of the publish
     * info.
     */
    @Subscribe
    void on(Hc.HC_UserStartPublishRsp rsp) {
        if (rsp.baseRsp.ret == 0 && rsp.publishInfo != null) {
            publishInfoMap.put(rsp.publishInfo.publishUid, rsp.publishInfo);
        }
    }

    public void startSelfPublish(boolean isNeedPreview, final String title) {
        startSelfPublish(isNeedPreview, title, false);
    }

    /**
     * Starts publishing unless already publishing. With preview it applies the user's video config
     * and front camera and needs a view getter, returning early without one; without preview it
     * publishes with no view. PublishAV is then marked pending and a five-second timer reports
     * StartPublishLiveShowFailed2 if any step is still pending.
     */
    public void startSelfPublish(boolean isNeedPreview, final String title, boolean isGameLive) {//这里推流
        // Kept for onPublishSuccess, which puts it in the start-publish request.
        this.title = title;
        if (!isSelfPublishing()) {
            if (isNeedPreview) {
                Hc.HC_VideoConfig videoConfig = Box.get(UserController.class).getVideoConfig();
                Log.d(TAG, "onSuccess:" + isNeedPreview + " avkit : startSelfPublish");
                Box.get(AVKit.class).setAVConfig(VideoConfig.VideoResolution.fromValue(videoConfig
                        .videoResolution), videoConfig.videoFps, videoConfig.videoBitrate);
                Box.get(AVKit.class).useFrontCam(true);
                if (iVideoViewGetter == null) {
                    return;
                }
                publishStartTime = System.currentTimeMillis();
                ViewItem viewItem =
                        iVideoViewGetter.getPublishView(getSelfUserId());
                Box.get(AVKit.class).startPublish(viewItem.getView(), isGameLive, title);
            } else {
                publishStartTime = System.currentTimeMillis();
                Log.d(TAG, "onSuccess: " + isNeedPreview + "avkit: startSelfPublish");
                Box.get(AVKit.class).startPublish(null, isGameLive, title);
            }
            if (publishStartTime > 0) {
                publishStep = 0;
                addPublish(PublishStep.PublishAV);
                publishStepTask.oneShot(
                        5000, new Task.TaskFunc() {
                            @Override
                            public Task.Result exec() {
                                if (!isPublishStepFinish()) {
                                    publishStep = 0;
                                    StatController.event("StartPublishLiveShowFailed2",
                                            Integer.toString(publishStep));
                                    StatController.ErrorMessage er = new StatController.ErrorMessage();
                                    er.channelId = Integer.toString(channelId);
                                    er.errorCode = Integer.toString(joinRoomStep);
                                }
                                return null;
                            }
                        }
                );

            }
        }
    }

    /**
     * Cached record of the user the UI shows large; null without a getter, without a uid or
     * without a cached record.
     */
    Hc.HC_ChannelUser getBigPosChannelUser() {
        Hc.HC_ChannelUser channelUser = null;
        if (iVideoViewGetter != null) {
            Integer uid = iVideoViewGetter.getBigPosUid();
            if (uid != null) {
                channelUser = getChannelUser(uid);
            }
        }
        return channelUser;
    }


    @Subscribe
    void on(OP.NetworkDisconnect op) {
    }


    @Subscribe
    void on(OP.NetworkReconnect op) {
    }


    /**
     * 随机频道
     *
     * @param callback
     */
    public void randomJoinChannel(final ICallback<Integer> callback) {
        final Hc.HC_GetRandomChannelReq protoReq =
                getProtoReq(Hc.HC_GetRandomChannelReq.class);
        protoReq.channelIdList = getLastRandomChannelList();
        protoReq.compereId = getCurrCompereOwnerId();
        req(protoReq, new ReqCallback<Hc.HC_GetRandomChannelRsp>() {
            @Override
            public void on() {
                if (callback != null) {
                    callback.setResult(rsp.channelId);
                    callback.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
                super.failed(rsp);
            }
        });
    }

    /**
     * userList and typeList are read by the same index, so typeList must be at least as long.
     * Cached records are replaced and a room list refresh is posted.
     */
    @Subscribe
    void on(Hc.HC_UpdateChannelUserInf inf) {
        for (int i = 0; i < inf.userList.length; i++) {
            Hc.HC_ChannelUser channelUser = inf.userList[i];
            int type = inf.typeList[i];
            getChannelUser(channelUser.uid);
            channelUserList.put(channelUser.uid, channelUser);
        }
        postUI(new OP.UpdateRoomList());
    }

    /**
     * Cursor into randomChannelList; getPrev can move it below 0.
     */
    int curChannelIdIndex = 0;

    /**
     * Collects history ids walking backward from just before the cursor, stopping at the first gap
     * or after 10. If none are found, it walks forward from just after the cursor. Example: cursor
     * 3 with ids at 1 and 2 gives the ids at 2 then 1; with nothing before 3 but ids at 4 and 5,
     * it gives 4 then 5. Null when both sides are empty.
     */
    int[] getLastRandomChannelList() {

        List<Integer> ret = new ArrayList<>();
        for (int j = -1; j <= 1; j += 2) {
            int index = curChannelIdIndex + j;
            ret.clear();
            int i;
            for (i = 0; i < MaxRandomCount; i++) {
                Integer channelId = randomChannelList.get(index);
                if (channelId == null)
                    break;
                ret.add(channelId);
                index += j;
            }
            if (ret.size() > 0) {
                int[] channelids = new int[ret.size()];
                for (i = 0; i < ret.size(); i++) {
                    channelids[i] = ret.get(i);
                }
                return channelids;
            }
        }
        return null;
    }

    void putCurr(Integer channelId) {
        randomChannelList.put(curChannelIdIndex, channelId);

    }

    /**
     * Moves the cursor even when nothing is stored at the new position, returning null in that
     * case.
     */
    public Integer getNext() {
        curChannelIdIndex = curChannelIdIndex + 1;
        return randomChannelList.get(curChannelIdIndex);
    }

    public Integer getPrev() {
        curChannelIdIndex = curChannelIdIndex - 1;
        return randomChannelList.get(curChannelIdIndex);
    }

    public Hc.HC_PublishInfo getPublishInfo(int uid) {
        return publishInfoMap.get(uid);
    }

    public int getPublishSize() {
        return publishInfoMap.size();
    }

    /**
     * Returns through the callback the channel id from the become-compere response; the callback
     * may be null.
     */
    public void requestGreenCompere(final ICallback<Integer> iCallback) {
        Hc.HC_BecomeCompereReq protoReq =
                getProtoReq(Hc.HC_BecomeCompereReq.class);
        req(protoReq, new ReqCallback<Hc.HC_BecomeCompereRsp>() {
            @Override
            public void on() {
                if (iCallback != null) {
                    iCallback.setResult(rsp.channelId);
                    iCallback.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
                super.failed(rsp);
                if (iCallback != null) {
                    iCallback.onFailed();
                }
            }
        });


    }

    /**
     * System message type 1 counts as one new follower in roomStat.
     */
    @Subscribe
    void on(Hc.HC_SystemMessageNotifyInf systemMessageNotifyInf) {
        if (systemMessageNotifyInf.sysType == 1 && roomStat != null) {
            roomStat.followOne();
        }
    }

    /**
     * Counts only free package gifts, package gifts priced 0, adding each op's amount to roomStat.
     * getGift must return a record for every gift id it is given.
     */
    @Subscribe
    void on(Hc.HC_SendGiftInf inf) {
        if (roomStat != null) {
            GiftController giftController = Box.get(GiftController.class);
            if (giftController != null) {
                if (inf.sendGiftOp != null) {
                    for (Hc.HC_SendGiftOp giftOp : inf.sendGiftOp) {
                        GiftMetaInfo gift =
                                giftController.getGift(giftOp.giftInfo.giftId);
                        if (gift.isPackage() && gift.getGiftPrice().intValue() == 0)
                            roomStat.sendFreeGift(giftOp.giftInfo.giftAmount);
                    }
                }
            }
        }
    }

    /**
     * True when no controller is registered or the response belongs to a channel other than the
     * current one.
     */
    public static boolean notInChannel(Hc.HC_SendGiftRsp rsp) {
        ChannelController channelController = Box.get(ChannelController.class);
        return channelController == null
                || channelController.getChannelId() != rsp.baseRsp.channelId;
    }

    /**
     * Channel 1 is the global channel, so global gift notices are never abandoned.
     */
    public static boolean isAbandonChannel(Hc.HC_SendGiftInf inf) {
        return notInChannel(inf) && inf.baseInf.channelId != 1;
    }


    public static boolean isAbandonChannel(Hc.HC_SendChatMsgInf inf) {
        return notInChannel(inf.baseInf.channelId) && inf.baseInf.channelId != 1;
    }

    /**
     * Chat responses are abandoned only when no controller exists or no channel is joined.
     */
    public static boolean isAbandonChannel(Hc.HC_SendChatMsgRsp rsp) {
        ChannelController channelController = Box.get(ChannelController.class);
        return channelController == null
                || channelController.getChannelId() == 0;
    }


    public static boolean isGlobal(Hc.HC_BaseInf baseInf) {
        return isGlobal(baseInf.channelId);
    }

    public static boolean isGlobal(Hc.HC_BaseRsp baseInf) {
        return isGlobal(baseInf.channelId);
    }

    /**
     * Channel id 1 marks global messages.
     */
    public static boolean isGlobal(int channelId) {
        return channelId == 1;
    }

    public static boolean notInChannel(Hc.HC_SendGiftInf inf) {
        ChannelController channelController = Box.get(ChannelController.class);
        return channelController == null
                || channelController.getChannelId() != inf.baseInf.channelId;
    }

    public static boolean notInChannel(int channelId) {
        ChannelController channelController = Box.get(ChannelController.class);
        return channelController == null
                || channelController.getChannelId() != channelId;
    }

    /**
     * Sets the user's tail light id; userInfo must be non-null. With existing entries, only the
     * first is updated, and only when its type is 1; with none, a type 1 entry is created.
     */
    @Subscribe
    void on(Hc.HC_UpdateTailLightProgressInf inf) {
        System.out.println("inf:" + inf.tailLightId);

        Hc.HC_ChannelUser channelUser = getChannelUser(inf.userId);

        if (channelUser != null) {
            channelUser.userInfo.tailLight = inf.tailLightId;
            //升级流光逻辑
            if (channelUser.userInfo.tailLightList.length > 0) {
                if (channelUser.userInfo.tailLightList[0].type == 1) {
                    System.out.println("inf old:" + channelUser.userInfo.tailLightList[0].tailLightId);
                    channelUser.userInfo.tailLightList[0].tailLightId = inf.tailLightId;
                }
            } else {
                ArrayList<Hc.HC_TailLightInfo> infoList = new ArrayList<>(Arrays.asList(channelUser.userInfo.tailLightList));

                Hc.HC_TailLightInfo info = new Hc.HC_TailLightInfo();
                info.type = 1;
                info.tailLightId = inf.tailLightId;
                infoList.add(info);

                channelUser.userInfo.tailLightList = infoList.toArray(new Hc.HC_TailLightInfo[0]);
                System.out.println("inf new:" + info.tailLightId);
            }
        }
    }

    @Subscribe
    void on(Hc.HC_UpdateTailLightProgressInfV2 inf) {
        updateTailLight(inf);
    }

    /**
     * Replaces the cached user's whole tail light list with the one from the notice.
     */
    public void updateTailLight(Hc.HC_UpdateTailLightProgressInfV2 inf) {
        Hc.HC_ChannelUser channelUser = getChannelUser(inf.userId);
        if (channelUser != null) {
            if (inf != null) {
                channelUser.userInfo.tailLightList = inf.tailLightList;
            }
        }
    }

    /**
     * 禁止/允许主进程重启
     */
    public void avoidRestartMainProcess(boolean isAvoided) {
        // Sent only when PluginEntrance.isValidVer accepts the given version; either result is
        // only logged.
        if (PluginEntrance.isValidVer("3.0.0")) {
            Tplugin.MainProcessAvoidRestart req = new Tplugin.MainProcessAvoidRestart();
            req.isAvoided = isAvoided;
            PluginEntrance.getInstance().callTTMethod(Tplugin.AVOID_RESTART_MAIN_PROCESS, req, new PluginEntrance.ITTCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "onSuccess: Tplugin.AVOID_RESTART_MAIN_PROCESS");
                }

                @Override
                public void onFailed() {
                    super.onFailed();
                    Log.d(TAG, "onFailed: Tplugin.AVOID_RESTART_MAIN_PROCESS");

                }
            });
        }
    }

    /**
     * Created on first use around the application context and reused after that.
     */
    public MContextWrapper getMContextWrapper() {
        if (mContextWrapper == null) {
            mContextWrapper = new MContextWrapper(L.getApplicationContext());

        }
        return mContextWrapper;
    }

    /**
     * Called from release; the handler comes from its own static getInstance.
     */
    public void releaseTalkMessageHandler() {
        TalkMessageHandler talkMessageHandler = TalkMessageHandler.getInstance(L.getApplicationContext());
        if (talkMessageHandler != null) {
            talkMessageHandler.release();
        }
    }
}
