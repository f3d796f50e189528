/*
 * Robolectric tests for a host going live in their own channel. openOwnRoom calls
 * HappyCityActivity.doTryStartPublish and builds the room activity from the intent that call
 * started. It stores the controller in Room.controller and checks that the pre-start view is
 * showing. Tests then press start and check the replies in StartTest.received, along with the
 * countdown, heartbeats, the stats view after stopping, and the permission and screen-capture
 * requests. Some tests use reflection on TestPluginDelegate's private server logic to change its
 * state. tearDown resets TestPluginDelegate.version, leaves the room and releases the plugin.
 */
package com.rennonix.happy.liveshow.gift;

import static com.rennonix.happy.liveshow.gift.Room.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.liveshow.LiveRoom;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.test.TestPluginDelegate;
import com.rennonix.happy.store.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class, Room.RealAbsSpinner.class})
public class GoLiveTest {
    /** A start button on the home page: the own channel opens on its pre-start view. */
    public static HappyCityActivity openOwnRoom(boolean game) {
        // The home screen from StartTest.start is the context the start call runs from.
        return openOwnRoom(StartTest.start(), game);
    }

    // Takes any context so a test can restart from an activity it already has, as
    // aCompereWhoLeftHisLiveStartsAgainOnReturn does.
    static HappyCityActivity openOwnRoom(android.content.Context home, boolean game) {
        HappyCityActivity.doTryStartPublish(home, game);
        idle(500);
        // Takes the intent queued by doTryStartPublish, so this must come after that call; the
        // room is built from it rather than launched directly.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Room.controller = Robolectric.buildActivity(HappyCityActivity.class, intent).setup();
        // Gives the room time to set up before its views are checked.
        idle(3000);
        HappyCityActivity room = Room.controller.get();
        assertTrue("pre-start view", room.findViewById(R.id.hcPreStartPublishView).isShown());
        return room;
    }

    // Counts replies of one type across the whole test, including those from earlier steps.
    static int count(Class<?> type) {
        int n = 0;
        for (Object o : StartTest.received) if (type.isInstance(o)) n++;
        return n;
    }

    @Test
    public void goLiveCountdownHeartbeatThenStopShowsStats() {
        HappyCityActivity room = openOwnRoom(false);
        View title = room.findViewById(R.id.hcPublishTitleEdit);
        assertTrue("开始直播 and 确定 clear of the title", LiveRoom.apart(room.findViewById(R.id.hcStartPublishBtn), title) && LiveRoom.apart(room.findViewById(R.id.hcCompareConfirmTextview), title));
        ((EditText) title).setText("唱歌");
        // A share target is chosen before starting, so a share reply must follow the start.
        room.findViewById(R.id.hcShareQQImageView).performClick();
        room.findViewById(R.id.hcStartPublishBtn).performClick();
        idle(300);
        Hc.HC_UserStartPublishRsp rsp = StartTest.first(Hc.HC_UserStartPublishRsp.class);
        assertEquals(0, rsp.baseRsp.ret);
        // The typed title "唱歌" comes back prefixed with "#".
        assertEquals("#唱歌", rsp.publishInfo.title);
        assertEquals("camera live", 0, rsp.publishInfo.publishFlag);
        assertFalse(room.findViewById(R.id.hcPreStartPublishView).isShown());
        // The countdown must be showing a single digit from 1 to 5 just after the start.
        assertTrue("countdown", ((TextView) room.findViewById(R.id.hcCountdownView).findViewById(R.id.hcTxtCountNum)).getText().toString().matches("[1-5]"));
        assertNotNull("shared to the chosen target", StartTest.first(Hc.HC_UserSharedRsp.class));
        View number = room.findViewById(R.id.hcCountdownView).findViewById(R.id.hcTxtCountNum), box = room.findViewById(R.id.hcImgCountNumBg);
        int[] n = new int[2], b = new int[2];
        number.getLocationOnScreen(n);
        box.getLocationOnScreen(b);
        // Compares doubled centres to avoid halving: a box at x 100 and width 60 gives 260, as
        // does a number at x 120 and width 20; up to 2 pixels of difference is allowed.
        assertTrue("the number large, in the middle of its box", number.getHeight() > box.getHeight() / 3
                && Math.abs(2 * n[0] + number.getWidth() - 2 * b[0] - box.getWidth()) <= 2 && Math.abs(2 * n[1] + number.getHeight() - 2 * b[1] - box.getHeight()) <= 2);
        // Snapshot before waiting, since heartbeats may already have been counted.
        int beats = count(Hc.HC_CompereHeartbeatRsp.class);
        idle(61000);
        assertEquals("one heartbeat a minute", beats + 1, count(Hc.HC_CompereHeartbeatRsp.class));

        room.findViewById(R.id.hcLiveShowSettingBtn).performClick();
        idle(300);
        // The menu is searched from the window's decor view.
        View menu = room.getWindow().getDecorView();
        assertTrue("menu labels apart", LiveRoom.apart(LiveRoom.findText(menu, "摄像头"), LiveRoom.findText(menu, "闪光灯")));
        // 0xffffffff is opaque white in ARGB.
        assertEquals("labels white on the dark menu", 0xffffffff, LiveRoom.findText(menu, "摄像头").getCurrentTextColor());
        room.findViewById(R.id.hcStartPlayBtn).performClick();
        android.app.Dialog end = ShadowDialog.getLatestDialog();
        TextView noPacket = LiveRoom.findText(end.getWindow().getDecorView(), "不要红包");
        (noPacket != null ? noPacket : end.findViewById(R.id.hcConfirmBtn)).performClick();
        idle(1000);
        assertNotNull(StartTest.first(Hc.HC_UserStopPublishRsp.class));
        assertTrue("finish stats", room.findViewById(R.id.hcFinishPublishView).isShown());
        // The visit count must be a positive integer with no leading zero.
        assertTrue("visits counted", ((TextView) room.findViewById(R.id.hcVisitCount)).getText().toString().matches("[1-9]\\d*"));
        for (int id : new int[]{R.id.hcFollowCount, R.id.hcVisitCount, R.id.hcStarCount}) {
            View count = room.findViewById(id);
            // Each label is the first child of its number's parent and must end at or before the
            // number's left edge.
            TextView label = (TextView) ((ViewGroup) count.getParent()).getChildAt(0);
            assertTrue("a label before each number", label != count && label.getText().length() > 0 && label.getRight() <= count.getLeft());
        }
        Screens.tap(room.findViewById(R.id.hcFinishPublishView).findViewById(R.id.hcJoinMyRoom));
        assertFalse("back to the room", room.findViewById(R.id.hcFinishPublishView).isShown());
        room.findViewById(R.id.hcLiveShowSettingBtn).performClick();
        idle(300);
        View live = room.findViewById(R.id.hcStartPlayBtn);
        TextView word = LiveRoom.findText(room.getWindow().getDecorView(), room.getString(R.string.hcStartPlayBtnText));
        // The word must overlap the button, so apart has to be false.
        assertTrue("the live button has its word on it", word != null && !LiveRoom.apart(word, live));
        Screens.tap(live);
        idle(300);
        assertTrue("a finger on it opens going live again", room.findViewById(R.id.hcPreStartPublishView).isShown());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void threeFailedHeartbeatsStopTheLive() throws Exception {
        HappyCityActivity room = openOwnRoom(false);
        room.findViewById(R.id.hcStartPublishBtn).performClick();
        idle(1000);
        // The server logic is private in TestPluginDelegate, so it is reached by reflection.
        Field server = TestPluginDelegate.class.getDeclaredField("testServerLogic");
        server.setAccessible(true);
        Object logic = server.get(TestPluginDelegate.instance);
        Field mics = logic.getClass().getDeclaredField("micUids");
        mics.setAccessible(true);
        ((List<Integer>) mics.get(logic)).remove(Integer.valueOf(123));
        // After a wait past one minute, the live must have been stopped with a toast and a stop
        // reply.
        idle(61000);
        assertEquals("直播已停止", ShadowToast.getTextOfLatestToast());
        assertNotNull(StartTest.first(Hc.HC_UserStopPublishRsp.class));
    }

    @Test
    public void withoutRealNameCheckGoingLiveAsksForIt() throws Exception {
        HappyCityActivity room = openOwnRoom(false);
        Field server = TestPluginDelegate.class.getDeclaredField("testServerLogic");
        server.setAccessible(true);
        Object logic = server.get(TestPluginDelegate.instance);
        Field checked = logic.getClass().getDeclaredField("realNameChecked");
        checked.setAccessible(true);
        // Clears the server's real-name flag before the start is pressed.
        checked.set(logic, false);
        room.findViewById(R.id.hcStartPublishBtn).performClick();
        idle(500);
        // The start reply must carry code 16, and no countdown may begin.
        assertEquals(16, StartTest.first(Hc.HC_UserStartPublishRsp.class).baseRsp.ret);
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull("asks for the check", LiveRoom.findText(ask.getWindow().getDecorView(), "开播前需要完成实名认证"));
        assertFalse("no countdown", room.findViewById(R.id.hcFLCountdown).isShown());
        // Choosing the later option must only close the dialog.
        LiveRoom.findText(ask.getWindow().getDecorView(), "稍后认证").performClick();
        assertFalse(ask.isShowing());
    }

    @Test
    public void aCompereWhoLeftHisLiveStartsAgainOnReturn() {
        HappyCityActivity room = openOwnRoom(false);
        room.findViewById(R.id.hcStartPublishBtn).performClick();
        idle(1000);
        // Exiting during a live brings up the end dialog first.
        room.findViewById(R.id.hc_exit_btn).performClick();
        android.app.Dialog end = ShadowDialog.getLatestDialog();
        TextView noPacket = LiveRoom.findText(end.getWindow().getDecorView(), "不要红包");
        (noPacket != null ? noPacket : end.findViewById(R.id.hcConfirmBtn)).performClick();
        idle(1000);
        // Exit on the stats view quits the channel, which the quit reply confirms.
        room.findViewById(R.id.hcFinishPublishView).findViewById(R.id.hcExitBtn).performClick();
        idle(1000);
        assertNotNull("left", StartTest.first(Hc.HC_QuitChannelRsp.class));
        Room.leave();
        // The old room serves as the context for opening the channel again.
        room = openOwnRoom(room, false);
        room.findViewById(R.id.hcStartPublishBtn).performClick();
        idle(1000);
        // Two start replies because the received list still holds the first live's reply.
        assertEquals(2, count(Hc.HC_UserStartPublishRsp.class));
        assertFalse(room.findViewById(R.id.hcPreStartPublishView).isShown());
    }

    @Test
    public void closingThePreStartViewLeaves() {
        // Set before the room opens so the room reads it; tearDown puts it back.
        TestPluginDelegate.version = "2.7.4";
        HappyCityActivity room = openOwnRoom(false);
        View preStart = room.findViewById(R.id.hcPreStartPublishView), title = preStart.findViewById(R.id.hcPublishTitleEdit);
        // Each control must be visible and must not overlap the title field.
        for (int id : new int[]{R.id.hcShareUnionBtn, R.id.hcJoinMyRoom, R.id.hcSwitchCamera, R.id.hcSwitchBeauty}) {
            assertTrue("shown clear of the title", preStart.findViewById(id).isShown() && LiveRoom.apart(preStart.findViewById(id), title));
        }
        Screens.tap(title);
        assertTrue("a finger on the title lets the user type", title.isFocused());
        CheckBox union = preStart.findViewById(R.id.hcShareUnionBtn);
        boolean checked = union.isChecked();
        Screens.tap(union);
        assertEquals("a finger on 分享到公会 toggles it", !checked, union.isChecked());
        // Closing must quit the channel and finish the activity.
        Screens.tap(preStart.findViewById(R.id.hcCloseBtn));
        idle(500);
        assertNotNull(StartTest.first(Hc.HC_QuitChannelRsp.class));
        assertTrue(room.isFinishing());
    }

    @Test
    public void denyingTheCameraLeavesThePreviewOff() {
        HappyCityActivity room = openOwnRoom(false);
        // Opening the room must have asked for the camera as the first permission.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(room).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Feeds a denial back as if the user refused.
        room.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        idle(300);
        // AVKit is taken from Box; it must not have set a local preview.
        assertFalse("no preview without the camera", com.rennonix.happy.common.box.Box.get(com.rennonix.happy.liveshow.AVKit.class).isHasSetLocalView());
        assertTrue(ShadowToast.showedToast(room.getString(R.string.hcDevice_camera)));
    }

    @Test
    public void gameLiveAsksForTheScreen() {
        // true opens the channel for a game live.
        HappyCityActivity room = openOwnRoom(true);
        room.findViewById(R.id.hcStartPublishBtn).performClick();
        idle(500);
        // Starting a game live must launch an activity for a result, and the test answers it with
        // RESULT_OK.
        Intent capture = shadowOf(room).getNextStartedActivityForResult().intent;
        shadowOf(room).receiveResult(capture, Activity.RESULT_OK, new Intent());
        idle(1000);
        Hc.HC_UserStartPublishRsp rsp = StartTest.first(Hc.HC_UserStartPublishRsp.class);
        // Publish flag 1 marks a game live, against 0 for the camera live in
        // goLiveCountdownHeartbeatThenStopShowsStats.
        assertEquals("game live", 1, rsp.publishInfo.publishFlag);
    }

    @After
    public void tearDown() {
        TestPluginDelegate.version = "2.5.3";
        Room.leave();
        PluginEntrance.getInstance().release();
    }
}
