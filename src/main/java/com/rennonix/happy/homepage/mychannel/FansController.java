/*
 * Loads the uids of users who like the current user and fills in their profiles lazily, in
 * batches. requestMyFans stores the uid list in fansNUms, appends each uid to fansList and gives
 * it a fansInfoMap entry with null info. It then starts a batch fetch from the first new position.
 * getFans returns cached info and triggers a look-ahead from the next position. Batch requests
 * mark their uids in isRequestingFansIds until their callback runs, so overlapping scans skip
 * them. Results reach the UI as OP.UpdateFans and OP.UpdateFansNumb events.
 */
package com.rennonix.happy.homepage.mychannel;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.model.proto.Hc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FansController extends ControllerBase {
    private static final String TAG = "hc.FansController";
    /**
     * Holds the last non-empty uid list from the server, or the empty one from a clearing refresh;
     * getFansNum and isFansEmpty count this array, not fansList.
     */
    int[] fansNUms;
    /**
     * Maps each uid to its fetched info and its position in fansList. Info stays null until a
     * batch response fills it, and the map is never cleared here.
     */
    Map<Integer,UserInfoIndex> fansInfoMap = new HashMap<>();
    /**
     * Holds the uids in server order; positions in this list drive both the look-ahead window and
     * the batch window.
     */
    List<Integer> fansList = new ArrayList<>();
    /**
     * Sets the largest number of consecutive fansList positions covered by one batch request.
     */
    final int NumOfOneFans = 50;
    /**
     * Holds the uids whose batch request is in flight; they are added before req and removed in
     * both callbacks, so a uid is requested at most once at a time.
     */
    Set<Integer> isRequestingFansIds = new HashSet<>();
    /**
     * Sets how many positions after the one just read checkNext scans for missing info.
     */
    final int PreLoadIndexNum = 12;

    public int getFansNum()
    {
        return fansNUms == null ? 0 : fansNUms.length;
    }

    public boolean isFansEmpty()
    {
        return !(fansNUms != null && fansNUms.length != 0);
    }

    /**
     * A clearing call empties fansList before the request, but fansInfoMap keeps its old entries
     * and their old positions.
     */
    public void requestMyFans(final boolean isClearAll) {
        if (isClearAll)
            fansList.clear();

        Hc.HC_GetLikeMeListReq protoReq = getProtoReq(Hc.HC_GetLikeMeListReq.class);

        req(protoReq, new ReqCallback<Hc.HC_GetLikeMeListRsp>() {
            @Override
            public void on() {
                // On an empty list, fansNUms is replaced only by a clearing refresh, no count
                // event is posted, and the UI gets an empty list.
                if (rsp.uidList.length == 0) {
                    if (isClearAll)
                        fansNUms = rsp.uidList;
                    UIBus.post(new OP.UpdateFans(new ArrayList<Integer>(), isClearAll));
                }
                else {
                    fansNUms = rsp.uidList;
                    UIBus.post(new OP.UpdateFansNumb(rsp.uidList.length));
                    // Records where the new uids begin. For example, appending 30 uids to a list
                    // of 20 gives startIndex 20 and positions 20 to 49.
                    int startIndex = fansList.size();
                    for (int id : rsp.uidList) {
                        // The recorded index is the size before add, so it equals the uid's
                        // position; a uid already mapped gets a fresh entry with null info and the
                        // new position.
                        fansInfoMap.put(id, new UserInfoIndex(null, fansList.size())); // user info 为null 代表还没填充
                        fansList.add(id);
                    }

                    if (rsp.uidList.length > 0) {
                        // Starts the first batch at the new uids and carries isClearAll through to
                        // the UI event.
                        tryCheckNextFans(startIndex, isClearAll);
                    }
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                super.failed(baseRsp);
                // Failure posts a null list with isClearAll false, whatever the caller passed.
                UIBus.post(new OP.UpdateFans(null, false));
            }
        });
    }

    /**
     * Pairs a fan's fetched info, or null while it is pending, with the position in fansList it
     * was given when added. It also stamps the time of creation and of each setUserInfo.
     */
    class UserInfoIndex {
        Hc.HC_UserInfo userInfo;
        int index = 0;
        long lastUpdateTime = 0;

        public UserInfoIndex(Hc.HC_UserInfo userInfo, int index) {
            this.userInfo = userInfo;
            this.index = index;

            updateTime();
        }

        void updateTime() {
            lastUpdateTime = System.currentTimeMillis();
        }

        public void setUserInfo(Hc.HC_UserInfo userInfo) {
            this.userInfo = userInfo;

            updateTime();
        }

        public Hc.HC_UserInfo getUserInfo() {
            return userInfo;
        }
    }

    /**
     * Returns true only for a known uid that is not in flight and still has null info; an unknown
     * uid is logged and skipped.
     */
    boolean needGetFrans(int uid) {

        if (isRequestingFansIds.contains(uid)) {
            // 正在请求
            return false;
        }

        UserInfoIndex userInfoIndex = fansInfoMap.get(uid);
        if (userInfoIndex == null) {
            Log.e(TAG, "needGetFrans: sth wrong channelId:" + uid);
            return false;
        }

        if (userInfoIndex.userInfo == null) {
            // need to get
            return true;
        }

        return false;
    }

    /**
     * Returns the cached info, or null when the uid is unknown or not yet fetched. A hit also
     * starts the look-ahead from the following position.
     */
    public Hc.HC_UserInfo getFans(int uid) {
        Hc.HC_UserInfo userInfo;

        UserInfoIndex userInfoIndex = fansInfoMap.get(uid);
        if (userInfoIndex == null || userInfoIndex.userInfo == null) {
            Log.e(TAG, "getFans: sth wrong get channelId:" + uid + " userInfoIndex:" + userInfoIndex);
            userInfo = null;
        } else {

            //请求下一个
            if (userInfoIndex.index >= fansList.size()) {
                Log.e(TAG, "getFans: sth wrong with index:" + userInfoIndex.index + " size:" + fansList.size());
            }
            else {
                checkNext(userInfoIndex.index + 1);
            }

            userInfo = userInfoIndex.userInfo;
        }
        return userInfo;
    }

    /**
     * Scans the window from startIndex up to 12 positions. At the first uid still needing info, it
     * starts a batch there and stops, so each call sends at most one request. For example, reading
     * index 5 scans 6 to 17; if 9 is the first missing one, the batch covers 9 to 58.
     */
    void checkNext(int startIndex) {
        if (startIndex < fansList.size()) {
            int end = Math.min(fansList.size(), startIndex + PreLoadIndexNum);
            for (int i = startIndex; i < end; i++) {
                if (needGetFrans(fansList.get(i))) {
                    tryCheckNextFans(i, false);
                    break;
                }
            }
        } else {
            Log.e(TAG, "tryCheckNextFans: not to check");
        }
    }

    /**
     * Builds a window of up to 50 positions from startIndex. tryFindList keeps every uid in it for
     * the UI event, while findList keeps only those that still need fetching.
     */
    void tryCheckNextFans(final int startIndex, final boolean isClearAll) {
        if (startIndex >= fansList.size()) {
            Log.e(TAG, "tryCheckNextFans: not to check");
        } else {
            final List<Integer> subList = fansList.subList(startIndex, Math.min(fansList.size(), startIndex + NumOfOneFans));
            final List<Integer> tryFindList = new ArrayList<Integer>();
            List<Integer> findList = new ArrayList<>(NumOfOneFans);
            for (int i = startIndex; i < Math.min(fansList.size(), startIndex + NumOfOneFans); i++) {
                Integer uid = fansList.get(i);
                tryFindList.add(uid);
                if (needGetFrans(uid)
                        &&
                    !isRequestingFansIds.contains(uid)) {
                    findList.add(uid);
                }
            }
            // When everything in the window is fetched or in flight, no request is sent and no UI
            // event is posted.
            if (findList.size() == 0) {
                return;
            }
            final Hc.HC_BatchGetUserInfoReq protoReq = getProtoReq(Hc.HC_BatchGetUserInfoReq.class);
            protoReq.userList = new int[findList.size()];
            for(int i = 0; i < findList.size(); i++) {
                // Marks the uids before sending, so a scan that runs before the reply does not
                // request them again.
                isRequestingFansIds.add(findList.get(i));
                protoReq.userList[i] = findList.get(i);
            }
            req(protoReq, new ReqCallback<Hc.HC_BatchGetUserInfoRsp>() {
                @Override
                public void on() {
                    // 移除正在请求的标记
                    for (int i = 0; i < protoReq.userList.length; i++) {
                        isRequestingFansIds.remove(protoReq.userList[i]);
                    }

                    // Only uids present in the reply are filled; a requested uid missing from it
                    // keeps null info and can be requested by a later scan.
                    for (Hc.HC_UserInfo userInfo : rsp.userList) {
                        int uid = userInfo.uid;
                        UserInfoIndex userInfoIndex = fansInfoMap.get(uid);

                        if (userInfoIndex == null) {
                            Log.e(TAG, "on: sth wrong + " + userInfo.uid);
                        }
                        else {
                            userInfoIndex.setUserInfo(userInfo);
                        }
                    }

                    // Posts the whole window, including uids that were already filled.
                    postUI(new OP.UpdateFans(tryFindList, isClearAll));
                }

                @Override
                public void failed(Hc.HC_BaseRsp baseRsp) {
                    // Clearing the marks lets these uids be fetched again by the next scan; no UI
                    // event is posted on failure.
                    super.failed(baseRsp);
                    // 移除正在请求的标记
                    for (int i = 0; i < protoReq.userList.length; i++) {
                        isRequestingFansIds.remove(protoReq.userList[i]);
                    }
                }
            });
        }
    }
}
