/*
 * Drives timed prompts for a viewer after joining a channel: a tip to like the host, a soft and a
 * forced floating like prompt, and a free gift reminder. A JoinChannelDone event schedules each
 * prompt on its own Task. Each like prompt checks checkCanLike again when it fires.
 * SharedPreferences flags keep the tip's "fresh" state, the forced prompt and the gift reminder
 * from repeating across joins once they have run. QuitChannel and release stop all four tasks, and
 * a successful free gift send cancels the gift reminder early.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.L;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.model.proto.Hc;

import java.util.HashSet;
import java.util.Set;

public class GuideController extends ControllerBase {
    private static final String TAG = "hc.GuideController";

    /**
     * Delays in milliseconds: 1000 * 30 is 30 s for the like tip and 1000 * 60 is 60 s for the
     * forced like prompt.
     */
    final int TipsLikeInterval = 1000 * 30;
    final int ForceLikeInterval = 1000 * 60;
    final int WeakLikeInterval = DebugConst.WeakLikeInterval;
    final int FreeGiftInterval = DebugConst.FreeGiftInterval;

    /**
     * Channel ids that have already shown the like tip; nothing here removes ids, so each channel
     * gets the tip at most once for this controller's lifetime.
     */
    Set<Integer> joinChannels = new HashSet<>();

    Task forceLike = Task.create();
    Task tipsLike = Task.create();
    Task weakLike = Task.create();
    Task freeGift = Task.create();

    Handler handler = new Handler();

    @Override
    public void release() {
        removeTask();
        super.release();
    }

    void removeTask() {
        tipsLike.stop();
        weakLike.stop();
        forceLike.stop();
        freeGift.stop();
    }

    /**
     * Runs when the tipsLike task fires; it rechecks eligibility because the mic holder or like
     * state may have changed during the delay.
     */
    void tipsLikeRun() {
        Log.d(TAG, "run: tipsLike");
        if (!checkCanLike()) {
            return;
        }
        ChannelController channel = Box.get(ChannelController.class);
        int channelId = channel.getChannelId();
        if (!joinChannels.contains(channelId)) {
            joinChannels.add(channelId);
            SharedPreferences preferences = L.getApplicationContext().
                    getSharedPreferences(DebugConst.preferenceName, Context.MODE_PRIVATE);
            // The flag defaults to true, so the very first tip is posted as fresh and the flag is
            // then stored as false, making later tips non-fresh.
            boolean fresh = preferences.getBoolean("freshForLike", true);
            postUI(new OP.TipsLike(fresh));
            if (fresh) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("freshForLike", false);
                editor.commit();
            }
        }
    }

    @Subscribe
    void on(OP.JoinChannelDone op) {
        if (checkCanLike()) {
            tipsLike.oneShot(TipsLikeInterval, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    tipsLikeRun();
                    return null;
                }
            });
            tipsLike.oneShot(TipsLikeInterval, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    tipsLikeRun();
                    return null;
                }
            });
            weakLike.oneShot(WeakLikeInterval, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    Log.d(TAG, "run: weakLike");
                    if (checkCanLike()) {
                        postUI(new OP.FloatLike(false));
                    }
                    return null;
                }
            });
            // Read once at join time with a default of true; after the forced prompt has been
            // posted, the stored false keeps later joins from scheduling it.
            boolean fresh = L.getApplicationContext().
                    getSharedPreferences(DebugConst.preferenceName, Context.MODE_PRIVATE).getBoolean("freshForLikeForce", true);
            if (fresh) {
                forceLike.oneShot(ForceLikeInterval, new Task.TaskFunc() {
                    @Override
                    public Task.Result exec() {
                        Log.d(TAG, "run: forceLike");
                        if (checkCanLike()) {
                            SharedPreferences preferences = L.getApplicationContext().
                                    getSharedPreferences(DebugConst.preferenceName, Context.MODE_PRIVATE);
                            postUI(new OP.FloatLike(true));
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("freshForLikeForce", false);
                            editor.commit();
                        }
                        return null;
                    }
                });
            }
        }
        // The free gift reminder is scheduled whether or not the user may like the host.
        showFreeGift();
    }

    @Subscribe
    void on(OP.QuitChannel op) {
        removeTask();
    }

    /**
     * Returns true only when mic slot 0 has an occupant, that occupant is not the current user,
     * and LikeController reports that host as not yet liked.
     */
    boolean checkCanLike() {
        ChannelController channel = Box.get(ChannelController.class);
        Hc.HC_MicInfo micInfo = channel.getMicInfo(0);
        if (micInfo == null) {
            return false;
        }
        if (micInfo.uid == Box.get(UserController.class).getUserId()) {
            return false;
        }
        return !Box.get(LikeController.class).isCompereLike(micInfo.uid);
    }

    @Subscribe
    void on(Hc.HC_SendGiftRsp rsp) {
        // Only a successful send (ret 0) of the gift id that GiftController reports as the online
        // free gift cancels the pending reminder.
        if (rsp.baseRsp.ret == 0) {
            GiftController giftController = Box.get(GiftController.class);
            int freeGiftId = giftController.getOnlineFreeGiftId();
            if (freeGiftId == rsp.sendGiftOp.giftInfo.giftId) {
                freeGift.stop();
            }
        }
    }

    /**
     * The stored flag starts true; the task writes false after posting the tip, so later joins
     * skip the reminder while the flag stays false.
     */
    void showFreeGift() {
        boolean send = L.getApplicationContext().
                getSharedPreferences(DebugConst.preferenceName, Context.MODE_PRIVATE).getBoolean("freeGiftSend", true);
        if (send) {
            freeGift.oneShot(FreeGiftInterval, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    Log.d(TAG, "run: freeGift");
                    postUI(new OP.TipsFreeGift());
                    SharedPreferences preferences = L.getApplicationContext().
                            getSharedPreferences(DebugConst.preferenceName, Context.MODE_PRIVATE);
                    preferences.edit().putBoolean("freeGiftSend", false).commit();

                    return null;
                }
            });
        }
    }
}
