package com.rennonix.happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.bus.Releaseable;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.ResultHolder;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.INetworker;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.model.proto.Hc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Box creators and release, ResultBus answers, UIBus delivery and the ControllerBase request path. */
@RunWith(RobolectricTestRunner.class)
public class BoxBusTest {
    public static class Part implements Releaseable {
        boolean released;

        @Override
        public void release() {
            released = true;
        }
    }

    static class Query extends ResultHolder<Integer> {
        Query() {
            setResult(1);
        }
    }

    static class Probe extends ControllerBase {
        final List<Thread> threads = new ArrayList<>();

        @Subscribe
        void on(String event) {
            threads.add(Thread.currentThread());
        }

        @Subscribe
        void on(Query query) {
            query.setResult(42);
        }

        Hc.HC_GetRankReq send() {
            Hc.HC_GetRankReq req = getProtoReq(Hc.HC_GetRankReq.class);
            req(req, new ReqCallback<Hc.HC_GetRankRsp>() {
                @Override
                public void on() {
                }
            });
            return req;
        }
    }

    @Before
    public void setUp() {
        BoxManager.release();
        Box.add(new UIBus());
        Box.add(new ResultBus());
    }

    @After
    public void tearDown() {
        BoxManager.release();
    }

    @Test
    public void boxBuildsADelayedEntryOnceAndReleasesIt() {
        Box.addDelayCreate(Part.class);
        Part part = Box.get(Part.class);
        assertNotNull(part);
        assertSame(part, Box.get(Part.class));
        Box.release();
        assertTrue(part.released);
        assertNull(Box.get(Part.class));
    }

    @Test
    public void controllersHearBothBusesUntilReleased() throws InterruptedException {
        Probe probe = new Probe();
        assertEquals(42, (int) ResultBus.get(new Query()));
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                UIBus.post("from worker");
            }
        });
        worker.start();
        worker.join();
        assertTrue(probe.threads.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), probe.threads.get(0));
        probe.release();
        assertEquals(1, (int) ResultBus.get(new Query()));
    }

    @Test
    public void requestsCarryABaseReqAndGoThroughTheNetworker() {
        final List<Object> sent = new ArrayList<>();
        Box.add(INetworker.class, (INetworker) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{INetworker.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        sent.add(args[0]);
                        return 1;
                    }
                }));
        Hc.HC_GetRankReq req = new Probe().send();
        assertNotNull(req.baseReq);
        assertSame(req, sent.get(0));
    }
}
