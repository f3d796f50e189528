/*
 * Keeps the ordered list of channel users shown in the royal box for the current channel.
 * requestRoyalBox replaces the whole list from a server reply, while the subscribed join, kick,
 * quit and update notices add, remove or replace single entries by uid. Every change re-sorts the
 * list and posts OP.UpdateRoyalList so the view can reload from getChannelUsers. Leaving the
 * channel empties the list without a post.
 */
package com.rennonix.happy.liveshow;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.UserType;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.model.proto.Hc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoyalBoxController extends ControllerBase {

    /**
     * Re-sorted by tryUpdateChannelUsers after each change. The join and update handlers add a uid
     * only when it is not already present.
     */
    List<Hc.HC_ChannelUser> channelUsers = new ArrayList<Hc.HC_ChannelUser>();

    public RoyalBoxController() {
    }

    public List<Hc.HC_ChannelUser> getChannelUsers() {
        return channelUsers;
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * The request is sent with onlyGuard false. On reply the list is cleared and refilled in
     * response order, then sorted and announced.
     */
    public void requestRoyalBox() {
        Hc.HC_GetRoyalBoxReq req = getProtoReq(Hc.HC_GetRoyalBoxReq.class);
        req.onlyGuard = false;
        req(req, new ReqCallback<Hc.HC_GetRoyalBoxRsp>() {
            @Override
            public void on() {
                channelUsers.clear();
                for (Hc.HC_ChannelUser hc_channelUser : rsp.userList) {
                    channelUsers.add(hc_channelUser);
                }
                tryUpdateChannelUsers();
            }
        });
    }

    @Subscribe
    void on(OP.QuitChannel op) {
        channelUsers.clear();
    }

    void tryUpdateChannelUsers() {
        // Sort order is black-card users first, then guards, then nobilityLevel ascending, then
        // level descending, then uid ascending. For example, two non-guards with nobility 1 and 2
        // sort 1 first; with equal nobility, levels 30 and 10 put 30 first.
        Collections.sort(channelUsers, new Comparator<Hc.HC_ChannelUser>() {
            @Override
            public int compare(Hc.HC_ChannelUser lhs, Hc.HC_ChannelUser rhs) {
                if (UserType.isBlackCard(lhs) != UserType.isBlackCard(rhs)) {
                    if (UserType.isBlackCard(rhs)) return 1;
                    if (UserType.isBlackCard(lhs)) return -1;
                }

                if (lhs.isGuard != rhs.isGuard) {
                    if (lhs.isGuard) return -1;
                    if (rhs.isGuard) return 1;
                }
                int diff = lhs.userInfo.nobilityLevel - rhs.userInfo.nobilityLevel;
                if (diff != 0) { return diff; }

                diff = rhs.userInfo.level - lhs.userInfo.level;
                if (diff != 0) { return diff; }

                return lhs.uid - rhs.uid;
            }
        });
        UIBus.post(new OP.UpdateRoyalList());
    }

    /**
     * A user qualifies if checkOnUserListRoyalBox passes or LevelController gives their level a
     * VIP seat value above zero.
     */
    boolean checkOnRoyalBox(Hc.HC_ChannelUser chUser) {
        return checkOnUserListRoyalBox(chUser)
                || Box.get(LevelController.class).getVipSeat(chUser.userInfo.level) > 0;
    }

    public boolean checkOnUserListRoyalBox(Hc.HC_ChannelUser chUser) {
        return chUser.userInfo.nobilityLevel > 0 || chUser.isGuard || UserType.isBlackCard(chUser);
    }

    /**
     * Linear scan by uid. Callers treat -1 as not found.
     */
    int findChannelUserIndex(int uid) {
        for (int i = 0; i < channelUsers.size(); i++) {
            Hc.HC_ChannelUser user = channelUsers.get(i);
            if (user.uid == uid) {
                return i;
            }
        }
        return -1;
    }

    @Subscribe
    void on(Hc.HC_JoinChannelInf inf) {
        // isChange makes the sort and post happen once per notice, and not at all when every user
        // was skipped.
        boolean isChange = false;
        for (Hc.HC_ChannelUser channelUser : inf.userList) {
            if (!checkOnRoyalBox(channelUser)) {
                continue;
            }
            if (findChannelUserIndex(channelUser.uid) != -1) {
                continue;
            }
            channelUsers.add(channelUser);
            isChange = true;
        }
        if (isChange) {
            tryUpdateChannelUsers();
        }
    }

    @Subscribe
    void on(Hc.HC_KickChannelUserInf inf) {
        // An unknown target uid leaves the list and the view untouched.
        int index = findChannelUserIndex(inf.target.uid);
        if (index >= 0) {
            channelUsers.remove(index);
            tryUpdateChannelUsers();
        }
    }

    @Subscribe
    void on(Hc.HC_QuitChannelInf inf) {
        boolean isChange = false;
        for (Hc.HC_ChannelUser channelUser : inf.userList) {
            int index = findChannelUserIndex(channelUser.uid);
            if (index >= 0) {
                channelUsers.remove(index);
                isChange = true;
            }
        }
        if (isChange) {
            tryUpdateChannelUsers();
        }
    }

    @Subscribe
    void on(Hc.HC_UpdateChannelUserInf inf) {
        boolean isChange = false;
        for (Hc.HC_ChannelUser channelUser : inf.userList) {
            // Only guards or users with nobilityLevel above zero are inserted or replaced here. A
            // user who no longer qualifies is skipped, not removed.
            if (!channelUser.isGuard && channelUser.userInfo.nobilityLevel <= 0) {
                continue;
            }

            int index = findChannelUserIndex(channelUser.uid);
            if (index >= 0) {
                channelUsers.set(index, channelUser);
            } else {
                channelUsers.add(channelUser);
            }
            isChange = true;
        }
        if (isChange) {
            tryUpdateChannelUsers();
        }
    }

}
