/*
 * Robolectric tests for the room's online list and contribution rank. The first test sends a gift,
 * opens the online list, and checks the tab count, the sections, every user and the missing
 * footer. It then opens a user card and switches to the rank tab to check the rank lists. The
 * second sends a join notice that ends with a user already listed, and the third adds a user
 * without user info to the test server's channel map by reflection. Each test enters room 5, and
 * tearDown releases PluginEntrance.
 */
package com.rennonix.happy.liveshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TabHost;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.test.TestPluginDelegate;
import com.rennonix.happy.liveshow.userlist.MoreUserFooter_;
import com.rennonix.happy.liveshow.userlist.UserCell_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class, com.rennonix.happy.liveshow.gift.Room.RealAbsSpinner.class})
public class ListsTest {
    @Test
    public void onlineListInSectionsAndContributionRank() throws Exception {
        HappyCityActivity room = LiveRoom.enter(5);
        room.findViewById(R.id.hc_gift_btn).performClick();
        LiveRoom.idle(500);
        // More than half a second of wall-clock time also passes, on top of the scheduler idle,
        // before the send click.
        Thread.sleep(510);
        room.findViewById(R.id.hc_send_gift_btn).performClick();
        LiveRoom.idle(1500);
        // The chat announces that the user's gift put them first on the room's rank.
        assertNotNull("the user's gift heads the room's rank", LiveRoom.findText(room.findViewById(R.id.hc_public_talk_list), "荣升榜单第一"));
        room.findViewById(R.id.hcOnlineCount).performClick();
        View online = room.findViewById(R.id.hcUserListView);
        String[] names = {"来宾10001", "来宾10002", "来宾10003", "傻小小"};
        // The list loads asynchronously, so all four names are polled for before the checks.
        StartTest.until(() -> java.util.Arrays.stream(names).allMatch(name -> LiveRoom.findText(online, name) != null));
        // The tab label counts the four users, including the signed-in user.
        assertEquals("在线(4)", LiveRoom.findText(room.findViewById(R.id.hcTabHost), "在线").getText().toString());
        for (String section : new String[]{"麦序", "贵宾席", "现场观众"}) assertNotNull(section, LiveRoom.findText(online, section));
        for (String name : names) assertNotNull(name, LiveRoom.findText(online, name));
        // With every user shown there is no footer for loading more.
        assertNull(StartTest.find(online, MoreUserFooter_.class));
        StartTest.find(online, UserCell_.class).findViewById(R.id.hcUserCellFrame).performClick();
        LiveRoom.idle(500);
        assertNotNull(UserCardTest.card(room));

        ((TabHost) room.findViewById(R.id.hcTabHost)).setCurrentTab(0);
        // The rank list is read after switching the tab host to tab 0.
        View rank = room.findViewById(R.id.hcRankListView);
        StartTest.until(() -> LiveRoom.findText(rank, "傻小小") != null);
        for (String text : new String[]{"24小时贡献榜", "傻小小", "7天贡献榜"}) assertNotNull(text, LiveRoom.findText(rank, text));
        View tabs = room.findViewById(R.id.hcRightTabFrame);
        // The rank tab label must stay clear of the return button, and names clear of scores.
        assertTrue("rank tab label and scores apart", LiveRoom.apart(LiveRoom.findText(tabs, "排行"), tabs.findViewById(R.id.hcReturnBtn)) && LiveRoom.apart(rank.findViewById(R.id.hcUserName), rank.findViewById(R.id.hcScore)));
    }

    @Test
    public void aJoinerShowsInTheOnlineListWhenTheNoticeEndsWithAListedUser() {
        HappyCityActivity room = LiveRoom.enter(5);
        com.rennonix.happy.store.Screens.tap(room.findViewById(R.id.hcOnlineCount));
        View online = room.findViewById(R.id.hcUserListView);
        StartTest.until(() -> LiveRoom.findText(online, "来宾10003") != null);
        assertNotNull(LiveRoom.findText(online, "来宾10003"));
        Hc.HC_ChannelUser joiner = new Hc.HC_ChannelUser();
        joiner.uid = 20001;
        joiner.userInfo = new Hc.HC_UserInfo();
        joiner.userInfo.uid = 20001;
        joiner.userInfo.name = "新来宾";
        Hc.HC_JoinChannelInf join = new Hc.HC_JoinChannelInf();
        // The notice ends with user 10002, who is already in the room, taken from
        // ChannelController; the new joiner must still be added.
        join.userList = new Hc.HC_ChannelUser[]{joiner, Box.get(ChannelController.class).getChannelUser(10002)};
        TestPluginDelegate.instance.sendToClient(join);
        StartTest.until(() -> LiveRoom.findText(online, "新来宾") != null);
        assertNotNull(LiveRoom.findText(online, "新来宾"));
    }

    /** A room user that the server lists without user info takes a row, and the others stay listed. */
    @Test
    @SuppressWarnings("unchecked")
    public void aRoomUserWithoutUserInfoTakesARowInTheOnlineList() throws Exception {
        HappyCityActivity room = LiveRoom.enter(5);
        // Reaches the delegate's private testServerLogic field and, through its declared type,
        // that object's channelUserMap.
        java.lang.reflect.Field server = TestPluginDelegate.class.getDeclaredField("testServerLogic"), users = server.getType().getDeclaredField("channelUserMap");
        server.setAccessible(true);
        users.setAccessible(true);
        Hc.HC_ChannelUser guest = new Hc.HC_ChannelUser();
        // Only the uid is set; the user info stays unset.
        guest.uid = 20002;
        ((java.util.Map<Integer, Hc.HC_ChannelUser>) users.get(server.get(TestPluginDelegate.instance))).put(guest.uid, guest);
        com.rennonix.happy.store.Screens.tap(room.findViewById(R.id.hcOnlineCount));
        android.view.ViewGroup list = room.findViewById(R.id.hcUserList);
        StartTest.until(() -> LiveRoom.findText(list, "来宾10003") != null);
        assertNotNull(LiveRoom.findText(list, "来宾10003"));
        // Three section heads plus five users (10001, 10002, 10003, the signed-in user and 20002)
        // give 8 children.
        assertEquals("three section heads and five users", 8, list.getChildCount());
    }

    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }
}
