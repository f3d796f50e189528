/*
 * Robolectric tests of two cumulative-recharge pack screens reached by different paths: a tt link
 * that opens PurchaseActivity, and the growth center's 充值礼包 item that opens
 * RecyclePurchaseActivity. Both run the same rechargeAndClaim: a tap on a recharge button that the
 * recorded host calls must show as one recharge request, then a claim of a finished mission. That
 * claim must bring a successful reward answer and a reward popup. row finds a mission's row by its
 * title in the recycler list, so it serves for both the claim and the check of a disabled button.
 */
package com.rennonix.happy.purchase;

import static com.rennonix.happy.store.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.MainActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.level.growCenter.GrowCenterActivity;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.recyclePurchase.RecyclePurchaseActivity;
import com.rennonix.happy.level.RewardEffectView;
import com.rennonix.happy.liveshow.LiveRoom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;


@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /** The row titled so, scrolled into view, its button ready for a tap (taps within 0.5 s real time count as one). */
    static View row(Activity screen, String title) throws Exception {
        // The click throttle's static time is zeroed on every lookup, so a click made just after a
        // previous one still counts.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.hcPurchaseRecyclerView);
        Field lastClick = L.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        // A RecyclerView holds views only for rows near the screen, so each position is scrolled
        // to in turn and given 100 ms to lay out before its shown texts are searched.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(100);
            for (TextView t : textViews(list)) {
                // The title's parent is the row, and the caller finds the row's hcBtnReceive
                // inside it.
                if (t.getText().toString().equals(title)) return (View) t.getParent();
            }
        }
        // When no position held the title, the message lists the texts that were shown last.
        throw new AssertionError(title + " not in " + texts(list));
    }

    /** Taps the recharge button (unpaid), then claims the done mission, whose button turns off. */
    static void rechargeAndClaim(Activity screen, View recharge, int done) throws Exception {
        recharge.performClick();
        // A null first argument matches any, so exactly one recharge request of any kind must have
        // reached the host proxy since Screens.start.
        assertEquals(1, hostCalls("recharge", null));
        // The mission row is named by its id, for example 累充礼包401 when done is 401.
        row(screen, "累充礼包" + done).findViewById(R.id.hcBtnReceive).performClick();
        idle(1000);
        // The first reward answer received must be for this mission and carry return code 0.
        Hc.HC_GetOnlineMissionRewardRsp reward = StartTest.first(Hc.HC_GetOnlineMissionRewardRsp.class);
        assertEquals(done, reward.missionId);
        assertEquals(0, reward.baseRsp.ret);
        assertNotNull(StartTest.find(screen.getWindow().getDecorView(), RewardEffectView.class));
        // tap sends a real touch at the button's centre through the window root, so 确定 must stand
        // apart from 返回 for the touch to reach the popup.
        assertTrue("the popup's 确定 clear of the page's 返回", LiveRoom.apart(screen.findViewById(R.id.hcConfirmBtn), screen.findViewById(R.id.hcReturnBtn)));
        tap(screen.findViewById(R.id.hcConfirmBtn));
        assertNull(StartTest.find(screen.getWindow().getDecorView(), RewardEffectView.class));
        // The row is looked up again after the claim, and its receive button must now be off.
        assertFalse(row(screen, "累充礼包" + done).findViewById(R.id.hcBtnReceive).isEnabled());
    }

    @Test
    public void oldPackFromItsLinkClaimsTheDoneMissionAndRechargesForTheOther() throws Exception {
        MainActivity main = start();
        // The link opens the old pack screen, where row 402's receive button serves as the
        // recharge button and mission 401 is the finished one.
        PluginEntrance.getInstance().toJump(main, 0, "tt://tp/11/purchaseView");
        PurchaseActivity screen = opened(PurchaseActivity.class);
        rechargeAndClaim(screen, row(screen, "累充礼包402").findViewById(R.id.hcBtnReceive), 401);
    }

    @Test
    public void newPackFromTheGrowthCenterClaimsTheDoneMissionAndRechargesForTheOther() throws Exception {
        GrowCenterActivity.startForGrowCenter(start());
        GrowCenterActivity center = opened(GrowCenterActivity.class);
        // Each shown 充值礼包 text is checked; its cell is the grandparent, whose item view takes the
        // click.
        for (TextView t : textViews(center.getWindow().getDecorView())) {
            if (t.getText().toString().equals("充值礼包")) ((View) t.getParent().getParent()).findViewById(R.id.hcMyInfoCellItemView).performClick();
        }
        RecyclePurchaseActivity screen = opened(RecyclePurchaseActivity.class);
        // Mission 1002 must start disabled. The screen's own recharge button is used, and mission
        // 1001 is the one claimed.
        assertFalse(row(screen, "累充礼包1002").findViewById(R.id.hcBtnReceive).isEnabled());
        rechargeAndClaim(screen, screen.findViewById(R.id.hcRechargeBtn), 1001);
    }

    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }
}
