/*
 * Tracks per-room counters for viewers, follows and free gifts, starting from the values given to
 * the constructor. joinUser counts a viewer only the first time its uid is seen, using seeUsers to
 * drop repeats.
 */
package com.rennonix.happy.liveshow;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class RoomStat {
    private static final String TAG = "hc.RoomStat";
    int seeNum;
    int followNum;
    int freeGiftNum;
    Set<Integer> seeUsers = new HashSet<>();

    public RoomStat(int seeNum, int followNum, int freeGiftNum) {
        this.seeNum = seeNum;
        this.followNum = followNum;
        this.freeGiftNum = freeGiftNum;
    }

    public int getSeeNum() {
        return seeNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getFreeGiftNum() {
        return freeGiftNum;
    }

    /**
     * A uid already in seeUsers leaves seeNum unchanged, so a user who joins again is never
     * counted twice.
     */
    void joinUser(int uid) {
        if (!seeUsers.contains(uid)) {
            seeUsers.add(uid);
            seeNum ++;
        }
    }

    void leaveUser(int uid) {
        seeUsers.add(uid);
    }

    void followOne() {
        followNum++;
    }

    void sendFreeGift(int giftAmount) {
        this.freeGiftNum += giftAmount;
        Log.d(TAG, "sendFreeGift: giftAmount=" + giftAmount);
    }

}
