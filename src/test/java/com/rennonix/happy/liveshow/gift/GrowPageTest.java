/*
 * Checks under Robolectric that the third page of a live room's tab pager holds the growth center.
 * After entering room 10001, the test moves the pager to index 2 and waits. It then expects three
 * things: the growth center view is shown, a growth-center response has been received, and the
 * level text begins with "Lv.". A tap on the 在线礼包 row must start the online-gift screen, and the
 * left tab's return button must slide the pager back to index 1. tearDown closes the room screen
 * before releasing the plugin entrance.
 */
package com.rennonix.happy.liveshow.gift;

import static com.rennonix.happy.liveshow.gift.Room.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.level.growCenter.GrowCenterView;
import com.rennonix.happy.level.onlinegift.OnlineActivity;
import com.rennonix.happy.liveshow.LiveRoom;
import com.rennonix.happy.model.proto.Hc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class, Room.RealAbsSpinner.class})
public class GrowPageTest {
    @Test
    public void thirdPageOfTheRoomIsTheGrowCenter() {
        HappyCityActivity room = Room.enter(10001);
        ViewPager pager = room.findViewById(R.id.hc_live_tab_content);
        pager.setCurrentItem(2);
        idle(500);
        GrowCenterView center = StartTest.find(pager, GrowCenterView.class);
        assertTrue(center.isShown());
        assertNotNull(StartTest.first(Hc.HC_GetGrowthCenterRsp.class));
        assertTrue("level shown", ((TextView) center.findViewById(R.id.hcCurLevelValueText)).getText().toString().startsWith("Lv."));
        // The label's grandparent is taken as the row, and the clickable cell view is looked up
        // inside that row rather than under the label.
        TextView online = LiveRoom.findText(center, "在线礼包");
        ((View) online.getParent().getParent()).findViewById(R.id.hcMyInfoCellItemView).performClick();
        idle(300);
        // getNextStartedActivity takes the oldest intent the application shadow has queued, so
        // this checks what the cell's click started.
        assertEquals(OnlineActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        StartTest.find(pager, com.rennonix.happy.liveshow.lefttab.LiveShowLeftTabView.class).findViewById(R.id.hcReturnBtn).performClick();
        idle(500);
        assertEquals("back to the room page", 1, pager.getCurrentItem());
    }

    @After
    public void tearDown() {
        Room.leave();
        PluginEntrance.getInstance().release();
    }
}
