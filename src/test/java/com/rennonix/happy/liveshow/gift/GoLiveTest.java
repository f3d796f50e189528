package com.rennonix.happy.liveshow.gift;

import static com.rennonix.happy.liveshow.gift.Room.idle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.liveshow.LiveRoom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class, Room.RealAbsSpinner.class})
public class GoLiveTest {
    @Test
    public void goLive() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        HappyCityActivity.doTryStartPublish(StartTest.start(), false);
        idle(500);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("DBG intent " + intent);
        Room.controller = Robolectric.buildActivity(HappyCityActivity.class, intent).setup();
        HappyCityActivity room = Room.controller.get();
        idle(3000);
        System.out.println("DBG ====");
        LiveRoom.print(room.getWindow().getDecorView(), "");
        room.findViewById(R.id.hcStartPublishBtn).performClick();
        idle(7000);
        System.out.println("DBG ====");
        LiveRoom.print(room.getWindow().getDecorView(), "");
        for (Object o : StartTest.received) System.out.println("DBG received " + o.getClass().getName());
    }

    @After
    public void tearDown() {
        Room.leave();
        PluginEntrance.getInstance().release();
    }
}
