package com.rennonix.happy.store;

import static org.junit.Assert.*;
import static com.rennonix.happy.store.Screens.*;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.MainActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.StoreActivity;
import com.rennonix.happy.model.proto.Hc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    StoreActivity store;

    StoreActivity open(int tab) throws Exception {
        MainActivity main = start();
        if (tab == 0) tap(main.findViewById(R.id.hcStore)); // a finger on the home's 商城 opens the store at its first tab
        else PluginEntrance.getInstance().toJump(main, 0, "tt://tp/11/liveshowstore/" + tab);
        return store = opened(StoreActivity.class);
    }

    String text(int id) {
        return ((TextView) store.findViewById(id)).getText().toString();
    }

    /**
     * performClick skips touch handling; the following second of looper time lets the server's
     * answer arrive and be shown.
     */
    void click(int id) {
        store.findViewById(id).performClick();
        idle(1000);
    }

    void buy(int monthButton) {
        click(R.id.hcPayBtn);
        click(monthButton);
        click(R.id.hcBigPayBtn);
    }

    String balance() {
        click(R.id.hcBalanceBtn);
        return text(R.id.hcTCoin);
    }

    /**
     * performClick would fire even on a view with no size, so the button must be laid out with
     * some height in a showing dialog before it is clicked.
     */
    void dialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(id).getHeight() > 0);
        dialog.findViewById(id).performClick();
        idle(1000);
    }

    @Test
    public void buyLowersBalanceAndRefreshesItems() throws Exception {
        open(1);
        assertEquals("贵族", text(R.id.hcTabName));
        View items = StartTest.find(store.findViewById(R.id.hcStorePager), PrivilegeItemCell.class);
        assertTrue("the tab's items have room", store.findViewById(R.id.hcStorePager).getHeight() > 0 && items.getHeight() > 0);
        // The first month costs 12 a month, shown through CoinUtil.getFullPrice.
        assertTrue(text(R.id.hcTotalText).contains(CoinUtil.getFullPrice(12) + "/月"));
        assertEquals("已开通", ((TextView) store.findViewById(R.id.hcVipTab).findViewById(R.id.hcStoreStatusText)).getText().toString());
        assertEquals(CoinUtil.getFullPrice(5000), balance());
        // Item answers are counted before buying, so the refresh that follows the purchase must
        // add exactly one.
        int itemAnswers = count(Hc.HC_GetUserStoreItemRsp.class);
        buy(R.id.hcMonth0);
        assertEquals("续费成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, store.findViewById(R.id.hcStorePayView).getVisibility());
        assertEquals(itemAnswers + 1, count(Hc.HC_GetUserStoreItemRsp.class));
        // The balance goes from 5000 to 4988, the 12 of one month.
        assertEquals(CoinUtil.getFullPrice(4988), balance());
    }

    @Test
    public void pastTheBonusAsksAndResendsForced() throws Exception {
        open(0);
        buy(R.id.hcMonth4);
        // The first dialog is cancelled, so the balance must stay 5000; the second is confirmed,
        // and the forced purchase takes 144.
        dialogButton(R.id.hcCancelBtn);
        assertEquals(CoinUtil.getFullPrice(5000), balance());
        buy(R.id.hcMonth4);
        dialogButton(R.id.hcConfirmBtn);
        assertEquals("续费成功", ShadowToast.getTextOfLatestToast());
        assertEquals(CoinUtil.getFullPrice(5000 - 144), balance());
    }

    @Test
    public void aTapWhileTheResendIsOnItsWaySendsNoSecondPurchase() throws Exception {
        open(0);
        buy(R.id.hcMonth4);
        // The buy answers are counted before the two touches, and only one more may arrive.
        int answers = count(Hc.HC_BuyStoreItemRsp.class);
        View pay = store.findViewById(R.id.hcBigPayBtn);
        // The pay button is scrolled into view so that the touch at its centre lands on it.
        pay.requestRectangleOnScreen(new Rect(0, 0, pay.getWidth(), pay.getHeight()), true); // scrolled to, as a finger would
        // No looper time passes between the two touches, so the second one comes while the resend
        // is still unanswered.
        lift(ShadowDialog.getLatestDialog().findViewById(R.id.hcConfirmBtn));
        lift(pay); // 确认续费 again, before the resend's answer has come
        idle(1000);
        assertEquals(answers + 1, count(Hc.HC_BuyStoreItemRsp.class));
    }

    /** A finger's down and up at the view's centre, through its window; the tap's click runs with the looper's next step. */
    static void lift(View view) {
        // Window coordinates fit a dispatch to the root view of the same window; unlike
        // Screens.tap there is no size check and no hold between down and up.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void shortBalanceOffersRechargeThatStaysUnpaid() throws Exception {
        open(0);
        // The balance is set to 100 after the store opens, so month 5 cannot be paid and the
        // confirmed dialog leads to recharge.
        server("myBalance", 100);
        buy(R.id.hcMonth5);
        dialogButton(R.id.hcConfirmBtn);
        // The first argument must be the store activity itself.
        assertEquals(1, hostCalls("recharge", store));
        // controller is the one Screens.opened saved for the store, so this pauses and resumes the
        // store as on return from the host's recharge; the balance must still read 100.
        controller.pause().resume();
        idle(1000);
        assertEquals(CoinUtil.getFullPrice(100), text(R.id.hcBalance));
    }

    @Test
    public void guardNeedsAChosenCompere() throws Exception {
        open(0);
        // The guard tab's own button switches the tab, and 500 ms lets the switch finish before
        // the tab name is read.
        store.findViewById(R.id.hcGuardTab).findViewById(R.id.hcTabBtn).performClick();
        idle(500);
        assertEquals("守护", text(R.id.hcTabName));
        click(R.id.hcPayBtn);
        // With no compere chosen, paying shows a toast and the pay view stays hidden.
        assertEquals("暂无守护", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, store.findViewById(R.id.hcStorePayView).getVisibility());
    }

    /**
     * isInstance also counts subclasses, and every answer received since the start is counted, not
     * just those from the current step.
     */
    static int count(Class<?> type) {
        int n = 0;
        for (Object o : StartTest.received) if (type.isInstance(o)) n++;
        return n;
    }

    @After
    public void tearDown() {
        // The entrance is released after each test, since each one starts it again through
        // Screens.start.
        PluginEntrance.getInstance().release();
    }
}
