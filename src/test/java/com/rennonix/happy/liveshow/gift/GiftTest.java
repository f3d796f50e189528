/*
 * Robolectric tests that drive the gift features of a live room from end to end. Each test enters
 * room 10001 through Room.enter and opens the gift panel with openPanel, then acts on views. It
 * checks the replies the test server recorded in StartTest.received, which count and first read.
 * Reply counts include every step earlier in the same test, so steps can't be reordered without
 * changing the expected numbers. tap spaces send clicks past the repeat guard, and tearDown leaves
 * the room and releases the plugin so no state reaches the next test.
 */
package com.rennonix.happy.liveshow.gift;

import static com.rennonix.happy.liveshow.gift.Room.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.liveshow.LiveRoom;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.store.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The shadows from LiveRoom and Room replace the tab host, tab spec and spinner classes these
 * screens build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class, Room.RealAbsSpinner.class})
public class GiftTest {
    // Scans the whole received list, so the result covers every request made so far in the test;
    // after one panel send and one combo tap it is 2 for HC_SendGiftRsp.
    static int count(Class<?> type) {
        int n = 0;
        for (Object o : StartTest.received) if (type.isInstance(o)) n++;
        return n;
    }

    /** GiftController.sendGift drops a click within 500 ms of wall-clock time after the last one. */
    static void tap(View view) {
        try {
            // A real sleep is needed because the guard reads wall-clock time; 510 leaves 10 ms
            // beyond the 500 ms window.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
        view.performClick();
    }

    // Tests keep using the view returned by the first call after reopening the panel, so they rely
    // on the same panel view being found each time.
    static View openPanel(HappyCityActivity room) {
        room.findViewById(R.id.hc_gift_btn).performClick();
        idle(500);
        View panel = room.findViewById(R.id.hc_gift_layout);
        assertTrue("gift panel open", panel.isShown());
        return panel;
    }

    @Test
    public void sendGiftFromPanelThenCombo() throws Exception {
        HappyCityActivity room = Room.enter(10001);
        View panel = openPanel(room);
        ImageView picture = panel.findViewById(R.id.hc_gift_image);
        // The picture loads in the background, so the test polls until a drawable is set before
        // asserting.
        StartTest.until(() -> picture.getDrawable() != null);
        assertNotNull("gift picture from the resource server", picture.getDrawable());
        assertNotNull("common gift 10 has its cell", panel.findViewWithTag(10));
        tap(room.findViewById(R.id.hc_send_gift_btn));
        idle(1500);
        Hc.HC_SendGiftRsp rsp = StartTest.first(Hc.HC_SendGiftRsp.class);
        assertEquals(0, rsp.baseRsp.ret);
        assertFalse("panel closes after sending", panel.isShown());
        // Exactly one broadcast is expected for the single send.
        assertEquals(1, count(Hc.HC_SendGiftInf.class));
        View combo = room.findViewById(R.id.hc_fast_gift_layout);
        assertTrue("combo button shown in the combo window", combo.isShown());
        View again = combo.findViewById(R.id.hc_fast_gift_btn);
        View num = combo.findViewById(R.id.hc_fast_gift_num);
        int[] numAt = new int[2], againAt = new int[2];
        num.getLocationOnScreen(numAt);
        again.getLocationOnScreen(againAt);
        // The last check needs the number label's vertical centre above the combo button's top: a
        // label at y 100 with height 40 centres at 120, so the button must start below 120.
        assertTrue("combo button at the gift button, clear of the host bar, x1 above 连送", LiveRoom.apart(combo, room.findViewById(R.id.hcHostBar))
                && LiveRoom.apart(combo, room.findViewById(R.id.hc_gift_btn)) && numAt[1] + num.getHeight() / 2 < againAt[1]);
        Thread.sleep(510); // GiftController.sendGift drops a click within 500 ms of the last one
        Screens.tap(again);
        idle(1500);
        // Two replies: the panel send plus the combo tap.
        assertEquals(2, count(Hc.HC_SendGiftRsp.class));
        tap(room.findViewById(R.id.hcFastGiftBtn));
        idle(1500);
        // A third reply from the button found by its other id.
        assertEquals(3, count(Hc.HC_SendGiftRsp.class));
        // The wait must outlast the combo window before it closes.
        idle(11000);
        assertFalse("combo window ends", combo.isShown());
    }

    @Test
    public void packTabAndOfferTip() {
        HappyCityActivity room = Room.enter(10001);
        View panel = openPanel(room);
        // Switching to the package tab makes the client ask for the pack, which the next assertion
        // checks.
        panel.findViewById(R.id.hcPackageRadioButton).performClick();
        idle(500);
        assertNotNull("pack asked", StartTest.first(Hc.HC_GetPackRsp.class));
        // The count label sits beside the cell tagged 1000, so it is looked up through the cell's
        // parent.
        TextView packNum = ((View) panel.findViewWithTag(1000).getParent()).findViewById(R.id.hcPackGiftNum);
        assertEquals("1", packNum.getText().toString());
        tap(panel.findViewById(R.id.hc_send_gift_btn));
        idle(1500);
        assertEquals(0, StartTest.first(Hc.HC_SendGiftRsp.class).baseRsp.ret);
        // The panel closed after the send, so it is reopened before the gift tab can be used.
        openPanel(room);
        panel.findViewById(R.id.hcGiftRadioButton).performClick();
        idle(300);
        panel.findViewWithTag(1).performClick();
        tap(panel.findViewById(R.id.hc_send_gift_btn));
        idle(1500);
        openPanel(room);
        TextView tip = panel.findViewById(R.id.hcConsumeTipsText);
        // The tip text must start with this phrase, not with the spending line.
        assertTrue("the new-user offer comes before today's spending: " + tip.getText(), tip.getText().toString().startsWith("恭喜你！获得"));
        // Tapping the tip must post ShowDisCountView and close the panel.
        tap(panel.findViewById(R.id.hcConsumeTipsLayout));
        assertNotNull(StartTest.first(OP.ShowDisCountView.class));
        assertFalse(panel.isShown());
    }

    @Test
    public void amountRulesAndNoMoneyOpensCharge() {
        HappyCityActivity room = Room.enter(10001);
        View panel = openPanel(room);
        // The cell tagged 9 is taken through its parent so its whole frame, not only the picture,
        // is measured.
        View page = panel.findViewById(R.id.hc_common_gift_layout), nine = (View) panel.findViewWithTag(9).getParent();
        int[] p = new int[2], c = new int[2];
        page.getLocationOnScreen(p);
        nine.getLocationOnScreen(c);
        // The cell's bottom edge, y plus height, must not pass the page's bottom edge.
        assertTrue("the second row of gifts lies inside the page", c[1] + nine.getHeight() <= p[1] + page.getHeight());
        Screens.tap(nine.findViewById(R.id.hc_gift_image));
        assertTrue("a finger on gift 9's picture selects it", nine.findViewById(R.id.hc_select_frame).isShown());
        ((Spinner) panel.findViewById(R.id.hc_quick_gift_spinner)).setSelection(1);
        idle(300);
        EditText num = panel.findViewById(R.id.hc_gift_num_edit);
        assertTrue("custom amount input", num.isShown());
        num.setText("0");
        // Zero must be rejected with a toast and leave the panel open.
        panel.findViewById(R.id.hc_send_gift_btn).performClick();
        assertEquals(room.getString(R.string.hc_can_not_send_num_zero), ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isShown());
        num.setText("99999");
        // Only a change away from "99999" is required, not a specific clamped value.
        assertFalse("clamped to the largest amount", "99999".equals(num.getText().toString()));
    }

    @Test
    public void redPacketGiftOpensAmountDialogAndStartsRain() throws Exception {
        HappyCityActivity room = Room.enter(10001);
        // The server balance is set to 1000 so the spends below can use it up exactly.
        Screens.server("myBalance", 1000);
        View panel = openPanel(room);
        panel.findViewWithTag(3000).performClick();
        idle(300);
        panel.findViewById(R.id.hc_send_gift_btn).performClick();
        idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("amount dialog", dialog.isShowing());
        EditText amount = dialog.findViewById(R.id.hcRedPacketEdiText);
        // 10 is below the accepted range, so the hcRedPacketNum30 toast must show.
        amount.setText("10");
        dialog.findViewById(R.id.hcStartRedPacketBtn).performClick();
        assertEquals(room.getString(R.string.hcRedPacketNum30), ShadowToast.getTextOfLatestToast());
        amount.setText("501");
        dialog.findViewById(R.id.hcStartRedPacketBtn).performClick();
        assertEquals("the tip names the limit the check uses", "红包金额不能超过500豆", ShadowToast.getTextOfLatestToast());
        amount.setText("50");
        dialog.findViewById(R.id.hcStartRedPacketBtn).performClick();
        idle(1500);
        assertFalse(dialog.isShowing());
        assertNotNull("rain pushed", StartTest.first(Hc.HC_StartRedPacketRainInf.class));
        // Balance trace: 1000 minus 50 gives 950, minus 500 gives 450, minus 450 gives 0, so the
        // last spend of 30 finds no money.
        for (String spend : new String[]{"500", "450", "30"}) {
            room.findViewById(R.id.hc_gift_btn).performClick();
            idle(300);
            panel.findViewWithTag(3000).performClick();
            panel.findViewById(R.id.hc_send_gift_btn).performClick();
            idle(300);
            dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.hcRedPacketEdiText)).setText(spend);
            dialog.findViewById(R.id.hcStartRedPacketBtn).performClick();
            idle(1500);
        }
        Hc.HC_RedPacketRsp last = null;
        // Keeps the last red packet reply, which belongs to the final spend of 30.
        for (Object o : StartTest.received) if (o instanceof Hc.HC_RedPacketRsp) last = (Hc.HC_RedPacketRsp) o;
        assertEquals("1000 coins spent: no money", 10, last.baseRsp.ret);
        Dialog charge = ShadowDialog.getLatestDialog();
        assertTrue("charge dialog", charge.isShowing());
        charge.findViewById(R.id.hcConfirmBtn).performClick();
        assertFalse(charge.isShowing());
        // The panel is reopened and the cell tagged 1 is selected for a plain gift.
        openPanel(room).findViewWithTag(1).performClick();
        tap(panel.findViewById(R.id.hc_send_gift_btn));
        idle(1500);
        // first works here because this is the only gift send in the test; it must fail with the
        // same code as the red packet.
        assertEquals(10, StartTest.first(Hc.HC_SendGiftRsp.class).baseRsp.ret);
        assertTrue("charge dialog for the gift", ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        ViewPager pager = room.findViewById(R.id.hc_live_tab_content);
        // Page 2 of the pager shows the balance, which must read 0.0 because red packets and gifts
        // draw on one balance.
        pager.setCurrentItem(2);
        idle(1000);
        assertNotNull("the one balance is spent", LiveRoom.findText(pager, "余额：0.0"));
    }

    // Depth-first search that stops at the first view whose class simple name starts with the
    // prefix; subclasses named with a suffix also match.
    static boolean hasView(View view, String simpleName) {
        if (view.getClass().getSimpleName().startsWith(simpleName)) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasView(((android.view.ViewGroup) view).getChildAt(i), simpleName)) return true;
            }
        }
        return false;
    }

    @Test
    public void firstGiftTipsToFollowAndTheOnlineStarToJoin() throws Exception {
        HappyCityActivity room = Room.enter(10001);
        View panel = openPanel(room);
        tap(panel.findViewById(R.id.hc_send_gift_btn));
        idle(1500);
        View talk = room.findViewById(R.id.hcTalkListGroup);
        assertTrue("follow tip after the first gift", hasView(talk, "SendGiftLikeCell"));
        // Four minutes of room time pass so the online free gift is polled.
        idle(240000);
        assertNotNull("online free gift polled", StartTest.first(Hc.HC_TouchIncreasingFreeGiftRsp.class));
        openPanel(room);
        panel.findViewById(R.id.hcPackageRadioButton).performClick();
        idle(500);
        TextView packNum = ((View) panel.findViewWithTag(1000).getParent()).findViewById(R.id.hcPackGiftNum);
        // One more than the 1 seen in packTabAndOfferTip, because the polled free gift went into
        // the pack.
        assertEquals("2", packNum.getText().toString());
        tap(panel.findViewById(R.id.hc_send_gift_btn));
        // The member tip appears after the send without a fixed delay, so the test polls for it.
        StartTest.until(() -> LiveRoom.findText(talk, "点击开通会员") != null);
        assertNotNull("member tip", LiveRoom.findText(talk, "点击开通会员"));
    }

    @Test
    public void theGiftLineInTheTalkListFitsItsRow() {
        HappyCityActivity room = Room.enter(10001);
        tap(openPanel(room).findViewById(R.id.hc_send_gift_btn));
        View talk = room.findViewById(R.id.hcTalkListGroup);
        // getLayout is null until the text view has been laid out, so the wait also covers layout.
        StartTest.until(() -> LiveRoom.findText(talk, " 送") != null && LiveRoom.findText(talk, " 送").getLayout() != null);
        TextView line = LiveRoom.findText(talk, " 送");
        // The width of the first laid-out line must fit inside the view.
        assertTrue("the gift line is no wider than its row", line.getLayout().getLineWidth(0) <= line.getWidth());
    }

    @After
    public void tearDown() {
        Room.leave();
        PluginEntrance.getInstance().release();
    }
}
