/*
 * Tests entering, using and leaving a live room as a viewer. The tests check the join state and
 * layout after entry, mic and publish pushes that show and hide a second video view, and the exit
 * button, back key and follow tip that close the room. They also check kick and quit pushes and
 * swiping between rooms. Rooms are entered with LiveRoom.enter, whose controller and home activity
 * are kept in static fields, so reenter and swipe continue from the same start. Server pushes go
 * through TestPluginDelegate.instance.sendToClient, and the looper is then run before asserting.
 * Layout checks use LiveRoom.apart to require that the on-screen boxes of two views do not
 * overlap.
 */
package com.rennonix.happy.liveshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.store.Screens;
import com.rennonix.happy.test.TestPluginDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class})
public class RoomTest {
    @Test
    public void enterRoomPlaysTheCompereWithHostBarAndOnlineCount() {
        // The test enters room 103 and expects the play request and the room title to follow from
        // that number: uid 103 and the name 主播103.
        HappyCityActivity room = LiveRoom.enter(103);
        ChannelController channel = Box.get(ChannelController.class);
        assertTrue(channel.isJoined());
        assertEquals(103, channel.getChannelId());
        assertEquals("the home cell's compere", 103, StartTest.first(OP.VideoStartPublish.class).uid);
        assertEquals(View.VISIBLE, room.findViewById(R.id.hc_video_view).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.hcloading_framlayout).getVisibility());
        assertEquals("room title", "主播103", channel.getChannelName());
        assertTrue(text(room, R.id.hcHostNickName).contains("主播103"));
        // With no gift received the experience bar reads 0 out of 150; EffectTest shows it rising
        // by 2 per gift.
        assertEquals("no gift received yet", "0/150", text(room, R.id.hcExperienceValue));
        assertEquals("在线4人", text(room, R.id.hcOnlineCount));
        View top = room.findViewById(R.id.hcContributeUser), hostBar = room.findViewById(R.id.hcHostBar);
        // The width check keeps a zero-size view from passing, because a zero-width Rect never
        // intersects anything, so apart would be true for it anyway.
        assertTrue("top contributor's picture clear of the host bar, the count and the royal box", top.getWidth() > 0 && LiveRoom.apart(top, hostBar)
                && LiveRoom.apart(top, room.findViewById(R.id.hcOnlineCount)) && LiveRoom.apart(top, room.findViewById(R.id.hcRoyalView)));
        assertTrue("host bar clear of the buttons", LiveRoom.apart(hostBar, room.findViewById(R.id.hcOperationBar)));
    }

    @Test
    public void publishPushesPlayAndStopASecondPublisherAndLeavingLowersTheCount() {
        HappyCityActivity room = LiveRoom.enter(5);
        // Two mic seats are set up; user 10002 sits at micIndex 1, and the test expects that
        // user's stream to show in hc_video_view_1.
        Hc.HC_JoinMicInf mic = new Hc.HC_JoinMicInf();
        mic.micList = new Hc.HC_MicInfo[]{new Hc.HC_MicInfo(), new Hc.HC_MicInfo()};
        mic.micList[0].uid = 10001;
        mic.micList[1].uid = 10002;
        mic.micList[1].micIndex = 1;
        TestPluginDelegate.instance.sendToClient(mic);
        Hc.HC_UserStartPublishInf start = new Hc.HC_UserStartPublishInf();
        start.publishInfo = new Hc.HC_PublishInfo();
        start.publishInfo.publishUid = 10002;
        // The stream alias is written as room 5 and publisher 10002 joined by an underscore.
        start.publishInfo.streamAlias = "5_10002";
        TestPluginDelegate.instance.sendToClient(start);
        LiveRoom.idle(500);
        View second = room.findViewById(R.id.hc_video_view_1);
        assertEquals(View.VISIBLE, second.getVisibility());
        Hc.HC_UserStopPublishInf stop = new Hc.HC_UserStopPublishInf();
        // The stop push reuses the same publish info, so it names the stream that was just
        // started; the second view hides while the main video stays shown.
        stop.publishInfoList = new Hc.HC_PublishInfo[]{start.publishInfo};
        TestPluginDelegate.instance.sendToClient(stop);
        LiveRoom.idle(500);
        assertFalse(second.isShown());
        assertTrue(room.findViewById(R.id.hc_video_view).isShown());

        Hc.HC_QuitChannelInf quit = new Hc.HC_QuitChannelInf();
        // The quit push carries the room's new online count, and the label follows it from the
        // 在线4人 seen at entry to 在线3人.
        quit.channelOnlineUserCount = 3;
        TestPluginDelegate.instance.sendToClient(quit);
        LiveRoom.idle(100);
        assertEquals("在线3人", text(room, R.id.hcOnlineCount));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // the daily rain band starts at 290dp, just above 关闭
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as on a phone
    public void exitButtonAndBackKeyLeaveTheRoom() {
        HappyCityActivity room = LiveRoom.enter(5);
        assertTrue("the daily rain band shows", room.findViewById(R.id.hcWeatherProgressView).isShown());
        // The return button is looked up inside hcRightTabFrame only, so that a view with the same
        // id elsewhere in the room is not picked.
        View row = room.findViewById(R.id.hcOperationBar), back = room.findViewById(R.id.hcRightTabFrame).findViewById(R.id.hcReturnBtn);
        // Each tap that moves the pager is followed by settle, because the pages scroll only as
        // frames are drawn, and the next tap or check needs them at rest.
        Screens.tap(room.findViewById(R.id.hcOnlineCount));
        settle(back);
        Screens.tap(back);
        settle(row);
        assertFalse("the online list hid the buttons row", row.isShown());
        Screens.tap(room.findViewById(R.id.hc_close_chat));
        assertTrue("关闭 brings the row back", row.isShown());
        // Exiting finishes the activity, resets the channel id to 0 and sends a quit request,
        // which the test checks was recorded.
        Screens.tap(room.findViewById(R.id.hc_exit_btn));
        assertTrue(room.isFinishing());
        assertEquals(0, Box.get(ChannelController.class).getChannelId());
        assertNotNull(StartTest.first(Hc.HC_QuitChannelRsp.class));

        // After the old room is destroyed, reenter builds a new room for channel 6 from the same
        // home activity, so the band's saved place applies there.
        LiveRoom.controller.pause().stop().destroy(); // the room left ends, and the band saves its place
        room = LiveRoom.reenter(6);
        assertTrue("at the saved place the spirit lies clear of the band's info", LiveRoom.apart(room.findViewById(R.id.hcRedPacketSpiritLayout), room.findViewById(R.id.hcDayDayRainInfoText)));
        room.onBackPressed();
        LiveRoom.idle(100);
        assertTrue(room.isFinishing());
    }

    @Test
    public void followButtonShowsForAnUnfollowedCompereAndHidesOnceFollowed() throws InterruptedException {
        HappyCityActivity room = LiveRoom.enter(5);
        View follow = room.findViewById(R.id.hcCompereFollowBtn);
        assertTrue(follow.isShown() && follow.getWidth() > 0);
        Thread.sleep(510); // L.isFastClick drops a tap within 500 ms of wall time after the last one, an earlier test's too
        follow.performClick();
        LiveRoom.idle(200);
        assertNotNull(StartTest.first(Hc.HC_LikeCompereRsp.class));
        assertEquals(View.GONE, follow.getVisibility());
    }

    @Test
    public void followTipBeforeLeavingThenLeaves() throws InterruptedException {
        HappyCityActivity room = LiveRoom.enter(5);
        // Six seconds of wall clock pass before exit; after that, pressing exit shows a
        // LikeTipsCell instead of finishing the room.
        Thread.sleep(6000);
        room.findViewById(R.id.hc_exit_btn).performClick();
        LikeTipsCell tip = StartTest.find(room.getWindow().getDecorView(), LikeTipsCell.class);
        assertNotNull(tip);
        assertFalse(room.isFinishing());
        LiveRoom.idle(100);
        View leave = tip.findViewById(R.id.hcBtnClose);
        // The 离开 label must overlap the close X, so tapping the X is the leave action, and the
        // pop-dialog button shows no text of its own.
        assertTrue("离开 on the X", LiveRoom.findText(tip, "离开") != null && !LiveRoom.apart(LiveRoom.findText(tip, "离开"), leave));
        assertEquals("", ((TextView) tip.findViewById(R.id.hcClosePopDialogBtn)).getText().toString());
        com.rennonix.happy.store.Screens.tap(leave);
        assertTrue(room.isFinishing());
        assertEquals(0, Box.get(ChannelController.class).getChannelId());
    }

    @Test
    public void kickAndQuitPushesForceTheRoomClosed() {
        HappyCityActivity room = LiveRoom.enter(5);
        Hc.HC_KickChannelUserPush kick = new Hc.HC_KickChannelUserPush();
        // kickedCd 15 appears in the toast text as the 15 minutes, and the kick closes the room at
        // once.
        kick.kickedCd = 15;
        TestPluginDelegate.instance.sendToClient(kick);
        LiveRoom.idle(100);
        assertEquals("你已被房主踢出房间15分钟", ShadowToast.getTextOfLatestToast());
        assertTrue(room.isFinishing());

        room = LiveRoom.reenter(6);
        // A quit push for channel 7 is ignored in room 6, and the same push object, with its
        // channel changed to 6, then closes the room; only the current room's id counts.
        Hc.HC_QuitChannelPush other = new Hc.HC_QuitChannelPush();
        other.basePush = new Hc.HC_BasePush();
        other.basePush.channelId = 7;
        TestPluginDelegate.instance.sendToClient(other);
        LiveRoom.idle(100);
        assertFalse(room.isFinishing());
        other.basePush.channelId = 6;
        TestPluginDelegate.instance.sendToClient(other);
        LiveRoom.idle(100);
        assertTrue(room.isFinishing());
    }

    @Test
    public void swipingTheTalkAreaWalksTheRoomHistory() {
        LiveRoom.enter(5);
        ChannelController channel = Box.get(ChannelController.class);
        // Swiping up asks for a random room. The reply's id must be neither 0 nor the starting
        // room 5, and the room then joins it.
        LiveRoom.swipe(false);
        int random = StartTest.first(Hc.HC_GetRandomChannelRsp.class).channelId;
        assertTrue(random != 0 && random != 5);
        assertEquals(random, channel.getChannelId());
        // Swiping down goes back to room 5, and swiping up again returns to the same random room
        // instead of asking for a new one, which shows the swipe walks a history.
        LiveRoom.swipe(true);
        assertEquals(5, channel.getChannelId());
        assertTrue(channel.isJoined());
        LiveRoom.swipe(false);
        assertEquals(random, channel.getChannelId());
    }

    @Test
    public void leavingTheRoomWhileTheSlideRunsEndsQuietly() throws Exception {
        LiveRoom.enter(5);
        View view = LiveRoom.controller.get().findViewById(R.id.hcUpDownSlideView);
        long t = SystemClock.uptimeMillis();
        // This is the same gesture as LiveRoom.swipe(true), but moved to y 1500; the room is then
        // destroyed before the slide has ended.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 110, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 110, 1500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 110, 1500, 0));
        LiveRoom.controller.pause().stop().destroy();
        Thread.sleep(1000); // the slide is timed by the wall clock; a second takes it to its end
        LiveRoom.idle(100);
        // The slide's end runs after the room is destroyed; the test passes if that end throws
        // nothing and leaves the view detached.
        assertFalse(view.isAttachedToWindow());
    }

    /** Draws the room's frames (its pages scroll as the screen draws them) until the page holding view lies square on it. */
    static void settle(View view) {
        // The view must lie inside a ViewPager; the loop climbs parents until it reaches the
        // pager's direct child (the page), and it throws if it runs out of View parents first.
        View page = view;
        while (!(page.getParent() instanceof ViewPager)) page = (View) page.getParent();
        View shown = page, pages = (View) page.getParent(), root = view.getRootView();
        // Frames are drawn into an off-screen bitmap the size of the root view, because drawing is
        // what moves the pager's scroll forward.
        Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        StartTest.until(() -> {
            root.draw(screen);
            // A page lies square when its left edge equals the pager's scroll x; for example, a
            // second page at left 720 is square at scrollX 720. StartTest.until repeats this
            // check.
            return shown.getLeft() == pages.getScrollX();
        });
    }

    // Reads a TextView's text by id; it throws if the view is missing or is not a TextView.
    static String text(HappyCityActivity room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }
}
