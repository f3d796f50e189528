package com.rennonix.happy.liveshow;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TabHost;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.MainActivity;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/** Enters a room as a home cell does: HappyCityActivity.tryJoinChannel, then the activity of the intent it starts. */
public class LiveRoom {
    /** Robolectric's TabHost shadow looks the tabs up in an Activity only; this one lets TabHost's own code run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    public static HappyCityActivity enter(int channelId) {
        return reenter(StartTest.start(), channelId);
    }

    /** Enters another room from the home screen of the running start. */
    public static HappyCityActivity reenter(int channelId) {
        return reenter(home, channelId);
    }

    static MainActivity home;

    static HappyCityActivity reenter(MainActivity main, int channelId) {
        home = main;
        HappyCityActivity.tryJoinChannel(main, channelId, 0);
        idle(100);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(HappyCityActivity.class, intent).setup();
        idle(1500);
        return controller.get();
    }

    static ActivityController<HappyCityActivity> controller;

    /** Swipes the talk area down (or up) by most of the screen, then lets the slide animation (timed by the wall clock) end and the room switch. */
    public static void swipe(boolean down) {
        View view = controller.get().findViewById(R.id.hcUpDownSlideView);
        float to = down ? 1200 : -1000;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 110, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 110, 300 + to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 110, 300 + to, 0));
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && shadowOf(controller.get()).peekNextStartedActivity() == null; ) idle(50);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        if (intent != null) controller.newIntent(intent);
        idle(1500);
    }

    /** The first shown TextView under view whose text contains text. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** True when the boxes of the two views on the screen do not meet. */
    public static boolean apart(View a, View b) {
        int[] p = new int[2], q = new int[2];
        a.getLocationOnScreen(p);
        b.getLocationOnScreen(q);
        return !Rect.intersects(new Rect(p[0], p[1], p[0] + a.getWidth(), p[1] + a.getHeight()), new Rect(q[0], q[1], q[0] + b.getWidth(), q[1] + b.getHeight()));
    }

    /** Clicks the entry of the latest popup window that shows text; returns it, or null when none does. */
    public static TextView clickPopupItem(String text) {
        idle(100);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 720, content.getMeasuredHeight());
        TextView item = findExact(content, text);
        if (item != null) item.performClick();
        return item;
    }

    static TextView findExact(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findExact(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void print(View view, String indent) {
        if (!view.isShown()) return;
        String id = view.getId() > 0xffffff ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    /** Waits 500 ms of wall clock (card actions refuse faster clicks) and until the background tasks (image loads) are done, then runs what they posted. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        idle(500);
        try {
            Thread.sleep(500);
            for (int i = 0; i < 250 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        idle(100);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
