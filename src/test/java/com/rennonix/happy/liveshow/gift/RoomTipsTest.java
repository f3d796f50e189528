/*
 * Tests tips and overlays in room 10001: lamps lit by taps, a pushed system message, the royal box
 * and the compere's fans package. Messages the client receives are read back through
 * StartTest.first, or through count, which tallies StartTest.received by class. This lets a test
 * check how many requests a set of taps produced. Server pushes are sent with TestPluginDelegate,
 * and the clock is then idled before the checks.
 */
package com.rennonix.happy.liveshow.gift;

import static com.rennonix.happy.liveshow.gift.Room.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.liveshow.LiveRoom;
import com.rennonix.happy.level.RewardEffectView;
import com.rennonix.happy.liveshow.fansGift.CompereFansGiftView;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.test.TestPluginDelegate;
import com.rennonix.happy.store.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class, Room.RealAbsSpinner.class})
public class RoomTipsTest {
    @Test
    public void tapsLightLampsSentTogetherAndTheFirstIsAnnounced() {
        HappyCityActivity room = Room.enter(10001);
        ViewGroup lamps = room.findViewById(R.id.hc_atmosphere_lamp_layout);
        View talkArea = room.findViewById(R.id.hcUpDownSlideView);
        // Unpaused, Robolectric's choreographer runs a running animation to its end in one idle (seconds of clock): a
        // tap's finger would be held into a long press, or the batch's 1 s pass between the taps. Paused, the clock
        // moves as the test says.
        ShadowChoreographer.setPaused(true);
        // On the video a third down: the talk list lies over the middle and takes taps there.
        Screens.tap(talkArea, talkArea.getWidth() / 2f, talkArea.getHeight() / 3f, 50);
        // The count is read right after the tap with no idle, so the lamp must appear on the tap
        // itself.
        assertEquals("own lamp shows at once", 1, lamps.getChildCount());
        // The 400 ms between taps is well inside the batch's 1 s pass, so both lamps belong to one
        // batch.
        idle(400);
        Screens.tap(talkArea, talkArea.getWidth() / 2f, talkArea.getHeight() / 3f, 50);
        assertEquals("and the second", 2, lamps.getChildCount());
        // Both the lamp push and the 点亮了 line in the talk list must have arrived before the counts
        // are checked.
        StartTest.until(() -> StartTest.first(Hc.HC_SendLampInf.class) != null && LiveRoom.findText(room.findViewById(R.id.hcTalkListGroup), "点亮了") != null);
        assertEquals("one request for both taps", 1, count(Hc.HC_SendLampRsp.class));
        // A lampCount of 2 is one for each tap.
        assertEquals(2, StartTest.first(Hc.HC_SendLampInf.class).lampCount);
        assertNotNull("first lamp announced", LiveRoom.findText(room.findViewById(R.id.hcTalkListGroup), "点亮了"));
    }

    @Test
    public void systemMessageOpensADialog() {
        HappyCityActivity room = Room.enter(10001);
        Hc.HC_SystemMessagePush push = new Hc.HC_SystemMessagePush();
        push.title = "系统消息";
        push.content = "直播间将于十分钟后维护";
        TestPluginDelegate.instance.sendToClient(push);
        idle(100);
        // getLatestDialog returns the most recently shown dialog, so the one checked is the dialog
        // the push opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(LiveRoom.findText(dialog.getWindow().getDecorView(), "直播间将于十分钟后维护"));
        dialog.findViewById(R.id.hcConfirmBtn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void royalBoxListsGuardsAndNobles() {
        HappyCityActivity room = Room.enter(10001);
        RecyclerView royal = room.findViewById(R.id.hcRoyalView);
        assertEquals("guard 10002 and noble 10003", 2, royal.getAdapter().getItemCount());
    }

    @Test
    public void fansPackageOpensOnceWithItsGifts() {
        HappyCityActivity room = Room.enter(10001);
        TextView badge = room.findViewById(R.id.hcTxtFansCount);
        // The badge shows a single package, so once it is opened the entry is expected to hide.
        assertEquals("1", badge.getText().toString());
        View entry = room.findViewById(R.id.hcFansGiftContent);
        // The entry must be wider than its badge and must not overlap the operation bar.
        assertTrue("entry of its own beside the buttons", entry.getWidth() > badge.getWidth() && LiveRoom.apart(entry, room.findViewById(R.id.hcOperationBar)));
        Screens.tap(entry);
        idle(300);
        StartTest.find(room.getWindow().getDecorView(), CompereFansGiftView.class).findViewById(R.id.hcBtnOpen).performClick();
        idle(500);
        Hc.HC_OpenFansPackageRsp rsp = StartTest.first(Hc.HC_OpenFansPackageRsp.class);
        // The open response's first gift carries an amount of 5.
        assertEquals(5, rsp.giftList[0].giftAmount);
        assertNotNull("reward shown", StartTest.find(room.getWindow().getDecorView(), RewardEffectView.class));
        assertFalse("none left", room.findViewById(R.id.hcFansGiftContent).isShown());
    }

    static int count(Class<?> type) {
        // Counts objects in StartTest.received that are instances of type, subclasses included;
        // the result is 0 when none match.
        int n = 0;
        for (Object o : StartTest.received) if (type.isInstance(o)) n++;
        return n;
    }

    @After
    public void tearDown() {
        Room.leave();
        PluginEntrance.getInstance().release();
    }
}
