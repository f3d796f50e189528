/*
 * Caches the current channel notice and keeps it in step with the server. After each channel join
 * the cache is cleared and re-fetched; server push messages replace it; each new value is posted
 * on the UI bus as UpdatePublishNotice. Updates are sent separately and report only success or
 * failure to an optional callback, without touching the cache.
 */
package com.rennonix.happy.liveshow;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.model.proto.Hc;

public class PublishNoticeController extends ControllerBase {
    long lastUpdateNoticeTime = 0;
    String channelNotice = "";

    public String getChannelNotice() {
        return channelNotice;
    }

    void requestPublishNotice() {
        Hc.HC_ChannelNoticeReq protoReq = getProtoReq(Hc.HC_ChannelNoticeReq.class);
        req(protoReq, new ReqCallback<Hc.HC_ChannelNoticeRsp>() {
            @Override
            public void on() {
                channelNotice = rsp.notice;
                UIBus.post(new OP.UpdatePublishNotice(channelNotice));
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                super.failed(baseRsp);
            }
        });
    }

    @Subscribe
    void on(OP.JoinChannelDone done) {
        // Cleared first so a notice from the previous channel is not returned while the fetch is
        // pending.
        channelNotice = "";
        requestPublishNotice();
    }

    @Subscribe
    void on(Hc.HC_ChannelNoticeInf inf) {
        channelNotice = inf.notice;
        UIBus.post(new OP.UpdatePublishNotice(channelNotice));
    }
    /**
     * The callback may be null. The cache is left as it is, so a new value arrives only through a
     * later fetch or push.
     */
    void updatePublishNotice(String notice, final ICallback<Hc.HC_ChannelNoticeRsp> iCallback) {
        Hc.HC_ChannelNoticeUpdateReq protoReq = getProtoReq(Hc.HC_ChannelNoticeUpdateReq.class);
        protoReq.notice = notice;
        req(protoReq, new ReqCallback<Hc.HC_ChannelNoticeRsp>() {
            @Override
            public void on() {
                if (null != iCallback) {
                    iCallback.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                if (null != iCallback) {
                    iCallback.onFailed();
                }
            }
        });
    }
}
