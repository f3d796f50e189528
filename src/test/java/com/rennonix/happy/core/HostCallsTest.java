/*
 * Tests of the plugin's start and of PluginEntrance's host-facing entry points: callPlugin codes,
 * onTabChange, onDisconnect and onConnected, toJump links and callPlugin2. Each test starts
 * through StartTest.start and reads results back from Box singletons and from StartTest.received.
 * Tests that must see outgoing messages load a recording Host; some first release the plugin so
 * the load starts from nothing. count tallies received objects by type. tearDown calls
 * Host.tearDown to reset the host version and release the plugin.
 */
package com.rennonix.happy.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.rennonix.ga.plugin.IPluginOperateCallback;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.MainActivity;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.StoreActivity;
import com.rennonix.happy.TTFaceInfoController;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.homepage.HomeView;
import com.rennonix.happy.level.onlinegift.OnlineActivity;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The start, and the host's calls into PluginEntrance. */
@RunWith(RobolectricTestRunner.class)
public class HostCallsTest {
    @Test
    public void startLogsInAsTheHostsUserAndBuildsTheTabs() {
        MainActivity activity = StartTest.start();
        UserController user = Box.get(UserController.class);
        assertTrue(user.isLogin());
        // The user id 123 and guild id 100 come from the host's user info.
        assertEquals(123, user.getUserId());
        assertEquals("傻小小", user.getName());
        assertEquals(100, user.getGuildId());
        assertNotNull(StartTest.first(OP.UpdateSetting.class));
        ViewPager pager = activity.findViewById(R.id.hcTabPager);
        PluginEntrance plugin = PluginEntrance.getInstance();
        // The pager has one page per initial tab, and the page for the current tab index can be
        // found by that index used as an id.
        assertEquals(plugin.getInitTabArray(), Arrays.asList(HomeView.Tabs()));
        assertEquals(plugin.getInitTabArray().size(), pager.getAdapter().getCount());
        assertNotNull(pager.findViewById(plugin.getCurrentTabIndex()));
    }

    @Test
    public void tabAndNetworkCallsReachTheHomeView() {
        MainActivity activity = StartTest.start();
        PluginEntrance plugin = PluginEntrance.getInstance();
        View chooser = activity.findViewById(R.id.hcPublishChooseContent);
        // Code 104 makes the live tab current and posts ShowPrivilege; 105 leaves it and hides the
        // publish chooser; 106 shows the chooser again.
        plugin.callPlugin(104, null);
        assertTrue(plugin.isCurrLiveTab());
        assertNotNull(StartTest.first(OP.ShowPrivilege.class));
        plugin.callPlugin(105, null);
        assertFalse(plugin.isCurrLiveTab());
        assertEquals(View.GONE, chooser.getVisibility());
        plugin.callPlugin(106, null);
        assertEquals(View.VISIBLE, chooser.getVisibility());
        plugin.onTabChange(1);
        assertEquals(1, plugin.getCurrentTabIndex());
        plugin.onTabChange(0);
        // Two disconnects followed by one connect must give exactly one NetworkDisconnect and one
        // NetworkReconnect, so the repeated disconnect adds no second event.
        plugin.onDisconnect();
        plugin.onDisconnect();
        plugin.onConnected();
        Host.idle(10);
        assertEquals(1, count(OP.NetworkDisconnect.class));
        assertEquals(1, count(OP.NetworkReconnect.class));
    }

    @Test
    public void profileRefreshTakesTheHostsNameToTheServer() {
        Host host = Host.load(StartTest.start(), "2.5.3");
        TTFaceInfoController faces = Box.get(TTFaceInfoController.class);
        // Caches user 123's face info first, so the later refresh can be seen to clear that cache.
        faces.getTTUserInfo(123, false, info -> { });
        Host.idle(200);
        assertNotNull(faces.localGetUserInfo(123));
        host.nickName = "新名字";
        // Code 102 makes the plugin read the host user again: the name changes locally at once,
        // goes out in HC_UpdateUserInfoReq and clears the cached face. The response only arrives
        // after the looper runs.
        PluginEntrance.getInstance().callPlugin(102, null);
        assertEquals("新名字", Box.get(UserController.class).getName());
        assertEquals("新名字", host.last(Hc.HC_UpdateUserInfoReq.class).name);
        assertNull(faces.localGetUserInfo(123));
        Host.idle(50);
        assertNotNull(StartTest.first(Hc.HC_UpdateUserInfoRsp.class));
    }

    @Test
    public void loadLogsInAndLinksWaitForTheLogin() {
        MainActivity activity = StartTest.start();
        PluginEntrance plugin = PluginEntrance.getInstance();
        // Releasing removes HomeView and UserController, so the load below starts with no user.
        plugin.release();
        assertNull(StartTest.find(activity.getWindow().getDecorView(), HomeView.class));
        assertNull(Box.get(UserController.class));
        Host host = Host.load(activity, "2.5.3");
        assertEquals("傻小小", host.last(Hc.HC_LoginReq.class).name);
        // Straight after load the login request is out but unanswered, so the link below must wait
        // and nothing starts yet.
        assertFalse(Box.get(UserController.class).isLogin());
        plugin.toJump(activity, 0, "tt://tp/11/liveshow/5");
        assertNull(Host.started());
        Host.idle(100);
        // Once login completes, the waiting link starts HappyCityActivity with channelId 5, taken
        // from the link's last path segment.
        Intent room = Host.started();
        assertEquals(HappyCityActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(5, room.getIntExtra("channelId", 0));
    }

    @Test
    public void anOlderHostsUserLogsInFromItsUserRecord() {
        MainActivity activity = StartTest.start();
        PluginEntrance.getInstance().release();
        // Version 2.5.2 takes the older host path; it sends the same login name, and login
        // completes within 100 ms.
        Host host = Host.load(activity, "2.5.2");
        assertEquals("傻小小", host.last(Hc.HC_LoginReq.class).name);
        Host.idle(100);
        assertTrue(Box.get(UserController.class).isLogin());
    }

    @Test
    public void linksOpenTheStoreAndGrowthPagesAndLeavingClosesThem() {
        MainActivity activity = StartTest.start();
        PluginEntrance plugin = PluginEntrance.getInstance();
        plugin.toJump(activity, 0, "tt://tp/11/liveshowstore/1");
        Host.idle(100);
        Intent store = Host.started();
        // The store link's last path segment becomes startTab 1.
        assertEquals(1, store.getIntExtra("startTab", 0));
        StoreActivity storeActivity = Robolectric.buildActivity(StoreActivity.class, store).setup().get();
        plugin.toJump(activity, 0, "plugin://nav/liveshowgrowthcenter/0");
        // The growth-center link starts OnlineActivity at once, with no idle needed.
        assertEquals(OnlineActivity.class.getName(), Host.started().getComponent().getClassName());
        plugin.toJump(activity, 0, "HC://showBetting");
        assertNull(StartTest.first(OP.StartBet.class));
        // Code 101 finishes the open store activity.
        plugin.callPlugin(101, null);
        assertTrue(storeActivity.isFinishing());
    }

    @Test
    public void freeingTheVideoSdkLeavesTheRoomAndAnswersTheHost() {
        MainActivity activity = StartTest.start();
        PluginEntrance plugin = PluginEntrance.getInstance();
        // Both answer slots start at 1, so a reply code of 0 is visible. The first 107 call, made
        // with no channel joined, replies only after the looper runs.
        int[] answer = {1, 1};
        plugin.callPlugin2(107, (code, msg, args) -> answer[0] = code);
        Host.idle(10);
        assertEquals(0, answer[0]);
        ChannelController channel = Box.get(ChannelController.class);
        channel.joinChannel(activity, 5, null, false);
        Host.idle(100);
        assertEquals(5, channel.getChannelId());
        IPluginOperateCallback host = (code, msg, args) -> answer[1] = code;
        // With channel 5 joined, 107 leaves the channel at once (id back to 0, ExitLiveShow
        // posted) and still replies with 0 after the looper runs.
        plugin.callPlugin2(107, host);
        assertEquals(0, channel.getChannelId());
        assertNotNull(StartTest.first(OP.ExitLiveShow.class));
        Host.idle(10);
        assertEquals(0, answer[1]);
    }

    static int count(Class<?> type) {
        int n = 0;
        for (Object o : StartTest.received) if (type.isInstance(o)) n++;
        return n;
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }
}
