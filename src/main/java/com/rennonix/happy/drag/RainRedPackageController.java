/*
 * Holds the state for the daily red-packet rain: the notice board reply, whose history entries are
 * shown one at a time in a rotating report, and the progress reply, which pushed countdown and
 * progress messages patch. requestRedPacketRainNoticeBoard stores the board, clears the queue and
 * calls check. After a short delay check calls show if nothing is on display. show takes the next
 * entry, posts UpdateWeatherReport, and schedules either the entry's removal or, with no entry,
 * another check, so the loop keeps going. Bus handlers update packetProgressRsp and post
 * UpdateEveryDayRedPacketProgress, and release stops both tasks.
 */
package com.rennonix.happy.drag;


import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;

import java.util.ArrayList;
import java.util.List;

public class RainRedPackageController extends ControllerBase {
    private static final String TAG = "hc.RainRedPackageController";
    Hc.HC_EveryDayRedPacketRainHistoryInfo currentShowInf = null;
    int currentScrollX = 0;
    /**
     * True while an entry is on display and its removal is scheduled. check starts no new show
     * meanwhile.
     */
    Boolean isRunning = false;
    Task disappearTask = Task.create();
    Task delayShow = Task.create();
    /**
     * Entries still to show this round, refilled from the board once empty.
     */
    List<Hc.HC_EveryDayRedPacketRainHistoryInfo> infs = new ArrayList<>();
    public boolean isShowTopViewPannel = false;
    Hc.HC_GetEveryDayRedPacketProgressRsp packetProgressRsp;
    public Hc.HC_GetEveryDayRedPacketRainNoticeBoardRsp redPacketRainNoticeBoardRsp;
    public void requestRedPacketRainNoticeBoard() {
        Hc.HC_GetEveryDayRedPacketRainNoticeBoardReq proto = getProtoReq(Hc.HC_GetEveryDayRedPacketRainNoticeBoardReq.class);
        req(proto, new ReqCallback<Hc.HC_GetEveryDayRedPacketRainNoticeBoardRsp>() {

            @Override
            public void on() {
                redPacketRainNoticeBoardRsp = rsp;
                UIBus.post(new OP.UpdateEveryDayRedPaketBoard());
                // The new board replaces the queue, so entries of the previous board are dropped
                // before check restarts the rotation.
                resetWeatherReport();
                check();
            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
                super.failed(rsp);

            }
        });
    }

    public Hc.HC_GetEveryDayRedPacketRainNoticeBoardRsp getRedPacketRainNoticeBoardRsp() {
        return redPacketRainNoticeBoardRsp;
    }

    public void requestRainRedPacketProgress(int compereId, final ICallback<Hc.HC_GetEveryDayRedPacketProgressRsp> progressICallback) {
        Hc.HC_GetEveryDayRedPacketProgressReq proto = getProtoReq(Hc.HC_GetEveryDayRedPacketProgressReq.class);
        proto.compereId = compereId;
        req(proto, new ReqCallback<Hc.HC_GetEveryDayRedPacketProgressRsp>() {

            @Override
            public void on() {
                // Cached so pushed countdown and progress messages can patch it later.
                packetProgressRsp = rsp;
                if (progressICallback != null) {
                    progressICallback.setResult(rsp);
                    progressICallback.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
                super.failed(rsp);

            }
        });
    }

    public Hc.HC_GetEveryDayRedPacketProgressRsp getPacketProgressRsp() {
        return packetProgressRsp;
    }

    @Subscribe
    void on(Hc.HC_RedPacketEndInf inf) {
    }

    @Subscribe
    void on(Hc.HC_StartRedPacketRainInf inf) {
        // Only for rain type 3 is the cached countdown forced to zero and posted with true.
        // Without a cached reply nothing is posted.
        if (inf.redPacketType == 3) {
            if (packetProgressRsp != null) {
                packetProgressRsp.countDown = 0;
                UIBus.post(new OP.UpdateEveryDayRedPacketProgress(packetProgressRsp, true));
            }
        }
    }

    public boolean isEnableDayDayRain() {
        // Server setting 10008 decides this. The result is false when the setting is absent.
        Hc.HC_ServerSetting setting = Box.get(UserController.class).getServerSetting(10008);
        return setting != null ? setting.boolValue : false;
    }

    @Subscribe
    void on(Hc.HC_EveryDayRedPacketProgressInf inf) {
        Log.d(TAG, "on() called with: HC_EveryDayRedPacketProgressInf inf = [" + (inf.info != null ? inf.info.nowCount : 0) + "]");
        if (needRefresh(inf)) {
            if (packetProgressRsp != null) {
                packetProgressRsp.info = inf.info;
            }
            // Posted even with no cached reply, in which case the event carries null.
            UIBus.post(new OP.UpdateEveryDayRedPacketProgress(packetProgressRsp, false));
        }
    }

    /**
     * Null messages are rejected, messages without info are accepted, and otherwise only info
     * newer than the cached one passes. Example: cached timestamp 100 makes 100 fail and 101 pass.
     * With no cached reply or info, any message with info passes.
     */
    boolean needRefresh(Hc.HC_EveryDayRedPacketProgressInf inf) {
        if (inf == null) {
            return false;
        }
        if (inf.info == null) {
            return true;
        }
        int timestamp = inf.info.timestamp;
        return packetProgressRsp == null
                || packetProgressRsp.info == null
                || packetProgressRsp.info.timestamp < timestamp;
    }

    @Subscribe
    void on(Hc.HC_EveryDayRedPacketCountDownInf inf) {
        Log.d(TAG, "on() called with: HC_EveryDayRedPacketCountDownInf:inf = [" + inf.countDown + "]");
        if (packetProgressRsp != null) {
            packetProgressRsp.countDown = inf.countDown;
            UIBus.post(new OP.UpdateEveryDayRedPacketProgress(packetProgressRsp, false));
        }
    }

    public Hc.HC_EveryDayRedPacketRainHistoryInfo getCurrentShowInf() {
        return currentShowInf;
    }

    public void check() {
        // Uses the shared delayShow task with a delay of 100, so every check goes through the same
        // task object.
        delayShow.oneShot(100, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                if (!isRunning) {
                    show();
                }
                return null;
            }
        });
    }

    public void show() {
        Hc.HC_EveryDayRedPacketRainHistoryInfo inf = pullFirst();
        currentShowInf = inf;
        currentScrollX = 0;
        UIBus.post(new OP.UpdateWeatherReport());
        if (inf != null) {
            isRunning = true;
            long delayDissppearTime = 5000;
            // When the delay ends the entry is cleared and check picks the next one, so entries
            // follow each other until the board changes.
            disappearTask.oneShot(delayDissppearTime, new Task.TaskFunc() {

                @Override
                public Task.Result exec() {
                    isRunning = false;
                    currentShowInf = null;
                    currentScrollX = 0;
                    check();
                    return Task.Result.Stop;
                }
            });
        } else {
            // With nothing to show, check polls again, so the loop keeps running even when the
            // board has no history.
            check();
        }
    }

    private void resetWeatherReport() {
        infs = new ArrayList<>();
        currentShowInf = null;
        isRunning = false;
    }

    public Hc.HC_EveryDayRedPacketRainHistoryInfo pullFirst() {
        Hc.HC_EveryDayRedPacketRainHistoryInfo inf = null;
        if (redPacketRainNoticeBoardRsp == null || redPacketRainNoticeBoardRsp.historyList == null) {
            return null;
        }
        // An empty queue is rebuilt from the board, so history repeats. Example: entries A and B
        // show as A, B, A, B.
        if (infs.size() == 0) {
            infs = CollectionUtils.toList(redPacketRainNoticeBoardRsp.historyList);
        }
        synchronized (infs) {
            if (infs.size() > 0) {
                inf = infs.get(0);
                infs.remove(inf);
            }
        }
        return inf;
    }


    @Subscribe
    void on(OP.QuitChannel op) {
        // Dropping the cached progress makes later countdown messages skip posting until a new
        // progress request.
        packetProgressRsp = null;
    }

    @Override
    public void release() {
        super.release();
        // Stopping both tasks ends the rotation loop. The board reply itself is kept.
        delayShow.stop();
        packetProgressRsp = null;
        disappearTask.stop();
    }

}
