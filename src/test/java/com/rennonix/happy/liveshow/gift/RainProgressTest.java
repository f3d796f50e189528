/*
 * Tests the daily red-packet rain progress, both in a room and on the home screen. In room 10001,
 * the progress band's text counts down the T豆 still needed from gifts sent to the compere. The
 * same band can be dragged by its info text onto the first-visit guide's target and then anywhere
 * below, while the exit button still takes a finger. On the home screen, a tap on the small top
 * view pulls down a board with the last rain's notice, the morning and evening counts, yesterday's
 * rain and the next rain. The board's marquee notice must stop once scrolled through. tearDown
 * works for home-only tests too, because Room.leave skips a null controller.
 */
package com.rennonix.happy.liveshow.gift;

import static com.rennonix.happy.liveshow.gift.Room.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.drag.DayDayRainPannelView;
import com.rennonix.happy.drag.TopSmallDragView;
import com.rennonix.happy.drag.WeatherProgressCell;
import com.rennonix.happy.liveshow.LiveRoom;
import com.rennonix.happy.widget.MarqueeScrollView;
import com.rennonix.happy.store.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class, Room.RealAbsSpinner.class})
public class RainProgressTest {
    @Test
    public void giftsToTheCompereRaiseTheDailyRainProgress() {
        HappyCityActivity room = Room.enter(10001);
        WeatherProgressCell cell = StartTest.find(room.getWindow().getDecorView(), WeatherProgressCell.class);
        assertTrue("progress shown in the room", cell.isShown());
        TextView info = cell.findViewById(R.id.hcDayDayRainInfoText);
        assertEquals("再送主播1000T豆礼物下红包雨", info.getText().toString());
        assertTrue("分享 clear of the info", LiveRoom.apart(info, cell.findViewById(R.id.hcShareDayDayRainText)));
        View spirit = cell.findViewById(R.id.hcRedPacketSpiritLayout);
        // With a root 1920 px high, the spirit layout must stay under 480 px, so it cannot fill a
        // tall column.
        assertTrue("the spirit is no column", spirit.getHeight() < cell.getRootView().getHeight() / 4);
        Screens.tap(room.findViewById(R.id.hc_gift_btn));
        idle(400);
        View panel = room.findViewById(R.id.hc_gift_layout);
        assertTrue("a finger on the gift button opens the panel", panel.isShown());
        panel.findViewWithTag(5).performClick();
        panel.findViewById(R.id.hc_send_gift_btn).performClick();
        idle(1500);
        // The count drops by 50, from 1000 to 950, after the single gift tagged 5 is sent; the
        // 1500 ms idle leaves time for the update to arrive.
        assertEquals("再送主播950T豆礼物下红包雨", info.getText().toString());
    }

    @Test
    public void theBandDraggedToTheGuidesTargetLeavesXToAFinger() {
        HappyCityActivity room = Room.enter(10001);
        WeatherProgressCell band = StartTest.find(room.getWindow().getDecorView(), WeatherProgressCell.class);
        View guide = room.findViewById(R.id.hcWeatherGuideView);
        assertTrue("a first visit shows the guide", guide.isShown());
        View info = band.findViewById(R.id.hcDayDayRainInfoText);
        // Each offset is a dp target converted to pixels minus the band's current left or top, so
        // the band should end at the target. Example: at density 2 with the band's left at 100 px,
        // dx = 70 − 100 = −30 px.
        float dp = room.getResources().getDisplayMetrics().density;
        // A finger on the band's info moves it to 35dp, 38dp: inside the guide's target.
        drag(info, 35 * dp - band.getLeft(), 38 * dp - band.getTop());
        assertFalse("dropped on the target, the guide hides", guide.isShown());
        // Dropped at the target's lower edge, over the royal box, it still drags away by its info.
        drag(info, 10 * dp - band.getLeft(), 60 * dp - band.getTop());
        // Math.round gives the integer pixel a layout lands on; at density 1.5, 10dp is 15 px and
        // 60dp is 90 px.
        assertTrue("dropped at 10dp, 60dp", band.getLeft() == Math.round(10 * dp) && band.getTop() == Math.round(60 * dp));
        drag(info, 0, 260 * dp - band.getTop());
        // A tolerance of one dp allows for rounding in the drag's steps.
        assertEquals("a finger on the info drags the band from 60dp to 260dp", 260 * dp, band.getTop(), dp);
        Screens.tap(room.findViewById(R.id.hc_exit_btn));
        assertTrue("a finger on X leaves the room", room.isFinishing());
    }

    /** A finger on the view's centre moves by dx, dy over ten steps and lifts. */
    private static void drag(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Steps 1 to 10 are moves to i tenths of the offset, and step 11 lifts at the full offset
        // because min(11, 10) is 10. With dx = 100, the moves reach x+10, x+20 … x+100, and the
        // lift is at x+100.
        for (int i = 1; i <= 11; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), i > 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x + Math.round(Math.min(i, 10) * dx / 10), y + Math.round(Math.min(i, 10) * dy / 10), 0));
            // The condition given to StartTest.until is that the root has no layout pending, so
            // each next move meets the band where the last one put it.
            StartTest.until(() -> !root.isLayoutRequested());
        }
    }

    @Test
    public void homePullDownPanelTellsTheLastRain() throws Exception {
        View home = StartTest.start().getWindow().getDecorView();
        TopSmallDragView spirit = StartTest.find(home, TopSmallDragView.class);
        DayDayRainPannelView board = StartTest.find(home, DayDayRainPannelView.class);
        assertTrue("spirit shown on home", spirit.isShown());
        assertFalse("board folded", board.isShown());
        Screens.tap(spirit);
        assertTrue("board pulled down", board.isShown());
        TextView notice = StartTest.find(StartTest.find(board, MarqueeScrollView.class), TextView.class);
        assertTrue(notice.getText().toString(), notice.getText().toString().contains("主播101"));
        assertTrue("title clear of the notice", LiveRoom.apart(board.findViewById(R.id.hcTextView), notice));
        assertEquals("2场", text(board.findViewById(R.id.hcMorning), R.id.hcTxtNum));
        assertEquals("5场", text(board.findViewById(R.id.hcEvening), R.id.hcTxtNum));
        View god = board.findViewById(R.id.hcYesterday);
        assertEquals("昨日雨神", text(god, R.id.hcTitle));
        assertTrue("his channel can be joined", god.findViewById(R.id.hcBtnGo).isShown());
        // Empties the application's queue of started activities, so the next
        // getNextStartedActivity returns only what the 前往 tap starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        Screens.tap(god.findViewById(R.id.hcBtnGo));
        assertEquals("前往 taken by a finger", HappyCityActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        View next = board.findViewById(R.id.hcNearlyRain);
        assertEquals("即将下雨", text(next, R.id.hcTitle));
        assertEquals("no gift yet", "暂无", text(next, R.id.hcTxtEmpty));
    }

    // Reads the text of the view with that id under parent; a missing view, or one that is not a
    // TextView, fails the test with an exception.
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @After
    public void tearDown() {
        Room.leave();
        PluginEntrance.getInstance().release();
    }

    @Test
    public void theBoardsNoticeEndsItsRunOnceScrolledThrough() throws Exception {
        View home = StartTest.start().getWindow().getDecorView();
        Screens.tap(StartTest.find(home, TopSmallDragView.class));
        MarqueeScrollView notice = StartTest.find(StartTest.find(home, DayDayRainPannelView.class), MarqueeScrollView.class);
        // Waiting first for the marquee to start and then to stop means the check below sees a
        // finished run, not a marquee that never began.
        StartTest.until(() -> notice.isRunning);
        StartTest.until(() -> !notice.isRunning);
        // The final scroll offset must be at least the content's width; for example, 800 px of
        // content needs a scroll x of 800 or more.
        assertTrue("scrolled through", notice.getCurrentScrollX() >= notice.findViewById(R.id.hcContent).getWidth());
        assertFalse("no longer running", notice.isRunning);
    }
}
