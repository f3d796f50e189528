package com.rennonix.happy.homepage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bolts.Task;

import com.rennonix.happy.StartTest;
import com.rennonix.happy.test.TestPluginDelegate;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;

/** Shared steps of the home page tests. */
class HomeTests {
    /** Runs the main looper; after each step waits (bounded) for the Bolts background work, such as names built by asyncBuild, and runs what it posted. */
    static void idle(long ms) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) Task.BACKGROUND_EXECUTOR;
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < 200 && (i == 0 || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) LockSupport.parkNanos(5_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The end of a pull to refresh: the spinner's slide (a view animation, which Robolectric does not step) ends in the refresh listener. */
    static void refresh(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        idle(1000);
    }

    /** A finger's tap at the view's centre, given to its window's root. */
    static void tap(View view) {
        com.rennonix.happy.store.Screens.tap(view);
        idle(400);
    }

    static int count(Class<?> type) {
        int n = 0;
        for (Object o : StartTest.received) if (type.isInstance(o)) n++;
        return n;
    }

    /** Sets a field of the author's local server. */
    static void server(String name, Object value) throws Exception {
        Field f = TestPluginDelegate.class.getDeclaredField("testServerLogic");
        f.setAccessible(true);
        Object server = f.get(TestPluginDelegate.instance);
        Field g = server.getClass().getDeclaredField(name);
        g.setAccessible(true);
        g.set(server, value);
    }

    /** Texts of the shown TextViews under view, rows of a RecyclerView scrolled into view one by one (waiting, bounded, while a data change leaves a row unplaced). */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    static void collect(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString().replaceAll("[\u200e\u202a\u202c]", ""));
        if (view instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) view;
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                rv.scrollToPosition(i);
                idle(100);
                View row = rv.getLayoutManager().findViewByPosition(i);
                for (int k = 0; row == null && k < 20; k++) {
                    rv.scrollToPosition(i);
                    idle(100);
                    row = rv.getLayoutManager().findViewByPosition(i);
                }
                if (row != null) collect(row, out);
            }
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static <T extends View> List<T> all(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }

    /** Starting to publish leaves HappyCityActivity's static publish flags set for the next test. */
    static void clearPublishFlags() throws Exception {
        Field f = com.rennonix.happy.HappyCityActivity.class.getDeclaredField("isSelfPublish");
        f.setAccessible(true);
        f.set(null, false);
        com.rennonix.happy.HappyCityActivity.isGameLiveShow = false;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
