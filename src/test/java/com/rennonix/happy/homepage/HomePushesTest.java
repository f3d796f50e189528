/*
 * Robolectric tests of how the home page reacts to messages sent through
 * TestPluginDelegate.instance.sendToClient and to plugin calls: a server popup card, the
 * robbed-packet dialog and its revenge jump, a member activity dialog, the promotion dialog, the
 * header hot point and the packet badges on room cells. Each test first calls start, then drives
 * the page with idle from HomeTests, which steps the main looper and waits for Bolts background
 * work. Results are read back from shown texts, ShadowDialog's latest dialog and the next start
 * intent Robolectric recorded. Server state is changed by reflection through server, and tearDown
 * resets the shared statics.
 */
package com.rennonix.happy.homepage;

import static com.rennonix.happy.homepage.HomeTests.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;

import com.rennonix.happy.MainActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.StoreActivity;
import com.rennonix.happy.anniversary.popupWindow.CryDialog;
import com.rennonix.happy.liveshow.LiveRoom;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.store.Screens;
import com.rennonix.happy.test.TestPluginDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomePushesTest {
    /**
     * Set by start and read by the tests that follow; it stays null until start has run.
     */
    HomeView home;

    /**
     * Must be the first call of each test, since it launches MainActivity and finds the HomeView
     * the tests use.
     */
    void start() {
        MainActivity activity = StartTest.start();
        home = StartTest.find(activity.getWindow().getDecorView(), HomeView.class);
    }

    /** Images load on the image loader's own threads: waits for the dialog that follows. */
    static Dialog nextDialog(Dialog before) {
        // Polls until ShadowDialog reports a dialog other than before, or 20 seconds of real time
        // pass; on timeout it returns before itself, so a caller can use assertSame to show that
        // no new dialog came.
        for (long end = System.currentTimeMillis() + 20000; ShadowDialog.getLatestDialog() == before && System.currentTimeMillis() < end; ) {
            // Each round steps 100 ms of looper time, then sleeps 50 ms of real time so the loader
            // threads can finish.
            idle(100);
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void serverPopupCardShowsAndItsButtonJumpsAndCloses() {
        start();
        // The card has one title, one main message and one button with clickCloseWindow set, so a
        // single tap should both jump and empty the popup group.
        Hc.HC_PopUpAngleCommonWindowTypeOnePush card = new Hc.HC_PopUpAngleCommonWindowTypeOnePush();
        card.basePush = new Hc.HC_BasePush();
        card.title = "恭喜升级";
        Hc.HC_AngleCommonWindowMainMsgInfo msg = new Hc.HC_AngleCommonWindowMainMsgInfo();
        msg.msg = "你已升到10级";
        card.mainMsgList = new Hc.HC_AngleCommonWindowMainMsgInfo[]{msg};
        Hc.HC_AngleCommonWindowButton button = new Hc.HC_AngleCommonWindowButton();
        button.value = "去商城";
        button.backgroundColor = "0xff8800";
        button.clickCloseWindow = true;
        button.action = "tt://tp/11/liveshowstore/1";
        card.buttonList = new Hc.HC_AngleCommonWindowButton[]{button};
        Hc.HC_AngleCommonWindowCloseTypeEx close = new Hc.HC_AngleCommonWindowCloseTypeEx();
        close.closeType = 1;
        card.closeTypeList = new Hc.HC_AngleCommonWindowCloseTypeEx[]{close};
        TestPluginDelegate.instance.sendToClient(card);
        // Half a second of looper time lets the push reach the home view and inflate the card
        // before its texts are read.
        idle(500);
        assertTrue(texts(home.hcPopUpAngleViewGroup).containsAll(java.util.List.of("恭喜升级", "你已升到10级", "去商城")));

        // The single button sits under hcBtnLeft; Screens.tap sends a finger touch rather than
        // calling performClick.
        Screens.tap(home.hcPopUpAngleViewGroup.findViewById(R.id.hcBtnLeft));
        idle(1000);
        assertEquals(StoreActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Zero children shows that clickCloseWindow removed the card once the jump was made.
        assertEquals(0, home.hcPopUpAngleViewGroup.getChildCount());
    }

    /** The robbed push's dialog, its 去报复！ tapped: the channel of the room it opens, 0 for none. */
    static int revenge() {
        // Shared by the test below, which calls it three times with different room lists; each
        // call sends a fresh robbed message and expects a fresh CryDialog.
        Hc.HC_FriendRedPacketCoinGetByFriendPush robbed = new Hc.HC_FriendRedPacketCoinGetByFriendPush();
        robbed.basePush = new Hc.HC_BasePush();
        robbed.friendRobInfo = new Hc.HC_FriendRedPacketFriendRobInfo();
        robbed.friendRobInfo.name = "来宾10001";
        robbed.friendRobInfo.uid = 10001;
        TestPluginDelegate.instance.sendToClient(robbed);
        idle(500);
        // Read right after the push, so the latest dialog must be the one this push opened.
        Dialog cry = ShadowDialog.getLatestDialog();
        assertTrue(cry instanceof CryDialog && cry.isShowing());
        assertTrue(texts(cry.getWindow().getDecorView()).contains("来宾10001"));
        Screens.tap(cry.findViewById(R.id.hcBtnCommit));
        idle(500);
        assertFalse(cry.isShowing());
        // nextStarted pops the oldest recorded start intent, so null here means the tap started
        // nothing and the channel is reported as 0.
        android.content.Intent room = nextStarted();
        return room == null ? 0 : room.getIntExtra("channelId", 0);
    }

    @Test
    public void friendRobbedPushsRevengeOpensTheHotRoomAndMemberActivityPushItsDialog() throws Exception {
        start();
        // The first call runs against the server's starting room list; the next calls change
        // entChannels before pushing again.
        assertEquals("去报复！ opens the room with the most viewers", 106, revenge());
        // 101 comes first in this list, so an expected 103 shows the pick does not follow list
        // order.
        server("entChannels", new int[]{101, 103, 102});
        assertEquals("and follows the viewer counts", 103, revenge());
        // An empty array, not null, stands for no live room; revenge must then return 0 from a
        // null intent.
        server("entChannels", new int[0]);
        assertEquals("no room live, none opens", 0, revenge());
        // Kept as the baseline for nextDialog, which waits until a dialog other than this one is
        // the latest.
        Dialog cry = ShadowDialog.getLatestDialog();

        Hc.HC_ActivityMessageInf inf = new Hc.HC_ActivityMessageInf();
        inf.baseInf = new Hc.HC_BaseInf();
        // The background points at a bundled mipmap resource rather than a remote address, so the
        // picture can load without a network.
        inf.bkgUrl = "drawable://" + R.mipmap.hc_popup_star;
        TestPluginDelegate.instance.sendToClient(inf);
        Dialog member = nextDialog(cry);
        assertTrue(member instanceof MemberActivityDialog && member.isShowing());
        // Extra looper time after the dialog shows lets the loaded image be laid out, so its
        // height becomes positive.
        idle(200);
        assertTrue("the picture shows", member.findViewById(R.id.hcActivityImageView).getHeight() > 0);
        Screens.tap(member.findViewById(R.id.hcCloseBtn));
        // No idle follows the tap: the close button is expected to dismiss the dialog at once.
        assertFalse(member.isShowing());
    }

    @Test
    public void promotionDialogShowsOnTheLiveTabOncePerDayAndJumps() {
        start();
        PluginEntrance.getInstance().callPlugin(104, null);
        // Passing null waits for the first dialog this test shows.
        Dialog promotion = nextDialog(null);
        assertTrue(promotion instanceof PromotionDialog && promotion.isShowing());
        idle(200);
        // The tap on the picture is the jump: it must both dismiss the dialog and start the store.
        Screens.tap(promotion.findViewById(R.id.hcActivityImageView));
        idle(1000);
        assertFalse(promotion.isShowing());
        assertEquals(StoreActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The 105 then 104 calls repeat the flow; assertSame holds only if nextDialog times out
        // after its 20 seconds with the old dialog still latest, so this check is slow by design.
        PluginEntrance.getInstance().callPlugin(105, null);
        PluginEntrance.getInstance().callPlugin(104, null);
        assertSame(promotion, nextDialog(promotion));
    }

    @Test
    public void hotPointOpensItsRoomAndAPushedOneShowsOnTheHomeHeader() {
        start();
        // A second of looper time lets the heartbeat's hot point reach the header before its text
        // is searched.
        idle(1000);
        View header = LiveRoom.findText(home, "主播106正在直播");
        assertNotNull("the heartbeat's hot point", header);
        while (!(header instanceof HomeChannelHeader)) header = (View) header.getParent();
        // performClick runs the click listener directly, with no touch events.
        header.findViewById(R.id.hcTipBtn).performClick();
        idle(500);
        assertEquals("its 提示 opens the room", 106, nextStarted().getIntExtra("channelId", 0));
        Hc.HC_MainPageHotPointInf inf = new Hc.HC_MainPageHotPointInf();
        inf.baseInf = new Hc.HC_BaseInf();
        inf.msg = "主播102开播了";
        inf.showTime = 60;
        TestPluginDelegate.instance.sendToClient(inf);
        idle(500);
        // texts walks the whole home view, so the pushed message can show anywhere under it.
        assertTrue(texts(home).contains("主播102开播了"));
    }

    /** The 娱乐 list's cell of the compere, its row scrolled into view. */
    static HomeChannelCell cell(TopView top, String compere) {
        // Scrolls each adapter position into view in turn because RecyclerView only keeps views
        // for nearby rows; a row can hold several HomeChannelCell views, the first whose texts
        // contain compere is returned, and null if none matches.
        for (int i = 0; i < top.hcHostList.getAdapter().getItemCount(); i++) {
            top.hcHostList.scrollToPosition(i);
            idle(100);
            // Can be null while the row is still unplaced; all then gets a null view and adds
            // nothing.
            View row = top.hcHostList.getLayoutManager().findViewByPosition(i);
            for (HomeChannelCell cell : all(row, HomeChannelCell.class, new java.util.ArrayList<>())) {
                if (texts(cell).contains(compere)) return cell;
            }
        }
        return null;
    }

    @Test
    public void roomCellsShowTheDelayedAndTheEverydayPacketsTheServerHolds() throws Exception {
        start();
        TopView top = StartTest.find(home, TopView.class);
        HomeChannelCell cell = cell(top, "主播104");
        assertTrue("104's delayed packet ahead", cell.hcTopDelayRedPacket.isShown());
        assertFalse("no daily rain under way", cell.hcEveryDayRedPacket.isShown());
        // Map.of is immutable, so each map is copied into a HashMap before it is stored in the
        // server's field.
        server("delayedRedPackets", new java.util.HashMap<>(java.util.Map.of(104, 0)));
        server("rainProgress", new java.util.HashMap<>(java.util.Map.of(104, 100)));
        // refresh calls the swipe listener directly and idles a second, so the top view fetches
        // again with the changed fields.
        refresh(top.hcSwipeLayout);
        // Found again after the refresh rather than reusing the cell found before it.
        cell = cell(top, "主播104");
        assertFalse("the packet fell", cell.hcTopDelayRedPacket.isShown());
        assertTrue("its daily rain under way", cell.hcEveryDayRedPacket.isShown());
    }

    @After
    public void tearDown() {
        // Releasing PluginEntrance and clearing the static default tab keep one test's state from
        // reaching the next, since statics outlive a single test.
        PluginEntrance.getInstance().release();
        HomeView.defaultSelectTab = null;
    }
}
