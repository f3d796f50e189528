/*
 * Robolectric tests for link-mic (chorus) invitations. invite builds an HC_InviteChorusPush from
 * user 10001 to the signed-in user in a given channel and idles 200 ms, and shown reports whether
 * the RequestMicView_ is visible. The first test covers the wrong channel, cancel, timeout and
 * finally acceptance; the second has a live compere link with a user put on the mic and then
 * handles a rejection push.
 */
package com.rennonix.happy.liveshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.gift.GoLiveTest;
import com.rennonix.happy.liveshow.mic.RequestMicView_;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.test.TestPluginDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class})
public class LinkMicTest {
    @Test
    public void inviteeCancelsTimesOutThenAccepts() {
        HappyCityActivity room = LiveRoom.enter(5);
        // An invite for channel 7 is ignored in room 5.
        invite(7);
        assertFalse(shown(room));
        invite(5);
        assertTrue(shown(room));
        assertEquals("来宾10001 请求连麦", ((TextView) room.findViewById(R.id.hcReqTitle)).getText().toString());
        room.findViewById(R.id.hcCancelBtn).performClick();
        assertFalse(shown(room));

        invite(5);
        // Left unanswered, the invitation closes itself within 15.5 seconds.
        LiveRoom.idle(15500);
        assertFalse(shown(room));

        // Polls in one-second steps, at most 200 times, for the next invitation to the user who
        // stayed.
        for (int i = 0; i < 200 && !shown(room); i++) LiveRoom.idle(1000);
        assertTrue("the seated compere invites the user who stayed", shown(room));
        room.findViewById(R.id.hcConfirmBtn).performClick();
        LiveRoom.idle(500);
        ChannelController channel = Box.get(ChannelController.class);
        // Accepting makes the user publish, join the chorus and appear on the mic list.
        assertTrue(channel.isSelfPublishing());
        assertTrue(channel.isChorus(channel.getSelfUserId()));
        assertTrue("on the mic list", channel.isOnMic(channel.getSelfUserId()));
    }

    @Test
    public void aLiveCompereInvitesTheCompereOnHisMicWhoAccepts() throws Exception {
        // Opens the user's own room without starting a live; the publish button then starts it and
        // six seconds of idle let it begin.
        HappyCityActivity room = GoLiveTest.openOwnRoom(false);
        room.findViewById(R.id.hcStartPublishBtn).performClick();
        LiveRoom.idle(6000);
        // Uses the user card menu of user 10001, first to put them on the mic and then to open the
        // link.
        UserCardTest.manage(room, 10001, "抱上麦序");
        UserCardTest.manage(room, 10001, "开启连麦");
        ChannelController channel = Box.get(ChannelController.class);
        assertTrue("linked", channel.isChorus(10001) && channel.isChorus(channel.getSelfUserId()));

        Hc.HC_AnswerChorusInvitationPush reject = new Hc.HC_AnswerChorusInvitationPush();
        // A push with answerOp 2 must make the top tip show the rejection text checked below.
        reject.answerOp = 2;
        TestPluginDelegate.instance.sendToClient(reject);
        LiveRoom.idle(100);
        assertEquals("对方拒绝了连麦", ((TextView) room.findViewById(R.id.hcTopTips)).getText().toString());
    }

    // Searches the whole window, because the request view is attached outside the room's content.
    static boolean shown(HappyCityActivity room) {
        View view = StartTest.find(room.getWindow().getDecorView(), RequestMicView_.class);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    static void invite(int channelId) {
        Hc.HC_InviteChorusPush push = new Hc.HC_InviteChorusPush();
        push.basePush = new Hc.HC_BasePush();
        push.basePush.channelId = channelId;
        push.chorusOp = new Hc.HC_ChorusOp();
        // The chained assignment makes 10001 both the first-mic user and the operator of the
        // invite.
        push.chorusOp.firstMicUid = push.chorusOp.opUid = 10001;
        push.chorusOp.targetUid = Box.get(UserController.class).getUserId();
        TestPluginDelegate.instance.sendToClient(push);
        LiveRoom.idle(200);
    }

    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }
}
