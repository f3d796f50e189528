package com.rennonix.happy.liveshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.test.TestPluginDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class})
public class NoticeTest {
    @Test
    public void noticeFromTheServerShowsAsTipAndChatLine() {
        HappyCityActivity room = LiveRoom.enter(5);
        assertEquals("", Box.get(PublishNoticeController.class).getChannelNotice());
        notice("   ");
        assertNull(LiveRoom.findText(room.findViewById(R.id.hcTalkBigView), "   "));
        notice("今晚八点抽奖");
        assertEquals("今晚八点抽奖", Box.get(PublishNoticeController.class).getChannelNotice());
        assertNotNull(LiveRoom.findText(room.findViewById(R.id.hc_public_talk_list), "今晚八点抽奖"));
        assertNotNull(LiveRoom.findText(room.findViewById(R.id.hcFloatViewContent), "今晚八点抽奖"));
    }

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
