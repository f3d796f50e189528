/*
 * Tests of the request path: INetworker.req sends through the recording Host, and the answer comes
 * back both to a ReqCallback and to StartTest.received. request adds the callback's rsp to answers
 * whether the request succeeds or fails, so each completed request adds one entry. Host versions
 * select how requests travel, and serverAnswers lets a test hold back the reply and report a
 * failure itself.
 */
package com.rennonix.happy.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.net.INetworker;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.test.TestPluginDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A request goes out through the host to the local server and its answer comes back. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    final List<Object> answers = new ArrayList<>();

    /**
     * Returns the sequence given by req; the tests expect it to be positive.
     */
    int request(Hc.HC_GetRankReq req) {
        return Box.get(INetworker.class).req(req, new ReqCallback<Hc.HC_GetRankRsp>() {
            @Override
            public void on() {
                answers.add(rsp);
            }

            @Override
            public void failed(Hc.HC_BaseRsp ret) {
                // super.failed runs before the response is recorded, so ReqCallback's own failure
                // handling also takes place.
                super.failed(ret);
                answers.add(rsp);
            }
        });
    }

    @Test
    public void aRequestTravelsToTheServerAndItsAnswerReachesCallbackAndBus() {
        Host host = Host.load(StartTest.start(), "2.5.3");
        Hc.HC_GetRankReq req = new Hc.HC_GetRankReq();
        req.baseReq = new Hc.HC_BaseReq();
        assertTrue(request(req) > 0);
        assertNotNull(host.last(Hc.HC_GetRankReq.class));
        Host.idle(100);
        Hc.HC_GetRankRsp rsp = (Hc.HC_GetRankRsp) answers.get(0);
        assertEquals(0, rsp.baseRsp.ret);
        assertTrue(StartTest.received.contains(rsp));
    }

    @Test
    public void aHostFrom281CarriesRequestsAsSendPackage() {
        Host host = Host.load(StartTest.start(), "2.8.1");
        Hc.HC_GetRankReq req = new Hc.HC_GetRankReq();
        req.baseReq = new Hc.HC_BaseReq();
        assertTrue(request(req) > 0);
        // From version 2.8.1 the request leaves through host method 105 rather than plain send.
        assertEquals(105, (int) host.methods.get(host.methods.size() - 1));
        Host.idle(100);
        assertNotNull(answers.get(0));
    }

    @Test
    public void aFailedRequestGetsItsResponseWithTheHostsCode() throws Exception {
        Host host = Host.load(StartTest.start(), "2.5.3");
        host.serverAnswers = false;
        Hc.HC_GetRankReq req = new Hc.HC_GetRankReq();
        req.baseReq = new Hc.HC_BaseReq();
        int seq = request(req);
        // Feeds back the sequence and bytes of the held request with code -7. The response gets
        // ret -7, is the last object on the bus and causes a toast.
        PluginEntrance.getInstance().onNotify(-7, seq, null, host.lastSent);
        Hc.HC_GetRankRsp rsp = (Hc.HC_GetRankRsp) answers.get(0);
        assertEquals(-7, rsp.baseRsp.ret);
        assertSame(rsp, StartTest.received.get(StartTest.received.size() - 1));
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPushFromTheHostReachesItsSubscriber() {
        StartTest.start();
        Hc.HC_ChannelUser me = new Hc.HC_ChannelUser();
        me.uid = 123;
        me.userInfo = new Hc.HC_UserInfo();
        me.userInfo.uid = 123;
        me.userInfo.name = "推送名";
        Hc.HC_UpdateChannelUserInf inf = new Hc.HC_UpdateChannelUserInf();
        inf.userList = new Hc.HC_ChannelUser[]{me};
        // The push names user 123, and UserController takes the new name synchronously, with no
        // looper idle.
        TestPluginDelegate.instance.sendToClient(inf);
        assertEquals("推送名", Box.get(UserController.class).getName());
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }
}
