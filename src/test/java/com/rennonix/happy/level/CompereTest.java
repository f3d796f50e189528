package com.rennonix.happy.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.level.comperemission.CompereMissionController;
import com.rennonix.happy.level.comperemission.CompereMissionView;
import com.rennonix.happy.liveshow.LiveRoom;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.test.TestPluginDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class})
public class CompereTest {
    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }

    @Test
    public void viewerSeesDelayedRedPacketCountdownUntilTheRainStarts() {
        HappyCityActivity room = LiveRoom.enter(5);
        View tip = room.findViewById(R.id.hcShowDelayRedPacket);
        assertEquals(View.VISIBLE, tip.getVisibility());
        TextView countdown = room.findViewById(R.id.hcDelayTimeTips);
        int before = Integer.parseInt(countdown.getText().toString().split("\\.")[0]);
        Level.idle(5000);
        int after = Integer.parseInt(countdown.getText().toString().split("\\.")[0]);
        assertTrue(before + " then " + after, after <= before - 4 && after > 0);

        Hc.HC_StartRedPacketRainInf rain = new Hc.HC_StartRedPacketRainInf();
        rain.redPacketType = 2;
        TestPluginDelegate.instance.sendToClient(rain);
        Level.idle(100);
        assertEquals(View.GONE, tip.getVisibility());
    }

    /** The board sits in the room pager, which the server keeps hidden for a compere it already lists as publishing. */
    static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The server's first mic, which owns the room it answers for, becomes the user: the user broadcasts. */
    @SuppressWarnings("unchecked")
    static void broadcastAsSelf() throws Exception {
        Field field = TestPluginDelegate.class.getDeclaredField("testServerLogic");
        field.setAccessible(true);
        Object server = field.get(TestPluginDelegate.instance);
        Field mics = server.getClass().getDeclaredField("micUids");
        mics.setAccessible(true);
        ((List<Integer>) mics.get(server)).set(0, Box.get(UserController.class).getUserId());
    }

    /** Enters a room, leaves it, and enters another one that the user broadcasts in. */
    static HappyCityActivity ownRoom() throws Exception {
        LiveRoom.enter(5).findViewById(R.id.hc_exit_btn).performClick();
        Level.idle(100);
        broadcastAsSelf();
        return LiveRoom.reenter(6);
    }

    static String exitDialog(HappyCityActivity room) {
        room.findViewById(R.id.hc_exit_btn).performClick();
        Level.idle(100);
        StringBuilder shown = new StringBuilder();
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown);
        ShadowDialog.getLatestDialog().dismiss();
        return shown.toString();
    }

    @Test
    public void compereIsWarnedOfAPendingDelayedRedPacketUntilItsRainStarts() throws Exception {
        HappyCityActivity room = ownRoom();
        assertTrue(exitDialog(room).contains("不要红包"));
        Hc.HC_StartRedPacketRainInf rain = new Hc.HC_StartRedPacketRainInf();
        rain.redPacketType = 2;
        TestPluginDelegate.instance.sendToClient(rain);
        Level.idle(100);
        assertEquals(0, Box.get(CompereMissionController.class).getDelayRedPacketCount());
        assertTrue(exitDialog(room).contains("确定结束直播退出直播间?"));
    }

    @Test
    public void compereMissionBoardShowsSectionsProgressAndDoubleExp() throws Exception {
        HappyCityActivity room = ownRoom();
        assertEquals(1, Box.get(CompereMissionController.class).getDelayRedPacketCount());
        room.findViewById(R.id.hcImgZbrw).performClick();
        Level.idle(500);
        CompereMissionView board = StartTest.find(room.getWindow().getDecorView(), CompereMissionView.class);
        board.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        board.layout(0, 0, 480, 4000);
        StringBuilder shown = new StringBuilder();
        texts(board, shown);
        for (String words : new String[]{"每日任务", "晋级任务", "直播满1小时", "收到100个礼物", "已完成", "加速任务"}) {
            assertTrue(words + " in " + shown, shown.indexOf(words) >= 0);
        }
    }
}
