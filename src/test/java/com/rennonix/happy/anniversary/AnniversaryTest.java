/*
 * Drives the anniversary panel of a live room through taps and through pushes sent with
 * TestPluginDelegate.instance.sendToClient, checking texts, popups and where views sit on a 360 by
 * 640 dp screen. openPanel enters room 1, stores room and waits for the grand-prize line. Most
 * tests keep its result in panel, which popup and pushedGrandPrizeOf10003Shows read, so openPanel
 * must run before them. LiveRoom.idle advances the looper by a fixed time, while StartTest.until
 * waits for a condition. PluginEntrance is released after each test.
 */
package com.rennonix.happy.anniversary;

import static com.rennonix.happy.liveshow.LiveRoom.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.rennonix.happy.DebugConst;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.MainActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.anniversary.popupWindow.CryView;
import com.rennonix.happy.anniversary.popupWindow.DirectReceiveMoneyView;
import com.rennonix.happy.anniversary.popupWindow.LevelView;
import com.rennonix.happy.anniversary.popupWindow.SendGiftTipsView;
import com.rennonix.happy.anniversary.popupWindow.ShareReceiveView;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.LiveRoom;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.test.TestPluginDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * The fixed screen size matters to the checks that views end within the window height; LiveRoom's
 * RealTabHost and RealTabSpec shadows are installed for every test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class})
public class AnniversaryTest {
    // Set by openPanel and by sharedLinkJoinsTheRoomAndOpensThePanel; grandLineShown reads it.
    HappyCityActivity room;
    // Stays null in tests that never store openPanel's result.
    AnniversaryView panel;

    AnniversaryView openPanel() {
        room = LiveRoom.enter(1);
        // Unpaused, Robolectric's choreographer moves the clock by seconds in one idle while an animation runs, past
        // the line's few seconds; paused for the wait, frames come at the clock's pace.
        ShadowChoreographer.setPaused(true);
        com.rennonix.happy.store.Screens.tap(room.findViewById(R.id.hcAnniversaryEntrance));
        // The wait runs while frames are paused, for up to StartTest.until's 20 s; if the line
        // never shows, the test carries on and fails at a later check.
        StartTest.until(this::grandLineShown);
        // Restores normal frames before the test goes on; setPaused is static, so leaving it set
        // would affect later steps.
        ShadowChoreographer.setPaused(false);
        // Returns null if the panel did not open.
        return StartTest.find(room.getWindow().getDecorView(), AnniversaryView.class);
    }

    /** The grand-prize line shows for a while after the panel opens (the list's entries pass once). */
    boolean grandLineShown() {
        AnniversaryView view = StartTest.find(room.getWindow().getDecorView(), AnniversaryView.class);
        // Both lookups assume the panel contains the grand info view and its hcTips line; only a
        // missing panel is guarded against.
        View line = view == null ? null : view.findViewById(R.id.hcAnniversaryGrandInfoView).findViewById(R.id.hcTips);
        int[] at = new int[2];
        if (line != null) line.getLocationOnScreen(at);
        // True only when the line is shown, has a height and its bottom edge lies within the
        // window. Example: a top at 1200 px and a height of 40 px in a 1280 px window give 1240,
        // which passes.
        return line != null && line.isShown() && line.getHeight() > 0 && at[1] + line.getHeight() <= room.getWindow().getDecorView().getHeight();
    }

    // Throws if the id is missing or the view is not a TextView.
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    <T extends View> T popup(Class<T> type) {
        // Searches only the panel's popup holder, depth-first, and returns the first view of that
        // type or null.
        return StartTest.find(panel.findViewById(R.id.hcPopupContent), type);
    }

    void shareTo(int item) {
        // Runs pending main-looper work so the share popup exists before it is read.
        idle(0);
        // Takes the most recent popup window of the whole application, which must be the share
        // sheet at this point.
        View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView grid = share.findViewById(R.id.hc_share_pop_listView);
        // item indexes the grid's current child views, so it must be one that the grid has laid
        // out.
        grid.getChildAt(item).findViewById(R.id.hcShareLayout).performClick();
        idle(500);
    }

    static boolean shared() {
        // Keyed by the logged-in user's id, so it reflects only this user's share.
        return L.hasSharedFriendRedPacket(Box.get(UserController.class).getUserId());
    }

    @Test
    public void myPacketsBuyShareOpenAndUseUp() {
        panel = openPanel();
        assertTrue(panel.isShown());
        // The starting gold; after the buy below it drops to 50.
        assertEquals("150", text(panel, R.id.hcTxtMoney));
        assertTrue(panel.findViewById(R.id.hcTxtMoney).getHeight() > 0);
        RecyclerView packets = panel.findViewById(R.id.hcMyRedpacketRecyclerView);
        // Three packet rows, the first showing 0 of 1.
        assertEquals(3, packets.getChildCount());
        assertEquals("0/1", text(packets.getChildAt(0), R.id.hcTxtCount));

        // The third card cannot be bought yet and only gives a toast.
        packets.getChildAt(2).findViewById(R.id.hcImgRedPacket).performClick();
        assertEquals("需积累金币购买", ShadowToast.getTextOfLatestToast());
        com.rennonix.happy.store.Screens.tap(packets.getChildAt(1).findViewById(R.id.hcImgRedPacketBuy));
        idle(1000);
        // 150 minus 100 gives 50.
        assertEquals("a card costs 100 gold", "50", text(panel, R.id.hcTxtMoney));
        assertTrue("the bought card can be opened", packets.getChildAt(1).findViewById(R.id.hcImgRedPacketStatus).isShown());

        // Opening the first card first answers with a request to share.
        packets.getChildAt(0).findViewById(R.id.hcImgRedPacketStatus).performClick();
        idle(500);
        ShareReceiveView shareFirst = popup(ShareReceiveView.class);
        assertEquals("ret 20237: share first", "0.88", text(shareFirst, R.id.hcNum));
        com.rennonix.happy.store.Screens.tap(shareFirst.findViewById(R.id.hcBtnCommit));
        idle(500);
        // Shares to the fourth target in the grid.
        shareTo(3);
        assertTrue(shared());
        // Pausing and resuming the room, as when coming back from the share, is what brings up the
        // money popup below.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(room);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(room);
        idle(1000);
        DirectReceiveMoneyView received = popup(DirectReceiveMoneyView.class);
        assertEquals("ret 0 after the share", "0.88", text(received, R.id.hcNum));
        received.findViewById(R.id.hcBtnCommit).performClick();
        idle(1000);
        // The opened amount is added to the panel's total.
        assertTrue(text(panel, R.id.hcTxtQg).contains("¥0.88"));

        // Opening the same card a second time now answers that the day's packets are used up.
        packets.getChildAt(0).findViewById(R.id.hcImgRedPacketStatus).performClick();
        idle(500);
        assertEquals("ret 20240: used up", "哎呀，今天福袋已经领完了，明天再来吧~", text(popup(CryView.class), R.id.hcShareDesc));
    }

    /** Pushes one grand prize won by 来宾10003; tells whether the grand-prize line comes to show it. */
    boolean pushedGrandPrizeOf10003Shows() {
        // One entry with only its name and amount set; the other fields keep their defaults.
        Hc.HC_FriendRedPacketGrandPrizeListInf prizes = new Hc.HC_FriendRedPacketGrandPrizeListInf();
        prizes.grandPrizeList = new Hc.HC_FriendRedPacketGetGrandPrizeInfo[]{new Hc.HC_FriendRedPacketGetGrandPrizeInfo()};
        prizes.grandPrizeList[0].name = "来宾10003";
        prizes.grandPrizeList[0].amount = 5000;
        TestPluginDelegate.instance.sendToClient(prizes);
        // until gives up after 20 s without failing, so the message is read again to get the
        // result.
        StartTest.until(() -> text(panel.findViewById(R.id.hcAnniversaryGrandInfoView), R.id.hcMessage).contains("来宾10003"));
        return text(panel.findViewById(R.id.hcAnniversaryGrandInfoView), R.id.hcMessage).contains("来宾10003");
    }

    @Test
    public void friendsPacketsInviteAndGrandPrizes() throws InterruptedException {
        panel = openPanel();
        assertTrue("the grand-prize line shows", grandLineShown());
        // The line starts with a prize that is already in the panel's data.
        assertTrue(text(panel.findViewById(R.id.hcAnniversaryGrandInfoView), R.id.hcMessage).contains("来宾10002"));
        assertEquals("好友(1/50)", text(panel, R.id.hcShareFriendsCount));
        assertTrue("the pushed grand prize follows", pushedGrandPrizeOf10003Shows());
        // The invite push carries only the new friend's uid and an empty time record; it raises
        // the friend count by one.
        Hc.HC_FriendRedPacketSuccesInvitePush invited = new Hc.HC_FriendRedPacketSuccesInvitePush();
        invited.friendInfo = new Hc.HC_FriendRedPacketSuccesInviteInfo[]{new Hc.HC_FriendRedPacketSuccesInviteInfo()};
        invited.friendInfo[0].newFriendReadyTime = new Hc.HC_FriendRedPacketReadyTime();
        invited.friendInfo[0].newFriendReadyTime.uid = 10003;
        invited.friendInfo[0].newFriendReadyTime.timeInfo = new Hc.HC_FriendRedPacketTimeInfo();
        TestPluginDelegate.instance.sendToClient(invited);
        idle(500);
        assertEquals("好友(2/50)", text(panel, R.id.hcShareFriendsCount));

        // At a low level the friend packet asks for a level-up, and its button opens the ways to
        // level up.
        panel.findViewById(R.id.hcFriendRedPacketItem).performClick();
        idle(500);
        SendGiftTipsView levelTips = popup(SendGiftTipsView.class);
        assertEquals("ret 20238: level too low", "去升级", text(levelTips, R.id.hcBtnCommit));
        levelTips.findViewById(R.id.hcBtnCommit).performClick();
        idle(500);
        RecyclerView ways = popup(LevelView.class).findViewById(R.id.hcLevelRecyclerView);
        assertEquals(4, ways.getAdapter().getItemCount());
        // Both the last of the four ways and the grand-prize line must end inside the window.
        for (View view : new View[]{ways.getChildAt(3), panel.findViewById(R.id.hcAnniversaryGrandInfoView)}) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            assertTrue("the 4th way and the grand-prize line on the screen", view.getHeight() > 0 && at[1] + view.getHeight() <= room.getWindow().getDecorView().getHeight());
        }
        // Tapping the room's mission button while the panel is up must not open the mission popup.
        com.rennonix.happy.store.Screens.tap(room.findViewById(R.id.hcShowPopMissionBtn));
        org.junit.Assert.assertNull("the room's 任务 lies under the panel", StartTest.find(room.getWindow().getDecorView(), com.rennonix.happy.level.mission.MissionPopView.class));
        com.rennonix.happy.store.Screens.tap(popup(LevelView.class).findViewById(R.id.hcClosed));

        // Sleeps in real time because the fast-click check in L measures wall time, not the looper
        // clock, and would otherwise drop this tap so soon after the last one.
        Thread.sleep(DebugConst.checkFastTime);
        com.rennonix.happy.store.Screens.tap(panel.findViewById(R.id.hcAddFriendsBtn));
        // Shares to the first target in the grid.
        shareTo(0);
        assertTrue("invite shared", shared());
    }

    @Test
    public void grandPrizesAllOfMyOwnLeaveTheLineRunning() {
        panel = openPanel();
        Hc.HC_FriendRedPacketGrandPrizeListInf mine = new Hc.HC_FriendRedPacketGrandPrizeListInf();
        // Eleven entries, all won by the current user.
        mine.grandPrizeList = new Hc.HC_FriendRedPacketGetGrandPrizeInfo[11];
        for (int i = 0; i < mine.grandPrizeList.length; i++) {
            mine.grandPrizeList[i] = new Hc.HC_FriendRedPacketGetGrandPrizeInfo();
            mine.grandPrizeList[i].uid = Box.get(UserController.class).getUserId();
            mine.grandPrizeList[i].amount = 5000;
        }
        TestPluginDelegate.instance.sendToClient(mine);
        // Waits until the line goes away after the batch of the user's own prizes.
        StartTest.until(() -> !grandLineShown());
        idle(1000);
        // A prize won by someone else and pushed afterwards must still show.
        assertTrue("a later grand prize still shows", pushedGrandPrizeOf10003Shows());
    }

    @Test
    public void sharedLinkJoinsTheRoomAndOpensThePanel() {
        MainActivity main = StartTest.start();
        // Opens a share link that names liveshow room 1 and the sharefriendredpack entry.
        PluginEntrance.getInstance().toJump(main, 0, "tt://tp/11/liveshow/1/sharefriendredpack/1/10001");
        idle(500);
        // Builds the room activity from the intent that the jump started, since Robolectric
        // records started activities without running them.
        room = Robolectric.buildActivity(HappyCityActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Gives the looper five seconds for the room to load and open the panel.
        idle(5000);
        assertTrue(StartTest.find(room.getWindow().getDecorView(), AnniversaryView.class).isShown());
    }

    @Test
    public void myOwnGrandPrizeShowsBeforeTheQueuedOnes() {
        panel = openPanel();
        Hc.HC_FriendRedPacketGrandPrizeListInf prizes = new Hc.HC_FriendRedPacketGrandPrizeListInf();
        // Two prizes won by other people are queued first.
        prizes.grandPrizeList = new Hc.HC_FriendRedPacketGetGrandPrizeInfo[]{new Hc.HC_FriendRedPacketGetGrandPrizeInfo(), new Hc.HC_FriendRedPacketGetGrandPrizeInfo()};
        prizes.grandPrizeList[0].name = "来宾10003";
        prizes.grandPrizeList[1].name = "来宾10004";
        TestPluginDelegate.instance.sendToClient(prizes);
        Hc.HC_FriendRedPacketGetGrandPrizeInfo mine = new Hc.HC_FriendRedPacketGetGrandPrizeInfo();
        mine.uid = Box.get(UserController.class).getUserId();
        mine.name = "我自己";
        mine.amount = 101;
        // The user's own prize arrives on UIBus as PushFirstGrandPrize, after the two queued ones.
        com.rennonix.happy.common.bus.UIBus.post(new com.rennonix.happy.OP.PushFirstGrandPrize(mine));
        // Waits for the initial 来宾10002 message to leave the line.
        StartTest.until(() -> !text(panel.findViewById(R.id.hcAnniversaryGrandInfoView), R.id.hcMessage).contains("来宾10002"));
        // The next message is the user's own, ahead of the two queued before it.
        assertTrue(text(panel.findViewById(R.id.hcAnniversaryGrandInfoView), R.id.hcMessage).contains("我自己"));
    }

    @After
    public void tearDown() {
        // Releases PluginEntrance's shared instance after each test.
        PluginEntrance.getInstance().release();
    }
}
