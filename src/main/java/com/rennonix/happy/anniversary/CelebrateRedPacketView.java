/*
 * A single friend's red-packet cell on the celebration panel. bind() asks AnniversaryController
 * for a position inside a two-row, five-column area, loads the friend's avatar and starts a
 * one-second countdown from the server delay. refreshView shows a smaller timer layout while time
 * remains and a larger claimable layout at zero, when clicks are allowed. A click requests the
 * packet through the controller. Success, or a ReceivedFriendsRedPacket event for this uid, fades
 * the cell out, frees its slot and uid in the controller, and posts RemoveView. The OP.CanClick
 * events keep canClick in step across cells, so a pending request blocks taps on the others.
 */
package com.rennonix.happy.anniversary;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.level.showTips.BaseTipsRelativeLayout;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.RoundedImageView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_celebrate_redpacket_item_cell)
public class CelebrateRedPacketView extends BaseTipsRelativeLayout {

    @ViewById
    RoundedImageView hcUserImage;
    @ViewById
    ImageView hcGotRedPacket;
    @ViewById
    TextView hcGotRedPacketTimer;
    @ViewById
    ImageView hcRedPacketBg;
    /**
     * At most one timer runs; startCountDownTime cancels any previous one before creating a new
     * one, and unbind cancels it.
     */
    CountDownTimer timer;

    Integer curUid = 0;
    String curName = "";
    /**
     * Slot index from the controller's random point; removeRedPacketView passes it back to free
     * the slot.
     */
    int curIndex = 0;
    int curDelayTime = 0;
    /**
     * Records that the countdown styling has been applied, so refreshView restyles once per
     * countdown and afterwards only updates the timer text.
     */
    boolean hasIntView;
    boolean canClick = true;

    public CelebrateRedPacketView(Context context, @NonNull ICallback callBack) {
        super(context, callBack);
    }

    @Subscribe
    void on(OP.UpdateRedPacketReadyTime op) {
        // A new countdown replaces curDelayTime and restarts the timer. The cell becomes
        // clickable when the countdown ends.
        if (op.friendReadyTime.uid != 0 && op.friendReadyTime.uid == curUid) {
            curDelayTime = op.friendReadyTime.timeInfo.countDown;
            canClick = curDelayTime <= 0;
            // Clearing the flag makes the next tick re-apply the countdown styling if the cell was
            // showing the claimable state.
            hasIntView = false;
            startCountDownTime();
        }
    }

    public void bind(int pos, Hc.HC_FriendRedPacketReadyTime friendRedPacketReadyTime, int startOffset, int maxRedPacketNum) {
        // Resets the cell to the claimable styling before the new data is read; the first tick
        // switches it back if a countdown is pending.
        refreshView(0);
        curUid = friendRedPacketReadyTime.uid;
        curName = friendRedPacketReadyTime.name;
        // When timeInfo is null, curDelayTime keeps its earlier value, which is 0 for a new cell.
        if (friendRedPacketReadyTime.timeInfo != null) {
            curDelayTime = friendRedPacketReadyTime.timeInfo.countDown;
            if (curDelayTime > 0) {
                canClick = false;
            }
        }
        HcImageLoader.loadUserImage(hcUserImage, friendRedPacketReadyTime.uid);
        // Worked example, assuming L.dimen(hc_one_dp) is 3 and the screen is 1080 wide: mWidth
        // 141, screenWidth 1080-(252+96)=732, mHeight 186. spaceX is (732-705)/5+15=20 and spaceY
        // is (459-372)/2+15=58; both feed only the log line below.
        int mWidth = (int) (47 * L.dimen(R.dimen.hc_one_dp));
        int screenWidth = DisplayUtils.getScreenWidth() - ((int) (84 * L.dimen(R.dimen.hc_one_dp)) + (int) (32 * L.dimen(R.dimen.hc_one_dp)));
        int mHeight = (int) (62 * L.dimen(R.dimen.hc_one_dp));
        int row = 2;
        int columns = 5;
        int spaceX = (screenWidth - mWidth * columns) / columns + (int) (5 * L.dimen(R.dimen.hc_one_dp));
        int spaceY = ((int) (153 * L.dimen(R.dimen.hc_one_dp)) - mHeight * row) / row + (int) (5 * L.dimen(R.dimen.hc_one_dp));
        Log.d("CelebrateRedPacketView", "bind: spaceX==" + spaceX + "spceY==" + spaceY);
        AnniversaryController anniversaryController = Box.get(AnniversaryController.class);
        // The controller chooses the point from the start offset, position, cell size and area
        // size (144 units high, 2 by 5 grid) and the packet limit. It also returns the pointIndex
        // that is stored for later release.
        RandomPoint.Point randomPoint = anniversaryController.getRandomPoint(startOffset, pos, mWidth, mHeight, screenWidth, (int) (144 * L.dimen(R.dimen.hc_one_dp)), row, columns, maxRedPacketNum);
        curIndex = randomPoint.pointIndex;
        setLayout(this, randomPoint.x, randomPoint.y);
        Log.d("celebrateview", "bind: randomPoint curIndex==" + curIndex + "[" + randomPoint.x + "," + randomPoint.y + "]");
        startCountDownTime();
    }

    void unbind() {
        HcImageLoader.cancelLoad(hcUserImage);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startCountDownTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The delay is in seconds, ticking every second. A zero or negative delay makes the timer
        // finish at once, which enables clicking and shows the claimable state.
        timer = new CountDownTimer(curDelayTime * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remainder is truncated to whole seconds: 125400 ms gives 125, which
                // refreshView then formats with DateUtil.toMinTimeStr.
                curDelayTime = (int) millisUntilFinished / 1000;
                refreshView(curDelayTime);
            }

            @Override
            public void onFinish() {
                canClick = true;
                refreshView(0);
                cancel();
            }
        };
        timer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    /**
     * Two states. For zero or less, the cell becomes 47x62 units with a 26-unit avatar, top margin
     * 21 and a yellow border; this restyling repeats on every call. Otherwise the cell becomes
     * 36x48 with a 20-unit avatar and a pink timer, applied once per hasIntView. The text comes
     * from curDelayTime, not from the argument.
     */
    void refreshView(int delayTime) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        RelativeLayout.LayoutParams userImageLayoutParams = (RelativeLayout.LayoutParams) hcUserImage.getLayoutParams();
        if (delayTime <= 0) {
            hcRedPacketBg.setImageResource(R.mipmap.hc_summer_btn_fhb);
            hcGotRedPacket.setImageResource(R.mipmap.hc_summer_icon_fhbdianji);
            hcGotRedPacket.setVisibility(VISIBLE);
            hcGotRedPacketTimer.setVisibility(GONE);
            userImageLayoutParams.width = (int) (26 * L.dimen(R.dimen.hc_one_dp));
            userImageLayoutParams.height = (int) (26 * L.dimen(R.dimen.hc_one_dp));
            userImageLayoutParams.topMargin = (int) (21 * L.dimen(R.dimen.hc_one_dp));
            hcUserImage.setCornerRadius(L.dimen(R.dimen.hc_t3));
            hcUserImage.setBorderColor(L.color(R.color.hc_yellow_f_3));
            hcUserImage.setLayoutParams(userImageLayoutParams);
            layoutParams.width = (int) (47 * L.dimen(R.dimen.hc_one_dp));
            layoutParams.height = (int) (62 * L.dimen(R.dimen.hc_one_dp));
            Log.d("", "refreshView: indng");
        } else {
            if (!hasIntView) {
                hcRedPacketBg.setImageResource(R.mipmap.hc_summer_btn_fhb2);
                hcGotRedPacket.setVisibility(GONE);
                hcGotRedPacketTimer.setBackgroundResource(R.drawable.common_corner_pink_bg);
                hcGotRedPacketTimer.setVisibility(VISIBLE);
                userImageLayoutParams.width = (int) (20 * L.dimen(R.dimen.hc_one_dp));
                userImageLayoutParams.height = (int) (20 * L.dimen(R.dimen.hc_one_dp));
                userImageLayoutParams.topMargin = (int) (16 * L.dimen(R.dimen.hc_one_dp));
                hcUserImage.setCornerRadius(L.dimen(R.dimen.hc_t0));
                hcUserImage.setBorderColor(L.color(R.color.hc_white_b_7));
                hcUserImage.setLayoutParams(userImageLayoutParams);
                layoutParams.width = (int) (36 * L.dimen(R.dimen.hc_one_dp));
                layoutParams.height = (int) (48 * L.dimen(R.dimen.hc_one_dp));
                hasIntView = true;
            }
            hcGotRedPacketTimer.setText(DateUtil.toMinTimeStr(curDelayTime));
        }
    }

    /**
     * Copies the view's current params and puts x and y in the left and top margins, with width+x
     * and height+y on the right and bottom. It wraps them as FrameLayout params, so the view sits
     * at (x, y) inside a FrameLayout parent. Example: x 100, y 40, width 141 gives margins 100,
     * 40, 241 and height+40.
     */
    public static void setLayout(View view, int x, int y) {
        MarginLayoutParams margin = new MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(x, y, margin.width + x, margin.height + y);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

    @Subscribe
    void on(OP.CanClick op) {
        // A cell still counting down stays unclickable even when another cell broadcasts
        // CanClick(true).
        this.canClick = op.canClick && curDelayTime <= 0;
    }

    @Subscribe
    void on(OP.ReceivedFriendsRedPacket op) {
        // A uid of 0 never matches. Each non-matching cell re-enables itself and broadcasts
        // CanClick(true), so with N other cells attached the event is posted N times.
        if (op.uid != 0 && curUid == op.uid) {
            removeRedPacketView();
        } else {
            this.canClick = true;
            UIBus.post(new OP.CanClick(true));
        }
    }

    /**
     * The controller slot and uid are released at once, but the view is hidden, unbound and
     * removed only when the fade ends.
     */
    void removeRedPacketView() {
        canClick = true;
        AnniversaryController anniversaryController = Box.get(AnniversaryController.class);
        anniversaryController.removeRedPacket(curIndex);
        anniversaryController.removeUid(curUid);
        fadeOutHide(this, GONE);
        curIndex = 0;
    }

    @Click
    void hcFriendRedPacketItemClicked() {
        // The fast-click check comes first, so rapid taps are dropped even when the cell is
        // clickable.
        if (L.isFastClick()) return;
        if (!canClick) return;
        // Posting before the request lets the attached cells block further taps until onSuccess or
        // onFailed.
        UIBus.post(new OP.CanClick(false));
        Box.get(AnniversaryController.class).getFriendRedPacket(2, curUid, L.hasSharedFriendRedPacket(Box.get(UserController.class).getUserId()), new ICallback<Hc.HC_FriendRedPacketGetPacketRsp>() {
            @Override
            public void onSuccess() {
                removeRedPacketView();
            }

            @Override
            public void onFailed() {
                canClick = true;
                UIBus.post(new OP.CanClick(true));
            }
        }, curName, false);
    }

    /**
     * Does nothing when the view is not VISIBLE; in that case no RemoveView is posted and the
     * timer keeps running. Otherwise it fades alpha from 1 to 0 over 300 ms and then runs the
     * cleanup.
     */
    public void fadeOutHide(final View view, final int visible) {
        if (view.getVisibility() == View.VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(300);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(visible);
                    UIBus.post(new OP.CanClick(true));
                    // noticeCheck is inherited from BaseTipsRelativeLayout and runs before
                    // RemoveView is posted, so it sees the cell still in its parent.
                    noticeCheck();
                    UIBus.post(new OP.RemoveView(CelebrateRedPacketView.this));
                    unbind();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.clearAnimation();
            view.startAnimation(alphaAnimation);
        }
    }

}
