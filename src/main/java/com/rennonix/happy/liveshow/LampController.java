/*
 * Manages "lamp" effects in a channel. sendLamp shows the user's own lamp at once and batches the
 * count into one request after a one second delay. Server broadcasts of lamp counts are reduced by
 * the user's own lamps already shown, and the rest are played one by one at random short gaps
 * through showLampTask. Joining or quitting a channel resets all counters and stops both tasks.
 */
package com.rennonix.happy.liveshow;

import android.os.Handler;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.model.proto.Hc;

public class LampController  extends ControllerBase {
    private static final String TAG = "hc.LampController";

    Handler handler = new Handler();
    Task sendTask = Task.create();
    boolean firstJoinRoom = true;
    /**
     * Lamps tapped since the last batched request; the send task copies this into the request and
     * sets it back to 0.
     */
    int sendLampNum = 0;
    /**
     * The user's own lamps already shown locally but not yet matched by a broadcast, so their echo
     * is not shown twice.
     */
    int selfShowNum = 0;
    /**
     * Lamps from broadcasts still waiting to be shown.
     */
    int showCount = 0;
    Task showLampTask = Task.create();



    @Override
    public void release() {
        super.release();
    }

    public void sendLamp() {
        Log.d(TAG, "sendLamp: ");
        ++selfShowNum;
        UIBus.post(new OP.ShowLamp());
        sendLampNum++;
        sendTask.oneShot(1000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                Hc.HC_SendLampReq req = getProtoReq(Hc.HC_SendLampReq.class);
                req.lampCount = sendLampNum;
                sendLampNum = 0;
                sendTask.stop();
                req(req, new ReqCallback<Hc.HC_SendLampRsp>() {
                    @Override
                    public void on() {
                        Log.d(TAG, "on: HC_SendLampRsp");
                    }

                    @Override
                    public void failed(Hc.HC_BaseRsp rsp) {

                    }
                });

                return null;
            }
        });
        // Only the first lamp after a join also sends a first-lamp request with the user's channel
        // info; reset sets the flag back to true.
        if (firstJoinRoom) {
            Hc.HC_FirstSendLampReq firstReq = getProtoReq(Hc.HC_FirstSendLampReq.class);
            UserController userController = Box.get(UserController.class);
            firstReq.userInfo = userController.getChannelUser();
            req(firstReq, new ReqCallback<Hc.HC_FirstSendLampRsp>() {
                @Override
                public void on() {
                    Log.d(TAG, "on: HC_FirstSendLampRsp");
                }
            });
            firstJoinRoom = false;
        }
    }

    @Subscribe
    void on(Hc.HC_SendLampInf inf) {
        Log.d(TAG, "on: inf count" + inf.lampCount);
        // Example: with 3 own lamps pending, a broadcast of 5 queues 2 and clears the pending
        // count; a broadcast of 2 queues none and leaves 1 pending.
        if (inf.lampCount >= selfShowNum) {
            showCount += inf.lampCount - selfShowNum;
            selfShowNum = 0;
        } else {
            selfShowNum -= inf.lampCount;
        }
        trySendNextLamp();
    }

    void trySendNextLamp() {
        // Math.random() is in [0, 1), so the gap falls between 200 and 499 ms, spacing queued
        // lamps unevenly.
        int interval = (int)(Math.random() * 300 + 200);
        showLampTask.oneShot(interval, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                if (showCount > 0) {
                    UIBus.post(new OP.ShowLamp());
                    showCount--;
                }
                showLampTask.stop();
                // Each run shows at most one lamp and schedules itself again while lamps remain,
                // so a queue of 3 plays over three gaps.
                if (showCount > 0) {
                    trySendNextLamp();
                }
                return null;
            }
        });
    }

    @Subscribe
    void on(Hc.HC_SendLampRsp rsp) {

    }

    void reset() {
        firstJoinRoom = true;
        showCount = 0;
        sendLampNum = 0;
        selfShowNum = 0;
        showLampTask.stop();
        sendTask.stop();
    }

    @Subscribe
    void on(OP.JoinChannelDone op) {
        reset();
    }

    @Subscribe
    void on(OP.QuitChannel op) {
        reset();
    }
}
