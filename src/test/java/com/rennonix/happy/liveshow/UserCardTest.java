/*
 * Exercises the user card (UserFloatView) opened in a room. As a viewer, the tests follow the
 * user, chat to them, report, block and unblock them, and open the guard store. As the owner of
 * one's own room, they use the manage menu to ban, move to and from the mic, make admin and kick.
 * Cards are opened by posting OP.ClickChannelUser on UIBus and found under the decor view after
 * LiveRoom.settle, whose wall-clock wait keeps the card's refusal of fast clicks from dropping the
 * next click. Menu entries are chosen with LiveRoom.clickPopupItem, and tearDown leaves through
 * Room.leave before releasing the plugin.
 */
package com.rennonix.happy.liveshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.gift.GoLiveTest;
import com.rennonix.happy.liveshow.gift.Room;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.StoreActivity;
import com.rennonix.happy.test.TestPluginDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class})
public class UserCardTest {
    @Test
    public void viewerCardChatsReportsBlocksAndOpensGuard() {
        HappyCityActivity room = LiveRoom.enter(5);
        // Clicking the host nickname opens the card; in room 5 it names 来宾10001, and its manage
        // button is disabled for a viewer.
        room.findViewById(R.id.hcHostNickName).performClick();
        UserFloatView card = card(room);
        assertTrue(((TextView) card.findViewById(R.id.hc_float_user_name)).getText().toString().contains("来宾10001"));
        assertFalse(card.findViewById(R.id.hcManageBtn).isEnabled());
        TextView follow = card.findViewById(R.id.hcCompereFollowBtn);
        assertEquals("关注", follow.getText().toString());
        // Following changes the button text only after settle has let the reply and its posted
        // work run.
        follow.performClick();
        LiveRoom.settle();
        assertEquals("已关注", follow.getText().toString());
        // Choosing to talk closes the card, and the next chat message is addressed to 10001 with
        // type 1.
        card.findViewById(R.id.hc_pub_to_say_btn).performClick();
        assertNull(card(room));
        ChatTest.send(room, "主播好");
        assertEquals(10001, ChatTest.lastMsg().toUser.uid);
        assertEquals(1, ChatTest.lastMsg().type);

        // Reporting takes two popups in turn: first the 举报 entry, then a reason, each followed by
        // looper time so the next popup is the latest.
        card = open(room, 10001);
        card.findViewById(R.id.hcReport_defriend_TextView).performClick();
        LiveRoom.clickPopupItem("举报");
        LiveRoom.idle(100);
        LiveRoom.clickPopupItem("色情低俗");
        LiveRoom.idle(100);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        card = open(room, 10001);
        card.findViewById(R.id.hcReport_defriend_TextView).performClick();
        // Blocking needs the confirm dialog, and a card opened afterwards offers 取消拉黑 where 拉黑
        // was; clickPopupItem returns null if that entry is missing.
        LiveRoom.clickPopupItem("拉黑");
        ShadowDialog.getLatestDialog().findViewById(R.id.hcConfirmBtn).performClick();
        LiveRoom.idle(100);
        assertEquals("操作成功!", ShadowToast.getTextOfLatestToast());
        card = open(room, 10001);
        card.findViewById(R.id.hcReport_defriend_TextView).performClick();
        assertNotNull(LiveRoom.clickPopupItem("取消拉黑"));

        card = open(room, 10001);
        // The guard button starts StoreActivity, read from the application's next started intent.
        card.findViewById(R.id.hc_open_guard_btn).performClick();
        LiveRoom.idle(500);
        assertEquals(StoreActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownerManagesBanMicAdminAndKick() throws Exception {
        HappyCityActivity room = GoLiveTest.openOwnRoom(false);
        // The owner starts publishing and gets 6000 ms of looper time before the manage menu is
        // used, since the menu items are checked only after that.
        room.findViewById(R.id.hcStartPublishBtn).performClick();
        LiveRoom.idle(6000);

        // Each manage call opens a fresh card for 10002. The checks cover a chat line for the ban,
        // mic state for moving on and off the mic, and adminType 3 after the admin entry.
        manage(room, 10002, "禁言");
        assertNotNull(LiveRoom.findText(room.findViewById(R.id.hc_public_talk_list), "禁言"));
        manage(room, 10002, "解除禁言");
        manage(room, 10002, "抱上麦序");
        assertTrue(Box.get(ChannelController.class).isOnMic(10002));
        manage(room, 10002, "抱下麦序");
        assertFalse(Box.get(ChannelController.class).isOnMic(10002));
        manage(room, 10002, "添加为普通管理员");
        assertEquals("操作成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, Box.get(ChannelController.class).getChannelUser(10002).adminType);
        // Kicking writes a 踢出 chat line and lowers the online count to 3, while the owner's own
        // room stays open.
        manage(room, 10002, "踢出房间");
        assertNotNull(LiveRoom.findText(room.findViewById(R.id.hc_public_talk_list), "踢出"));
        assertEquals("在线3人", ((TextView) room.findViewById(R.id.hcOnlineCount)).getText().toString());
        assertFalse(room.isFinishing());
    }

    static void becomeOwner() throws Exception {
        // Serializing and parsing gives a separate copy of the user's channel user. The copy's uid
        // and inner uid are both set to the user id, and adminType becomes 1, before it is sent as
        // an update with type 0.
        Hc.HC_ChannelUser me = Hc.HC_ChannelUser.parseFrom(MessageNano.toByteArray(Box.get(UserController.class).getChannelUser()));
        me.uid = me.userInfo.uid = Box.get(UserController.class).getUserId();
        me.adminType = 1;
        Hc.HC_UpdateChannelUserInf inf = new Hc.HC_UpdateChannelUserInf();
        inf.userList = new Hc.HC_ChannelUser[]{me};
        inf.typeList = new int[]{0};
        TestPluginDelegate.instance.sendToClient(inf);
    }

    static void manage(HappyCityActivity room, int uid, String item) {
        // The assertion message is the menu item, so a missing entry fails with its name; 600 ms
        // of looper time then let the action's reply be handled.
        UserFloatView c = open(room, uid);
        c.findViewById(R.id.hcManageBtn).performClick();
        assertNotNull(item, LiveRoom.clickPopupItem(item));
        LiveRoom.idle(600);
    }

    static UserFloatView open(HappyCityActivity room, int uid) {
        // Looper time runs before the post so that the previous action's work is done before the
        // click event is posted.
        LiveRoom.idle(600);
        UIBus.post(new OP.ClickChannelUser(uid));
        return card(room);
    }

    static UserFloatView card(HappyCityActivity room) {
        LiveRoom.settle();
        // Returns null when no card exists or the card is hidden, which lets callers assert that a
        // card has closed.
        UserFloatView card = com.rennonix.happy.StartTest.find(room.getWindow().getDecorView(), UserFloatView.class);
        return card != null && card.isShown() ? card : null;
    }

    @After
    public void tearDown() {
        // The room is left before the plugin is released.
        Room.leave();
        PluginEntrance.getInstance().release();
    }
}
