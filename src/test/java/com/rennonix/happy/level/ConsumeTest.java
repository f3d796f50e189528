/*
 * Tests the 30-day consumption reward page reached from the growth center's 30天消费奖励 row. Day cells
 * are located by the number in their hcNum text, and each cell's state is read from which child
 * views are visible. A claim is checked through the first recorded response of its type via
 * StartTest.first.
 */
package com.rennonix.happy.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.liveshow.LiveRoom;
import com.rennonix.happy.level.consume.CantBuyMountView;
import com.rennonix.happy.level.consume.ConsumeActivity;
import com.rennonix.happy.level.consume.ConsumeItemCell;
import com.rennonix.happy.level.growCenter.GrowCenterActivity;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.store.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ConsumeTest {
    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }

    /**
     * Goes from the home My tab to the growth center, then taps the 30天消费奖励 row and opens the
     * activity it started.
     */
    static ConsumeActivity consume() {
        Level.toGrowCenter();
        Level.tapRow(Level.open(GrowCenterActivity.class), "30天消费奖励");
        return Level.open(ConsumeActivity.class);
    }

    /**
     * Returns the first shown cell whose hcNum text equals the day, or null; callers then fail on
     * the null.
     */
    static ConsumeItemCell day(ConsumeActivity activity, int day) {
        for (ConsumeItemCell cell : Level.all(activity.getWindow().getDecorView(), ConsumeItemCell.class, new ArrayList<ConsumeItemCell>())) {
            if (((TextView) cell.findViewById(R.id.hcNum)).getText().toString().equals("" + day)) return cell;
        }
        return null;
    }

    static int shown(ConsumeItemCell cell, int id) {
        return cell.findViewById(id).getVisibility();
    }

    @Test
    public void dayCellsShowStatesAndClaimShowsReward() {
        ConsumeActivity activity = consume();
        assertEquals(View.VISIBLE, shown(day(activity, 1), R.id.hcHasReward));
        assertEquals(View.GONE, shown(day(activity, 1), R.id.hcTomorrowUnfinish));
        assertEquals("nothing spent today", View.VISIBLE, shown(day(activity, 5), R.id.hcTodayUnfinish));
        assertEquals(View.VISIBLE, shown(day(activity, 6), R.id.hcTomorrowUnfinish));
        assertEquals(View.VISIBLE, shown(day(activity, 7), R.id.RLGrayContent));

        // Day 1 and day 2 content views must not overlap.
        assertTrue("each day its own place", LiveRoom.apart(day(activity, 1).findViewById(R.id.hcContent), day(activity, 2).findViewById(R.id.hcContent)));
        // The fast-click guard counts wall time, so 510 ms are slept before a tap through Screens.
        Level.waitPastFastClick();
        Screens.tap(day(activity, 1).findViewById(R.id.hcContent));
        Level.idle(500);
        assertEquals(0, StartTest.first(Hc.HC_GetAccumConsumeRewardRsp.class).baseRsp.ret);
        assertNotNull(StartTest.find(activity.getWindow().getDecorView(), RewardEffectView.class));
        assertNotNull(Level.text(activity, "消费满100T豆奖励"));
        assertEquals(View.VISIBLE, shown(day(activity, 1), R.id.hcHadReward));
    }

    @Test
    public void mountDayShowsTheMountAndRefreshesMounts() {
        ConsumeActivity activity = consume();
        // Clears the recorded responses so that first() returns the ones caused by this tap.
        StartTest.received.clear();
        Level.tap(day(activity, 3).findViewById(R.id.hcContent));
        Level.idle(500);
        assertNotNull(StartTest.find(activity.getWindow().getDecorView(), CantBuyMountView.class));
        assertNotNull(Level.text(activity, "消费之星"));
        // The mount list fetched after the tap and the growth center refresh both carry mount 5.
        assertEquals(5, StartTest.first(Hc.HC_GetPersonalMountListRsp.class).personalMountListV2[0].id);
        assertEquals(5, StartTest.first(Hc.HC_GetGrowthCenterRsp.class).accumConsumeMountInfo.id);
    }
}
