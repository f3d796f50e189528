/*
 * Shows one red packet as a list row in one of five states: claimable, purchasable, counting down,
 * finished or unknown. The row updates through bind, or through a UIBus event matched on cardId,
 * which changes the shared MyRedPacketInfo. getType then derives a state from it, and initStatus
 * sets visibility, click listeners and timers for that state. The cell is registered on UIBus only
 * while it is attached to a window. It owns two Task timers: one starts the background animation
 * after a short random delay, and one ticks the countdown every second, decrementing countDown
 * inside the info object itself. unbind stops both.
 */
package com.rennonix.happy.anniversary;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;

import java.util.Random;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_anniversary_my_packet_cell)
public class MyRedPacketCell extends RelativeLayout {

    @ViewById
    ImageView hcImgBg;
    @ViewById
    ImageView hcImgRedPacketStatus;
    @ViewById
    TextView hcTxtCount;
    @ViewById
    ImageView hcImgRedPacketBuy;
    @ViewById
    TextView hcBuyPrice;
    @ViewById
    LinearLayout hcBuyContent;
    @ViewById
    RelativeLayout hcProgressContent;
    @ViewById
    TextView hcTxtTime;
    @ViewById
    ProgressBar hcProgressBar;
    @ViewById
    ImageView hcImgRedPacket;

    /**
     * The item currently shown, null until bind. Events and countdown ticks change it in place, so
     * the adapter's list sees the same changes.
     */
    MyRedPacketInfo myRedPacketInfo;

    /**
     * Status codes returned by getType and switched on in initStatus.
     */
    final int canReceive = 1;
    final int canBuy = 2;
    final int countDonw = 3;
    final int end = 4;
    final int unKnow = 5;
    /**
     * Once the background animation has started, isShowAnimation stays true until the background
     * is cleared, so later canReceive passes do not schedule it again.
     */
    Task delayShowAnimation = Task.create();
    boolean isShowAnimation = false;

    public MyRedPacketCell(Context context) {
        super(context);
    }

    public MyRedPacketCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRedPacketCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyRedPacketCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Subscribe
    void on(OP.UpdateMyTime op) {
        // Events with a null payload, or arriving before bind, are ignored.
        if (op.myRedPacketReadyTime != null && myRedPacketInfo != null) {
            if (op.myRedPacketReadyTime.cardId == myRedPacketInfo.cardId) {
                // Only the stored ready time and the state are updated here; the count text is not
                // refreshed, unlike the RefreshMyRedPacket path.
                refreshTime(op.myRedPacketReadyTime);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so a detached cell stops receiving
        // events.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    @Subscribe
    void on(OP.RefreshMyRedPacket op) {
        if (myRedPacketInfo != null) {
            // Unlike the UpdateMyTime handler, this does not check op.myRedPacketReadyTime for
            // null before reading cardId.
            if (op.myRedPacketReadyTime.cardId == myRedPacketInfo.cardId) {
                myRedPacketInfo.myRedPacketReadyTime = op.myRedPacketReadyTime;
                refreshMyRedPacket();
            }
        }
    }

    void refreshMyRedPacket() {
        // Hides every state-specific view first, so initStatus only has to show what the new state
        // needs.
        resetView();
        initStatus(getType());
        // Runs only when a ready time exists, as in the purchasable state, where it is null.
        // refreshTime calls initStatus a second time with the same state.
        if (myRedPacketInfo.myRedPacketReadyTime != null) {
            refreshRedPacketCnt(myRedPacketInfo.myRedPacketReadyTime);
            refreshTime(myRedPacketInfo.myRedPacketReadyTime);
        }
    }

    public void bind(MyRedPacketInfo myRedPacketInfo) {
        this.myRedPacketInfo = myRedPacketInfo;
        // The reset runs even for a null item, so a reused cell does not keep showing the previous
        // item's views.
        resetView();
        if (myRedPacketInfo != null) {
            refreshMyRedPacket();
        }
    }

    void refreshRedPacketCnt(Hc.HC_MyRedPacketReadyTime myRedPacketReadyTime) {
        if (myRedPacketReadyTime != null) {
            // For example, nowCnt 2 and maxCnt 5 display as "2/5".
            hcTxtCount.setText(myRedPacketReadyTime.nowCnt + "/" + myRedPacketReadyTime.maxCnt);
        }
    }

    void refreshTime(Hc.HC_MyRedPacketReadyTime myRedPacketReadyTime) {
        if (myRedPacketReadyTime != null) {
            // Assumes myRedPacketInfo is non-null; both callers reach this only after a bind with
            // a non-null item.
            myRedPacketInfo.myRedPacketReadyTime = myRedPacketReadyTime;
            initStatus(getType());
        }
    }

    /**
     * isEnd wins first. With a ready time: totalTime 0 and countDown 0 give end when nowCnt ==
     * maxCnt, otherwise claimable. Positive totalTime and countDown give countdown; any other case
     * with countDown 0 is claimable. For example, totalTime 0 and countDown 5 fall through to
     * unknown. Without a ready time, card info gives purchasable. timeInfo must be non-null
     * whenever a ready time is set.
     */
    int getType() {
        if (myRedPacketInfo != null) {
            if (myRedPacketInfo.isEnd) {
                return end;
            } else if (myRedPacketInfo.myRedPacketReadyTime != null) {
                if (myRedPacketInfo.myRedPacketReadyTime.timeInfo.totalTime == 0 &&
                        myRedPacketInfo.myRedPacketReadyTime.timeInfo.countDown == 0) {
                    if (myRedPacketInfo.myRedPacketReadyTime.nowCnt == myRedPacketInfo.myRedPacketReadyTime.maxCnt) {
                        return end;
                    }
                } else if (myRedPacketInfo.myRedPacketReadyTime.timeInfo.totalTime > 0 &&
                        myRedPacketInfo.myRedPacketReadyTime.timeInfo.countDown > 0) {
                    return countDonw;
                }
                if (myRedPacketInfo.myRedPacketReadyTime.timeInfo.countDown == 0) {
                    return canReceive;
                }
            } else if (myRedPacketInfo.friendRedPacketCardInfo != null) {
                return canBuy;
            }
        }
        return unKnow;
    }

    // 1 表示可以领取 2 表示购买并领取 3 表示倒计时 4表示领取结束
    void initStatus(int type) {
        // Looked up once and captured by the click listeners created below.
        final AnniversaryController anniversaryController = Box.get(AnniversaryController.class);
        // Cleared up front because only the unaffordable-purchase and finished states install a
        // listener on the packet image.
        hcImgRedPacket.setOnClickListener(null);
        if (type != countDonw) {
            // Leaving the countdown state stops the ticker; refreshCountDown restarts it when the
            // state is countdown.
            updateProgressTask.stop();
        }
        // Leaving the claimable state removes the animated background and resets isShowAnimation,
        // so the animation is scheduled again on the next claimable pass.
        if (type != canReceive) {
            hcImgBg.setImageDrawable(null);
            isShowAnimation = false;
            hcImgRedPacketStatus.setOnClickListener(null);
        } else {
            // Inside this branch type is canReceive, so the test always passes and the buy
            // button's listener is cleared.
            if (type != canBuy) {
                hcImgRedPacketBuy.setOnClickListener(null);
            }
        }
        // The status listener is cleared for every state; only the claimable and finished cases
        // install a new one.
        hcImgRedPacketStatus.setOnClickListener(null);
        switch (type) {
            case canReceive:
                hcImgRedPacketStatus.setImageDrawable(L.getDrawable(R.mipmap.hc_summer_btn_hblingqu));
                hcImgRedPacketStatus.setVisibility(VISIBLE);
                Random random = new Random();
                if (!isShowAnimation) {
                    // random.nextInt(200) gives a delay of 0 to 199 ms before the background is
                    // set and started.
                    delayShowAnimation.oneShot(random.nextInt(200), new Task.TaskFunc() {
                        @Override
                        public Task.Result exec() {
                            if (hcImgBg != null) {
                                hcImgBg.setImageDrawable(L.
                                        getDrawable(R.drawable.hc_my_red_packet_bg));
                                // isShowAnimation is set only when the drawable is an
                                // AnimationDrawable; otherwise it stays false and the next
                                // claimable pass schedules again.
                                if (hcImgBg.getDrawable() instanceof AnimationDrawable) {
                                    ((AnimationDrawable) hcImgBg.getDrawable()).start();
                                    isShowAnimation = true;
                                }
                            }
                            return null;
                        }
                    });
                }
                hcImgRedPacketStatus.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The claim request uses type 1 and this card's id, the same type the
                        // AnniversaryReceiveEnd handler matches.
                        anniversaryController.getFriendRedPacket(1, myRedPacketInfo.cardId,
                                L.hasSharedFriendRedPacket(
                                        Box.get(UserController.class).getUserId()),
                                null, "", false);
                    }
                });
                break;
            case canBuy:
                hcBuyContent.setVisibility(VISIBLE);
                if (myRedPacketInfo.friendRedPacketCardInfo != null) {
                    hcBuyPrice.setText(String.valueOf(myRedPacketInfo.friendRedPacketCardInfo.price));
                }
                // friendRedPacketCardInfo is non-null here because getType returns canBuy only in
                // that case. The buy button shows when the price is at most the gold coins; for
                // example, price 100 with 80 coins hides it, and tapping the packet shows a toast
                // instead.
                if (myRedPacketInfo.friendRedPacketCardInfo.price <= Box.get(AnniversaryController.class).getGoldCoin()) {
                    hcImgRedPacketBuy.setVisibility(VISIBLE);
                    hcImgRedPacketBuy.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            anniversaryController.requestFriendRedPacketBuyCard(myRedPacketInfo.cardId);
                        }
                    });
                } else {
                    hcImgRedPacketBuy.setVisibility(GONE);
                    hcImgRedPacket.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast toast = Toast.makeText(getContext(), "需积累金币购买", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM, 0, (int) (L.dimen(R.dimen.hc_one_dp) * 180));
                            toast.show();
                        }
                    });
                }
                break;
            case countDonw:
                refreshCountDown();
                break;
            case end:
                // Finished state: the packet image and the status image get identical listeners,
                // and each shows one of two toasts depending on isCurrentMaxFriend.
                hcImgRedPacketStatus.setImageDrawable(L.getDrawable(R.mipmap.hc_summer_btn_hblingwan));
                hcImgRedPacketStatus.setVisibility(VISIBLE);
                hcImgRedPacket.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Box.get(AnniversaryController.class).isCurrentMaxFriend()) {
                            Toast toast = Toast.makeText(getContext(), "加好友领更多福袋", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM, 0, (int) (L.dimen(R.dimen.hc_one_dp) * 160));
                            toast.show();
                        } else {
                            Toast toast = Toast.makeText(getContext(), "今日个人福袋已领完", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM, 0, (int) (L.dimen(R.dimen.hc_one_dp) * 160));
                            toast.show();
                        }
                    }
                });

                hcImgRedPacketStatus.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Box.get(AnniversaryController.class).isCurrentMaxFriend()) {
                            Toast toast = Toast.makeText(getContext(), "加好友领更多福袋", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM, 0, (int) (L.dimen(R.dimen.hc_one_dp) * 160));
                            toast.show();
                        } else {
                            Toast toast = Toast.makeText(getContext(), "今日个人福袋已领完", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM, 0, (int) (L.dimen(R.dimen.hc_one_dp) * 160));
                            toast.show();
                        }

                    }
                });
                break;
            case unKnow:
                // Unknown hides all state views; the listeners cleared earlier in this method stay
                // cleared.
                resetView();
                break;
        }
    }

    /**
     * Ticks once per second while in the countdown state; stopped by initStatus on any other
     * state, by unbind, and when the countdown runs out.
     */
    Task updateProgressTask = Task.create();

    void refreshCountDown() {
        // The running ticker is stopped before a new one is scheduled.
        updateProgressTask.stop();
        // The bar's max is totalTime and its progress is the elapsed time; for example, totalTime
        // 600 and countDown 150 give progress 450.
        hcProgressBar.setMax(myRedPacketInfo.myRedPacketReadyTime.timeInfo.totalTime);
        updateProgressTask.repeat(0L, 1000L, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                hcProgressContent.setVisibility(View.VISIBLE);
                int countDown = myRedPacketInfo.myRedPacketReadyTime.timeInfo.countDown;
                // The text shows the value before this tick's decrement, so the first tick
                // displays the full remaining count.
                hcTxtTime.setText(getCurrentDisplayTime(countDown));
                int progress;
                if (countDown >= 0) {
                    progress = myRedPacketInfo.myRedPacketReadyTime.timeInfo.totalTime - countDown;
                } else {
                    progress = myRedPacketInfo.myRedPacketReadyTime.timeInfo.totalTime;
                }
                hcProgressBar.setProgress(progress);
                // The decrement writes into the shared timeInfo, so the remaining time persists
                // across rebinds of the same item.
                myRedPacketInfo.myRedPacketReadyTime.timeInfo.countDown--;
                // Once countDown drops below zero it is clamped to 0 and the cell refreshed. With
                // totalTime above 0, getType then returns canReceive, and Stop ends the ticker.
                if (myRedPacketInfo.myRedPacketReadyTime.timeInfo.countDown < 0) {
                    myRedPacketInfo.myRedPacketReadyTime.timeInfo.countDown = 0;
                    refreshMyRedPacket();
                    return Task.Result.Stop;
                }
                return Task.Result.Next;
            }
        });
    }

    /**
     * Formats seconds as MM:SS from single digits: tens of minutes, minutes, tens of seconds and
     * seconds. For example, 754 gives 1, 2, 3 and 4, so "12:34". From 6000 up, the leading digit
     * wraps because of the % 10.
     */
    String getCurrentDisplayTime(int leftTime) {
        String time = "";
        {
            int h = 0;
            int m = 0;
            int s = 0;
            h = leftTime / 600 % 10;
            m = leftTime / 60 % 10;
            s = leftTime / 10 % 6;
            int ms = leftTime % 10;
            time = String.valueOf(h) + String.valueOf(m) + ":" + String.valueOf(s) + String.valueOf(ms);
        }
        return time;
    }

    void resetView() {
        // Only visibility is reset; listeners, the background drawable and the count text are left
        // as they are.
        hcImgRedPacketStatus.setVisibility(View.GONE);
        hcBuyContent.setVisibility(View.GONE);
        hcProgressContent.setVisibility(View.GONE);
        hcImgRedPacketBuy.setVisibility(View.GONE);
    }

    public void unbind() {
        // Stops both timers so a recycled cell neither animates nor ticks on old data. Clearing
        // the background and the flag lets the next claimable bind schedule the animation again.
        delayShowAnimation.stop();
        updateProgressTask.stop();
        hcImgBg.setImageDrawable(null);
        isShowAnimation = false;
    }

    @Subscribe
    void on(OP.AnniversaryReceiveEnd op) {
        if (myRedPacketInfo != null) {
            // Only type 1 events for this card that report isEnd are acted on. Once isEnd is set,
            // getType returns end for this item from then on.
            if (op.type == 1 && op.cardId == myRedPacketInfo.cardId) {
                if (op.isEnd) {
                    myRedPacketInfo.isEnd = true;
                    refreshMyRedPacket();
                }
            }
        }
    }
}
