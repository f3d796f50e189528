/*
 * Plays the room's bet game: it opens the panel, ticks numbered check boxes, bets, lets the looper
 * clock run through draws and collects a reward. Along the way it checks button texts, toasts,
 * dialogs and the HC_DoBettingRsp answers that StartTest records. Picks are found by walking the
 * panel for check boxes, so box order follows the view tree. root is set by openBet or by the link
 * test, and PluginEntrance is released after each test.
 */
package com.rennonix.happy.bet;

import static com.rennonix.happy.liveshow.LiveRoom.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.LinkJumpChecker;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.bet.rewardDetail.OpeningBall;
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

import java.util.ArrayList;
import java.util.List;

/**
 * LiveRoom's RealTabHost and RealTabSpec shadows are installed for every test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class})
public class BetGameTest {
    View root;

    // Enters room 1, taps the bet button and gives the looper one second; returns null if no bet
    // panel appeared.
    BetFrameView openBet() {
        root = LiveRoom.enter(1).getWindow().getDecorView();
        Screens.tap(root.findViewById(R.id.hcBetBtn));
        idle(1000);
        return StartTest.find(root, BetFrameView.class);
    }

    // Depth-first in child order, so the list follows the layout order.
    static List<CheckBox> boxes(View view, List<CheckBox> found) {
        if (view instanceof CheckBox) found.add((CheckBox) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) boxes(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    // first and second are 1-based: pickAndBet(frame, 1, 2) ticks the first two boxes, and the
    // answer then records the numbers 1 and 2.
    static void pickAndBet(BetFrameView frame, int first, int second) {
        List<CheckBox> boxes = boxes(frame, new ArrayList<CheckBox>());
        boxes.get(first - 1).performClick();
        boxes.get(second - 1).performClick();
        frame.findViewById(R.id.hcBetRightBtn).performClick();
        idle(500);
    }

    @Test
    public void pickBetDrawThenCollectTheReward() {
        BetFrameView frame = openBet();
        assertTrue(frame.isShown());
        assertEquals("投注", text(frame, R.id.hcBetRightBtn));
        assertTrue(frame.findViewById(R.id.hcPrizeAndRule).getHeight() > 0);
        assertEquals(6, boxes(frame, new ArrayList<CheckBox>()).size());
        assertTrue("the extra-ball prop shows", frame.findViewById(R.id.hcPropMoreBallView).isShown());
        assertEquals("stars in the pack", "1", text(root, R.id.hcTxtStartNum));
        assertEquals("no ball prop yet", "0", text(root, R.id.hcTxtPropBallNum));

        // A bet on the first two numbers; the answer carries them, and the bet grants two ball
        // props.
        pickAndBet(frame, 1, 2);
        assertArrayEquals(new int[]{1, 2}, StartTest.first(Hc.HC_DoBettingRsp.class).myThisTurnBettingAction.bettingNumber);
        assertEquals("投注成功", text(frame, R.id.hcBetRightBtn));
        assertEquals("a bet grants two", "2", text(root, R.id.hcTxtPropBallNum));

        // Forty seconds of looper time bring the draw, and fifteen more close it.
        idle(40000);
        OpenBettingView draw = StartTest.find(root, OpenBettingView.class);
        assertNotNull("HC_BettingEndInf starts the draw", draw);
        assertNotNull(StartTest.find(draw, OpeningBall.class));

        idle(15000);
        assertNull("the draw closes", StartTest.find(root, OpenBettingView.class));
        // The picks 1 and 2 win nothing here, so the button offers a new bet.
        assertEquals("no hit: a fresh bet", "投注", text(frame, R.id.hcBetRightBtn));

        pickAndBet(frame, 3, 5);
        // Clears the earlier answers so that first below sees only what the collect step sends.
        StartTest.received.clear();
        idle(55000);
        Button collect = frame.findViewById(R.id.hcBetLeftBtn);
        // until also waits for work off the main looper, for up to 20 s, before the checks below.
        StartTest.until(() -> collect.isShown() && text(frame, R.id.hcBetRightBtn).equals("继续夺宝"));
        assertTrue("hits: continue or collect", collect.isShown());
        assertEquals("继续夺宝", text(frame, R.id.hcBetRightBtn));

        // Cancelling in the confirm dialog sends no bet answer, which shows because the list was
        // cleared.
        collect.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hcCancelBtn).performClick();
        idle(500);
        assertNull("cancel sends nothing", StartTest.first(Hc.HC_DoBettingRsp.class));

        collect.performClick();
        // Confirming sends a bet action of type 2 and opens a dialog with the reward message.
        ShadowDialog.getLatestDialog().findViewById(R.id.hcConfirmBtn).performClick();
        idle(500);
        assertEquals(2, StartTest.first(Hc.HC_DoBettingRsp.class).myThisTurnBettingAction.bettingActionType);
        BetRewardMessageView message = StartTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), BetRewardMessageView.class);
        assertTrue(message.isShown());
        assertTrue(text(message, R.id.hcBetRewardRes).contains("desc 2 x2"));
    }

    @Test
    public void linkOpensTheGameAndPicksFollowTheRules() {
        HappyCityActivity room = LiveRoom.enter(1);
        root = room.getWindow().getDecorView();
        // jump returns true for the showBetting link.
        assertTrue(LinkJumpChecker.jump(room, "HC://showBetting"));
        idle(1000);
        BetFrameView frame = StartTest.find(root, BetFrameView.class);
        assertTrue(frame.isShown());

        frame.findViewById(R.id.hcBetRightBtn).performClick();
        // Betting with no pick gives a toast that asks for two numbers.
        assertEquals("请先选择2个号码", ShadowToast.getTextOfLatestToast());
        List<CheckBox> boxes = boxes(frame, new ArrayList<CheckBox>());
        boxes.get(0).performClick();
        boxes.get(1).performClick();
        boxes.get(2).performClick();
        boxes.get(3).performClick();
        // The extra-ball prop allows a third pick; the fourth is refused, and the boxes not yet
        // ticked are disabled.
        assertEquals("a third with the extra ball", "最多只能选择3个", ShadowToast.getTextOfLatestToast());
        assertTrue(boxes.get(2).isChecked() && !boxes.get(3).isChecked() && !boxes.get(4).isEnabled());
        CheckBox ball = boxes.get(2);
        // The ball's number must fit between the box's compound paddings.
        assertTrue("the digits fit in the ball", ball.getPaint().measureText(ball.getText().toString()) <= ball.getWidth() - ball.getCompoundPaddingLeft() - ball.getCompoundPaddingRight());
        // A tap through Screens, rather than performClick, must untick a ticked number.
        Screens.tap(ball);
        assertTrue("a finger unticks a number", !ball.isChecked());

        // Forty seconds in, the draw is running and the bet button only shows a toast.
        idle(40000);
        root.findViewById(R.id.hcBetBtn).performClick();
        assertEquals("blocked while the draw runs", "正在开奖", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRoomsCloseButtonOverThePanelClosesIt() {
        openBet();
        // The room's close button lies over the panel, and a tap on it must close the panel.
        Screens.tap(root.findViewById(R.id.hcCloseBetWindow));
        idle(1000);
        BetFrameView frame = StartTest.find(root, BetFrameView.class);
        // Closed means either removed from the tree or hidden.
        assertTrue("the panel closed", frame == null || !frame.isShown());
    }

    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }
}
