/*
 * Robolectric tests that enter room 5 and drive the level features: the mission popup, the reward
 * tip that leads to the growth center, level-up popups with their mount unlock, and the
 * congratulation reward. Server traffic is simulated by building Hc protocol objects and passing
 * them to TestPluginDelegate.instance.sendToClient. The scheduler is then advanced with
 * Level.idle, or polled with StartTest.until, before views are searched under the window's decor
 * view. The levelUp helper builds the upgrade notice that three tests send, and seconds turns the
 * online gift countdown into a number the growth center test can compare.
 */
package com.rennonix.happy.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.level.growCenter.GrowCenterView;
import com.rennonix.happy.level.mission.MissionPopView;
import com.rennonix.happy.level.onlinegift.OnlineActivity;
import com.rennonix.happy.level.onlinegift.OnlineItemCell;
import com.rennonix.happy.level.rewardChild.LevelUpView;
import com.rennonix.happy.level.rewardChild.MountUnlockView;
import com.rennonix.happy.liveshow.LiveRoom;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.Room;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.test.TestPluginDelegate;
import com.rennonix.happy.widget.ViewPagerEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/**
 * Runs with the tab host and tab spec shadows from LiveRoom and the spinner shadow from Room in
 * place of the platform ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class, Room.RealAbsSpinner.class})
public class RoomLevelTest {
    // Releases the PluginEntrance singleton after every test, so the next test's LiveRoom.enter
    // does not start from this test's plugin state.
    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }

    // Searches start at the decor view rather than the content view, so StartTest.find also
    // reaches views added over the room, such as the mission and level-up popups.
    static View decor(HappyCityActivity room) {
        return room.getWindow().getDecorView();
    }

    @Test
    public void missionPopupListsMissionsAndAFollowAndAGiftFinishThem() {
        // The red dot is visible on entry because the missions are not yet done; it only
        // disappears once both the follow and the gift missions are finished.
        HappyCityActivity room = LiveRoom.enter(5);
        assertEquals(View.VISIBLE, room.findViewById(R.id.hcShowMissionRedDot).getVisibility());
        com.rennonix.happy.store.Screens.tap(room.findViewById(R.id.hcShowPopMissionBtn));
        Level.idle(300);
        MissionPopView pop = StartTest.find(decor(room), MissionPopView.class);
        assertNotNull(Level.text(room, "首次关注主播"));
        assertNotNull(Level.text(room, "每日送出1个礼物"));
        // LiveRoom.apart checks that the mission row's bounds do not overlap the top host bar.
        assertTrue("clear of the room's top bar", LiveRoom.apart(Level.text(room, "首次关注主播"), room.findViewById(R.id.hcHostBar)));
        com.rennonix.happy.store.Screens.tap(pop.findViewById(R.id.hcDismissCloseBtn));
        Level.idle(100);
        // After the close button the popup view is gone from the decor tree, not merely hidden.
        assertNull(StartTest.find(decor(room), MissionPopView.class));

        // Advances 30 seconds of scheduler time, which the chat's follow guide line needs before
        // it appears; ChatTest waits the same time for the same line.
        Level.idle(30000);
        TextView line = Level.text(room, "关注我");
        Spanned spanned = (Spanned) line.getText();
        // Finds the first clickable span from the start of the link text to the end of the line
        // and calls onClick on it directly, instead of touching the text at a position.
        spanned.getSpans(spanned.toString().indexOf("关注我"), spanned.length(), ClickableSpan.class)[0].onClick(line);
        Level.idle(300);
        assertNotNull("a first follow", Level.text(room, "完成新手任务"));
        // One finished mission is not enough: the dot stays until the gift mission is also done.
        assertEquals(View.VISIBLE, room.findViewById(R.id.hcShowMissionRedDot).getVisibility());
        Level.tap(room.findViewById(R.id.hc_gift_btn));
        Level.idle(500);
        View panel = room.findViewById(R.id.hc_gift_layout);
        // Selects the gift whose view carries tag 1 before the send button is tapped.
        panel.findViewWithTag(1).performClick();
        Level.tap(panel.findViewById(R.id.hc_send_gift_btn));
        // The gift send and the mission update need about a second and a half of idle before the
        // dot turns GONE.
        Level.idle(1500);
        assertEquals("and a gift finish them", View.GONE, room.findViewById(R.id.hcShowMissionRedDot).getVisibility());
    }

    @Test
    public void rewardTipLeadsToTheRoomGrowthCenterAndItsOnlineGiftCountsDown() {
        HappyCityActivity room = LiveRoom.enter(5);
        // The reward tip line must show on entry, and its parent row is what takes the click.
        TextView tip = Level.text(room, "你有奖励可以领取哦~");
        assertTrue("tip clear of the compere's bar", LiveRoom.apart(tip, room.findViewById(R.id.hcHostBar)));
        ((View) tip.getParent()).performClick();
        Level.idle(1000);
        // Page 2 of the room's tab pager is where the growth center sits.
        assertEquals(2, ((ViewPagerEx) room.findViewById(R.id.hc_live_tab_content)).getCurrentItem());
        assertTrue(StartTest.find(decor(room), GrowCenterView.class).isShown());
        // These texts come from the test delegate's user data: the experience left to the next
        // level and the mount section.
        assertNotNull(Level.text(room, "还需70经验至"));
        assertNotNull(Level.text(room, "我的座驾"));

        Level.tapRow(room, "在线礼包");
        // Level.open returns the OnlineActivity that tapping the online gift row started.
        OnlineActivity online = Level.open(OnlineActivity.class);
        View countdown = OnlineAndChestTest.row(online, OnlineItemCell.class, "在线5分钟");
        // Reads the countdown before and after 5 seconds of idle; for example 04:59 is 299 seconds
        // and must read 294 afterwards, proving the timer ticks while a room is open.
        int before = seconds(countdown);
        Level.idle(5000);
        assertEquals("in a room the countdown runs", before - 5, seconds(countdown));
    }

    /** The MM:SS digits of an online gift countdown, in seconds. */
    static int seconds(View cell) {
        // Builds an MMSS string from the four digit views, for example "0459".
        String out = "";
        // The ids are read in order tens of minutes, minutes, tens of seconds, seconds, so the
        // substrings below split minutes from seconds.
        for (int id : new int[]{R.id.hcTenDigitMinutes, R.id.hcSingleDigitMinutes, R.id.hcTenDigitSeconds, R.id.hcSingleDigitSeconds}) {
            out += ((TextView) cell.findViewById(id)).getText();
        }
        // "0459" gives 4 * 60 + 59 = 299; the split at index 2 holds only while each view shows
        // one digit.
        return Integer.parseInt(out.substring(0, 2)) * 60 + Integer.parseInt(out.substring(2));
    }

    // Builds an upgrade notice for one user moving from level from to level to, with the same uid
    // on the channel user, its user info and its extra info.
    static Hc.HC_UpdateChannelUserInf levelUp(int uid, int from, int to) {
        Hc.HC_UpdateChannelUserInf inf = new Hc.HC_UpdateChannelUserInf();
        inf.userList = new Hc.HC_ChannelUser[]{new Hc.HC_ChannelUser()};
        inf.userList[0].uid = uid;
        inf.userList[0].userInfo = new Hc.HC_UserInfo();
        inf.userList[0].userInfo.uid = uid;
        inf.userList[0].userInfo.level = to;
        // The name is "来宾" followed by the uid, for example 来宾10002, which is the text the tests
        // search for in the announcement.
        inf.userList[0].userInfo.name = "来宾" + uid;
        // All upgrade notices these tests send carry the single type code 2.
        inf.typeList = new int[]{2};
        inf.userInfoExList = new Hc.HC_UserInfoEx[]{new Hc.HC_UserInfoEx()};
        inf.userInfoExList[0].uid = uid;
        inf.userInfoExList[0].fromLevel = from;
        // Channel 5 matches the room that every test enters; the middle-level test overrides it to
        // 6 to model a user in another room.
        inf.userInfoExList[0].currentChannelId = 5;
        return inf;
    }

    @Test
    public void ownLevelUpCelebratesAndUnlocksMount() {
        HappyCityActivity room = LiveRoom.enter(5);
        // Sends a 12-to-15 upgrade for the signed-in user, whose id comes from UserController.
        TestPluginDelegate.instance.sendToClient(levelUp(Box.get(UserController.class).getUserId(), 12, 15));
        // The level-up popup is awaited first and the mount unlock popup after it, then the
        // unlocked mount's name is checked.
        StartTest.until(() -> StartTest.find(decor(room), LevelUpView.class) != null);
        assertNotNull(StartTest.find(decor(room), LevelUpView.class));
        StartTest.until(() -> StartTest.find(decor(room), MountUnlockView.class) != null);
        assertNotNull(StartTest.find(decor(room), MountUnlockView.class));
        assertNotNull(Level.text(room, "跑车"));
    }

    @Test
    public void enoughGiftsRaiseTheUsersLevelWithItsPopup() {
        HappyCityActivity room = LiveRoom.enter(5);
        Level.tap(room.findViewById(R.id.hc_gift_btn));
        Level.idle(500);
        View panel = room.findViewById(R.id.hc_gift_layout);
        // Gift tag 10 is the one whose experience, per the assertion message below, takes the user
        // from 1130 to level 13.
        panel.findViewWithTag(10).performClick();
        Level.tap(panel.findViewById(R.id.hc_send_gift_btn));
        // the popup waits for the combo window to close
        for (int i = 0; i < 20 && StartTest.find(decor(room), LevelUpView.class) == null; i++) Level.idle(1000);
        // The loop above polls for up to 20 seconds; this fails if the popup never appeared in
        // that time.
        assertNotNull("100 exp from 1130: level 13", StartTest.find(decor(room), LevelUpView.class));
        // The announcement line names the signed-in user.
        assertTrue(Level.text(room, "荣升").getText().toString().contains("傻小小"));
    }

    @Test
    public void aMiddleLevelUpIsToldOnlyInItsRoomAndALowOneNotToOthers() {
        HappyCityActivity room = LiveRoom.enter(5);
        // A 10-to-11 upgrade by user 10003 in channel 6, which this room must not announce.
        Hc.HC_UpdateChannelUserInf elsewhere = levelUp(10003, 10, 11);
        elsewhere.userInfoExList[0].currentChannelId = 6;
        TestPluginDelegate.instance.sendToClient(elsewhere);
        // A 9-to-10 upgrade by user 10001 in this room, which is also not announced.
        TestPluginDelegate.instance.sendToClient(levelUp(10001, 9, 10));
        Level.idle(500);
        // Neither of the two upgrades above produced an announcement line.
        assertNull(Level.text(room, "荣升"));
        // A 10-to-11 upgrade in this room is announced with the user's name and a congratulation
        // link.
        TestPluginDelegate.instance.sendToClient(levelUp(10002, 10, 11));
        Level.idle(500);
        assertTrue(Level.text(room, "荣升").getText().toString().contains("来宾10002"));
        assertNotNull(Level.text(room, "祝贺TA有奖"));
    }

    @Test
    public void congratulatingAnotherUsersLevelUpGivesGiftsOnce() {
        HappyCityActivity room = LiveRoom.enter(5);
        // The nickname set before callPlugin(102) is the name the chat line asserted further down
        // expects.
        TestPluginDelegate.instance.nickName = "晚风小站";
        PluginEntrance.getInstance().callPlugin(102, null);
        TestPluginDelegate.instance.sendToClient(levelUp(10002, 14, 15));
        Level.idle(500);
        TextView line = Level.text(room, "祝贺TA有奖");
        Spanned text = (Spanned) line.getText();
        // Collects every clickable span from the link text to the end of the line; the last one is
        // the congratulation link.
        ClickableSpan[] links = text.getSpans(text.toString().indexOf("祝贺TA有奖"), text.length(), ClickableSpan.class);
        // Waited before each click on the link, so that the second click also reaches the handler
        // and the once-only rule is really tested.
        Level.waitPastFastClick();
        links[links.length - 1].onClick(line);
        Level.idle(500);
        // StartTest.first returns the first recorded congratulation response; its first gift
        // amount is 15 for this 14-to-15 upgrade.
        Hc.HC_CongratulateUserUpgradeRsp rsp = StartTest.first(Hc.HC_CongratulateUserUpgradeRsp.class);
        assertEquals(15, rsp.giftInfoList[0].giftAmount);
        assertNotNull(Level.text(room, "恭喜您，祝贺TA升级，获得奖励如下："));
        assertNotNull("the room's chat tells it, under the name the host gave", Level.text(room, "晚风小站 祝贺 来宾10002 升级，获得奖励"));
        Level.waitPastFastClick();
        links[links.length - 1].onClick(line);
        Level.idle(500);
        // A second click pays nothing and only shows the no-reward toast.
        assertEquals("pays once", "暂无升级奖励", ShadowToast.getTextOfLatestToast());
    }
}
