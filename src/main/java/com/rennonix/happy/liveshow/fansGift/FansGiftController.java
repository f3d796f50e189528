/*
 * Holds the fan package count and expiration and sends the related requests. requestFansPackage
 * and requsetFansPackageExpiration overwrite those fields when their responses arrive.
 * requesetOpenFansPackage sends an open request for a compere, and reset zeroes both fields.
 */
package com.rennonix.happy.liveshow.fansGift;

import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.model.proto.Hc;

public class FansGiftController extends ControllerBase {

    private final static String TAG = "FansGiftController";
    int count = 0;
    int expiration = 0;

    public void setCount(int count) {
        this.count = count;
    }

    public void setExpiration(int expiration) {
        this.expiration = expiration;
    }

    public int getCount() {
        return count;
    }

    /**
     * Changes only the local count; no request is sent.
     */
    public void increment(){
        ++count;

    }
    public int getExpiration() {
        return expiration;
    }

    public void requestFansPackage(int compereId){
      Hc.HC_CountFansPackageReq req=  getProtoReq(Hc.HC_CountFansPackageReq.class);
        req.compereId=compereId;
        req(req, new ReqCallback<Hc.HC_CountFansPackageRsp>() {
            @Override
            public void on() {
                // A null response leaves the previous count in place.
                if(rsp!=null){
                    count=rsp.count;
                }
            }
        });
    }

    public void requsetFansPackageExpiration(){
        Hc.HC_GetFansPackageExpirationReq req=  getProtoReq(Hc.HC_GetFansPackageExpirationReq.class);
        req(req, new ReqCallback<Hc.HC_GetFansPackageExpirationRsp>() {
            @Override
            public void on() {
                expiration = rsp.expiration;
            }
        });
    }

    public void requesetOpenFansPackage(int compereId){
        Hc.HC_OpenFansPackageReq req=  getProtoReq(Hc.HC_OpenFansPackageReq.class);
        req.compereId = compereId;
        req(req, new ReqCallback<Hc.HC_OpenFansPackageRsp>() {
            // The callback does nothing; CompereFansGiftView closes itself in its own @Subscribe
            // handler for HC_OpenFansPackageRsp.
            @Override
            public void on() {

            }
        });
    }


    public void reset() {
        // Both fields return to zero, the same values they start with.
        this.count = 0;
        this.expiration = 0;
    }
}
