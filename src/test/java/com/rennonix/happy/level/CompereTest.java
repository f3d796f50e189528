/*
 * Live room tests for a viewer's delayed red-packet countdown and a compere's mission board. Time
 * is advanced with Level.idle on the main looper, so countdowns and timers run without real
 * waiting. ownRoom goes live the way the My tab's start button does. The room's tab host runs
 * through LiveRoom's shadow classes, and PluginEntrance is released after each test.
 */
package com.rennonix.happy.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.level.comperemission.CompereMissionView;
import com.rennonix.happy.liveshow.LiveRoom;
import com.rennonix.happy.redpacket.RedPacketRainView;
import com.rennonix.happy.store.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/**
 * The room's tab views need LiveRoom's RealTabHost and RealTabSpec shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class})
public class CompereTest {
    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }

    @Test
    public void viewerSeesDelayedRedPacketCountdownUntilTheRainStarts() {
        HappyCityActivity room = LiveRoom.enter(104);
        View tip = room.findViewById(R.id.hcShowDelayRedPacket);
        assertEquals(View.VISIBLE, tip.getVisibility());
        TextView countdown = room.findViewById(R.id.hcDelayTimeTips);
        assertTrue("countdown clear of the compere's bar", LiveRoom.apart(countdown, room.findViewById(R.id.hcHostBar)));
        // Only the whole seconds before the dot are compared.
        int before = Integer.parseInt(countdown.getText().toString().split("\\.")[0]);
        Level.idle(5000);
        int after = Integer.parseInt(countdown.getText().toString().split("\\.")[0]);
        // After 5 s the countdown must have dropped by at least 4 and still be positive; for
        // example, 30 then 26 passes.
        assertTrue(before + " then " + after, after <= before - 4 && after > 0);

        // Idles the seconds left plus one more, so the rain has started when the check runs.
        Level.idle(after * 1000L + 1000);
        assertNotNull("the delayed packets fall", StartTest.find(room.getWindow().getDecorView(), RedPacketRainView.class));
        assertEquals(View.GONE, tip.getVisibility());
    }

    /** Goes live as the home My tab's start button does: the user's own room, then 开始直播. */
    static HappyCityActivity ownRoom() {
        // Robolectric records the started intent without launching it, so the room is built from
        // that intent and set up by hand.
        HappyCityActivity.doTryStartPublish(StartTest.start(), false);
        Level.idle(500);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HappyCityActivity room = Robolectric.buildActivity(HappyCityActivity.class, intent).setup().get();
        // Three seconds lets the room's server answers arrive before 开始直播 is clicked.
        Level.idle(3000);
        room.findViewById(R.id.hcStartPublishBtn).performClick();
        Level.idle(1000);
        return room;
    }

    @Test
    public void compereMissionBoardShowsSectionsAndProgress() {
        HappyCityActivity room = ownRoom();
        // A minute live puts the "直播满1小时" mission's timer at (00:01:0…, which is checked below.
        Level.idle(60_000);
        View dot = room.findViewById(R.id.hcShowMissionRedDot);
        // The red dot must be shown, overlap the 任务 button, and stay clear of the mission icon.
        assertTrue("任务's red dot on 任务, clear of the mission icon", dot.isShown() && !LiveRoom.apart(dot, room.findViewById(R.id.hcShowPopMissionBtn)) && LiveRoom.apart(dot, room.findViewById(R.id.hcImgZbrw)));
        Screens.tap(room.findViewById(R.id.hcImgZbrw));
        Level.idle(500);
        assertNotNull(StartTest.find(room.getWindow().getDecorView(), CompereMissionView.class));
        for (String words : new String[]{"每日任务", "直播满1小时", "(00:01:0", "收到10个礼物 (0/10)"}) {
            assertNotNull(words, Level.text(room, words));
        }
        Screens.tap(room.findViewById(R.id.hc_bk_btn));
        Level.idle(1000);
        org.junit.Assert.assertNull("the board, on top, closes by its 返回", StartTest.find(room.getWindow().getDecorView(), CompereMissionView.class));
    }
}
