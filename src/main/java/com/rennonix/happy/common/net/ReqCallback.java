/*
 * Base class for request callbacks. A response may be stored through setRsp, on() is the hook each
 * subclass supplies, and failed() shows an error tip built from the base response. What failed()
 * shows depends on whether a response was stored and on the build type.
 */
package com.rennonix.happy.common.net;

import com.google.common.base.Strings;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.TTErrDef;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.Tips;

public abstract class ReqCallback<T> {
    protected T rsp = null;

    public void setRsp(T rsp) {
        this.rsp = rsp;
    }

    public abstract void on();

    public void failed(Hc.HC_BaseRsp receivedRet) {
        // With no stored response, a non-empty server message is shown first; otherwise the local
        // text for the code, and if there is none, the raw code.
        if (rsp == null) {
            if (Strings.isNullOrEmpty(receivedRet.rspMsg)) {
                String errMsg = TTErrDef.getLocalErrMessage(receivedRet.ret);
                if (Strings.isNullOrEmpty(errMsg)) {
                    Tips.showMessage("系统错误码" + receivedRet.ret);
                } else {
                    Tips.showMessage(errMsg);
                }
            } else {
                Tips.showMessage(receivedRet.rspMsg);
            }
        } else {
            // Debug builds always show the response class, message and code; release builds show
            // only a non-empty server message and otherwise stay silent.
            if (!DebugConst.isRelease)
                Tips.showMessage(rsp.getClass().getSimpleName() + " " + receivedRet.rspMsg + " " + receivedRet.ret);
            else if (!Strings.isNullOrEmpty(receivedRet.rspMsg))
                Tips.showMessage(receivedRet.rspMsg);
        }
    }
}
