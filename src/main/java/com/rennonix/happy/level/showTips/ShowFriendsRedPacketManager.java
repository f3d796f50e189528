/*
 * Queues celebration red packet tips and shows them over parentView, with at most
 * maxShowFriendsRedPacket (10) showing at once. showCounts rises in show() when a tip is taken
 * from tipList and falls when that tip's callback reports completion. The repeating delayShow task
 * pulls tips while under the cap and is stopped when the cap is reached. It is restarted through
 * notifyCheck once fewer than 4 are showing. When the base class allows removing all views and
 * nothing is showing, the panel is reset before checking again.
 */
package com.rennonix.happy.level.showTips;

import android.content.Context;
import android.view.ViewGroup;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.OP;
import com.rennonix.happy.anniversary.AnniversaryController;
import com.rennonix.happy.anniversary.CelebrateRedPacketView;
import com.rennonix.happy.anniversary.CelebrateRedPacketView_;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.model.proto.Hc;

public class ShowFriendsRedPacketManager extends AbstractShowTipsManager {
    String TAG = "ShowFriendsRedPacketManager";

    int showCounts;

    public ShowFriendsRedPacketManager(Context mContext, ViewGroup parentView) {
        super(mContext, parentView);
    }

    static int maxShowFriendsRedPacket = 10;

    @Override
    public boolean prepareShow() {
        return showCounts < maxShowFriendsRedPacket;
    }

    public int getShowCounts() {
        return showCounts;
    }

    @Override
    public void notifyCheck(String tagFogLog) {
        Log.d(TAG, tagFogLog + "before size:" + tipList.size());
        // Runs only when no tip is showing: it requests a panel refresh, clears stored red
        // packets, removes every child and stops polling, then check() below restarts polling if
        // tips remain.
        if (canRemoveALllView() && showCounts == 0) {
            showCounts = 0;
            UIBus.post(new OP.RefreshFriendsRedPacketPannel());
            Log.d(TAG, "notifyCheck: removeAll");
            Box.get(AnniversaryController.class).clearRedPacket();
            parentView.removeAllViews();
            delayShow.stop();
        }
        check();
        Log.d(TAG, tagFogLog + "after size:" + tipList.size());
    }

    @Override
    public void check() {
        // The isRunning guard keeps a second repeat from starting while one is already polling.
        if (delayShow.isRunning() || tipList.size() == 0) {
            return;
        }
        // Each tick shows at most one tip and only while under the cap; it always returns Next, so
        // polling ends only through delayShow.stop().
        delayShow.repeat(1, 50, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                if (prepareShow()) {
                    Log.d(TAG, "check: prepareShow=" + showCounts);
                    show();
                }
                return Task.Result.Next;
            }
        });
    }

    @Override
    public void show() {
        synchronized (tipList) {
            final AbstractTips item = tipList.pollFirst();
            if (item != null) {
                Log.d(TAG, "pollFirstDate:" + item + "list size:" + tipList.size());
                showCounts++;
                if (showCounts == maxShowFriendsRedPacket) {
                    delayShow.stop();
                }
                item.show(mContext, parentView, new ICallback() {
                    @Override
                    public void onSuccess() {
                        // Example: polling stops when 10 are showing; completions bring showCounts
                        // to 9, 8 and so on, and at 3 notifyCheck restarts polling. The guard
                        // keeps the count from going below zero.
                        if (showCounts > 0) {
                            showCounts--;
                        }
                        if (showCounts < 4) {
                            notifyCheck(TAG);
                        }
                    }
                });
            }
        }
    }

    @Subscribe
    void on(OP.RemoveView op) {
        parentView.removeView(op.view);
    }

    public static AbstractTips getFriendsRedPacket(final int pos, final Hc.HC_FriendRedPacketReadyTime readyTime,
                                                   final int startOffset, final int maxNum, final long joinTime) {

        return new AbstractTips(readyTime) {
            @Override
            void show(Context mContext, final ViewGroup viewGroup, ICallback iCallback) {
                final CelebrateRedPacketView celebrateRedPacketView = CelebrateRedPacketView_.build(mContext, iCallback);
                viewGroup.addView(celebrateRedPacketView);
                // Shortens the countdown by the whole seconds since joinTime, e.g. a countdown of
                // 60 with 15400 ms elapsed becomes 45; readyTime itself is changed in place.
                int elapsedSeconds = (int) (System.currentTimeMillis() - joinTime) / 1000;
                int countDown = readyTime.timeInfo.countDown;
                readyTime.timeInfo.countDown = countDown - elapsedSeconds;
                celebrateRedPacketView.bind(pos, readyTime, startOffset, maxNum);
            }
        };
    }

    @Override
    public void release() {
        super.release();
        delayShow.stop();
    }
}
