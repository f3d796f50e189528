/*
 * Shows the friend-invite cell. bind fills the "好友(count/max)" label and switches the red-packet
 * tip between a static image that fades out and a looping animation, resizing the cell to match.
 * refreshFirendsNum updates only the label. The add-friends click is gated on the response kept by
 * bind, then either warns about the friend limit reported by AnniversaryController or opens the
 * share window. A TryStartShare event records its type in shareType.
 */
package com.rennonix.happy.anniversary;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.Tips;
import com.rennonix.happy.widget.ViewUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_share_to_friends_cell)
public class ShareToFriendsView extends FrameLayout {

    @ViewById
    TextView hcShareFriendsCount;
    @ViewById
    ImageView hcAddFriendsBtn;

    @ViewById
    ImageView hcFriendRedPacketTips;
    /**
     * Holds -1 until a TryStartShare event is delivered.
     */
    int shareType = -1;

    public ShareToFriendsView(Context context) {
        super(context);
    }

    public ShareToFriendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareToFriendsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShareToFriendsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    Hc.HC_FriendRedPacketGetPanelInfoRsp rsp;

    void bind(Hc.HC_FriendRedPacketGetPanelInfoRsp panelInfo) {
        // The real response is stored before the debug substitution, so the click check depends on
        // what was received even while fake panel data is displayed.
        rsp = panelInfo;
        if (DebugConst.showFriendRedPacket) {
            // The debug panel's two empty ready-time entries send it down the first branch below,
            // and the label shows 10/50.
            panelInfo = new Hc.HC_FriendRedPacketGetPanelInfoRsp();
            panelInfo.friendReadyTime = new Hc.HC_FriendRedPacketReadyTime[2];
            panelInfo.friendCnt = 10;
            panelInfo.friendMaxCnt = 50;
        }

        // The view must already have layout params, as it does once added to a parent, because
        // width and height are written into them below.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // A running animation is stopped before the background is replaced, so the old frames do
        // not keep cycling.
        if (hcFriendRedPacketTips.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) hcFriendRedPacketTips.getBackground();
            if (anim != null && anim.isRunning()) {
                anim.stop();
            }
        }
        // With pending ready times, the tip gets a static image, the cell wraps its content and
        // the tip fades out to GONE. With none, or no panel at all, the cell fills its parent and
        // the tip animates.
        if (panelInfo != null && panelInfo.friendReadyTime != null && panelInfo.friendReadyTime.length != 0) {
            hcFriendRedPacketTips.setBackgroundResource(R.mipmap.hc_summer_img_hbpao01);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ViewUtils.fadeOutHide(hcFriendRedPacketTips, View.GONE);
        } else {

            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            hcFriendRedPacketTips.setVisibility(View.VISIBLE);
            ViewUtils.scaleInShow(hcFriendRedPacketTips, 200);
            hcFriendRedPacketTips.setBackgroundResource(R.drawable.hc_add_sumer_packet_number_anim);
            // The cast relies on hc_add_sumer_packet_number_anim being an animation-list drawable.
            AnimationDrawable anim = (AnimationDrawable) hcFriendRedPacketTips.getBackground();
            anim.start();
        }
        setLayoutParams(layoutParams);

        // With a null panel, the label and the button keep their earlier state.
        if (panelInfo != null) {
            hcShareFriendsCount.setText("好友(" + panelInfo.friendCnt + "/" + panelInfo.friendMaxCnt + ")");
            hcAddFriendsBtn.setVisibility(View.VISIBLE);
        }
    }

    void refreshFirendsNum(int friendCnt, int friendsMaxCnt) {
        hcShareFriendsCount.setText("好友(" + friendCnt + "/" + friendsMaxCnt + ")");
    }


    void unbind() {

    }


    @Click
    void hcAddFriendsBtnClicked() {
        // Drops repeated taps that L.isFastClick reports as too quick.
        if (L.isFastClick()) {
            return;/*防止连续点击*/
        }
        // rsp is set only by bind, so taps before the first bind are ignored.
        if (rsp == null) {
            return; /*not loaded!*/
        }


        if (Box.get(AnniversaryController.class).isCurrentMaxFriend()) {
            Tips.showMessage(getContext(), "每人可邀请好友不超过 50 个");
        } else {
            StrategyShowView.showShareWindow(hcAddFriendsBtn, 0);
        }
    }

    @Subscribe
    void on(OP.TryStartShare op) {
        shareType = op.type;
    }
}
