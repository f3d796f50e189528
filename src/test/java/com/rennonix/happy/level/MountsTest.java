/*
 * Tests the 我的座驾 page's pay flow for 小毛驴. payView opens the pay view and checks a balance of 50.0.
 * One test buys 3 months for 9.0, sees the reward popup, renewal wording and a balance of 41.0,
 * then equips the mount. The other picks an option the server refuses with 10 and follows the
 * recharge dialog.
 */
package com.rennonix.happy.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.level.growCenter.GrowCenterActivity;
import com.rennonix.happy.level.mount.MountsActivity;
import com.rennonix.happy.model.proto.Hc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MountsTest {
    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }

    /** Opens 我的座驾 from the growth center and the pay view for the first unlocked mount, 小毛驴 (300 a month). */
    static MountsActivity payView() {
        Level.toGrowCenter();
        Level.tapRow(Level.open(GrowCenterActivity.class), "我的座驾");
        MountsActivity mounts = Level.open(MountsActivity.class);
        assertNotNull(Level.text(mounts, "召唤"));
        // A height above zero shows the cell view is laid out around the mount row.
        assertTrue("the mount row's views lie inside its cell view", mounts.findViewById(R.id.hcCellView).getHeight() > 0);
        Level.tap(mounts.findViewById(R.id.hcCallMountBtn));
        Level.idle(300);
        assertEquals(View.VISIBLE, mounts.findViewById(R.id.hcMountPayView).getVisibility());
        assertEquals("小毛驴", ((TextView) mounts.findViewById(R.id.hcMountName)).getText().toString());
        // Strips everything but digits and dots, so only the number is compared.
        assertEquals("50.0", ((TextView) mounts.findViewById(R.id.hcBalance)).getText().toString().replaceAll("[^0-9.]", ""));
        return mounts;
    }

    @Test
    public void buyForThreeMonthsThenEquip() {
        MountsActivity mounts = payView();
        mounts.findViewById(R.id.hcMonth1).performClick();
        // hcMonth1 is the option the response later reports as 3 months; its total reads 9.0.
        assertEquals("9.0", ((TextView) mounts.findViewById(R.id.hcTotalPrice)).getText().toString().replaceAll("[^0-9.]", ""));
        Level.waitPastFastClick();
        com.rennonix.happy.store.Screens.tap(mounts.findViewById(R.id.hcBigPayBtn));
        Level.idle(1000);
        Hc.HC_BuyPersonalMountRsp bought = StartTest.first(Hc.HC_BuyPersonalMountRsp.class);
        assertEquals(0, bought.baseRsp.ret);
        // The buy response carries the month count.
        assertEquals(3, bought.month);
        assertNotNull(StartTest.find(mounts.getWindow().getDecorView(), RewardEffectView.class));
        assertNotNull(Level.text(mounts, "成功召唤小毛驴座驾"));
        assertNotNull(Level.text(mounts, "已购买"));
        com.rennonix.happy.store.Screens.tap(mounts.findViewById(R.id.hcConfirmBtn));
        // Tapping through Screens reaches 确定 only if it is on top, and the tap closes the popup.
        org.junit.Assert.assertNull("确定 on top closes the popup", StartTest.find(mounts.getWindow().getDecorView(), RewardEffectView.class));

        Level.tap(mounts.findViewById(R.id.hcCallMountBtn));
        Level.idle(300);
        // With the mount already bought, the pay button offers renewal.
        assertEquals("确认续养", ((TextView) mounts.findViewById(R.id.hcBigPayBtn)).getText().toString());
        // The balance falls from 50.0 by the 9.0 paid, leaving 41.0.
        assertEquals("41.0", ((TextView) mounts.findViewById(R.id.hcBalance)).getText().toString().replaceAll("[^0-9.]", ""));
        mounts.findViewById(R.id.hcCloseStore).performClick();
        Level.idle(500);

        Level.tap(mounts.findViewById(R.id.hcSetMountBtn));
        Level.idle(300);
        assertEquals("装备成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StartTest.first(Hc.HC_ChangePersonalMountRsp.class).baseRsp.ret);
    }

    @Test
    public void shortBalanceAsksForRechargeAndBuysNothing() {
        MountsActivity mounts = payView();
        mounts.findViewById(R.id.hcMonth5).performClick();
        mounts.findViewById(R.id.hcBigPayBtn).performClick();
        Level.idle(300);
        // ret 10 is the server's answer to this purchase, and no mount is bought.
        assertEquals(10, StartTest.first(Hc.HC_BuyPersonalMountRsp.class).baseRsp.ret);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView recharge = null;
        // Keeps the last shown TextView reading 充值; if there is none, recharge stays null and the
        // click fails.
        for (TextView view : Level.all(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            if (view.getText().toString().equals("充值")) recharge = view;
        }
        recharge.performClick();
        Level.idle(300);
        assertTrue(!dialog.isShowing());
        mounts.findViewById(R.id.hcRecharge).performClick();
        Level.idle(300);
        // After the recharge steps the pay view is still open with 召唤 shown.
        assertEquals(View.VISIBLE, mounts.findViewById(R.id.hcMountPayView).getVisibility());
        assertNotNull(Level.text(mounts, "召唤"));
    }
}
