package com.rennonix.happy.liveshow;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.MainActivity;
import com.rennonix.happy.StartTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.Duration;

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
        HappyCityActivity room = Robolectric.buildActivity(HappyCityActivity.class, intent).setup().get();
        idle(3000);
        return room;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
