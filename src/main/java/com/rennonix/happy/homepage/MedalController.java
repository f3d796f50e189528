/*
 * Batches user medal lookups. Each loadUserMedal call stores a callback under its uid and queues
 * the uid, and if no send is pending it schedules a one-shot task after a delay of 200 that sends
 * every queued uid in one request. The response, or a failure, is fanned back out to the stored
 * callbacks, each removed once answered. removeCallBack withdraws a uid before sending, and
 * release stops a pending send.
 */
package com.rennonix.happy.homepage;

import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.model.proto.Hc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MedalController extends ControllerBase {

    private List<Integer> reqIds = new ArrayList<>();
    HashMap<Integer,ICallback<Hc.HC_UserMedalInfo>> medalMap = new HashMap<>();
    Task getMedalTask = Task.create();

    public void loadUserMedal(int uid,ICallback<Hc.HC_UserMedalInfo> callBack) {
        // A second call for the same uid replaces the earlier callback, yet the uid is queued
        // twice.
        medalMap.put(uid,callBack);
        reqIds.add(uid);
        // If a send is already scheduled the uid just joins the queue; calls for 5, 7 and 9 within
        // the window go out as one request with uidList [5, 7, 9].
        if(!getMedalTask.isRunning()) {
            getMedalTask.oneShot(200, new Task.TaskFunc() {
                @Override public Task.Result exec() {

                    reqUserMedalInfo();
                    return Task.Result.Stop;
                }
            });
        }
    }

    public void removeCallBack(int userId) {
        medalMap.remove(userId);
        // Boxing selects remove(Object), dropping the first matching uid, rather than remove(int),
        // which would read the id as an index.
        reqIds.remove(new Integer(userId));
    }

    @Override
    public void release() {
        super.release();
        getMedalTask.stop();
    }

    public void reqUserMedalInfo() {
        if(medalMap.size() == 0) {
            return;
        }
        Hc.HC_BatchGetUserMedalReq protoReq = getProtoReq(Hc.HC_BatchGetUserMedalReq.class);
        protoReq.uidList = new int[reqIds.size()];

        for (int i = 0;i < reqIds.size();i++) {
            protoReq.uidList[i] = reqIds.get(i);
        }
        // Later calls go into a fresh list and so into the next batch.
        reqIds = new ArrayList<>();
        req(protoReq, new ReqCallback<Hc.HC_BatchGetUserMedalRsp>(){

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
                super.failed(rsp);
                for (int uid : protoReq.uidList) {
                    ICallback<Hc.HC_UserMedalInfo> callback = medalMap.remove(uid);
                    if(callback != null) {
                        callback.onFailed();
                    }
                }

            }

            @Override public void on() {

                for (int uid : protoReq.uidList) {
                    Hc.HC_UserMedalInfo medalInfo = null;
                    if(rsp.medalList != null && rsp.medalList.length > 0) {
                        for (Hc.HC_UserMedalInfo m : rsp.medalList) {
                            if (uid == m.uid) {
                                medalInfo = m;
                                break;
                            }
                        }
                    }
                    // A uid with no entry in medalList gets onFailed; a uid withdrawn by
                    // removeCallBack has no callback here and is skipped.
                    ICallback<Hc.HC_UserMedalInfo> callback = medalMap.get(uid);
                    if(callback != null) {
                        if(medalInfo != null) {
                            callback.setResult(medalInfo);
                            callback.onSuccess();
                        }else {
                            callback.onFailed();
                        }
                        medalMap.remove(uid);
                    }

                }

            }
        });
    }


}
