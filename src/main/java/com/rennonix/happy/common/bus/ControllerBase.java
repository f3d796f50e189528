/*
 * Each controller joins both buses when it is constructed and leaves them in release, so a
 * subclass that overrides release must call super.release. getProtoReq builds a request stamped
 * with the current channel, and req sends it.
 */
package com.rennonix.happy.common.bus;

import com.google.protobuf.nano.MessageNano;
import com.rennonix.happy.MyHC;
import com.rennonix.happy.MyHC_;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.net.INetworker;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.model.proto.Hc;

/**
 * Base of the controllers: subscribes them on UIBus and ResultBus, builds requests with their
 * HC_BaseReq and sends them through the INetworker in Box.
 */
public class ControllerBase implements Releaseable {

    public ControllerBase() {
        UIBus.register(this);
        ResultBus.register(this);
    }

    /**
     * cls needs an accessible no-argument constructor, and any failure to create it is rethrown as
     * IllegalArgumentException. channelId is set only when Box holds a ChannelController, and the
     * base request is attached only if MyHC has a wrapper for cls.
     */
    protected <T extends MessageNano> T getProtoReq(Class<T> cls) {
        T req;
        try {
            req = cls.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        Hc.HC_BaseReq baseReq = new Hc.HC_BaseReq();
        ChannelController channelController = Box.get(ChannelController.class);
        if (channelController != null) {
            baseReq.channelId = channelController.getChannelId();
        }
        MyHC_.HcWrapper wrapper = MyHC.getWrapper(cls);
        if (wrapper != null) {
            wrapper.setBaseReq(req, baseReq);
        }
        return req;
    }

    /**
     * With no INetworker in Box the message is dropped and the callback never runs.
     */
    protected void req(MessageNano msg, ReqCallback<?> callback) {
        INetworker networker = Box.get(INetworker.class);
        if (networker != null) {
            networker.req(msg, callback);
        }
    }

    protected void postUI(Object event) {
        UIBus.post(event);
    }

    @Override
    public void release() {
        UIBus.unregister(this);
        ResultBus.unregister(this);
    }
}
