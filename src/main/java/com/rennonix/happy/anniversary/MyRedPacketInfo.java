/*
 * Per-card state shared by the adapter list and its cell. Card info alone selects the purchasable
 * state, the ready time drives the count and the countdown, and isEnd forces the finished state.
 */
package com.rennonix.happy.anniversary;

import com.rennonix.happy.model.proto.Hc;

public class MyRedPacketInfo {

    public Hc.HC_FriendRedPacketCardInfo friendRedPacketCardInfo;
    public Hc.HC_MyRedPacketReadyTime myRedPacketReadyTime;
    public int cardId;
    public boolean isEnd = false;

    public MyRedPacketInfo(Hc.HC_FriendRedPacketCardInfo friendRedPacketCardInfo, Hc.HC_MyRedPacketReadyTime myRedPacketReadyTime, int cardId) {
        this.cardId = cardId;
        this.friendRedPacketCardInfo = friendRedPacketCardInfo;
        this.myRedPacketReadyTime = myRedPacketReadyTime;
    }

}
