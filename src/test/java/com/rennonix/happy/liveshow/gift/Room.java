package com.rennonix.happy.liveshow.gift;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.test.TestPluginDelegate;

import android.widget.AbsSpinner;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts the program and enters a room; pushes the join answer while the host stand-in does not deliver it. */
public class Room {
    /** Robolectric's TabHost shadow looks the tabs up in an Activity only; this one lets TabHost's own code run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Robolectric's AbsSpinner shadow calls the selection listener at once; the real one posts it. */
    @Implements(AbsSpinner.class)
    public static class RealAbsSpinner extends ShadowAdapterView {
    }

    static ActivityController<HappyCityActivity> controller;

    /** Closes the room screen, so its views leave the window as they do on the device. */
    public static void leave() {
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static HappyCityActivity enter(int channelId, int ownerUid) {
        StartTest.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HappyCityActivity.class).putExtra("channelId", channelId);
        controller = Robolectric.buildActivity(HappyCityActivity.class, intent).setup();
        HappyCityActivity activity = controller.get();
        idle(500);
        if (StartTest.first(Hc.HC_JoinChannelRsp.class) == null) {
            Hc.HC_JoinChannelRsp rsp = new Hc.HC_JoinChannelRsp();
            rsp.baseRsp = new Hc.HC_BaseRsp();
            rsp.channelInfo = new Hc.HC_ChannelInfo();
            rsp.channelInfo.channelId = channelId;
            rsp.channelInfo.ownerUid = ownerUid;
            rsp.channelInfo.channelType = 1;
            rsp.channelInfo.channelOnlineUserCount = 100;
            rsp.compereInfo = new Hc.HC_CompereInfo();
            rsp.compereInfo.uid = ownerUid;
            rsp.compereInfo.name = "主播" + ownerUid;
            rsp.giftMetaVersion = 11;
            TestPluginDelegate.instance.sendToClient(rsp);
        }
        idle(2000);
        return activity;
    }
}
