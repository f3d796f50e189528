/*
 * Sends periodic page heartbeats and turns the hot-point notice in each reply, or one posted on a
 * bus, into the single tip the main page shows. Accepting a notice resets the scroll offset and
 * posts UpdateMainPoint. The tip lasts until its showTime passes or hadReadCurrentInf is called.
 */
package com.rennonix.happy.homepage;

import com.google.common.eventbus.Subscribe;
import com.google.protobuf.nano.MessageNano;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.model.proto.Hc;

public class NotifyController extends ControllerBase {
    private static final String TAG = "hc.NotifyController";
    static final long HEART_BEAT_INTERVAL = 60 * 1000;

    Hc.HC_PageReport pageReport;
    Hc.HC_MainPageHotPointInf lastInf;
    Hc.HC_MainPageHotPointInf currentShowInf;
    long showEndTime;
    int currentScrollX;
    int tipsWidth;
    Task heartBeatTask = Task.create();

    /**
     * sendPageHeartBeat reads pageReport when it runs, so a later call also changes the report
     * carried by beats already scheduled.
     */
    public void requestPageHeartBeat(Hc.HC_PageReport report) {
        pageReport = report;
        heartBeatTask.repeat(0, HEART_BEAT_INTERVAL, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                sendPageHeartBeat();
                return Task.Result.Next;
            }
        });
    }

    void sendPageHeartBeat() {
        Hc.HC_PageHeartbeatReq req = getProtoReq(Hc.HC_PageHeartbeatReq.class);
        req.pageReport = pageReport;
        req(req, new ReqCallback<Hc.HC_PageHeartbeatRsp>() {
            @Override
            public void on() {
                // rsp comes from ReqCallback; the reply's notice goes through the same filter as
                // notices posted on a bus.
                NotifyController.this.on(rsp.hotPointInf);
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                Log.e(TAG, "page heartbeat failed: " + baseRsp.ret);
            }
        });
    }

    @Subscribe
    void on(Hc.HC_MainPageHotPointInf inf) {
        // Empty messages and a notice equal in content to the last one accepted are ignored, so a
        // heartbeat repeating the same notice does not show it again after it was read.
        if (inf == null || inf.msg == null || inf.msg.isEmpty() || MessageNano.messageNanoEquals(inf, lastInf)) {
            return;
        }
        lastInf = inf;
        currentShowInf = inf;
        // showTime is in seconds: a value of 10 sets the end ten seconds from now.
        showEndTime = System.currentTimeMillis() + inf.showTime * 1000L;
        currentScrollX = 0;
        postUI(new OP.UpdateMainPoint());
    }

    public Hc.HC_MainPageHotPointInf getCurrentShowInf() {
        // A showTime of zero or less never expires.
        if (currentShowInf != null && currentShowInf.showTime > 0 && System.currentTimeMillis() > showEndTime) {
            currentShowInf = null;
        }
        return currentShowInf;
    }

    public void hadReadCurrentInf() {
        currentShowInf = null;
        currentScrollX = 0;
    }

    public void clear() {
        // Forgetting lastInf lets the same notice be shown again.
        lastInf = null;
        hadReadCurrentInf();
    }

    public int getCurrentScrollX() {
        return currentScrollX;
    }

    public void setCurrentScrollX(int currentScrollX) {
        this.currentScrollX = currentScrollX;
    }

    public void setTipsWidth(int tipsWidth) {
        this.tipsWidth = tipsWidth;
    }

    @Override
    public void release() {
        super.release();
        heartBeatTask.stop();
    }
}
