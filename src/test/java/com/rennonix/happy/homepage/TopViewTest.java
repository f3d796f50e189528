/*
 * Robolectric tests of the top page: its sections and the channel each tap joins, pull to refresh,
 * the error and empty cells, and the friend red-packet entry. startTop launches MainActivity,
 * waits until a TopView exists and keeps it in top. Tests change the server's entChannels and
 * hallChannels by reflection, then refresh calls the swipe listener directly; count tells how many
 * HC_GetTopPageEntRsp messages StartTest has received, to show a new fetch was answered.
 */
package com.rennonix.happy.homepage;

import static com.rennonix.happy.homepage.HomeTests.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.MainActivity;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.homepage.mylike.LikeListActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.liveshow.LiveRoom;
import com.rennonix.happy.model.proto.Hc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopViewTest {
    /**
     * Set by startTop, which each test calls first.
     */
    TopView top;

    TopView startTop() {
        MainActivity activity = StartTest.start();
        StartTest.until(() -> StartTest.find(activity.getWindow().getDecorView(), TopView.class) != null);
        top = StartTest.find(activity.getWindow().getDecorView(), TopView.class);
        return top;
    }

    @Test
    public void showsSectionsAndJoinsTheTappedChannel() {
        startTop();
        // tap is a finger tap through the window root followed by 400 ms of looper time.
        tap(top.hcGuideView);
        assertEquals("a tap on the drag guide hides it", View.GONE, top.hcGuideView.getVisibility());
        View count = LiveRoom.findText(top, "人正在围观");
        // The viewer count text stands for the header; the store button, found from the root, and
        // the red-packet count must each keep clear of it.
        assertTrue("商城 and the red-packet count clear of the header", LiveRoom.apart(top.getRootView().findViewById(R.id.hcStore), count) && LiveRoom.apart(top.hcFriendRedPacketNumText, count));
        List<String> shown = texts(top.hcHostList);
        assertTrue(shown.toString(), shown.containsAll(List.of("推荐", "6210人正在围观", "主播106正在直播",
                "主播101", "主播104", "主播105", "主播106", "大厅", "主播201", "主播205")));
        assertTrue(StartTest.find(top.hcLikeCompereLay, android.widget.TextView.class).getText().toString().startsWith("1位关注的主播正在直播"));
        // all walks only the rows currently attached, so the hall rows near the list's end are the
        // ones checked.
        top.hcHostList.scrollToPosition(top.hcHostList.getAdapter().getItemCount() - 1);
        idle(200);
        for (PageEntNewChannelCell row : all(top.hcHostList, PageEntNewChannelCell.class, new ArrayList<>())) {
            assertTrue("no empty hall row", row.hcContent.isShown());
        }
        View banner = top.hcLikeCompereLay.findViewById(R.id.hcCompereLikeLayout);
        // Polls until the banner is laid out; the 60 dp limit below is turned into pixels with the
        // screen density.
        StartTest.until(() -> banner.isShown() && banner.getHeight() > 0);
        assertTrue("the banner a bar, not a band", banner.isShown() && top.hcLikeCompereLay.getHeight() < 60 * top.getResources().getDisplayMetrics().density);
        // The video button is found through the parent that holds the 主播205 text.
        View last = ((View) LiveRoom.findText(top.hcHostList, "主播205").getParent()).findViewById(R.id.hcVideoBtn);
        assertTrue("the last room clear of the banner", LiveRoom.apart(last, top.hcLikeCompereLay));
        // Drains earlier start intents so the next one read comes from this tap.
        while (nextStarted() != null) { }
        tap(last);
        assertEquals(205, nextStarted().getIntExtra("channelId", 0));
        tap(banner);
        assertEquals(LikeListActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Back at the top, the first HomeChannelCell is channel 101's.
        top.hcHostList.scrollToPosition(0);
        idle(200);
        View cell = StartTest.find(top.hcHostList, HomeChannelCell.class);
        cell.findViewById(R.id.hcVideoBtn).performClick();
        idle(500);
        Intent intent = nextStarted();
        assertEquals(HappyCityActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, intent.getIntExtra("channelId", 0));
    }

    @Test
    public void pullToRefreshFetchesAgainAndStopsTheSpinner() throws Exception {
        startTop();
        // Counts the messages received before the refresh, so a larger count after it shows a new
        // fetch was answered.
        int before = count(Hc.HC_GetTopPageEntRsp.class);
        server("entChannels", new int[]{102, 103});
        refresh(top.hcSwipeLayout);
        assertTrue(count(Hc.HC_GetTopPageEntRsp.class) > before);
        assertFalse(top.hcSwipeLayout.isRefreshing());
        List<String> shown = texts(top.hcHostList);
        assertTrue(shown.contains("主播102"));
        assertFalse(shown.contains("主播101"));
    }

    @Test
    public void serverErrorShowsTheErrorCellUntilARefreshSucceeds() throws Exception {
        startTop();
        // Null, unlike the empty array used for no rooms, leads to the error cell below.
        server("entChannels", null);
        refresh(top.hcSwipeLayout);
        HomePageEmptyCell error = StartTest.find(top, HomePageEmptyCell.class);
        assertTrue(texts(error).contains("网络异常, 加载失败"));
        View ground = error.getChildAt(0);
        // The cell's first child matching its full height shows the cell covers the old list
        // rather than sitting among its rows.
        assertTrue("the cell hides the old list", ground.getHeight() == error.getHeight());

        server("entChannels", new int[]{103});
        refresh(top.hcSwipeLayout);
        // Searched across the whole top view: after a successful refresh no error cell may remain
        // anywhere.
        assertNull(StartTest.find(top, HomePageEmptyCell.class));
        assertTrue(texts(top.hcHostList).contains("主播103"));

        // A second failure after a success must bring the error cell back.
        server("entChannels", null);
        refresh(top.hcSwipeLayout);
        assertNotNull(StartTest.find(top, HomePageEmptyCell.class));
    }

    @Test
    public void emptyListsShowTheEmptyCellWhoseButtonJoinsARandomChannel() throws Exception {
        startTop();
        server("entChannels", new int[0]);
        // Both lists are emptied before the refresh, and the cell is then searched in hcHostList.
        server("hallChannels", new int[0]);
        refresh(top.hcSwipeLayout);
        LatestViewPageEmptyCell empty = StartTest.find(top.hcHostList, LatestViewPageEmptyCell.class);
        assertNotNull(empty);
        empty.hcRandomCompereBtn.performClick();
        idle(500);
        assertEquals(301, nextStarted().getIntExtra("channelId", 0));
    }

    @Test
    public void aTapOnTheFriendRedPacketEntryJoinsTheHotRoom() {
        startTop();
        // Waits until the server's reply makes the entry visible.
        StartTest.until(() -> top.hcFriendRedPacketLayout.isShown());
        assertTrue("the server shows the entry", top.hcFriendRedPacketLayout.isShown());
        while (nextStarted() != null) { }
        tap(top.hcFriendRedPacketLayout);
        Intent intent = nextStarted();
        assertEquals(HappyCityActivity.class.getName(), intent.getComponent().getClassName());
        // 106 is the same hot room the revenge push in HomePushesTest opens first.
        assertEquals(106, intent.getIntExtra("channelId", 0));
    }

    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
        HomeView.defaultSelectTab = null;
    }
}
