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

    @Test
    public void growCenterShowsLevelExperienceCellsAndRedDots() {
        Level.toGrowCenter();
        GrowCenterActivity center = Level.open(GrowCenterActivity.class);
        assertNotNull(Level.text(center, "白银"));
        assertNotNull(Level.text(center, "Lv.2"));
        assertNotNull(Level.text(center, "还需70经验至"));
        assertNotNull(Level.text(center, "余额：50.0"));
        for (String cell : new String[]{"在线礼包", "30天消费奖励", "升级宝箱", "我的座驾"}) assertTrue(cell, Level.text(center, cell).getWidth() > 0);

        Hc.HC_RedDotPush push = new Hc.HC_RedDotPush();
        push.redDotInfoList = new Hc.HC_RedDotInfo[]{new Hc.HC_RedDotInfo()};
        push.redDotInfoList[0].redDotType = 4;
        push.redDotInfoList[0].value = 1;
        TestPluginDelegate.instance.sendToClient(push);
        Level.idle(100);
        View online = (View) Level.text(center, "在线礼包").getParent().getParent();
        assertEquals(View.VISIBLE, online.findViewById(R.id.hcMyInfoDot).getVisibility());

        online.findViewById(R.id.hcMyInfoCellItemView).performClick();
        Level.idle(100);
        assertEquals(View.GONE, online.findViewById(R.id.hcMyInfoDot).getVisibility());
        assertTrue(Level.open(OnlineActivity.class) != null);
    }
}
