/*
 * Tests of what the plugin gets from the host: web pages, shares, stat uploads and avatars.
 * Host.load with a version string decides whether the plugin uses its own activity or a host
 * method. openOldHostPage follows PAGE with toJump and expects an HcWebViewActivity intent whose
 * URL carries uid 123. It then builds that activity through setup.
 */
package com.rennonix.happy.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.webkit.WebView;

import com.rennonix.happy.L;
import com.rennonix.happy.MainActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.ReportDataDao;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.TTFaceInfo;
import com.rennonix.happy.TTFaceInfoController;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.db.DBManager;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.model.proto.Tplugin;
import com.rennonix.happy.store.Screens;
import com.rennonix.happy.widget.HcWebViewActivity;
import com.rennonix.happy.widget.StatController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Web pages, share, stats and avatars served by the host. */
@RunWith(RobolectricTestRunner.class)
public class HostHelpersTest {
    /**
     * Its uid parameter is 0; the plugin must open it with the user's id 123.
     */
    static final String PAGE = "http://live.example/page?uid=0";

    HcWebViewActivity openOldHostPage(MainActivity activity) {
        PluginEntrance.getInstance().toJump(activity, 0, PAGE);
        Intent intent = Host.started();
        assertEquals("http://live.example/page?uid=123", intent.getStringExtra(HcWebViewActivity.WEB_URL));
        return Robolectric.buildActivity(HcWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void webPagesOpenInThePluginBelow261AndInTheHostFrom261() throws Exception {
        MainActivity activity = StartTest.start();
        // Before any Host.load with a newer version, the link opens in the plugin's own
        // HcWebViewActivity and the WebView loads the uid-filled URL.
        HcWebViewActivity page = openOldHostPage(activity);
        WebView web = StartTest.find(page.getWindow().getDecorView(), WebView.class);
        assertEquals("http://live.example/page?uid=123", shadowOf(web).getLastLoadedUrl());
        Screens.idle(100);
        Screens.tap(page.findViewById(R.id.hcLeftLayout));
        assertTrue("返回 closes the page", page.isFinishing());
        // From version 2.6.1 no activity starts; host method 104 receives a WebParam carrying the
        // same URL.
        Host host = Host.load(activity, "2.6.1");
        PluginEntrance.getInstance().toJump(activity, 0, PAGE);
        assertNull(Host.started());
        assertEquals("http://live.example/page?uid=123", Tplugin.WebParam.parseFrom(host.input(104)).url);
    }

    @Test
    public void sharesGoToTheHostWithTheirParams() throws Exception {
        MainActivity activity = StartTest.start();
        Host host = Host.load(activity, "2.5.3");
        HcWebViewActivity page = openOldHostPage(activity);
        // The channel id 7 passed to share ends up in the share's internal link.
        page.share("来看", 7, "img");
        assertEquals("tt://tp/11/liveshow/7", host.shares.get(0).internalUrl);
        assertEquals("来看", host.shares.get(0).content);
        // Sharing to the guild group goes through host method 101 as a ShareInfo with targetType 1
        // and channel 0 in its URL.
        assertTrue(page.shareGuildGroup(false));
        Tplugin.ShareInfo guild = Tplugin.ShareInfo.parseFrom(host.input(101));
        assertEquals(1, guild.targetType);
        assertEquals("tt://tp/11/liveshow/0", guild.shareUrl);
        assertEquals("成功分享到公会总群", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statsAreUploadedAfterTheDelayAndKeptWhileUploadsFail() throws Exception {
        Host host = Host.load(StartTest.start(), "2.5.3");
        ReportDataDao dao = Box.get(DBManager.class).getDaoSession().getReportDataDao();
        // Runs 31 s first so any reports made at start-up have had their delay before the table is
        // emptied; only the new event is then counted.
        Host.idle(31_000);
        dao.deleteAll();
        host.serverAnswers = false;
        // Time is taken before the event, and the next idle subtracts the time StartTest.until
        // used. The checks therefore land 29 s and 30 s after the event: no request at 29 s, one
        // at 30 s.
        long at = SystemClock.uptimeMillis();
        StatController.event("core_click", "a");
        StartTest.until(() -> dao.count() > 0);
        Object before = host.last(Hc.HC_ClientReportReq.class);
        Host.idle(at + 29_000 - SystemClock.uptimeMillis()); // 29 s after the event, the wait included
        assertSame(before, host.last(Hc.HC_ClientReportReq.class));
        Host.idle(1_000);
        Hc.HC_ClientReportReq req = host.last(Hc.HC_ClientReportReq.class);
        assertEquals("core_click", req.clientReportDatas[0].key);
        assertEquals("a", req.clientReportDatas[0].value);
        // Reports failure for the newest send, using the sequence Host returned (1000 plus the
        // count of sent). The stored row stays in the table.
        PluginEntrance.getInstance().onNotify(-2, 1000 + host.sent.size(), null, host.lastSent);
        assertEquals(1, dao.count());
        host.serverAnswers = true;
        // With the server answering again, the next upload 30.1 s later sends a new request and
        // empties the table.
        Host.idle(30_100);
        assertTrue(host.last(Hc.HC_ClientReportReq.class) != req);
        assertEquals(0, dao.count());
    }

    /**
     * Three requests for two users within one looper turn must reach the host as one batch listing
     * 10001 and 10002 once each. No callback fires until the looper runs; then there are three,
     * and index 2 is the repeated 10001.
     */
    @Test
    public void avatarsComeFromTheHostInOneBatchAndExpireAfterADay() {
        Host host = Host.load(StartTest.start(), "2.5.3");
        TTFaceInfoController faces = Box.get(TTFaceInfoController.class);
        List<String> urls = new ArrayList<>();
        TTFaceInfoController.GetUserCallback collect = info -> urls.add(info.getUrl());
        faces.getTTUserInfo(10001, false, collect);
        faces.getTTUserInfo(10002, false, collect);
        faces.getTTUserInfo(10001, false, collect);
        assertTrue(urls.isEmpty());
        Host.idle(100);
        assertEquals(Arrays.asList(Arrays.asList(10001, 10002)), host.faceAsks);
        assertEquals(L.resHost + "/face.png?uid=10001", urls.get(2));
        // A cached, fresh user is answered synchronously, bringing the callbacks to 4.
        faces.getTTUserInfo(10002, false, collect);
        assertEquals(4, urls.size());
        TTFaceInfo saved = Box.get(DBManager.class).getDaoSession().getTTFaceInfoDao().load(10002L);
        // Setting lastTime back 24 h makes the entry count as expired, so the next request goes to
        // the host again with only 10002.
        saved.setLastTime(System.currentTimeMillis() - 24 * 3600 * 1000L);
        Box.get(DBManager.class).getDaoSession().getTTFaceInfoDao().update(saved);
        faces.getTTUserInfo(10002, false, collect);
        Host.idle(100);
        assertEquals(Arrays.asList(10002), host.faceAsks.get(1));
        assertEquals(5, urls.size());
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }
}
