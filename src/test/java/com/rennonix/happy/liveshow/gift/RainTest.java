/*
 * Drives red-packet rains in a room and checks their result boxes. A rain is either started by the
 * user, through the gift tagged 3000 and the count typed into its dialog, or pushed into the room
 * with rainOf10002. A rain's end is pushed by end and result, which fill an HC_RedPacketEndInf and
 * return the RedPacketFrame it shows. packets reads the falling packets by reflection so the test
 * can tap unopened ones at their positions, and tap sends one down and one up at a point. Further
 * tests cover thanking another sender, ending a rain with one tap on its close mark, and T豆
 * results with and without an award.
 */
package com.rennonix.happy.liveshow.gift;

import static com.rennonix.happy.liveshow.gift.Room.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.liveshow.LiveRoom;
import com.rennonix.happy.liveshow.redpack.RedPacketFrame;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.redpacket.RedPacket;
import com.rennonix.happy.redpacket.RedPacketRainView;
import com.rennonix.happy.test.TestPluginDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class, Room.RealAbsSpinner.class})
public class RainTest {
    /** The packets falling now; the rain runs on its own threads, in wall-clock time. */
    @SuppressWarnings("unchecked")
    static List<RedPacket> packets(RedPacketRainView rain) {
        try {
            Field field = RedPacketRainView.class.getDeclaredField("redPackets");
            field.setAccessible(true);
            List<RedPacket> list = (List<RedPacket>) field.get(rain);
            // The list is copied while its own lock is held, so the caller gets a snapshot that
            // the rain's threads cannot change during iteration.
            synchronized (list) {
                return new ArrayList<>(list);
            }
        } catch (ReflectiveOperationException e) {
            // A missing or renamed redPackets field fails the test here as an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    // The down and up share one time and one point and go straight to the view, so the coordinates
    // are in the view's own frame.
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void sendRainTapPacketsAndSeeTheResult() throws Exception {
        HappyCityActivity room = Room.enter(10001);
        View panel = GiftTest.openPanel(room);
        panel.findViewWithTag(3000).performClick();
        panel.findViewById(R.id.hc_send_gift_btn).performClick();
        idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.hcRedPacketEdiText)).setText("50");
        // The dialog's count is set to 50 before the start button is tapped.
        dialog.findViewById(R.id.hcStartRedPacketBtn).performClick();
        idle(1100);
        RedPacketRainView rain = StartTest.find(room.getWindow().getDecorView(), RedPacketRainView.class);
        assertNotNull("rain falls", rain);
        int width = DisplayUtils.getScreenWidth(room);
        // A one-element array serves as the counter because the lambda below can only capture
        // effectively final locals.
        int[] tapped = {0};
        StartTest.until(() -> {
            for (RedPacket packet : packets(rain)) {
                // tapped[0] keeps its value across evaluations of the condition, so at most two
                // unopened packets are tapped in all.
                if (tapped[0] < 2 && !packet.isOpen) {
                    // Both coordinates of a packet's position are scaled by the screen width. A
                    // packet at 0.5, 0.8 on a 1080 px wide screen is tapped at 540, 864.
                    tap(rain, packet.position.x * width, packet.position.y * width);
                    tapped[0]++;
                }
            }
            return tapped[0] == 2;
        });
        assertEquals(2, tapped[0]);
        idle(2100);
        Hc.HC_RedPacketReportRsp report = StartTest.first(Hc.HC_RedPacketReportRsp.class);
        assertNotNull("taps reported together", report);
        // The 9000 ms idle moves the clock past the rest of the rain before the result box is
        // looked up.
        idle(9000);
        RedPacketFrame result = StartTest.find(room.getWindow().getDecorView(), RedPacketFrame.class);
        assertTrue("result list", result.isShown());
        assertEquals("抢到2个红包，瓜分礼物", ((TextView) result.findViewById(R.id.hcRedPacketClickNum)).getText().toString());
        assertEquals("a win", "恭喜抢到红包", ((TextView) result.findViewById(R.id.hcRedPacketResTips)).getText().toString());
        assertEquals("own rain", "我知道了", ((TextView) result.findViewById(R.id.hcRedPacketThanksBtn)).getText().toString());
    }

    /** Another user's (10002's) rain starts in the room. */
    static void rainOf10002(int redPacketId, int duration) {
        Hc.HC_StartRedPacketRainInf start = new Hc.HC_StartRedPacketRainInf();
        start.redPacketId = redPacketId;
        start.senderUid = 10002;
        start.senderName = "来宾10002";
        start.redPacketType = 1;
        start.duration = duration;
        TestPluginDelegate.instance.sendToClient(start);
    }

    @Test
    public void thankTheSenderOfAnotherRain() {
        HappyCityActivity room = Room.enter(10001);
        // The idle of 3000 matches the duration of 3000 given to the rain, before its end is
        // pushed.
        rainOf10002(99, 3000);
        idle(3000);
        Hc.HC_RedPacketEndInf end = end(99, 1, 10001, 10002, "来宾10002");
        end.buttonTxt = "谢谢老板";
        // An empty HC_RedPacketResult carries no clicks or award for the user, so the tips must
        // say the packets were all taken.
        RedPacketFrame result = result(room, end, new Hc.HC_RedPacketResult());
        TextView thanks = result.findViewById(R.id.hcRedPacketThanksBtn);
        assertTrue("result texts clear of the compere's bar", LiveRoom.apart(result.findViewById(R.id.hcRedPacketResTips), room.findViewById(R.id.hcHostBar)));
        assertEquals("谢谢老板", thanks.getText().toString());
        assertEquals("no packet grabbed", "手慢了，红包已抢完", ((TextView) result.findViewById(R.id.hcRedPacketResTips)).getText().toString());
        assertTrue("the button inside the box, clear of the input row", LiveRoom.apart(thanks, room.findViewById(R.id.hc_input_view)));
        assertTrue("the button clear of the winners' list", LiveRoom.apart(thanks, result.findViewById(R.id.hcRedPacketList)));
        // Tapping the button as a finger does must bring back a HC_RedPacketSayThanksRsp within
        // 300 ms of idle time.
        com.rennonix.happy.store.Screens.tap(thanks);
        idle(300);
        assertNotNull(StartTest.first(Hc.HC_RedPacketSayThanksRsp.class));
    }

    @Test
    public void oneTapOnTheCloseMarkEndsTheRain() {
        HappyCityActivity room = Room.enter(10001);
        // A duration of 30000 keeps this rain falling long after the close tap, so its removal can
        // only come from that tap.
        rainOf10002(98, 30000);
        idle(1100);
        View decor = room.getWindow().getDecorView();
        RedPacketRainView rain = StartTest.find(decor, RedPacketRainView.class);
        assertNotNull("rain falls", rain);
        // The inset is an integer resource in dp, converted to pixels. The tap lands that far in
        // from the right edge and down from the top, at the rain's top-right corner.
        int inset = DisplayUtils.dip2px(room, room.getResources().getInteger(R.integer.hc_redpacket_rain_close_margin_right));
        com.rennonix.happy.store.Screens.tap(rain, DisplayUtils.getScreenWidth(room) - inset, inset, 50);
        // The test expects StartTest.find to give null once the rain view has left the window.
        StartTest.until(() -> StartTest.find(decor, RedPacketRainView.class) == null);
        assertNull("the first tap on the close mark ends the rain", StartTest.find(decor, RedPacketRainView.class));
    }

    /** The end of a rain in a channel, as the server sends it. */
    static Hc.HC_RedPacketEndInf end(int id, int type, int channel, int fromUid, String fromName) {
        // Fills the id, type, channel and the sender's uid and name; the result lists and the
        // button text are left for the caller to set.
        Hc.HC_RedPacketEndInf end = new Hc.HC_RedPacketEndInf();
        end.redPacketId = id;
        end.redPacketType = type;
        end.redPacketChannelId = channel;
        end.fromUser = new Hc.HC_ChannelUser();
        end.fromUser.uid = fromUid;
        end.fromUser.userInfo = new Hc.HC_UserInfo();
        end.fromUser.userInfo.name = fromName;
        return end;
    }

    /** The result box the end shows, the user's own result (uid 123) its only line. */
    static RedPacketFrame result(HappyCityActivity room, Hc.HC_RedPacketEndInf end, Hc.HC_RedPacketResult mine) {
        // The caller's result object is changed in place. Its uid becomes 123, and it is the
        // single entry of allList and topList, which share one array.
        mine.uid = 123;
        end.allList = end.topList = new Hc.HC_RedPacketResult[]{mine};
        TestPluginDelegate.instance.sendToClient(end);
        idle(300);
        return StartTest.find(room.getWindow().getDecorView(), RedPacketFrame.class);
    }

    /** The result of a rain of the compere's T豆 (type 2) in room 104, as the server ends it with the user's counts. */
    static RedPacketFrame tCoinResult(HappyCityActivity room, int id, int clicks, int award) {
        // Example: clicks 3 and award 30 give a gift list with one gift of id 1 and amount 30,
        // ended as a type 2 rain from uid 104 in channel 104.
        Hc.HC_RedPacketResult mine = new Hc.HC_RedPacketResult();
        mine.clickAmount = clicks;
        mine.awardAmount = award;
        Hc.HC_GiftInfo beans = new Hc.HC_GiftInfo();
        beans.giftId = 1;
        beans.giftAmount = award;
        mine.giftlist = new Hc.HC_GiftInfo[]{beans};
        return result(room, end(id, 2, 104, 104, "主播104"), mine);
    }

    @Test
    public void aTCoinWinAndAGrabWithNoAwardSayWhatTheUserGot() {
        HappyCityActivity room = Room.enter(104);
        RedPacketFrame result = tCoinResult(room, 98, 3, 30);
        assertEquals("抢到3个红包，瓜分T豆", ((TextView) result.findViewById(R.id.hcRedPacketClickNum)).getText().toString());
        assertEquals("a win", "恭喜瓜分到T豆", ((TextView) result.findViewById(R.id.hcRedPacketResTips)).getText().toString());
        // A new id, 99, makes this a separate rain end. It keeps the 3 clicks but awards 0, which
        // switches both texts to the no-award wording.
        result = tCoinResult(room, 99, 3, 0);
        assertEquals("抢到3个红包，但是", ((TextView) result.findViewById(R.id.hcRedPacketClickNum)).getText().toString());
        assertEquals("no award", "运气不佳，没有分到奖励", ((TextView) result.findViewById(R.id.hcRedPacketResTips)).getText().toString());
    }

    @After
    public void tearDown() {
        Room.leave();
        PluginEntrance.getInstance().release();
    }
}
