/*
 * Robolectric tests of the game tab's LatestView: its channel list and the join tap, the empty
 * cell after a pull to refresh, and the top button that takes a long list back to its start.
 * openGameTab starts MainActivity, switches PluginEntrance to HomeView.GameTab and finds the
 * LatestView; tests then change the server's gameChannels by reflection and refresh. drag builds a
 * finger gesture from raw MotionEvents sent to the root view, so touch handling runs as on a
 * device, unlike refresh, which calls the swipe listener directly.
 */
package com.rennonix.happy.homepage;

import static com.rennonix.happy.homepage.HomeTests.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.rennonix.happy.MainActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LatestViewTest {
    LatestView openGameTab() {
        MainActivity activity = StartTest.start();
        PluginEntrance.getInstance().onTabChange(HomeView.GameTab());
        // One second of looper time lets the tab's list load before LatestView is searched.
        idle(1000);
        return StartTest.find(activity.getWindow().getDecorView(), LatestView.class);
    }

    @Test
    public void gameTabListsGameChannelsAndJoinsTheTappedOne() {
        LatestView game = openGameTab();
        List<String> shown = texts(game.hcLatestList);
        assertTrue(shown.toString(), shown.containsAll(List.of("游戏", "9060人正在围观", "主播301", "主播302", "主播303")));
        // texts scrolled through every row and left the list at its end; back at position 0 the
        // first HomeChannelCell found is the one for 主播301.
        game.hcLatestList.scrollToPosition(0);
        idle(200);
        StartTest.find(game.hcLatestList, HomeChannelCell.class).findViewById(R.id.hcVideoBtn).performClick();
        idle(500);
        assertEquals(301, nextStarted().getIntExtra("channelId", 0));
    }

    @Test
    public void anEmptyGameListShowsTheEmptyCell() throws Exception {
        LatestView game = openGameTab();
        // The empty list only takes effect at the refresh; the drag first checks that the pull
        // gesture itself is taken.
        server("gameChannels", new int[0]);
        assertFalse("the list at its top", game.hcLatestList.canScrollVertically(-1));
        // dy 400 over 400 ms starts 20 px below the list's top edge and moves 20 px every 20 ms.
        drag(game.hcLatestList, 400, 400); // a finger pulls the list down
        assertTrue("the pull taken", game.hcSwipeLayout.isRefreshing());
        // The real gesture only starts the spinner and its end animation is not stepped, so
        // refresh calls the listener to finish.
        refresh(game.hcSwipeLayout);
        assertNull(StartTest.find(game.hcLatestList, HomeChannelCell.class));
        assertNotNull(StartTest.find(game.hcLatestList, LatestViewPageEmptyCell.class));
        assertFalse(game.hcSwipeLayout.isRefreshing());
    }

    @Test
    public void theTopButtonShowsFarDownAndTakesTheListBackToItsTop() throws Exception {
        LatestView game = openGameTab();
        // Eighty channels, ids 301 to 380, make a list long enough for row 30 to lie well below
        // the first screen.
        int[] ids = new int[80];
        for (int i = 0; i < ids.length; i++) ids[i] = 301 + i;
        server("gameChannels", ids);
        refresh(game.hcSwipeLayout);
        LinearLayoutManager list = (LinearLayoutManager) game.hcLatestList.getLayoutManager();
        // A finger flings the list up until row 30 shows and the list rests.
        StartTest.until(() -> {
            // Each round waits for the motion from the last drag to settle before checking or
            // dragging again.
            if (game.hcLatestList.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) return false;
            if (list.findLastVisibleItemPosition() >= 30) return true;
            // 400 px up in 100 ms, from 20 px above the list's bottom, is fast enough to set the
            // list flinging.
            drag(game.hcLatestList, -400, 100);
            return false;
        });
        // The size checks also require the button to be laid out, not only marked visible.
        assertTrue("the top button shown", game.hcTopBtn.isShown() && game.hcTopBtn.getWidth() > 0 && game.hcTopBtn.getHeight() > 0);
        tap(game.hcTopBtn);
        // Waits until the smooth scroll has ended and the list cannot scroll further up.
        StartTest.until(() -> game.hcLatestList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !game.hcLatestList.canScrollVertically(-1));
        assertEquals(0, list.findFirstVisibleItemPosition());
        assertFalse(game.hcTopBtn.isShown());
    }

    /** A finger drags over the list by dy (down if positive) in ms, from 20 px inside the edge it leaves. */
    static void drag(View list, float dy, int ms) {
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        float x = at[0] + list.getWidth() / 2f, y = at[1] + (dy > 0 ? 20 : list.getHeight() - 20);
        long t = SystemClock.uptimeMillis();
        View root = list.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves each advance dy/20 px and ms/20 ms, the time in integer division; for dy
        // -400 and ms 100 the finger moves 20 px up every 5 ms, and the up event lands at y + dy.
        for (int i = 1; i <= 20; i++) root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * ms / 20, MotionEvent.ACTION_MOVE, x, y + i * dy / 20, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
        HomeView.defaultSelectTab = null;
    }
}
