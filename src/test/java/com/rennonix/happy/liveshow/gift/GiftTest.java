package com.rennonix.happy.liveshow.gift;

import static com.rennonix.happy.liveshow.gift.Room.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.model.proto.Hc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Room.RealTabHost.class, Room.RealTabSpec.class, Room.RealAbsSpinner.class})
public class GiftTest {
    static <T> int count(Class<T> type) {
        int n = 0;
        for (Object o : StartTest.received) if (type.isInstance(o)) n++;
        return n;
    }

    @Test
    public void sendGiftFromPanelShowsBanner() {
        HappyCityActivity room = Room.enter(10001, 10001);
        room.findViewById(R.id.hc_gift_btn).performClick();
        idle(500);
        View panel = room.findViewById(R.id.hc_gift_layout);
        assertTrue("gift panel open", panel.isShown());
        room.findViewById(R.id.hc_send_gift_btn).performClick();
        idle(1500);
        Hc.HC_SendGiftRsp rsp = StartTest.first(Hc.HC_SendGiftRsp.class);
        assertNotNull(rsp);
        assertEquals(0, rsp.baseRsp.ret);
        assertFalse("panel closes after sending", panel.isShown());
        assertEquals(1, count(Hc.HC_SendGiftInf.class));
        TextView giftName = room.findViewById(R.id.hcEffectView0).findViewById(R.id.hcGiftName);
        assertTrue(giftName.getText().toString(), giftName.getText().toString().contains("棒棒糖"));
    }

    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }
}
