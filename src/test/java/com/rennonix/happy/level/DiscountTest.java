/*
 * Tests the 1元新人尊享礼包 offer from a live room's gift panel. Pressing 取消 in the confirm dialog sends
 * nothing; pressing 确定 buys the pack, clears the red dot's gift id, closes the pop view, and shows
 * one reward popup. The dialog buttons are found by their text.
 */
package com.rennonix.happy.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.level.DiscountPopView;
import com.rennonix.happy.liveshow.LiveRoom;
import com.rennonix.happy.liveshow.gift.Room;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.store.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class, Room.RealAbsSpinner.class})
public class DiscountTest {
    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }

    // Clicks every shown TextView in the dialog whose text equals the label exactly, then idles
    // 300 ms for the result.
    static void press(Dialog dialog, String label) {
        for (TextView view : Level.all(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            if (view.getText().toString().equals(label)) view.performClick();
        }
        Level.idle(300);
    }

    @Test
    public void newcomerPackFromGiftPanelCancelThenBuy() {
        HappyCityActivity room = LiveRoom.enter(5);
        room.findViewById(R.id.hc_gift_btn).performClick();
        Level.idle(500);
        assertNotNull(Level.text(room, "1元新人尊享礼包"));
        Level.tap(room.findViewById(R.id.hcConsumeTipsLayout));
        Level.idle(300);
        DiscountPopView pop = StartTest.find(room.getWindow().getDecorView(), DiscountPopView.class);

        Level.tap(pop.findViewById(R.id.hcBuyValuePackageBtn));
        press(ShadowDialog.getLatestDialog(), "取消");
        // No combined-gift response means 取消 sent no request.
        assertNull(StartTest.first(Hc.HC_GetCombinedGiftRsp.class));

        // The previous tap was within the 500 ms fast-click window, so the code waits before
        // tapping again.
        Level.waitPastFastClick();
        Screens.tap(pop.findViewById(R.id.hcBuyValuePackageBtn));
        press(ShadowDialog.getLatestDialog(), "确定");
        assertEquals(0, StartTest.first(Hc.HC_GetCombinedGiftRsp.class).baseRsp.ret);
        assertEquals(room.getString(R.string.hc_buy_success), ShadowToast.getTextOfLatestToast());
        // After the purchase the first combined gift id on the level red dot reads 0.
        assertEquals(0, Box.get(LevelController.class).getRedDot().combinedGiftId[0]);
        assertNull(StartTest.find(room.getWindow().getDecorView(), DiscountPopView.class));
        // Counts only shown RewardEffectViews, so a second popup would make this 2.
        assertEquals("one purchase, one reward popup", 1, Level.all(room.getWindow().getDecorView(), RewardEffectView.class, new ArrayList<RewardEffectView>()).size());
    }
}
