/*
 * Keeps one Task that release stops before handing off to the base controller's release; the
 * login-response subscriber has an empty body.
 */
package com.rennonix.happy.liveshow;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.model.proto.Hc;

public class AVController extends ControllerBase {

    Task delayInitSdk = Task.create();

    @Subscribe
    void on(Hc.HC_LoginRsp rsp) {}

    @Override
    public void release() {
        delayInitSdk.stop();
        super.release();
    }
}
