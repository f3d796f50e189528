/*
 * Sends periodic host heartbeats while the current user holds a mic slot. A login response sets
 * the interval, and mic list updates start or cancel the loop. Each request's callback schedules
 * the next send on success, or retries at once on failure. After three straight failures it stops
 * the user's own publishing. hasStart is the shared switch that every callback checks before
 * scheduling more work.
 */
package com.rennonix.happy.liveshow;

import android.os.Handler;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.Tips;

public class HeartBeatController extends ControllerBase {
    private static final String TAG = "hc.HeartBeatController";
    /**
     * Heartbeat period in milliseconds, taken from the login response; it stays 0 until a
     * successful login, and startHeartBeat does nothing while it is 0.
     */
    int interval = 0;
    int heartBeatSeq = 1;
    boolean hasStart = false;

    Handler handler = new Handler();
    /**
     * Starts at 1 and resets to 1 on each success; each failure adds 1, and reaching 4 ends the
     * retries.
     */
    int failedTime = 1;

    Task sendReq = Task.create();

    @Override
    public void release() {
        super.release();
        cancelHeartBeat();
    }

    /**
     * A non-negative mic index for the current user id means they occupy a mic slot.
     */
    public boolean isSelfOnMic() {
        ChannelController channelController = Box.get(ChannelController.class);
        UserController userController = Box.get(UserController.class);

        int pos = channelController.getMicIndex(userController.getUserId());

        return pos >= 0;
    }

    @Subscribe
    void on(OP.UpdateMicList op) {
        if (isSelfOnMic()) {
            startHeartBeat();
        } else {
            cancelHeartBeat();
        }
    }

    @Subscribe
    void on(OP.QuitChannel op) {
        cancelHeartBeat();
    }

    void sendReqRun() {
        Log.d(TAG, "send CompereHeartbeat");
        Hc.HC_CompereHeartbeatReq req = getProtoReq(Hc.HC_CompereHeartbeatReq.class);
        // Client time is sent in whole seconds, and the sequence number is used and then advanced,
        // so the first request carries seq 1.
        req.clientTime = (int) (System.currentTimeMillis() / 1000);
        req.seq = heartBeatSeq++;
        Log.d(TAG, "run: heartBeatSeq:" + heartBeatSeq);
        req(req, new ReqCallback<Hc.HC_CompereHeartbeatRsp>() {
            @Override
            public void on() {
                failedTime = 1;
                if (hasStart) {
                    Log.d(TAG, "on: post next CompereHeartbeat");
                    // Only if the loop is still running; a cancel that arrives while the request
                    // is in flight leaves hasStart false, so no new send is scheduled.
                    sendReq.repeat(interval, interval, new Task.TaskFunc() {
                        @Override
                        public Task.Result exec() {
                            sendReqRun();
                            return Task.Result.Next;
                        }
                    });
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
                // Trace: from 1, the first failure gives 2 and the second gives 3, both retried at
                // once; the third gives 4, which stops self publishing if it is active.
                ++failedTime;
                if (hasStart) {
                    if (failedTime < 4) {
                        Log.d(TAG, "failed: failedTime:" + failedTime);
                        sendReqRun();
                    } else {
                        ChannelController channelController = Box.get(ChannelController.class);
                        if (channelController != null && channelController.isSelfPublishing()) {
                            Tips.showMessage("直播已停止");
                            Log.e(TAG, "failed: and stop publish" + failedTime);
                            channelController.stopSelfPublish();
                        }
                    }
                }

                Log.e(TAG, "failed: heartbeat send failed");
            }
        });
    }

    void startHeartBeat() {
        Log.d(TAG, "startHeartBeat: %d", interval);
        if (interval == 0) {
            return;
        }

        // Guards against a second request chain when repeated mic list updates keep reporting the
        // user on the mic.
        if (hasStart) {
            return;
        }
        Log.d(TAG, "startHeartBeat: schedule");
        hasStart = true;
        sendReqRun();
    }

    void cancelHeartBeat() {
        Log.d(TAG, "cancel CompereHeartbeat");
        if (hasStart) {
            hasStart = false;
            sendReq.stop();
        } else {
            Log.d(TAG, "cancel CompereHeartbeat not start");
        }
    }

    @Subscribe
    void on(Hc.HC_LoginRsp rsp) {
        if (rsp.baseRsp.ret == 0) {
            // The server value is in seconds, so 15 becomes 15000 ms.
            interval = rsp.compereHeartbeatInterval * 1000;
        }
    }
}
