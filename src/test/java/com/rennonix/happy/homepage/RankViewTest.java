/*
 * Robolectric test of the rank tab: the daily lists, the weekly toggle and a tap that joins a live
 * compere. One gift record is given to the test server through Screens.server before the tab is
 * switched, then StartTest.until waits for RankView and for its names. The test also counts the
 * compere daily rows stored through the DBManager it gets from Box. tearDown releases
 * PluginEntrance and clears the static default tab.
 */
package com.rennonix.happy.homepage;

import static com.rennonix.happy.homepage.HomeTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.rennonix.happy.CompereRankInfoDao;
import com.rennonix.happy.MainActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.db.DBManager;
import com.rennonix.happy.store.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RankViewTest {
    @Test
    public void rankTabShowsTheListsTogglesWeeklyAndJoinsALiveCompere() throws Exception {
        MainActivity activity = StartTest.start();
        // a gift of 500 T-beans the user sent in room 101 an hour ago
        Screens.server("given", new ArrayList<>(List.of(new int[]{101, 123, 500, (int) (System.currentTimeMillis() / 1000) - 3600})));
        // The gift is set before the switch so the tab's first load runs with it.
        PluginEntrance.getInstance().onTabChange(2);
        List<String> names = List.of("主播106", "主播101", "傻小小", "主播303");
        StartTest.until(() -> StartTest.find(activity.getWindow().getDecorView(), RankView.class) != null);
        RankView rank = StartTest.find(activity.getWindow().getDecorView(), RankView.class);
        // texts scrolls every row into view, so each poll walks the whole list until all four
        // names show.
        StartTest.until(() -> texts(rank.hcRankList).containsAll(names));
        List<String> shown = texts(rank.hcRankList);
        assertTrue(shown.toString(), shown.containsAll(names));
        assertFalse(shown.contains("主播201"));
        CompereRankInfoDao dao = Box.get(DBManager.class).getDaoSession().getCompereRankInfoDao();
        // Counts stored rows of the compere daily type; six is what the daily load must leave in
        // the database.
        assertEquals(6, dao.queryBuilder().where(CompereRankInfoDao.Properties.RankType.eq(RankList.CompereDailyType)).count());

        // texts left the list at its end; back at position 0 the header is laid out again.
        rank.hcRankList.scrollToPosition(0);
        idle(200);
        // the compere section's header (with a one-entry rich list its header can come first among the children)
        ((RankHeader) rank.hcRankList.getLayoutManager().findViewByPosition(0)).hcWeeklyBtn.performClick();
        // 主播201 shows only in the weekly list and 主播101 only in the daily one, so these checks
        // show the toggle swapped the data.
        StartTest.until(() -> texts(rank.hcRankList).contains("主播201"));
        shown = texts(rank.hcRankList);
        assertTrue(shown.contains("主播201"));
        assertFalse(shown.contains("主播101"));

        rank.hcRankList.scrollToPosition(0);
        idle(1000);
        CompereRankCell first = StartTest.find(rank.hcRankList, CompereRankCell.class);
        // getCreatedFromResId tells which resource the follow button's background was made from.
        assertEquals("live", R.mipmap.hc_live_green, shadowOf(first.hcUserFollowImageBtn.getBackground()).getCreatedFromResId());
        Screens.tap(first.findViewById(R.id.hcCellView));
        idle(500);
        // The first compere cell of the weekly list belongs to channel 205.
        assertEquals("joins his channel", 205, nextStarted().getIntExtra("channelId", 0));
    }

    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
        HomeView.defaultSelectTab = null;
    }
}
