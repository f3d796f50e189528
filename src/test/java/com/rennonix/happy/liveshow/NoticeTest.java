/*
 * Checks how the live room handles the channel notice. A notice push sent through
 * TestPluginDelegate is stored in PublishNoticeController and shown both as a chat line and as a
 * tip in the top float area. A notice of only spaces shows nothing, and a notice that arrives
 * after a betting-end push still shows. A compere who has started publishing can also write a
 * notice through PublishNoticeView. After each push the tests run the main looper for a while so
 * that posted work is done before they assert, and tearDown releases the PluginEntrance instance
 * after every test.
 */
package com.rennonix.happy.liveshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.bet.BetController;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.test.TestPluginDelegate;
import com.rennonix.happy.store.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The room's tabs need TabHost's own code, so LiveRoom's two shadows take the place of
 * Robolectric's default TabHost and TabSpec shadows for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class})
public class NoticeTest {
    @Test
    public void noticeFromTheServerShowsAsTipAndChatLine() {
        HappyCityActivity room = LiveRoom.enter(5);
        // Before any notice push the controller holds an empty notice, which is the baseline the
        // later checks compare against.
        assertEquals("", Box.get(PublishNoticeController.class).getChannelNotice());
        // A notice made only of spaces must not reach the big talk view; findText finds only shown
        // TextViews whose text contains the given string.
        notice("   ");
        assertNull(LiveRoom.findText(room.findViewById(R.id.hcTalkBigView), "   "));
        // A real notice is stored in the controller and shows in two places: the public talk list
        // (the chat line) and hcFloatViewContent (the tip).
        notice("今晚八点抽奖");
        assertEquals("今晚八点抽奖", Box.get(PublishNoticeController.class).getChannelNotice());
        assertNotNull(LiveRoom.findText(room.findViewById(R.id.hc_public_talk_list), "今晚八点抽奖"));
        assertNotNull(LiveRoom.findText(room.findViewById(R.id.hcFloatViewContent), "今晚八点抽奖"));
    }

    @Test
    public void noticeShowsAfterABetResultWithoutRewardText() {
        HappyCityActivity room = LiveRoom.enter(5);
        // Builds a betting-end push for the turn the BetController is on now, so it is handled as
        // the current turn's result; its one reward entry carries only a name.
        Hc.HC_BettingEndInf end = new Hc.HC_BettingEndInf();
        end.thisBettingTurnInfo = new Hc.HC_BettingTurnInfo();
        end.thisBettingTurnInfo.turn = Box.get(BetController.class).getCurrTurn();
        Hc.HC_BettingRewardInfo missed = new Hc.HC_BettingRewardInfo();
        missed.name = "路人";
        end.allBettingRewardInfo = new Hc.HC_BettingRewardInfo[] {missed};
        TestPluginDelegate.instance.sendToClient(end);
        // The result is handled fully before the notice arrives, so the test checks that the
        // notice tip still shows after a result with no reward text.
        LiveRoom.idle(500);
        notice("今晚八点抽奖");
        assertNotNull(LiveRoom.findText(room.findViewById(R.id.hcFloatViewContent), "今晚八点抽奖"));
    }

    @Test
    public void compereEditsTheNotice() {
        // Starts the compere's publish flow from the home screen, which ends by starting
        // HappyCityActivity with an intent.
        HappyCityActivity.doTryStartPublish(StartTest.start(), false);
        LiveRoom.idle(500);
        // Robolectric only records the started intent, so the test builds the activity from it and
        // then runs 3000 ms of looper time before pressing the start button.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HappyCityActivity room = Robolectric.buildActivity(HappyCityActivity.class, intent).setup().get();
        LiveRoom.idle(3000);
        room.findViewById(R.id.hcStartPublishBtn).performClick();
        // Going live is given 6000 ms of looper time before the compere's buttons are checked.
        LiveRoom.idle(6000);
        // The lookup is limited to hc_live_tab_content because the id hcPublishNoticeBtn is also
        // used for the send button inside PublishNoticeView.
        View button = room.findViewById(R.id.hc_live_tab_content).findViewById(R.id.hcPublishNoticeBtn);
        assertTrue(button.isShown());
        assertTrue("the compere's buttons clear of his bar", LiveRoom.apart(room.findViewById(R.id.hcHostBar), room.findViewById(R.id.hcOperationBar)));
        Screens.tap(button);
        PublishNoticeView edit = StartTest.find(room.getWindow().getDecorView(), PublishNoticeView.class);
        ((EditText) edit.findViewById(R.id.hcPublishNoticeEdit)).setText("每晚九点见");
        edit.findViewById(R.id.hcPublishNoticeBtn).performClick();
        LiveRoom.idle(500);
        // Sending the notice removes the editor from the view tree, and the new text is then both
        // stored and shown as a chat line.
        assertNull(edit.getParent());
        assertEquals("每晚九点见", Box.get(PublishNoticeController.class).getChannelNotice());
        assertNotNull(LiveRoom.findText(room.findViewById(R.id.hc_public_talk_list), "每晚九点见"));
    }

    // Wraps the text in a channel notice push and delivers it as if it came from the server. It
    // then runs 500 ms of looper time so the handlers' posted work is done before the caller
    // asserts.
    static void notice(String text) {
        Hc.HC_ChannelNoticeInf inf = new Hc.HC_ChannelNoticeInf();
        inf.notice = text;
        TestPluginDelegate.instance.sendToClient(inf);
        LiveRoom.idle(500);
    }

    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }
}
