package com.rennonix.happy.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennonix.ga.plugin.IPluginDelegate;
import com.rennonix.happy.MainActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.test.TestPluginDelegate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the program, records what the plugin asks of its host, and opens the screens it starts. */
public class Screens {
    public static ActivityController<?> controller;
    public static final List<Object[]> hostCalls = new ArrayList<>();

    public static MainActivity start() throws Exception {
        MainActivity main = StartTest.start();
        hostCalls.clear();
        final IPluginDelegate host = PluginEntrance.getInstance().getiPluginDelegate();
        Field field = PluginEntrance.class.getDeclaredField("iPluginDelegate");
        field.setAccessible(true);
        field.set(PluginEntrance.getInstance(), Proxy.newProxyInstance(host.getClass().getClassLoader(),
                new Class[]{IPluginDelegate.class}, (proxy, method, args) -> {
                    hostCalls.add(new Object[]{method.getName(), args});
                    return method.invoke(host, args);
                }));
        return main;
    }

    /** Sets a field of the running server stand-in, as its state before a test. */
    public static void server(String name, Object value) throws Exception {
        Field server = TestPluginDelegate.class.getDeclaredField("testServerLogic");
        server.setAccessible(true);
        Object logic = server.get(TestPluginDelegate.instance);
        Field field = logic.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(logic, value);
    }

    public static int hostCalls(String name, Object firstArg) {
        int n = 0;
        for (Object[] call : hostCalls) {
            if (call[0].equals(name) && (firstArg == null || firstArg.equals(((Object[]) call[1])[0]))) n++;
        }
        return n;
    }

    /** The shown TextViews under view. */
    public static List<TextView> textViews(View view) {
        List<TextView> out = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) out.add((TextView) view);
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(textViews(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Texts of the shown TextViews under view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        for (TextView t : textViews(view)) out.add(t.getText().toString());
        return out;
    }

    /** A finger's tap at the view's centre, dispatched to its window's root and held for holdMs (past 500 ms a long press). */
    public static void tap(View view, int holdMs) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f, holdMs);
    }

    /** A finger's tap at (inX, inY) of the view, dispatched to its window's root and held for holdMs. */
    public static void tap(View view, float inX, float inY, int holdMs) {
        if (view.getWidth() == 0 || view.getHeight() == 0) throw new AssertionError("no size to tap");
        View root = view.getRootView();
        int[] at = new int[2], rootAt = new int[2];
        view.getLocationOnScreen(at);
        root.getLocationOnScreen(rootAt);
        float x = at[0] - rootAt[0] + inX, y = at[1] - rootAt[1] + inY;
        if (x >= root.getWidth() || y >= root.getHeight()) throw new AssertionError("tap off the window");
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMs);
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    public static void tap(View view) {
        tap(view, 50);
    }

    public static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger pulls the list down by 400 px; the refresh it starts is run and its answer waited for. */
    public static void pull(View list) throws Exception {
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        float x = at[0] + list.getWidth() / 2f, y = at[1] + 20;
        long t = SystemClock.uptimeMillis();
        View root = list.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 20, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + 400, 0));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        if (!swipe.isRefreshing()) throw new AssertionError("the pull not taken");
        // the spinner's move, at whose end the layout calls its listener, does not run here
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        StartTest.until(() -> !swipe.isRefreshing());
        if (swipe.isRefreshing()) throw new AssertionError("no answer to the refresh");
    }

    /** The last intent the host was asked to start for this class. */
    public static Intent started(Class<?> type) {
        idle(500);
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(type.getName())) found = i;
        }
        if (found == null) throw new AssertionError(type.getSimpleName() + " not started");
        return found;
    }

    /** The activity of the last intent the host was asked to start for this class, shown and drawn once. */
    public static <T extends Activity> T opened(Class<T> type) {
        Intent found = started(type);
        ActivityController<T> c = Robolectric.buildActivity(type, found).setup();
        controller = c;
        T activity = c.get();
        idle(100);
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        idle(1000);
        return activity;
    }
}
