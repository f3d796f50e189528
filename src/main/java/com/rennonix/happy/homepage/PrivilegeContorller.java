/*
 * Fetches the user's stored privileges from the server and picks out those that are about to
 * expire or have recently expired and that the user has not yet been told about. It returns them
 * as a queue for the caller to show. Each request variant caches the response in userStoreItems
 * and then builds the queue from it, so the build methods rely on a response having arrived. Shown
 * records are kept through L: they are read when building the queue and written by
 * savePrivilegeData, and they are split by the isInLiveShow flag.
 */
package com.rennonix.happy.homepage;

import com.rennonix.happy.L;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;

import java.util.ArrayDeque;

public class PrivilegeContorller extends ControllerBase {
    /**
     * These are the type tags stored in PrivilegeDataItem.type and switched on by
     * savePrivilegeData.
     */
    public static final int MEMBER = 0;
    public static final int VIP = 1;
    public static final int GUARD = 2;
    /**
     * This holds the last response received. It is null until the first request succeeds and is
     * overwritten by each later success.
     */
    Hc.HC_GetUserStoreItemRsp userStoreItems;


    /**
     * On success, the callback receives the queue through setResult before onSuccess. On failure,
     * only onFailed is called, after the base handling. A null callback is accepted.
     */
    public void requestUserPrivilege(final ICallback<ArrayDeque<PrivilegeContorller.PrivilegeDataItem>> callback) {
        Hc.HC_GetUserStoreItemReq getUserStoreItemReq = getProtoReq(Hc.HC_GetUserStoreItemReq.class);
        req(getUserStoreItemReq, new ReqCallback<Hc.HC_GetUserStoreItemRsp>() {
            @Override
            public void on() {
                userStoreItems = rsp;
                ArrayDeque<PrivilegeContorller.PrivilegeDataItem> expiredMessageDataItem = PrivilegeContorller.this.checkPrivilege();
                if (callback != null) {
                    callback.setResult(expiredMessageDataItem);
                    callback.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
                super.failed(rsp);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * This follows the same flow, but only guard entries for targetUid are considered, and the
     * shown checks use the records with the flag set to true.
     */
    public void requestUserPrivilege(final int targetUid,final ICallback<ArrayDeque<PrivilegeContorller.PrivilegeDataItem>> callback) {
        Hc.HC_GetUserStoreItemReq getUserStoreItemReq = getProtoReq(Hc.HC_GetUserStoreItemReq.class);
        req(getUserStoreItemReq, new ReqCallback<Hc.HC_GetUserStoreItemRsp>() {
            @Override
            public void on() {
                userStoreItems = rsp;
                ArrayDeque<PrivilegeContorller.PrivilegeDataItem> expiredMessageDataItem = PrivilegeContorller.this.checkPrivilege(targetUid);
                if (callback != null) {
                    callback.setResult(expiredMessageDataItem);
                    callback.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
                super.failed(rsp);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * The queue order is guard entries first, in response order, then VIP, then membership. A
     * guard entry is added only when its expiry falls in the tip window and no shown record exists
     * for that guard target. VIP and membership follow the same rule per user, with the flag
     * false.
     */
    ArrayDeque<PrivilegeDataItem> initPrivilegeData() {
        ArrayDeque<PrivilegeDataItem> expirePrivilegeList = new ArrayDeque<>();
        Hc.HC_UserGuardStoreItem[] guardItemList = userStoreItems.guardItemList;
        PrivilegeTime memberPrivilege = getPrivilegeTip(userStoreItems.memberItem.expiration);
        PrivilegeTime vipPrivilege = getPrivilegeTip(userStoreItems.vipItem.expiration);
        if (guardItemList.length > 0) {
            for(int i = 0; i<guardItemList.length; i++) {
                PrivilegeTime tempExpiration = getPrivilegeTip(guardItemList[i].expiration);
                if(tempExpiration != null && !L.hasShowPrivilegeGuard(Box.get(UserController.class).getUserId(),guardItemList[i].targetUid, false)){
                    PrivilegeDataItem temp = new PrivilegeDataItem(PrivilegeContorller.GUARD,guardItemList[i].targetUid,guardItemList[i].targetName,tempExpiration);
                    expirePrivilegeList.add(temp);
                }
            }
        }
        if (vipPrivilege != null && !L.hasShowPrivilegeVip(Box.get(UserController.class).getUserId(),false)) {
            PrivilegeDataItem vipPrivilegeDataItem = new PrivilegeDataItem(PrivilegeContorller.VIP, vipPrivilege);
            expirePrivilegeList.add(vipPrivilegeDataItem);
        }
        if (memberPrivilege != null && !L.hasShowPrivilegeMember(Box.get(UserController.class).getUserId(),false)) {
            PrivilegeDataItem memberPrivilegeDataItem = new PrivilegeDataItem(PrivilegeContorller.MEMBER, memberPrivilege);
            expirePrivilegeList.add(memberPrivilegeDataItem);
        }
        return expirePrivilegeList;
    }

    /**
     * This variant skips guard entries for other targets. If several entries share targetUid, each
     * qualifying one is added.
     */
    ArrayDeque<PrivilegeDataItem> initPrivilegeData(int targetUid) {
        ArrayDeque<PrivilegeDataItem> expirePrivilegeList = new ArrayDeque<>();
        Hc.HC_UserGuardStoreItem[] guardItemList = userStoreItems.guardItemList;
        PrivilegeTime memberPrivilege = getPrivilegeTip(userStoreItems.memberItem.expiration);
        PrivilegeTime vipPrivilege = getPrivilegeTip(userStoreItems.vipItem.expiration);
        if (guardItemList.length > 0) {
            for(int i =0; i<guardItemList.length; i++) {
                if(guardItemList[i].targetUid == targetUid){
                    PrivilegeTime tempExpiration = getPrivilegeTip(guardItemList[i].expiration);
                    if(tempExpiration != null && !L.hasShowPrivilegeGuard(Box.get(UserController.class).getUserId(),guardItemList[i].targetUid, true)){
                        PrivilegeDataItem privilegeDataItem = new PrivilegeDataItem(PrivilegeContorller.GUARD,guardItemList[i].targetUid,guardItemList[i].targetName,tempExpiration);
                        expirePrivilegeList.add(privilegeDataItem);
                    }
                }
            }
        }
        if (vipPrivilege != null && !L.hasShowPrivilegeVip(Box.get(UserController.class).getUserId(),true)) {
            PrivilegeDataItem vipPrivilegeDataItem = new PrivilegeDataItem(PrivilegeContorller.VIP, vipPrivilege);
            expirePrivilegeList.add(vipPrivilegeDataItem);
        }
        if (memberPrivilege != null && !L.hasShowPrivilegeMember(Box.get(UserController.class).getUserId(),true)) {
            PrivilegeDataItem memberPrivilegeDataItem = new PrivilegeDataItem(PrivilegeContorller.MEMBER, memberPrivilege);
            expirePrivilegeList.add(memberPrivilegeDataItem);
        }
        return expirePrivilegeList;
    }

    ArrayDeque<PrivilegeDataItem> checkPrivilege() {
         ArrayDeque<PrivilegeDataItem> dataItems = initPrivilegeData();
        return dataItems;
    }

    ArrayDeque<PrivilegeDataItem> checkPrivilege(int targetUid) {
        ArrayDeque<PrivilegeDataItem> dataItems = initPrivilegeData(targetUid);
        return dataItems;
    }



    /**
     * Times are treated as seconds. A full day is added to the remaining time before the window
     * test. Example: 36 hours left gives 129600 + 86400 = 216000, which is under 259200, so a
     * non-expired tip with date 2 is returned. Expired two days ago gives -172800 + 86400 =
     * -86400, which is returned as expired with date -1. Outside the window the result is null.
     */
    public PrivilegeTime getPrivilegeTip(int expired_at) {
        final int timeOfGap = 1 * 24 * 60 * 60;
        final int timeOfRange = 3 * 24 * 60 * 60; //3天
        final int timeOfExpiredRange = 7 * 24 * 60 * 60;
        int pastExpiredTime = 0;//将要过期的时间点
        pastExpiredTime = expired_at - Box.get(UserController.class).getCurrSrvTime() + timeOfGap;
        // Integer division truncates toward zero, so date is whole days and is 0 for anything
        // under a day on either side.
        int date = pastExpiredTime / 3600 / 24;
        //已过期一周内或三天内将过期
        if (pastExpiredTime > -timeOfExpiredRange && pastExpiredTime < timeOfRange) {
            // An adjusted time of exactly zero counts as expired.
            if (pastExpiredTime > 0) {//还在有效期内
                return new PrivilegeTime(date, pastExpiredTime, false);
            } else {
                return new PrivilegeTime(date, pastExpiredTime, true);
            }
        }
        return null;
    }

    /**
     * This uses the same window without the one-day offset. For example, 36 hours left gives
     * 129600, which is returned as not expired with date 1.
     */
    public PrivilegeTime getMountTip(int expired_at) {
        final int timeOfRange = 3 * 24 * 60 * 60; //3天
        final int timeOfExpiredRange = 7 * 24 * 60 * 60;
        int pastExpiredTime = 0;//将要过期的时间点
        pastExpiredTime = expired_at - Box.get(UserController.class).getCurrSrvTime();
        int date = pastExpiredTime / 3600 / 24;
        //已过期一周内或三天内将过期
        if (pastExpiredTime > -timeOfExpiredRange && pastExpiredTime < timeOfRange) {
            if (pastExpiredTime > 0) {//还在有效期内
                return new PrivilegeTime(date, pastExpiredTime, false);
            } else {
                return new PrivilegeTime(date, pastExpiredTime, true);
            }
        }
        return null;
    }




    /**
     * Marks the item as shown for the current user, so the matching hasShow check with the same
     * flag excludes it from later queues. Guard items are recorded per target uid, and unknown
     * types are ignored.
     */
    public void savePrivilegeData(PrivilegeContorller.PrivilegeDataItem privilegeDataItem,boolean isInLiveShow) {
        switch (privilegeDataItem.getType()) {
            case MEMBER:
                L.savePrivilegeMember(Box.get(UserController.class).getUserId(),isInLiveShow);
                break;
            case VIP:
                L.savePrivilegeVip(Box.get(UserController.class).getUserId(),isInLiveShow);
                break;
            case GUARD:
                L.savePrivilegeGuard(Box.get(UserController.class).getUserId(),privilegeDataItem.targetUid,isInLiveShow);
                break;
            default:
                break;
        }
    }



    /**
     * The tip result. date is the whole days of time, time is the seconds value that the window
     * was tested with, and isExpire is true when that value was zero or below. As an inner class,
     * it needs an enclosing controller instance.
     */
    public  final class PrivilegeTime {
        public PrivilegeTime(int date, int time, boolean isExpire) {
            this.date = date;
            this.time = time;
            this.isExpire = isExpire;
        }

        int date;
        int time;
        boolean isExpire;

        public int getDate() {
            return date;
        }

        public int getTime() {
            return time;
        }

        public boolean isExpire() {
            return isExpire;
        }
    }




    /**
     * A privilege to prompt about. Guard items carry the target's uid and name. VIP and membership
     * items use the two-argument constructor and keep the defaults Integer.MIN_VALUE and an empty
     * name.
     */
    public final class PrivilegeDataItem {
        public int type;
        int targetUid = Integer.MIN_VALUE;
        String targetName = "";
        PrivilegeTime privilegeTime;

        public PrivilegeDataItem(int type, int targetUid,String targetName, PrivilegeTime privilegeTime) {
            this.type = type;
            this.targetUid = targetUid;
            this.privilegeTime = privilegeTime;
            this.targetName = targetName;
        }
        public PrivilegeDataItem(int type, PrivilegeTime privilegeTime) {
            this.type = type;
            this.privilegeTime = privilegeTime;
        }

        public int getType() {
            return type;
        }

        public PrivilegeTime getPrivilegeTime() {
            return privilegeTime;
        }


    }

}
