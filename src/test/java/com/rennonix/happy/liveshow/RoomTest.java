package com.rennonix.happy.liveshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.common.box.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class})
public class RoomTest {
    @Test
    public void enterRoomPlaysTheCompereWithHostBarAndOnlineCount() {
        HappyCityActivity room = LiveRoom.enter(5);
        ChannelController channel = Box.get(ChannelController.class);
        assertTrue(channel.isJoined());
        assertEquals(5, channel.getChannelId());
        assertEquals(10001, StartTest.first(OP.VideoStartPublish.class).uid);
        assertEquals(View.VISIBLE, room.findViewById(R.id.hc_video_view).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.hcloading_framlayout).getVisibility());
        assertTrue(text(room, R.id.hcHostNickName).contains("来宾10001"));
        assertEquals("30/150", text(room, R.id.hcExperienceValue));
        assertEquals("在线4人", text(room, R.id.hcOnlineCount));
    }

    static String text(HappyCityActivity room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }
}
