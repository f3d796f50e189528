package com.rennonix.happy.liveshow.gift;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsSpinner;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.liveshow.LiveRoom;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/** Enters a room as a home cell does and keeps its screen, to close it after the test. */
public class Room {
    /** Robolectric's AbsSpinner shadow calls the selection listener at once; the real one posts it. */
    @Implements(AbsSpinner.class)
    public static class RealAbsSpinner extends ShadowAdapterView {
    }

    static ActivityController<HappyCityActivity> controller;

    public static HappyCityActivity enter(int channelId) {
        HappyCityActivity.tryJoinChannel(StartTest.start(), channelId, 0);
        idle(100);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(HappyCityActivity.class, intent).setup();
        idle(3000);
        return controller.get();
    }

    /** Closes the room screen, so its views leave the window as they do on the device. */
    public static void leave() {
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    public static void idle(long ms) {
        LiveRoom.idle(ms);
    }
}
