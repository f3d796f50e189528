/*
 * Checks the growth center page: its level, experience and balance texts, the four cell rows, the
 * views on the dark experience band, the 商城 button, and a red dot pushed to the client and cleared
 * by opening 在线礼包.
 */
package com.rennonix.happy.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.level.growCenter.GrowCenterActivity;
import com.rennonix.happy.level.onlinegift.OnlineActivity;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.test.TestPluginDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrowCenterTest {
    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }

    /**
     * Walks up the parent chain from the view; true only if the band is the view itself or one of
     * its ancestors.
     */
    static boolean isInside(View view, View band) {
        for (View p = view; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == band) return true;
        }
        return false;
    }

    @Test
    public void growCenterShowsLevelExperienceCellsAndRedDots() {
        Level.toGrowCenter();
        GrowCenterActivity center = Level.open(GrowCenterActivity.class);
        assertNotNull(Level.text(center, "白银"));
        assertNotNull(Level.text(center, "Lv.2"));
        assertNotNull(Level.text(center, "还需70经验至"));
        assertNotNull(Level.text(center, "余额：50.0"));
        // Each cell's label must be shown and laid out with a width.
        for (String cell : new String[]{"在线礼包", "30天消费奖励", "升级宝箱", "我的座驾"}) assertTrue(cell, Level.text(center, cell).getWidth() > 0);
        View band = center.findViewById(R.id.hcExperienceLayout);
        for (int id : new int[]{R.id.hcChildLevelEndText, R.id.hcUserExperienceFrame, R.id.hcChildEndLevelIcon}) {
            View view = center.findViewById(id);
            assertTrue("on the dark band, with a size", view.getHeight() > 0 && view.getWidth() > 0 && isInside(view, band));
        }
        Level.waitPastFastClick();
        com.rennonix.happy.store.Screens.tap(center.findViewById(R.id.hcBtnStore));
        Level.idle(500);
        // The Store activity must be the next started activity recorded by the application's
        // shadow.
        assertEquals("商城 by a finger", com.rennonix.happy.StoreActivity.class.getName(), org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // A pushed HC_RedDotPush with one entry, type 4 and value 1, which the test expects to
        // light the 在线礼包 row's dot.
        Hc.HC_RedDotPush push = new Hc.HC_RedDotPush();
        push.redDotInfoList = new Hc.HC_RedDotInfo[]{new Hc.HC_RedDotInfo()};
        push.redDotInfoList[0].redDotType = 4;
        push.redDotInfoList[0].value = 1;
        TestPluginDelegate.instance.sendToClient(push);
        Level.idle(100);
        // The label's grandparent is taken as the row that holds the dot and the clickable item
        // view.
        View online = (View) Level.text(center, "在线礼包").getParent().getParent();
        assertEquals(View.VISIBLE, online.findViewById(R.id.hcMyInfoDot).getVisibility());

        online.findViewById(R.id.hcMyInfoCellItemView).performClick();
        Level.idle(100);
        // Clicking the row hides its dot and starts the online gift activity.
        assertEquals(View.GONE, online.findViewById(R.id.hcMyInfoDot).getVisibility());
        assertTrue(Level.open(OnlineActivity.class) != null);
    }
}
