/*
 * Holds the response to a friend red-packet request together with the context it was made in:
 * packet type, params, friend name, share flag and live-show flag. toString renders these as one
 * tab-separated line. Three of the four constructors take the response; those without an
 * isInLiveShow argument set it to true.
 */
package com.rennonix.happy.anniversary;

import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.LogUtil;

public class GetFriendsRedPacketDetailInfo {
    public Hc.HC_FriendRedPacketGetPacketRsp rsp;
    public int redPacketType;
    public int params;
    public String friendName;
    public boolean isShare;
    public boolean isInLiveShow;

    @Override
    public String toString() {
        // Starts empty so that a null rsp or baseRsp just leaves out the ret part; for example,
        // rsp null gives "\tfriendRobInfo: false \tredPacketType:...".
        String result = "";
        try {
            if (rsp != null && rsp.baseRsp != null) {
                result = "ret:" + String.valueOf(rsp.baseRsp.ret);
            }
            if (rsp != null && rsp.friendRobInfo != null) {
                result += "\tfriendRobInfo: true ";
            } else {
                result += "\tfriendRobInfo: false ";
            }
            result += "\tredPacketType:" + String.valueOf(redPacketType)
                    + "\tparams:" + String.valueOf(params)
                    + "\tfriendName:" + friendName
                    + "\tisShare:" + String.valueOf(isShare)
                    + "\tisInLiveShow:" + String.valueOf(isInLiveShow);
        } catch (Exception e) {
            LogUtil.printException(e);
        } finally {
            // Returning from finally hands back whatever was built so far, even when an exception
            // stopped the concatenation partway.
            return result;
        }
    }

    public GetFriendsRedPacketDetailInfo() {
    }

    public GetFriendsRedPacketDetailInfo(Hc.HC_FriendRedPacketGetPacketRsp rsp, int redPacketType, int params, String friendName, boolean isShare) {
        this.rsp = rsp;
        this.redPacketType = redPacketType;
        this.params = params;
        this.friendName = friendName;
        this.isShare = isShare;
        // Here isInLiveShow defaults to true; only the five-argument constructor that takes
        // isInLiveShow sets it from the caller.
        this.isInLiveShow = true;
    }

    /**
     * friendName is left null by this constructor, so toString prints "friendName:null".
     */
    public GetFriendsRedPacketDetailInfo(Hc.HC_FriendRedPacketGetPacketRsp rsp, int redPacketType, int params, boolean isShare) {
        this.rsp = rsp;
        this.redPacketType = redPacketType;
        this.params = params;
        this.isShare = isShare;
        this.isInLiveShow = true;
    }

    public GetFriendsRedPacketDetailInfo(Hc.HC_FriendRedPacketGetPacketRsp rsp, int redPacketType, int params, boolean isShare, boolean isInLiveShow) {
        this.rsp = rsp;
        this.redPacketType = redPacketType;
        this.params = params;
        this.isShare = isShare;
        this.isInLiveShow = isInLiveShow;
    }
}
