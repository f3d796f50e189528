package com.rennonix.happy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.homepage.HomeView;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.test.TestPluginDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    public static final List<Object> received = new ArrayList<>();

    @Subscribe
    public void on(Object event) {
        received.add(event);
    }

    public static <T> T first(Class<T> type) {
        for (Object o : received) {
            if (type.isInstance(o)) return type.cast(o);
        }
        return null;
    }

    /** Starts MainActivity, listening on UIBus from its start on, and runs the main looper until the login answer came and 1 s passed without a new event. */
    public static MainActivity start() {
        received.clear();
        try { // L.isFastClick drops a tap within 500 ms of wall time after the last one: no earlier test's tap counts
            java.lang.reflect.Field lastClick = L.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        UIBus.register(new StartTest());
        MainActivity activity = controller.postCreate(null).resume().visible().get();
        int seen = -1;
        for (int quiet = 0, i = 0; i < 100 && (first(Hc.HC_LoginRsp.class) == null || quiet < 10); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            quiet = seen == received.size() ? quiet + 1 : 0;
            seen = received.size();
        }
        return activity;
    }

    /**
     * Runs the main looper, its clock at the pace of the wall clock, until done holds (at most 20 s): what other threads
     * build (Bolts tasks, @Background methods, pictures) is waited for, so a busy machine makes a test slower, not fail.
     */
    public static void until(BooleanSupplier done) {
        shadowOf(Looper.getMainLooper()).idle();
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            LockSupport.parkNanos(10_000_000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void loginAnswerArrivesAndHomeIsShown() {
        MainActivity activity = start();
        Hc.HC_LoginRsp rsp = first(Hc.HC_LoginRsp.class);
        assertNotNull("HC_LoginRsp posted by HappyNetWorker", rsp);
        assertTrue("svrTime set by TestServerLogic", rsp.svrTime > 0);
        assertTrue("login callback ran", Box.get(UserController.class).isLogin());
        HomeView home = find(activity.getWindow().getDecorView(), HomeView.class);
        assertNotNull(home);
        assertTrue(home.isShown());
    }

    @Test
    public void aRecreatedMainActivityGetsAHomeOfItsOwn() {
        TestPluginDelegate.version = "3.0.3"; // the host version with which FragmentHome keeps its view
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> find(controller.get().getWindow().getDecorView(), HomeView.class) != null);
        controller.recreate();
        MainActivity second = controller.get();
        until(() -> find(second.getWindow().getDecorView(), HomeView.class) != null);
        HomeView home = find(second.getWindow().getDecorView(), HomeView.class);
        assertNotNull(home);
        assertSame("the home view belongs to the new activity, not the destroyed one", second, ((ContextWrapper) home.getContext()).getBaseContext());
    }

    @After
    public void tearDown() {
        TestPluginDelegate.version = "2.5.3";
        PluginEntrance.getInstance().release();
    }
}
