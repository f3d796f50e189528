/*
 * A LinearLayout panel that shows a share-to-friends view, a group of friend red packets and a
 * floating tips layer, all driven by the AnniversaryController held in Box. bind() creates the two
 * display managers once, clears the shown packets and the controller's record of added uids, then
 * runs refreshView() and setFriendsList(). UIBus events received while attached repeat parts of
 * that path. The controller's record of uids keeps a friend from being pushed twice. The managers
 * are only created in bind(), so bind() must run before anything pushes into them, and unbind()
 * needs them too.
 */
package com.rennonix.happy.anniversary;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.level.showTips.ShowFloatViewManager;
import com.rennonix.happy.level.showTips.ShowFriendsRedPacketManager;
import com.rennonix.happy.model.proto.Hc;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_anniversary_body_cell)
public class AnniversaryBodyView extends LinearLayout {

    /**
     * These views are filled in by the generated subclass's onViewChanged after the layout is
     * inflated, so they are null inside the constructors.
     */
    @ViewById
    FrameLayout hcFriendsRedPacketGroup;
    @ViewById
    ShareToFriendsView hcShareFriendsView;
    @ViewById
    FrameLayout hcTipsLayout;

    /**
     * Created lazily in bind() and reused by later binds; unbind() releases them but keeps the
     * references.
     */
    ShowFriendsRedPacketManager friendsRedPacketManager;
    ShowFloatViewManager showTipsManager;
    boolean hasFriendsRedPacket;

    /**
     * Cap on packets shown at once: passed to the packet factory and compared with getShowCounts()
     * in addFriends().
     */
    int maxRedPacketNum = 10;
    /**
     * Re-read from the controller on every refreshView() and used for every packet built after
     * that.
     */
    int offset = 0;

    public AnniversaryBodyView(Context context) {
        super(context);
    }

    public AnniversaryBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnniversaryBodyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnniversaryBodyView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The @Subscribe methods below only receive UIBus events between attach and detach.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    @Subscribe
    void on(OP.RefreshFriendsRedPacketPannel op) {
        refreshPannel();
    }

    /**
     * Rebuilds the share view and visibility, then pushes any friends in the current response
     * whose uids are not yet recorded, so a repeated event adds nothing twice.
     */
    @Subscribe
    void on(OP.UpdateAnniversaryPannel op) {
        refreshView();
        setFriendsList(Box.get(AnniversaryController.class).getRedPacketGetPanelInfoRsp());
    }

    void bind() {
        if (friendsRedPacketManager == null) {
            friendsRedPacketManager = new ShowFriendsRedPacketManager(getContext(), hcFriendsRedPacketGroup);
        }
        if (showTipsManager == null) {
            showTipsManager = new ShowFloatViewManager(getContext(), hcTipsLayout);
        }
        // Removing the shown packets and clearing the controller's uid record together keeps them
        // in step, so setFriendsList() pushes every ready friend again.
        hcFriendsRedPacketGroup.removeAllViews();

        Box.get(AnniversaryController.class).clearRedPacket();
        refreshView();
        setFriendsList(Box.get(AnniversaryController.class).getRedPacketGetPanelInfoRsp());
    }

    /**
     * Only acts when the controller's current packet list is null or empty. It then hides the
     * group and sets friendReadyTime to null on the controller's own response object, so later
     * refreshView() and setFriendsList() calls see no ready friends.
     */
    void refreshPannel() {
        List<Integer> datas = Box.get(AnniversaryController.class).getCurFriendsRedPacketList();
        if (datas == null || datas.size() == 0) {
            hcFriendsRedPacketGroup.setVisibility(GONE);
            Hc.HC_FriendRedPacketGetPanelInfoRsp rsp = Box.get(AnniversaryController.class).getRedPacketGetPanelInfoRsp();
            rsp.friendReadyTime = null;
            hcShareFriendsView.bind(rsp);
            hcFriendsRedPacketGroup.setVisibility(GONE);
        }
    }

    /**
     * The group starts hidden and is shown if the friend count has reached its maximum or any
     * ready-time entry exists. Example: 3 of 5 friends with 2 entries is visible, 5 of 5 with none
     * is visible, and 3 of 5 with none stays gone. A null response leaves it hidden.
     */
    public void refreshView() {
        hasFriendsRedPacket = true;
        AnniversaryController controller = Box.get(AnniversaryController.class);
        Hc.HC_FriendRedPacketGetPanelInfoRsp rsp = controller.getRedPacketGetPanelInfoRsp();
        hcShareFriendsView.bind(rsp);
        hcFriendsRedPacketGroup.setVisibility(GONE);
        offset = controller.getOffset(2);
        if (rsp != null && rsp.friendCnt >= rsp.friendMaxCnt) {
            hcFriendsRedPacketGroup.setVisibility(VISIBLE);
        }
        if (rsp != null && rsp.friendReadyTime != null && rsp.friendReadyTime.length != 0) {
            hcFriendsRedPacketGroup.setVisibility(VISIBLE);
        }
    }

    void setFriendsList(final Hc.HC_FriendRedPacketGetPanelInfoRsp rsp) {
        AnniversaryController controller = Box.get(AnniversaryController.class);
        if (rsp != null && rsp.friendReadyTime != null && rsp.friendReadyTime.length > 0) {
            // Sorts in place, reordering the array inside the controller's response. Entries
            // without timeInfo go last: lhs null and rhs set gives 1-0=1, so lhs sorts after. Two
            // nulls compare equal. The rest are ordered by ascending countDown.
            Arrays.sort(rsp.friendReadyTime, new Comparator<Hc.HC_FriendRedPacketReadyTime>() {
                @Override
                public int compare(Hc.HC_FriendRedPacketReadyTime lhs, Hc.HC_FriendRedPacketReadyTime rhs) {
                    if (lhs.timeInfo == null || rhs.timeInfo == null) {
                        return (lhs.timeInfo == null ? 1 : 0) - (rhs.timeInfo == null ? 1 : 0);
                    }
                    return lhs.timeInfo.countDown - rhs.timeInfo.countDown;
                }
            });
            // The index passed to the factory is the position after sorting. Skipped entries still
            // use up their index.
            for (int i = 0; i < rsp.friendReadyTime.length; i++) {
                Hc.HC_FriendRedPacketReadyTime item = rsp.friendReadyTime[i];
                if (item.timeInfo != null && !controller.hasFriendsRedPacket(item.uid)) {
                    friendsRedPacketManager.pushDate(ShowFriendsRedPacketManager.getFriendsRedPacket(i, item, offset, maxRedPacketNum, System.currentTimeMillis()));
                    // Recording the uid makes later calls, and this loop if a uid repeats, skip
                    // this friend.
                    controller.addFriendsRedPacket(item.uid);
                }
            }
        }
    }

    /**
     * Clears the controller's response and releases both managers. It dereferences them, so bind()
     * must have run first.
     */
    void unbind() {
        Box.get(AnniversaryController.class).clearRsp();
        friendsRedPacketManager.release();
        showTipsManager.release();
    }

    /**
     * A hidden group gets a full refreshView(), which may make it visible. A shown group only has
     * its share view rebound. Each invite then optionally shows a success tip naming the friend
     * and adds that friend, and op.info is added last.
     */
    @Subscribe
    void on(OP.AddFriendsRedPacket op) {
        if (hcFriendsRedPacketGroup.getVisibility() == GONE) {
            refreshView();
        } else {
            hcShareFriendsView.bind(Box.get(AnniversaryController.class).getRedPacketGetPanelInfoRsp());
        }
        if (op.inviteInfos != null && op.inviteInfos.size() > 0) {
            for (int i = 0; i < op.inviteInfos.size(); i++) {
                Hc.HC_FriendRedPacketSuccesInviteInfo item = op.inviteInfos.get(i);
                if (item.isShowMessage) {
                    showTipsManager.pushDate(ShowFloatViewManager.getInviteInfoTips("成功邀请好友" + item.newFriendReadyTime.name + "!"));
                }
                addFriends(item.newFriendReadyTime, op.curFriendsNum);
            }
        }
        // A uid of 0 is treated as no friend to add.
        if (op.info != null && op.info.uid != 0) {
            addFriends(op.info, op.curFriendsNum);
        }
    }

    /**
     * Records the uid without first checking whether it is present. While fewer than
     * maxRedPacketNum packets are showing, the packet goes to the front via pushFirst at position
     * 0. Otherwise it is queued with pushDate. Example: with a cap of 10, 9 showing goes to the
     * front and 10 showing is queued.
     */
    void addFriends(Hc.HC_FriendRedPacketReadyTime info, int curFriendsNum) {
        Box.get(AnniversaryController.class).addFriendsRedPacket(info.uid);
        if (friendsRedPacketManager.getShowCounts() < maxRedPacketNum) {
            friendsRedPacketManager.pushFirst(ShowFriendsRedPacketManager.getFriendsRedPacket(curFriendsNum, info, offset, maxRedPacketNum, System.currentTimeMillis()), 0);
        } else {
            friendsRedPacketManager.pushDate(ShowFriendsRedPacketManager.getFriendsRedPacket(curFriendsNum, info, offset, maxRedPacketNum, System.currentTimeMillis()));
        }
    }

    /**
     * Always returning true consumes every touch, so none reach views behind the panel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
